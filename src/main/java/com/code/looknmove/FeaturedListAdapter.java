/*
 * Binds a list of property listings to recycled list rows and opens a listing's details or video
 * when the row or its play icon is tapped. getView fills each row from the item at its position: a
 * status badge, price, features, open-house time or listing number, and a background thumbnail
 * download. Row widgets are looked up once per inflated row and cached in a ViewHolder kept as the
 * view's tag. Each bind starts a DownloadImage task, which runs a loading animation while a worker
 * thread decodes the photo and then places it, or a fallback image, into the row's thumbnail.
 */
package com.code.looknmove;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FeaturedListAdapter extends BaseAdapter{
	

    Context context;
    private LayoutInflater mInflater;
    /**
     * Static, so every adapter instance reads the list passed to the most recent constructor;
     * getCount, getItem and getView all index into it.
     */
    private static ArrayList<SetGetMethods> infolist;
       
       
    public FeaturedListAdapter(Context c, ArrayList<SetGetMethods> results) {
        infolist = results;
        mInflater = LayoutInflater.from(c);
        this.context=c;
    }

	
	public int getCount() {
		return infolist.size();
	}

	public Object getItem(int position) {
		return infolist.get(position);
	}

	/**
	 * The position doubles as the id, so ids are only stable while the list order is unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // widgets are found once; recycled rows reuse the cached holder from their tag.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.listrow, null);
            holder = new ViewHolder();
            
            holder.main=(RelativeLayout)convertView.findViewById(R.id.main);
            holder.play=(ImageView)convertView.findViewById(R.id.play);
            holder.status=(TextView)convertView.findViewById(R.id.status);
            holder.photo=(TextView) convertView.findViewById(R.id.photo);
            holder.image=(ImageView) convertView.findViewById(R.id.thumbnail);
            holder.loadingimg=(ImageView) convertView.findViewById(R.id.loading_img);
            holder.address=(TextView) convertView.findViewById(R.id.address);
            holder.district=(TextView) convertView.findViewById(R.id.district);
            holder.price=(TextView) convertView.findViewById(R.id.price);
            holder.arrow=(ImageView) convertView.findViewById(R.id.darrow);
            holder.reducedprice=(TextView) convertView.findViewById(R.id.reduced_price);
            holder.description=(TextView) convertView.findViewById(R.id.description);
            holder.dim_yr=(TextView) convertView.findViewById(R.id.dim_yr);
            holder.date=(TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        } 
        
        // Only one badge shows, chosen in priority order: open house, then just reduced, then new
        // listing; a row matching none hides the badge so a recycled row does not keep an old one.
        if(infolist.get(position).getIsOpenhouse().equals("yes")){
        	holder.status.setVisibility(View.VISIBLE);
        	holder.status.setBackgroundResource(R.drawable.blue);
        	holder.status.setText("OPEN HOUSE");
        	holder.status.setTextColor(Color.rgb(255, 255, 255));
        }else if(infolist.get(position).getIsReduced().equals("yes")){
        	holder.status.setVisibility(View.VISIBLE);
        	holder.status.setBackgroundResource(R.drawable.red);
        	holder.status.setText("JUST REDUCED");
        	holder.status.setTextColor(Color.rgb(255, 255, 255));
        }else if(infolist.get(position).getIsJustupdated().equals("yes")){
        	holder.status.setVisibility(View.VISIBLE);
        	holder.status.setBackgroundResource(R.drawable.yellow);
        	holder.status.setText("NEW LISTING");
        	holder.status.setTextColor(Color.rgb(0, 0, 0));
        }else{
        	holder.status.setVisibility(View.GONE);
        }
        
        // Only the exact text "1" is singular; "0" or "12" give "0 Photos" or "12 Photos".
        if(infolist.get(position).getTotalImages().equals("1")){
        	holder.photo.setText(infolist.get(position).getTotalImages()+" Photo");
        }else{
        	holder.photo.setText(infolist.get(position).getTotalImages()+" Photos");
        }
        holder.address.setText(infolist.get(position).getAddress());
        
        holder.district.setText(infolist.get(position).getCity()+" "+infolist.get(position).getState()+" "+infolist.get(position).getZipcode());
        
        
        // getPrice already returns text, so the empty string changes nothing but a missing price,
        // which then shows as "null".
        holder.price.setText(""+infolist.get(position).getPrice());
        
     
        
        // For reduced listings the price-state text is cut from its first '$' onward, e.g.
        // "Reduced from $250,000" shows "$250,000" next to the arrow.
        if(infolist.get(position).getIsReduced().equals("yes")){
	         holder.arrow.setVisibility(View.VISIBLE);
	         
	         holder.reducedprice.setVisibility(View.VISIBLE);
	         
	         int index=infolist.get(position).getPriceState().indexOf('$');
	         String r_price=infolist.get(position).getPriceState().substring(index);
	            
	         holder.reducedprice.setText(r_price);
         }else{
	         holder.arrow.setVisibility(View.GONE);
	         holder.reducedprice.setVisibility(View.GONE);
         }
       
        
        holder.description.setText(infolist.get(position).getBed()+" Beds, "+infolist.get(position).getBath()+" Baths, "+infolist.get(position).getGarage()+" Car Garage");
        
     
        holder.dim_yr.setText("Sq ft: "+infolist.get(position).getSqft()+" Built: "+infolist.get(position).getBuilt());	
        	
        	// Open-house rows show the visit time in blue italics via HTML; other rows show the
        	// listing number and property type in black, and the colour is set on both paths
        	// because rows are recycled.
        	if(infolist.get(position).getIsOpenhouse().equals("yes")){
        		holder.date.setTextColor(Color.rgb(0, 12, 255));
        		holder.date.setText(Html.fromHtml("<i>"+infolist.get(position).getOpenhouseTime()+"</i>"));
        	}else{
        		holder.date.setTextColor(Color.rgb(0, 0, 0));
        		holder.date.setText("MLS# "+infolist.get(position).getMls()+"  "+infolist.get(position).getPropertyType());
        	}
        	
        
        	// The listener is replaced on every bind so it captures this row's current position.
        	// The details screen reads the listing number and item numbers from static fields on
        	// FeaturedDetails, so they are set before the activity starts; a non-numeric item
        	// number makes parseInt throw here.
        	holder.main.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					FeaturedDetails.mls=infolist.get(position).getMls();
					FeaturedDetails.itemno=Integer.parseInt(infolist.get(position).getItemno());
					FeaturedDetails.maxitemno=Integer.parseInt(infolist.get(position).getMaxValueItem());
					Intent intent=new Intent(context,FeaturedDetails.class);
					context.startActivity(intent);
				}
			});
        	
        	// The play icon shows only for a non-null, non-empty video link; the click handler
        	// repeats the same test.
        	if(infolist.get(position).getYouTubeLink()!=null){
        		if(!infolist.get(position).getYouTubeLink().equals("")){
        			holder.play.setVisibility(View.VISIBLE);
        		}else{
        			holder.play.setVisibility(View.GONE);
        		}
        	}else{
        		holder.play.setVisibility(View.GONE);
        	}
        	
        	
        	holder.play.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					try{
						if(infolist.get(position).getYouTubeLink()!=null){
							if(!infolist.get(position).getYouTubeLink().equals("")){
								// The link is opened with a generic view intent, so whichever
								// installed app handles the URI plays it; a failure such as no
								// matching app is caught and only logged.
								context.startActivity(new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse(infolist.get(position).getYouTubeLink())));
							}
						}
					}catch(Exception e){e.printStackTrace();}
				}
			});
        
          // A new download starts on every bind, including rebinds of a recycled row.
          new DownloadImage(infolist.get(position).getPhotoUrl(),holder.loadingimg,holder.image).execute();
         
            return convertView;
        
        
	}
	
	/**
	 * Holds one row's widget references so getView does not call findViewById on every bind.
	 */
	class ViewHolder {
		TextView status,photo,address,district,price,reducedprice,description,dim_yr,date;
		ImageView image,loadingimg,arrow,play;
		RelativeLayout main;
    }
	
	/**
	 * Expects img's background to be an AnimationDrawable; DownloadImage's constructor sets it
	 * before this runs.
	 */
	private void MyAnimationRoutineStart(ImageView img) {
		
		Log.v("Inside","Animation Start");
		 AnimationDrawable frameAnimation;
		 frameAnimation = (AnimationDrawable) img.getBackground();
		 img.setVisibility(View.VISIBLE);
		 frameAnimation.start();
	 }
	 
	 private void MyAnimationRoutineStop(ImageView img) {
		 Log.v("Inside","Animation Stop");
		 AnimationDrawable frameAnimation;
		 frameAnimation = (AnimationDrawable) img.getBackground();
		 frameAnimation.stop();
		 // INVISIBLE rather than GONE keeps the spinner's space in the layout after loading ends.
		 img.setVisibility(View.INVISIBLE);

	 }
		
		
		/**
		 * Downloads and decodes one photo. The constructor runs on the UI thread when getView
		 * creates the task, onPreExecute starts the spinner, doInBackground fetches on a worker
		 * thread, and onPostExecute places the result back on the UI thread.
		 */
		class DownloadImage extends AsyncTask<URL, Integer, Long> 
		{
				
			String url;
			ImageView loading ;
			ImageView thumbnail;
			Bitmap bitmap = null;
			int IO_BUFFER_SIZE = 4 * 1024;
				
			DownloadImage(String url,ImageView loading,ImageView thumbnail)
			{
				this.url=url;
				this.loading=loading;
				// The animation background is set here, before execute, because onPreExecute casts
				// it to AnimationDrawable.
				this.loading.setBackgroundResource(R.anim.loadinganimation);
				this.thumbnail=thumbnail;
				// A recycled row's newest download owns its thumbnail: the last photo goes while
				// it loads, and an older download that ends later leaves the row alone.
				thumbnail.setTag(this);
				thumbnail.setImageDrawable(null);
				
			}
		    
		     protected void onPreExecute()
		        {
		        	MyAnimationRoutineStart(loading);
		        }

		    
		    /**
		     * The result is passed through the bitmap field rather than the return value, which is
		     * always null; a failed read or an undecodable stream leaves bitmap null.
		     */
		    protected Long doInBackground(URL... params) 
		    {
		        try 
		        {
		        	URL newurl = new URL(url);     		
		    		InputStream is = newurl.openConnection().getInputStream();
		    		try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }	 	      			
		        } 
		        catch (IOException e1) 
		        {		            		            
		            e1.printStackTrace();		            
		        }
		        return null;
		    }

		    
		    protected void onProgressUpdate(Integer... progress) 
		    {
		        
		    }

		    
		    protected void onPostExecute(Long result) 
		    {        		
		        if (thumbnail.getTag() != this)
		        	return;
		        if (bitmap != null) 
		        {
		        	thumbnail.setImageBitmap(bitmap);
		        }
		        else
		        {
		        	// A null bitmap from any failure shows the no_image resource, so a finished
		        	// row never stays blank.
		        	thumbnail.setImageResource(R.drawable.no_image);
		        }
		        MyAnimationRoutineStop(loading);
		        
		    }

			
			
		}	
}
