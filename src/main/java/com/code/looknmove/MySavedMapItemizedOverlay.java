/*
 * Draws saved listings as markers on the MySaved map and, when a marker is tapped, inflates one
 * popup anchored above that point, filled from the item's ';'-separated title, with its thumbnail
 * downloaded in the background. Items enter through addItem, which places each marker's bottom
 * centre on its point; callpopulate must run afterwards so ItemizedOverlay reads size and
 * createItem. The popup view is a static field shared by every instance of this class, and
 * MySaved.map is where it is added and removed. Tapping the popup's button, thumbnail, address or
 * district hands three parsed numbers to MySavedDetails through its static fields and starts that
 * activity.
 */
package com.code.looknmove;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MySavedMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	 /**
	  * Backing list for the overlay; a list position is the index that createItem and onTap(int)
	  * receive, and only addItem appends to it.
	  */
	 protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	 Context mContext;
	 LayoutInflater inflater;
	    /**
	     * Static, so at most one popup of this class is on the map at a time; it starts null, so
	     * the first tap passes null to removeView.
	     */
	    static View popupview = null;
	    
	    MapView.LayoutParams mapParams;
   
	    public MySavedMapItemizedOverlay(Context context) {
		   // No default marker is given, so every item needs its own drawable, which CustomItem
		   // supplies when items come through addItem.
		   super(null);
	         mContext = context;
	         inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      }

	     @Override
	     protected OverlayItem createItem(int i) {
	         // ItemizedOverlay reads items through this and size() during populate, so items added
	         // later stay hidden until callpopulate runs again.
	         return mOverlays.get(i);
	      }

	     @Override
	     public int size() {
	         return mOverlays.size();
	      }
	     
	        @Override
	        protected boolean onTap (int index)  {
	        	Log.v("Inside","onTap");
	        	final OverlayItem item = mOverlays.get(index);
	        	
	        	// Takes the previous popup off the map before a new one replaces it in the static
	        	// field; without this, old popups would pile up on the map.
	        	MySaved.map.removeView(popupview);
	        	
	        	popupview = inflater.inflate(R.layout.popupmap, null, false);
	        	
	        	float scale = mContext.getResources().getDisplayMetrics().density;  //Overcoming pixel and density independent pixel issue
	        
	        	// Converts 32 density-independent pixels to pixels, with the +0.5 rounding to
	        	// nearest: at density 1.5, 32*1.5+0.5 = 48.5 gives 48. The -h y offset below lifts
	        	// the popup that far above the point so it clears the marker.
	        	int h  = (int) (32 * scale + 0.5f);
	        	
	            mapParams = new MapView.LayoutParams(
	                  //Width and height of the popup, WRAP_CONTENT lets it be as big as its contents need
	                  MapView.LayoutParams.WRAP_CONTENT,
	                   MapView.LayoutParams.WRAP_CONTENT,
	                   item.getPoint(), 0, -h,
	                   //Handles the position of the popup: bottom center above the point
	                   MapView.LayoutParams.BOTTOM_CENTER);
	                                
	            
	            
	            final ImageView image = (ImageView) popupview.findViewById(R.id.thumbnail);
	            final ImageView loadingimg = (ImageView) popupview.findViewById(R.id.loading_img);
	            final TextView address = (TextView) popupview.findViewById(R.id.address);
	            final TextView district = (TextView) popupview.findViewById(R.id.district);
	            final TextView price = (TextView) popupview.findViewById(R.id.price);
	            final ImageView arrow = (ImageView) popupview.findViewById(R.id.darrow);
				final TextView reducedprice = (TextView) popupview.findViewById(R.id.reduced_price);
				final TextView description = (TextView) popupview.findViewById(R.id.description);
				final TextView dim_yr = (TextView) popupview.findViewById(R.id.dim_yr);
				final TextView date = (TextView) popupview.findViewById(R.id.date);
				final Button go = (Button) popupview.findViewById(R.id.go);
					
				
				// The item title holds the listing fields separated by ';'
				final String[] info = item.getTitle().split(";");
				
				address.setText(info[0]);
				district.setText(info[1]+" "+info[2]+" "+info[3]);
				price.setText("Price: "+info[4]);
				// Only the exact text "yes" shows the reduced price; field 6 is cut from its first
				// '$', so "Now $250,000" shows "$250,000", and a field without '$' gives index -1
				// and substring throws.
				if(info[5].equals("yes")){
					arrow.setVisibility(View.VISIBLE);
					reducedprice.setVisibility(View.VISIBLE);
					int i = info[6].indexOf('$');
					String r_price = info[6].substring(i);
					reducedprice.setText(r_price);
				}
				else{
					arrow.setVisibility(View.GONE);
					reducedprice.setVisibility(View.GONE);
				}
				// Fields 7 to 9 are the bed, bath and garage counts; fields 10 and 11 are the
				// square footage and build year.
				description.setText(info[7]+" Beds, "+info[8]+" Baths, "+info[9]+" Car Garage");
				dim_yr.setText("Sq ft: "+info[10]+" Built: "+info[11]);
				date.setText(info[12]);
				
				
				// Each click parses fields 15, 16 and 17 as ints and stores them in
				// MySavedDetails' static fields before starting that activity, so it reads them
				// once launched; a non-numeric field throws NumberFormatException at click time.
				go.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MySavedDetails.itemno= Integer.parseInt(info[15]);
						MySavedDetails.maxitemno= Integer.parseInt(info[16]);
						MySavedDetails.userid=Integer.parseInt(info[17]);
						Intent intent=new Intent(mContext,MySavedDetails.class);
						mContext.startActivity(intent);
					}
				});
				//go button end//
				
				
              //image on popup click//
				image.setOnClickListener(new View.OnClickListener() {
					
					// Same handoff as the go button, so tapping the thumbnail also opens the
					// details screen.
					@Override
					public void onClick(View v) {
						MySavedDetails.itemno= Integer.parseInt(info[15]);
						MySavedDetails.maxitemno= Integer.parseInt(info[16]);
						MySavedDetails.userid=Integer.parseInt(info[17]);
						Intent intent=new Intent(mContext,MySavedDetails.class);
						mContext.startActivity(intent);
					}
				});
				//image on popup click end//
              
                //Address  on popup click//
				address.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MySavedDetails.itemno= Integer.parseInt(info[15]);
						MySavedDetails.maxitemno= Integer.parseInt(info[16]);
						MySavedDetails.userid=Integer.parseInt(info[17]);
						Intent intent=new Intent(mContext,MySavedDetails.class);
						mContext.startActivity(intent);
					}
				});
				//Address  on popup click end//
				
				//District  on popup click//
				district.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MySavedDetails.itemno= Integer.parseInt(info[15]);
						MySavedDetails.maxitemno= Integer.parseInt(info[16]);
						MySavedDetails.userid=Integer.parseInt(info[17]);
						Intent intent=new Intent(mContext,MySavedDetails.class);
						mContext.startActivity(intent);
					}
				});
				//District  on popup click end//
				
	            new ShowImage(info[13],loadingimg,image).execute();  //Thumbnail image posting 
	            
				// The thumbnail download was started just before this line; it completes later on
				// the UI thread and updates views that are already attached.
				MySaved.map.addView(popupview, mapParams);                                          
	        
		        return true;
	        }

	     
	     /**
	      * The drawable is given bottom-centre bounds before being stored; callpopulate must
	      * follow before the new item can be drawn or tapped.
	      */
	     public void addItem(GeoPoint p, String Title, String Snippet, Drawable d) {
	         mOverlays.add(new CustomItem(p, Title, Snippet, getMarker(d)));
	      }

	     
	     /**
	      * Holds a per-item marker; getMarker ignores the state bits and returns the same drawable
	      * in every state, also storing it on the base item through setMarker.
	      */
	     class CustomItem extends OverlayItem {
	         Drawable marker = null;

	         CustomItem(GeoPoint pt, String name, String snippet, Drawable marker) {
	            super(pt, name, snippet);
	            this.marker = marker;
	          }

	         @Override
	         public Drawable getMarker(int stateBitset) {
	            setMarker(marker);
	            return marker;
	         }
	      }

	     /**
	      * Works on the caller's drawable itself, so one drawable shared by several items carries
	      * the bounds of its last call. For a 20x30 image, setBounds gives (-10, -30, 10, 0),
	      * putting the bottom centre on the point; boundCenterBottom then applies the library's
	      * own bottom-centre bounds.
	      */
	     private Drawable getMarker(Drawable resource) {
	         
	         Drawable marker = resource;
	         
	        int w = marker.getIntrinsicWidth();
	        int h = marker.getIntrinsicHeight();
	        marker.setBounds(-w/2, -h, w/2, 0);
	        boundCenterBottom(marker);
	        return marker;
	         
	         }    
	    
	     /**
	      * Exposes the protected populate(), which must run after items are added and before the
	      * overlay is drawn or tapped.
	      */
	     public void callpopulate() {
		        populate();        
		    } 
	     
	      
	     @Override
	     public boolean onTap(GeoPoint p, MapView mapView)  {
	        final boolean val=super.onTap(p, mapView);
	        
	        Log.v("Inside Double Parameter onTap","Yes");
	        if(!val) {
	        	MySaved.map.removeView(popupview);
	        	
	        }else{// To Handle Animation
  	        mapView.getController().animateTo(p);	           
	        }
	         return true;
	      }
	     
	     /**
	      * Always passes shadow as false, so markers are drawn without shadows; returning true
	      * asks the map to draw again right away.
	      */
	     public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
	      super.draw(canvas, mapView, false);
    		
	      return true;
	   }
	  
	   
	   /**
	    * Downloads the thumbnail from the URL given to the constructor; the varargs passed to
	    * execute are ignored.
	    */
	   class ShowImage extends AsyncTask<URL, Integer, Long> {
		   	   
		   String url;
		   ImageView loading;
		   ImageView thumbnail;
		   Bitmap bitmap=null;
		   int IO_BUFFER_SIZE = 4 * 1024;
		   
		   ShowImage(String url,ImageView loading,ImageView thumbnail)
		   {
			   this.url = url;
			   this.loading = loading;
			   // Set here, before execute, because onPreExecute casts this background to
			   // AnimationDrawable.
			   this.loading.setBackgroundResource(R.anim.loadinganimation);
			   this.thumbnail = thumbnail;
		   }
		   
		   @Override
		   protected void onPreExecute() {
		      MyAnimationRoutineStart(loading);
		   }

		   /**
		    * Runs off the UI thread; on IOException the stack trace is printed and bitmap stays
		    * null, and decodeStream can also yield null for data it cannot decode.
		    */
		   protected Long doInBackground(URL... urls) {
			   try {
			            URL newurl = new URL(url);
			            InputStream is = newurl.openConnection().getInputStream();
			            try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
			            
			    } catch (IOException e) {
			            e.printStackTrace();
			    }
			   return null;
		   }

		   protected void onProgressUpdate(Integer... progress) {
		   }

		   /**
		    * On the UI thread, shows the bitmap or the no_image fallback, then stops the spinner
		    * whichever case applies.
		    */
		   protected void onPostExecute(Long result) {
			   if(bitmap!=null){
					thumbnail.setImageBitmap(bitmap);

			   }
			   else{
					thumbnail.setImageResource(R.drawable.no_image);

			   }

			   MyAnimationRoutineStop(loading);
		   }
		 }
	    
	   private void MyAnimationRoutineStart(ImageView img) {
		  Log.v("Inside","Animation Start");
		  AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		  img.setVisibility(View.VISIBLE);
		  frameAnimation.start();
		}
	   
	   /**
	    * INVISIBLE rather than GONE keeps the spinner's space in the popup layout.
	    */
	   private void MyAnimationRoutineStop(ImageView img) {
			  Log.v("Inside","Animation Stop");
			  AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
			  frameAnimation.stop();
			  img.setVisibility(View.INVISIBLE);
			}
 }
