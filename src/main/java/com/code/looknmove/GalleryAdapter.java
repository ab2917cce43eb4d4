/*
 * Feeds the gallery one full-size photo per entry, reading it from the LooknMove folder when
 * already saved and otherwise downloading it with LargeImageSync. Before any read or write,
 * isInsideFolder checks that the resolved path stays under that folder. LargeImageSync saves the
 * downloaded bytes to the file and then decodes that file. Its loading animation appears only if
 * the work takes more than a second.
 */
package com.code.looknmove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Gallery adapter for full-size images. Each image is cached as a file under LooknMove on the external storage,
 * named by the entry's photo title.
 */
public class GalleryAdapter extends BaseAdapter{
        ArrayList<SetGetMethods> images=new ArrayList<SetGetMethods>();
        private Context context;
        private LayoutInflater mInflater;
        /**
         * Created with the adapter, so it posts to that thread's looper; LargeImageSync uses it
         * for the delayed spinner start and its cancellation.
         */
        Handler handler= new Handler();

        public GalleryAdapter(Context c,ArrayList<SetGetMethods> results) {
            context = c;
            images=results;
            Log.v("Size",images.size()+"");
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return images.size();
        }

        public Object getItem(int position) {
                    // Returns the position itself rather than the entry.
                    return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
              // A new row is inflated on every call without reusing convertView, and each uncached
              // position starts a new download whenever the gallery binds it.
              View v = mInflater.inflate(R.layout.gallery_item,null);
              ImageView loading=(ImageView)v.findViewById(R.id.loading);
              ImageView img= (ImageView)v.findViewById(R.id.itemimage);
              
              File imageFile = new File(Environment.getExternalStorageDirectory() + "/LooknMove",images.get(position).getPhotoTitle());
			  // A cached file is decoded on the calling thread. A photo title that resolves
			  // outside the folder, e.g. "../a.jpg", skips the cache and goes to the download
			  // task, which writes nothing for it and ends with an empty image.
			  if(isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"), imageFile) && imageFile.exists())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
						img.setImageBitmap(bitmap);
				}
				else
				{
              new LargeImageSync(context,loading,images.get(position).getPhotoTitle(),images.get(position).getPhotoUrl(),img).execute();
				}
              
            return v;
         }
          
        
          private static boolean isInsideFolder(File dir, File file) {
              try {
                  // The separator is appended so that a sibling folder such as LooknMoveOld does
                  // not count as inside LooknMove; canonical paths resolve ".." and links first.
                  // Any IOException counts as outside.
                  String base = dir.getCanonicalPath() + File.separator;
                  return file.getCanonicalPath().startsWith(base);
              } catch (IOException e) {
                  return false;
              }
          }

          private void MyAnimationRoutineStart(ImageView loading) {
	        	Log.v("Inside","Animation Start");
		        AnimationDrawable frameAnimation = (AnimationDrawable) loading.getBackground();
		        loading.setVisibility(View.VISIBLE);
	        	frameAnimation.start();
          	}
          
        
          private void MyAnimationRoutineStop(ImageView loading) {
	        	Log.v("Inside","Animation Stop");
	        	AnimationDrawable frameAnimation = (AnimationDrawable) loading.getBackground();
	        	frameAnimation.stop();
	        	loading.setVisibility(View.INVISIBLE);
          }
    /**
     * Description Downloads a full-size image to the SD card and shows it
     */
    class LargeImageSync extends AsyncTask<URL, Integer, Long>
    {
        Context con;
        ImageView loading,image;
        String imgname,imageurl;
        /**
         * Kept so onPostExecute can cancel the delayed spinner start.
         */
        Runnable start;
         
         public LargeImageSync(Context c,ImageView loading,String imgname,String imageurl,ImageView image)
         {
        	 con=c;
        	 this.loading=loading;
        	 this.imgname=imgname;
        	 this.imageurl=imageurl;
        	 this.image=image;
         }
        
      protected void onPreExecute() 
      {
    	  loading.setBackgroundResource(R.anim.loadinganimation);
          // The spinner starts 1000 ms after the task is queued, posted on this adapter's Handler;
          // onPostExecute cancels the start when the image comes sooner.
          handler.postDelayed(start=new Runnable(){
          public void run() {
        	  MyAnimationRoutineStart(loading);
            }
          }, 1000);    	  
      }
      
      protected Long doInBackground(URL... params)
      {
    	  Log.v("Large Image Sync", "Start");
            
    	try {
    		// The folder is created on the first download.
    		File dir = new File(Environment.getExternalStorageDirectory() + "/LooknMove");
    	    if(!dir.exists()){
    	        dir.mkdirs();
    	    }
    	    
    	    /* Open a connection to that URL. */
            URL url = new URL(imageurl);
            File file = new File(dir, imgname);
            if (!isInsideFolder(dir, file)) {
                return null;
            }
            URLConnection ucon = url.openConnection();
           
            /* Define InputStreams to read from the URLConnection. */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
             
            /* Read bytes to the Buffer until there is nothing more to read(-1). */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                 baf.append((byte) current);
            }
 
                /* Write the bytes read to the file. */
              FileOutputStream fos = new FileOutputStream(file);
              fos.write(baf.toByteArray());
              fos.flush();
              fos.close();
            
		} catch (Exception e) {
			// Any exception, from a bad URL to a storage error, is printed and the task still ends
			// normally, so onPostExecute runs and decodes whatever file is present.
			e.printStackTrace();
		}
 	        
	        return null;
        }
        
        public void onProgressUpdate(String... args) 
        {
        	
        }
        
        protected void onCancelled()
        {
              Log.v("Downloading","Cancelled");
        }
        
        protected void onPostExecute(Long result) 
        {
        	  // Cancels the spinner start if it has not fired yet, then stops and hides the
        	  // loading view either way.
        	  handler.removeCallbacks(start);
        	  MyAnimationRoutineStop(loading);
              File imgfile = new File(Environment.getExternalStorageDirectory() + "/LooknMove", imgname);
			  Bitmap bitmap = null;
			  if (isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"), imgfile)) {
				  bitmap = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
			  }
			  // decodeFile gives null for a missing or unreadable file, so a failed download
			  // leaves the ImageView empty.
			  image.setImageBitmap(bitmap);
			  Log.v("Large Image Sync", "Finish");
        }
      }
}
