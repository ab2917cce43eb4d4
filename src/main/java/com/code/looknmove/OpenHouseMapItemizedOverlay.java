/*
 * Draws open-house listings as markers on the OpenHouse map; tapping any marker except the one
 * titled "Current Location" inflates a single popup above it, filled from the title's
 * ';'-separated fields, with the thumbnail loaded in the background. Items go in through addItem,
 * which places each marker's bottom centre on its point, followed by callpopulate so
 * ItemizedOverlay picks them up. The popup view is a static field shared by every instance, added
 * to and removed from OpenHouse.map. Tapping the popup's button, thumbnail, address or district
 * stores a listing code and two numbers in OpenHouseDetails' static fields and starts that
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

public class OpenHouseMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	 /**
	  * Items in insertion order; a position here is the index passed to createItem and onTap(int).
	  */
	 protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	 Context mContext;
	 LayoutInflater inflater;
	    /**
	     * Static, so one popup of this class at most shows at once; it is null until the first
	     * tap, and the first removeView receives null.
	     */
	    static View popupview = null;
	    
	    MapView.LayoutParams mapParams;
   
	    public OpenHouseMapItemizedOverlay(Context context) {
		   // No default marker, so each item must carry its own drawable, as addItem arranges
		   // through CustomItem.
		   super(null);
	         mContext = context;
	         inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      }

	     @Override
	     protected OverlayItem createItem(int i) {
	         // Read with size() during populate, so items added afterwards appear only after
	         // callpopulate is called again.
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
	        	// The "Current Location" item gets no popup and leaves any open popup in place,
	        	// yet the method still returns true below.
	        	if(!((item.getTitle()).equals("Current Location"))){
	        	OpenHouse.map.removeView(popupview);
	        	
	        	popupview = inflater.inflate(R.layout.popupmap, null, false);
	        	
	        	float scale = mContext.getResources().getDisplayMetrics().density;  //Overcoming pixel and density independent pixel issue
	        
	        	// 32 dp in pixels, rounded: density 2.0 gives 32*2.0+0.5 = 64.5, so 64; the -h
	        	// offset raises the popup above the marker.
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
				// Only "yes" reveals the arrow and reduced price, taken from the first '$' in
				// field 6, so "Now $199,900" shows "$199,900"; without '$', substring(-1) throws.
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
				description.setText(info[7]+" Beds, "+info[8]+" Baths, "+info[9]+" Car Garage");
				dim_yr.setText("Sq ft: "+info[10]+" Built: "+info[11]);
				date.setText(info[12]);
				
				
				// Every click copies field 14 as the listing code and parses fields 15 and 16 as
				// ints into OpenHouseDetails before starting it; a non-numeric field throws
				// NumberFormatException on click.
				go.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OpenHouseDetails.mls= info[14];
						OpenHouseDetails.itemno= Integer.parseInt(info[15]);
						OpenHouseDetails.maxitemno= Integer.parseInt(info[16]);
						Intent intent=new Intent(mContext,OpenHouseDetails.class);
						mContext.startActivity(intent);
					}
				});
				//go button end//
				
				
              //image on popup click//
				image.setOnClickListener(new View.OnClickListener() {
					
					// Same handoff as the go button, so the thumbnail opens the same details
					// screen.
					@Override
					public void onClick(View v) {
						OpenHouseDetails.mls= info[14];
						OpenHouseDetails.itemno= Integer.parseInt(info[15]);
						OpenHouseDetails.maxitemno= Integer.parseInt(info[16]);
						Intent intent=new Intent(mContext,OpenHouseDetails.class);
						mContext.startActivity(intent);
					}
				});
				//image on popup click end//
              
                //Address  on popup click//
				address.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						OpenHouseDetails.mls= info[14];
						OpenHouseDetails.itemno= Integer.parseInt(info[15]);
						OpenHouseDetails.maxitemno= Integer.parseInt(info[16]);
						Intent intent=new Intent(mContext,OpenHouseDetails.class);
						mContext.startActivity(intent);
					}
				});
				//Address  on popup click end//
				
				//District  on popup click//
				district.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OpenHouseDetails.mls= info[14];
						OpenHouseDetails.itemno= Integer.parseInt(info[15]);
						OpenHouseDetails.maxitemno= Integer.parseInt(info[16]);
						Intent intent=new Intent(mContext,OpenHouseDetails.class);
						mContext.startActivity(intent);
					}
				});
				//District  on popup click end//
				
	            new ShowImage(info[13],loadingimg,image).execute();
	            
				// Attached after the thumbnail task starts; that task updates these views once its
				// download finishes.
				OpenHouse.map.addView(popupview, mapParams);                                          
	        }
		        return true;
	        }

	     
	     public void addItem(GeoPoint p, String Title, String Snippet, Drawable d) {
	         // Bounds are set before the item is stored; call callpopulate afterwards.
	         mOverlays.add(new CustomItem(p, Title, Snippet, getMarker(d)));
	      }

	     
	     /**
	      * Keeps one marker per item and returns it for every state, ignoring stateBitset.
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
	      * Mutates the passed drawable, so items sharing one drawable share its bounds. A 24x40
	      * image gets (-12, -40, 12, 0), bottom centre on the point, before boundCenterBottom
	      * applies the library's own bounds.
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
	      * Public wrapper for populate(); required after adding items.
	      */
	     public void callpopulate() {
		        populate();        
		    } 
	     
	      
	     
	     /**
	      * Overrides ItemizedOverlay.onTap: a miss on every marker closes the popup, a hit pans
	      * the map to the tap; true is returned either way, so the map does not handle the tap
	      * further.
	      */
	     public boolean onTap(GeoPoint p, MapView mapView)  {
	        final boolean val=super.onTap(p, mapView);
	        
	        Log.v("Inside Double Parameter onTap","Yes");
	        if(!val) {
	        	OpenHouse.map.removeView(popupview);
	        	
	        }else{// To Handle Animation
  	        mapView.getController().animateTo(p);	           
	        }
	         return true;
	      }
	     
	     public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
	      // Always draws without shadows; returning true requests an immediate redraw.
	      super.draw(canvas, mapView, false);
    		
	      return true;
	   }
	  
	   
	   /**
	    * Fetches the thumbnail from the constructor's URL; execute's arguments go unused.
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
			   // Must precede execute, since onPreExecute casts the background to
			   // AnimationDrawable.
			   this.loading.setBackgroundResource(R.anim.loadinganimation);
			   this.thumbnail = thumbnail;
		   }
		   
		   @Override
		   protected void onPreExecute() {
		      MyAnimationRoutineStart(loading);
		   }

		   /**
		    * Runs on a background thread; failures leave bitmap null after the stack trace is
		    * printed.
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
		    * Back on the UI thread, sets the image or the no_image fallback, then stops the
		    * spinner.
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
	    * Hides with INVISIBLE, so the spinner keeps its space in the layout.
	    */
	   private void MyAnimationRoutineStop(ImageView img) {
			  Log.v("Inside","Animation Stop");
			  AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
			  frameAnimation.stop();
			  img.setVisibility(View.INVISIBLE);
			}
 }
