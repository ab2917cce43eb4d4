/*
 * Fills each row of a rental list from a SetGetMethods entry, reusing inflated rows through a
 * ViewHolder stored as the row's tag. getView picks one status badge by priority and fills in the
 * address, lease price and room counts. It then shows either the open-house time or an MLS line,
 * and starts a DownloadImage task for the thumbnail. DownloadImage decodes off the UI thread and
 * shows a frame animation on the loading view meanwhile; it swaps in the thumbnail only if it is
 * still that row's newest task. Entries are read through a static list that each new adapter
 * replaces, so every instance shows the list passed in last.
 */
package com.code.looknmove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ForRentListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Static, so the constructor of any instance overwrites it for all instances; getCount,
         * getItem and getView all index into it.
         */
        private static ArrayList<SetGetMethods> infolist;

        /*
         *
         * Constructor Method
         */
        public ForRentListAdapter(Context context, ArrayList<SetGetMethods> results) {
                infolist = results;
                mInflater = LayoutInflater.from(context);
        }

        /*
         *
         * Returns total number of elements
         */
        public int getCount() {
                return infolist.size();
        }
        
        public Object getItem(int position) {
                return infolist.get(position);
        }
        /**
         * Ids are plain positions, e.g. the third row has id 2.
         */
        public long getItemId(int position) {
                return position;
        }
        
        /*
         *
         * Constructs listrow and initialize the Widgets then alloted values to the widgets
         */
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                // Inflating and looking up the twelve widgets happens only for a new row; a
                // recycled convertView brings its ViewHolder back through getTag, saving the
                // findViewById calls.
                if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.listrow, null);
                        holder = new ViewHolder();
                        holder.status=(TextView) convertView.findViewById(R.id.status);
                        holder.photo=(TextView) convertView.findViewById(R.id.photo);
                        holder.image=(ImageView) convertView.findViewById(R.id.thumbnail);
                        holder.loadingimg=(ImageView)convertView.findViewById(R.id.loading_img);
                        holder.address=(TextView)convertView.findViewById(R.id.address);
                        holder.district=(TextView)convertView.findViewById(R.id.district);
                        holder.price=(TextView)convertView.findViewById(R.id.price);
                        holder.arrow=(ImageView)convertView.findViewById(R.id.darrow);
                        holder.reducedprice=(TextView)convertView.findViewById(R.id.reduced_price);
                        holder.description=(TextView)convertView.findViewById(R.id.description);
                        holder.dim_yr=(TextView)convertView.findViewById(R.id.dim_yr);
                        holder.date=(TextView)convertView.findViewById(R.id.date);
                        convertView.setTag(holder);
                } else {
                        holder = (ViewHolder) convertView.getTag();
                }

                // Only one badge shows, checked in the order sold, reduced, just updated, open
                // house, so an entry both sold and reduced shows only SOLD. Each flag getter is
                // called with equals on its result, so it must return non-null text.
                if (infolist.get(position).getIsSold().equals("yes")){
                	holder.status.setVisibility(View.VISIBLE);
                	holder.status.setBackgroundResource(R.drawable.brown);
                    holder.status.setText("SOLD");
                    holder.status.setTextColor(Color.rgb(255,255,255));
       			 }else if(infolist.get(position).getIsReduced().equals("yes")){
         			holder.status.setVisibility(View.VISIBLE);
         			holder.status.setBackgroundResource(R.drawable.red);
      				holder.status.setText("JUST REDUCED");
      				holder.status.setTextColor(Color.rgb(255,255,255));
         		 }else if(infolist.get(position).getIsJustupdated().equals("yes")){
        			holder.status.setVisibility(View.VISIBLE);
        			holder.status.setBackgroundResource(R.drawable.yellow);
     				holder.status.setText("NEW LISTING");
     				holder.status.setTextColor(Color.rgb(0,0,0));
        		 }else if(infolist.get(position).getIsOpenhouse().equals("yes")){
        			holder.status.setVisibility(View.VISIBLE);
        			holder.status.setBackgroundResource(R.drawable.blue);
     				holder.status.setText("OPEN HOUSE");
     				holder.status.setTextColor(Color.rgb(255,255,255));
        		 }else{
        			 // The final branch hides the badge so that a recycled row which showed one
        			 // for an earlier entry does not keep it.
        			 holder.status.setVisibility(View.GONE);
        		 }
                // Only the exact text "1" takes the singular: "1" gives "1 Photo", "3" gives "3
                // Photos" and "0" gives "0 Photos".
                if ((infolist.get(position).getTotalImages()).equals("1")){
		            holder.photo.setText(infolist.get(position).getTotalImages()+" Photo");
                }else{
                	holder.photo.setText(infolist.get(position).getTotalImages()+" Photos");
                }
                holder.address.setText(infolist.get(position).getAddress());
                holder.district.setText(infolist.get(position).getCity()+" "+infolist.get(position).getState()+" "+infolist.get(position).getZipcode());
                holder.price.setText("Lease: "+infolist.get(position).getPrice());

                // The arrow and reduced price follow the reduced flag alone, so a sold entry that
                // is also reduced still shows them even though its badge reads SOLD.
                if ((infolist.get(position).getIsReduced()).equals("yes")){
                	holder.arrow.setVisibility(View.VISIBLE);
                	holder.reducedprice.setVisibility(View.VISIBLE);
                	// The reduced price is the tail of the price-state text from its first '$',
                	// e.g. "Was $1,800" gives "$1,800"; the text must contain a '$' or substring
                	// gets -1 and throws.
                	int index= infolist.get(position).getPriceState().indexOf('$');
                	String r_price = infolist.get(position).getPriceState().substring(index);
                	holder.reducedprice.setText(r_price);
                }else{
                	holder.arrow.setVisibility(View.GONE);
                	holder.reducedprice.setVisibility(View.GONE);
                }

                holder.description.setText(infolist.get(position).getBed()+" Beds, "+infolist.get(position).getBath()+" Baths, "+infolist.get(position).getGarage()+" Car Garage");
                holder.dim_yr.setText("Sq ft: "+infolist.get(position).getSqft()+" Built: "+infolist.get(position).getBuilt());
                // Both branches set the text colour because a recycled row keeps the colour the
                // previous entry gave it; open-house rows show the time in blue italics through
                // Html.fromHtml, others show the MLS number and property type in black.
                if ((infolist.get(position).getIsOpenhouse()).equals("yes")){
                	holder.date.setTextColor(Color.rgb(0,12,255));
                	holder.date.setText(Html.fromHtml("<i>"+infolist.get(position).getOpenhouseTime()+"</i>"));
                }else{
                	holder.date.setTextColor(Color.rgb(0,0,0));
                	holder.date.setText("MLS# "+infolist.get(position).getMls()+"  "+infolist.get(position).getPropertyType());
                }
                
                // A new task starts on every call, including when a row is rebound while
                // scrolling; the tag set in DownloadImage's constructor lets only the last task
                // started for a thumbnail change it.
                new DownloadImage(infolist.get(position).getPhotoUrl(),holder.loadingimg,holder.image).execute();
                
                return convertView;
        }

        /*
         *
         * Function to start animation
         */
        private void MyAnimationRoutineStart(ImageView img) {

	        	Log.v("Inside","Animation Start");
	        	
	        	// The background must already be an AnimationDrawable or the cast throws;
	        	// DownloadImage's constructor sets the loading animation before onPreExecute calls
	        	// this.
	        	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
	        	img.setVisibility(View.VISIBLE);
	        	frameAnimation.start();
        }
        
        /*
         *
         * Function to stop animation
         */
        private void MyAnimationRoutineStop(ImageView img) {

	        	Log.v("Inside","Animation Stop");
	
	        	// INVISIBLE rather than GONE keeps the loading view's space in the row layout.
	        	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
	        	frameAnimation.stop();
	        	img.setVisibility(View.INVISIBLE);
        }
        
        /*
         *
         * Class used to create Views and alloted reference of the widgets
         */
        class ViewHolder {
        	TextView status,photo,address,district,price,reducedprice,description,dim_yr,date;
        	ImageView image,loadingimg,arrow;
        }
        
        
        /**
         * Loads one thumbnail. execute is called with no params, so doInBackground reads the URL
         * given to the constructor, and its Long result is always null.
         */
        class DownloadImage extends AsyncTask<URL, Integer, Long>
    	{
        	/**
        	 * Written on the background thread and read in onPostExecute, which AsyncTask runs on
        	 * the UI thread after doInBackground returns.
        	 */
        	Bitmap bitmap=null;
    		 int IO_BUFFER_SIZE = 4 * 1024;
    		
    	     String url;
    	     ImageView loading,thumbnail;
    	     
    	     DownloadImage(String url,ImageView loading,ImageView thumbnail)
    	     {
    	    	    this.url=url;
    	    	 	this.loading=loading;
    	    	 	// Setting the background here, while getView builds the task on the UI thread,
    	    	 	// gives onPreExecute the AnimationDrawable it casts.
    	    	 	this.loading.setBackgroundResource(R.anim.loadinganimation);
    	    	 	this.thumbnail=thumbnail;
    	    	 	// A recycled row's newest download owns its thumbnail: the last photo goes
    	    	 	// while it loads, and an older download that ends later leaves the row alone.
    	    	 	thumbnail.setTag(this);
    	    	 	thumbnail.setImageDrawable(null);
    	     }
    	     
    		protected void onPreExecute() 
    		{
    			MyAnimationRoutineStart(loading);
    		}
    		
    		protected Long doInBackground(URL... params)
    		{
    			try {
					
    				URL newurl = new URL(url);
                    InputStream is = newurl.openConnection().getInputStream();
                    // decodeStream returns null for data it cannot decode, and an IOException
                    // leaves bitmap null too; either way onPostExecute shows no_image. The finally
                    // closes the stream even when decoding throws.
                    try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
				} catch (IOException e) {
					e.printStackTrace();
				}
    			return null;
    		}
    		
    		protected void onProgressUpdate(Integer... progress)
    		{

    		}
    		
    		protected void onPostExecute(Long result)
    		{
    			// A stale task returns before stopping the animation, so the loading view stays
    			// with the newer task, whose own onPostExecute stops it.
    			if(thumbnail.getTag()!=this)
    				return;
    		
    			if(bitmap!=null)
    			{
    				thumbnail.setImageBitmap(bitmap);
    			}
    			else
    			{
    				thumbnail.setImageResource(R.drawable.no_image);
    			}
    			MyAnimationRoutineStop(loading);
    		}
    	}
}
