/*
 * Draws property markers on a map and, when a marker is tapped, shows a popup card for that
 * listing anchored just above the marker. Each marker is an item whose title packs the listing
 * fields, which onTap splits to fill the popup and to set the static fields that FeaturedDetails
 * reads before it starts. Only one popup exists at a time: the static popupview is removed from
 * the shared Featured.map before a new one is added, and a tap that hits no marker removes it.
 * Items are added with addItem, and callpopulate must be called afterwards so the overlay picks
 * them up; ShowImage loads the popup thumbnail in the background.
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
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FeaturedMapItemizedOverlay extends ItemizedOverlay<OverlayItem>{
	
	protected ArrayList<OverlayItem> mOverlays=new ArrayList<OverlayItem>();
	Context mContext=null;
 
  
    MapView.LayoutParams mapParams;
    
    
    public FeaturedMapItemizedOverlay(Context context){ 
        // No default marker is given; each CustomItem supplies its own drawable through getMarker.
        super(null);
        this.mContext=context;
    	inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
  
    
    
    @Override
    protected OverlayItem createItem(int i) {
        return(mOverlays.get(i));
    }
   
    
    @Override
    public int size() {
        return(mOverlays.size());
    }
    
	 LayoutInflater inflater;
	 static View popupview;
    @Override
    protected boolean onTap(int index) {
    	Log.v("Inside","onTap");
    	final OverlayItem item = mOverlays.get(index); 
    	
    	// The user's own position marker uses the title "Current Location" and gets no popup, but
    	// the tap is still reported as handled.
    	if(!item.getTitle().equals("Current Location")){
    	
    	 // Drops any popup left from an earlier tap, so at most one card is on the map.
    	 Featured.map.removeView(popupview);
		 popupview = inflater.inflate(R.layout.popupmap, null, false);
		 
		 float scale = mContext.getResources().getDisplayMetrics().density;
	     // Converts 32dp to pixels, rounded: at density 1.5 this is 32*1.5+0.5 = 48.5, cast to 48.
	     // The negative y offset lifts the card's bottom centre 48px above the marker point.
	     int h=(int) (32 * scale + 0.5f);
	     
		 mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				 							  MapView.LayoutParams.WRAP_CONTENT,
				 							  item.getPoint(),0,-h, MapView.LayoutParams.BOTTOM_CENTER); 
		 
		 
		 ImageView image=(ImageView) popupview.findViewById(R.id.thumbnail);
		 ImageView loadingimg=(ImageView) popupview.findViewById(R.id.loading_img);
		 TextView address=(TextView) popupview.findViewById(R.id.address);
		 TextView district=(TextView) popupview.findViewById(R.id.district);
		 TextView price=(TextView) popupview.findViewById(R.id.price);
		 ImageView arrow=(ImageView) popupview.findViewById(R.id.darrow);
		 TextView reducedprice=(TextView) popupview.findViewById(R.id.reduced_price);
		 TextView description=(TextView) popupview.findViewById(R.id.description);
		 TextView dim_yr=(TextView) popupview.findViewById(R.id.dim_yr);
		 TextView date=(TextView) popupview.findViewById(R.id.date);
		 Button go=(Button) popupview.findViewById(R.id.go);
		 
		 // The item title carries the listing fields separated by ';'
		 final String info[]=item.getTitle().split(";");
		 
		 // Fields by index: 0 address; 1 to 3 joined by spaces for the district line; 4 price; 5
		 // reduced flag; 6 price state; 7 to 9 beds, baths, garage; 10 square feet; 11 year built;
		 // 12 date line; 13 photo URL; 14 listing number; 15 and 16 item numbers. A title with
		 // fewer parts makes these array reads throw.
		 address.setText(info[0]);
		 district.setText(info[1]+" "+info[2]+" "+info[3]);
		 price.setText("Price: "+info[4]);
		 
		 if(info[5].equals("yes")){
	         arrow.setVisibility(View.VISIBLE);
	         
	         reducedprice.setVisibility(View.VISIBLE);
	         
	         // Keeps the price state from its first '$' onward, e.g. "Reduced from $250,000"
	         // becomes "$250,000".
	         int i=info[6].indexOf('$');
	         String r_price=info[6].substring(i);
	            
	         reducedprice.setText(r_price);
         }else{
        	 arrow.setVisibility(View.GONE);
	         reducedprice.setVisibility(View.GONE);
         }
		 
		 description.setText(info[7]+" Beds, "+info[8]+" Baths, "+info[9]+" Car Garage");
		 dim_yr.setText("Sq ft: "+info[10]+" Built: "+info[11]);
		 
		 date.setText(info[12]);
		 
		 // The button, thumbnail, address and district all open the same details screen, each
		 // setting the static fields from this popup's captured info first.
		 go.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				FeaturedDetails.mls=info[14];
				FeaturedDetails.itemno=Integer.parseInt(info[15]);
				FeaturedDetails.maxitemno=Integer.parseInt(info[16]);
				Intent intent=new Intent(mContext,FeaturedDetails.class);
				mContext.startActivity(intent);
			}
		});
		 
		 image.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					FeaturedDetails.mls=info[14];
					FeaturedDetails.itemno=Integer.parseInt(info[15]);
					FeaturedDetails.maxitemno=Integer.parseInt(info[16]);
					Intent intent=new Intent(mContext,FeaturedDetails.class);
					mContext.startActivity(intent);
				}
			});
		 
		 address.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					FeaturedDetails.mls=info[14];
					FeaturedDetails.itemno=Integer.parseInt(info[15]);
					FeaturedDetails.maxitemno=Integer.parseInt(info[16]);
					Intent intent=new Intent(mContext,FeaturedDetails.class);
					mContext.startActivity(intent);
				}
			});
		 
		 district.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					FeaturedDetails.mls=info[14];
					FeaturedDetails.itemno=Integer.parseInt(info[15]);
					FeaturedDetails.maxitemno=Integer.parseInt(info[16]);
					Intent intent=new Intent(mContext,FeaturedDetails.class);
					mContext.startActivity(intent);
				}
			});
		 
		  new ShowImage(info[13],loadingimg,image).execute();
		  
		  // The popup is attached only after its views and listeners are set up, using the
		  // geo-anchored layout params built above.
		  Featured.map.addView(popupview, mapParams);
    	}
		 return(true);
	   }
   
  
    /**
     * The item is only stored here; it becomes visible after callpopulate runs.
     */
    public void addItem(GeoPoint p, String Title, String Snippet,Drawable d) 
    {
    	mOverlays.add(new CustomItem(p,Title,Snippet,getMarker(d)));
    }
  
/**
 * Gets and returns the marker with the correct bounds.
 *
 * @param resource : The marker drawable.
 * @return The drawable with correct bounds.
 */
     private Drawable getMarker(Drawable resource)
     {
    	 Drawable marker = resource;
    	 int w = marker.getIntrinsicWidth();
    	 int h = marker.getIntrinsicHeight();
         // Puts the anchor at the bottom centre, e.g. a 20x30 image gets bounds (-10,-30,10,0), so
         // the marker's tip sits on the point.
         marker.setBounds(-w/2, -h, w/2, 0);  
         boundCenterBottom(marker);    	 
         return marker;
     }
     
/**
 * Repopulates the itemized overlay.
 */
    public void callpopulate()
    {      
    	// ItemizedOverlay reads items through size and createItem only when populate runs, so this
    	// is needed after each batch of addItem calls.
    	populate();    	
    }   
     
    
	  
@Override
public boolean onTap(GeoPoint p, MapView mapView) {
    // The superclass returns true only when the tap hits a marker, having then dispatched it to
    // onTap(int).
    boolean val=super.onTap(p, mapView);
    Log.v("Inside Double Parameter onTap","Yes");
    
    
    // A tap on empty map closes the open popup; a tap on a marker centres the map on the tapped
    // point.
    if (val==false)
    	
    {
    	Featured.map.removeView(popupview);
    }
    else
    	{
    	MapController mapController=mapView.getController();
    	mapController.animateTo(p);
    	}
  
    // Every tap is reported as consumed, whether or not it hit a marker.
    return true;
}
 
@Override
public boolean draw (Canvas canvas, MapView mapView, boolean shadow, long when) 
   {

		// Every call draws with shadow false, so markers never get a drawn shadow.
		super.draw(canvas, mapView, false);
		return true;
}

/**
 * Carries a per-item drawable so items on one overlay can use different markers.
 */
class CustomItem extends OverlayItem
{
	Drawable marker = null;
	
	CustomItem(GeoPoint pt, String name, String snippet,Drawable marker) 
	{
		super(pt, name, snippet);
		this.marker=marker;
	}
	
	@Override
	public Drawable getMarker(int stateBitset) 
	{
	    // The same drawable is returned for every state, so pressed or focused markers look like
	    // normal ones.
	    setMarker(marker);
	    return (marker);
	}
	
}


/**
 * Expects img's background to be an AnimationDrawable; ShowImage's constructor sets it before this
 * runs.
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
	 img.setVisibility(View.INVISIBLE);

 }
 
 /**
  * Loads the popup thumbnail: the spinner starts before the worker thread fetches and decodes the
  * photo, and the image or a fallback is placed on the UI thread afterwards.
  */
 class ShowImage extends AsyncTask<URL, Integer, Long> 
	{
			
		String url;
		ImageView loading ;
		ImageView thumbnail;
		Bitmap bitmap = null;
		int IO_BUFFER_SIZE = 4 * 1024;
			
		ShowImage(String url,ImageView loading,ImageView thumbnail)
		{
			this.url=url;
			this.loading=loading;
			this.loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail=thumbnail;
			
		}
	    
	     protected void onPreExecute()
	        {
	        	MyAnimationRoutineStart(loading);
	        }

	    
	    /**
	     * The decoded image goes through the bitmap field; the return value is always null, and an
	     * IO failure or an undecodable stream leaves bitmap null.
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
	        if (bitmap != null) 
	        {
	        	thumbnail.setImageBitmap(bitmap);
	        }
	        else
	        {
	        	// Any failure shows the no_image resource instead of an empty thumbnail.
	        	thumbnail.setImageResource(R.drawable.no_image);
	        }
	        MyAnimationRoutineStop(loading);
	        
	    }

		
		
	}	
 
}
