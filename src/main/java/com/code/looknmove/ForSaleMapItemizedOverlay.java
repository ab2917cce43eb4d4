/*
 * Holds sale-listing markers for the ForSale map and shows a popup with listing details when one
 * is tapped. Items are added with addItem and reach the map only after callpopulate runs populate,
 * which reads size and createItem. Each marker's title packs its listing fields separated by ';'.
 * onTap(int) splits them into the popup's widgets, wires four views to open ForSaleDetails and
 * starts ShowImage to load the photo. The popup view is static and replaced on each tap, and
 * onTap(GeoPoint, MapView) removes it when a tap misses every marker.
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

public class ForSaleMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
        protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
        Context mContext;
        LayoutInflater inflater;
        /**
         * Static, so the last popup is shared by every instance of this overlay; each tap removes
         * the old one from ForSale.map before inflating the next. Before the first tap it is null.
         */
        static View popupview;
        MapView.LayoutParams mapParams;
        
        /**
         * Returns the marker it was built with for every state, so each item carries its own
         * drawable even though the overlay was given no default marker.
         */
        class CustomItem extends OverlayItem { 
            Drawable marker = null;
            CustomItem(GeoPoint pt, String name, String snippet, Drawable marker) 
            { 
                 super(pt, name, snippet); 
                 this.marker = marker; 
            } 
            public Drawable getMarker(int stateBitset) 
            { 
                 setMarker(marker); 
                 return marker; 
            } 
       }
       
       /**
        * populate calls this for indices 0 to size()-1, so list order sets the indices that
        * onTap(int) later receives.
        */
       protected OverlayItem createItem(int i) {
                return (mOverlays.get(i));
       }
               
       public int size() {
                return (mOverlays.size());
       }
               
       public ForSaleMapItemizedOverlay(Context context) {
                // No default marker is passed; every item supplies its own through CustomItem.
                super(null);
                mContext = context;
                inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       }
       
       protected boolean onTap(int index) {
               Log.v("Inside","onTap");
               
               final OverlayItem item = mOverlays.get(index);
               // An item titled "Current Location" gets no popup and its title is never split; the
               // tap is still reported as handled.
               if(!item.getTitle().equals("Current Location"))
			{
				   ForSale.map.removeView(popupview);
				   popupview=inflater.inflate(R.layout.popupmap, null,false);
				   float scale = mContext.getResources().getDisplayMetrics().density;
					// The popup sits 32 dp above the marker point, converted to pixels and
					// rounded: at density 1.5, 32 × 1.5 + 0.5 = 48.5, truncated to 48 px.
					int h=(int) (32.0f*scale+.5f);
					mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -h, MapView.LayoutParams.BOTTOM_CENTER);
				   
				   // allocating and initializing all the widgets that will be used to show marker information
					ImageView image,loadingimg,arrow;
		        	TextView address,district,price,reducedprice,description,dim_yr,date;
		        	Button go;
		        	image=(ImageView)popupview.findViewById(R.id.thumbnail);
		        	loadingimg=(ImageView)popupview.findViewById(R.id.loading_img);
		        	address=(TextView)popupview.findViewById(R.id.address);
	                district=(TextView)popupview.findViewById(R.id.district);
	                price=(TextView)popupview.findViewById(R.id.price);
	                arrow=(ImageView)popupview.findViewById(R.id.darrow);
	                reducedprice=(TextView)popupview.findViewById(R.id.reduced_price);
	                description=(TextView)popupview.findViewById(R.id.description);
	                dim_yr=(TextView)popupview.findViewById(R.id.dim_yr);
	                date=(TextView)popupview.findViewById(R.id.date);
	                go=(Button)popupview.findViewById(R.id.go);
	                
	                // Field order: 0 address, 1 to 3 city, state and zip, 4 price, 5 reduced flag,
	                // 6 price text with a '$', 7 beds, 8 baths, 9 garage, 10 sq ft, 11 year built,
	                // 12 date text, 13 photo URL, 14 MLS number, 15 item number, 16 item count.
	                // Fields up to 13 are read now and 14 to 16 only on a click.
	                String info[]=item.getTitle().split(";");
		           
		        	address.setText(info[0]);
	                district.setText(info[1]+" "+info[2]+" "+info[3]);
	                price.setText("Price: "+info[4]);
	                if (info[5].equals("yes")){
	                	arrow.setVisibility(View.VISIBLE);
	                	reducedprice.setVisibility(View.VISIBLE);
	                	// As in the list rows, the reduced price is the text from the first '$'
	                	// on, e.g. "Was $310,000" gives "$310,000".
	                	int i= info[6].indexOf('$');
	                	String r_price = info[6].substring(i);
	                	reducedprice.setText(r_price);
	                }else{
	                	arrow.setVisibility(View.GONE);
	                	reducedprice.setVisibility(View.GONE);
	                }
	                description.setText(info[7]+" Beds, "+info[8]+" Baths, "+info[9]+" Car Garage");
	                dim_yr.setText("Sq ft: "+info[10]+" Built: "+info[11]);
	                date.setText(info[12]);
 		           
                    // The button, photo, address and district all run the same handler. It sets
                    // the static MLS number, item number and item count on ForSaleDetails before
                    // starting it, so that activity finds them already set. The item number and
                    // count go through Integer.parseInt and must be whole numbers.
                    go.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View view) {

	                    	ForSaleDetails.mls=info[14];
	                     	ForSaleDetails.itemno=Integer.parseInt(info[15]);
	                     	ForSaleDetails.maxitemno=Integer.parseInt(info[16]);
	                		Intent myIntent = new Intent (mContext, ForSaleDetails.class);
	                		mContext.startActivity(myIntent);

	                      }
	                  });
                   
                    image.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View view) {

	                    	ForSaleDetails.mls=info[14];
	                     	ForSaleDetails.itemno=Integer.parseInt(info[15]);
	                     	ForSaleDetails.maxitemno=Integer.parseInt(info[16]);
	                		Intent myIntent = new Intent (mContext, ForSaleDetails.class);
	                		mContext.startActivity(myIntent);

	                      }
	                  });
                   
                    address.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View view) {

	                    	ForSaleDetails.mls=info[14];
	                     	ForSaleDetails.itemno=Integer.parseInt(info[15]);
	                     	ForSaleDetails.maxitemno=Integer.parseInt(info[16]);
	                		Intent myIntent = new Intent (mContext, ForSaleDetails.class);
	                		mContext.startActivity(myIntent);

	                      }
	                  });
                    
                    district.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View view) {

	                    	ForSaleDetails.mls=info[14];
	                     	ForSaleDetails.itemno=Integer.parseInt(info[15]);
	                     	ForSaleDetails.maxitemno=Integer.parseInt(info[16]);
	                		Intent myIntent = new Intent (mContext, ForSaleDetails.class);
	                		mContext.startActivity(myIntent);

	                      }
	                  });

			           // ShowImage works on this popup's own ImageViews; the popup is added to the
			           // map right after the task starts.
			           new ShowImage(info[13],loadingimg,image).execute();
	                    ForSale.map.addView(popupview, mapParams);		   
			}
              // Returning true marks the tap as handled for every index, including the
              // current-location item.
              return(true);
       }
          
       public void addItem(GeoPoint p, String Title,String Snippet,Drawable d) {
              // The drawable's bounds are set before it is stored, so each marker stands with its
              // bottom centre on its point.
              mOverlays.add(new CustomItem(p, Title, Snippet,getMarker(d)));
       }
     
       private Drawable getMarker(Drawable resource)
       {
              Drawable marker = resource;
           int w = marker.getIntrinsicWidth();
           int h = marker.getIntrinsicHeight();
           // For a 20 × 30 marker the bounds become (-10, -30, 10, 0), centred across with the
           // bottom edge on the point; boundCenterBottom then sets the same anchor. The bounds are
           // set on the passed drawable itself, so items sharing one drawable share them.
           marker.setBounds(-w / 2, -h, w / 2, 0);
           boundCenterBottom(marker);
          
           return marker;

       }
   
   public void callpopulate(){
	    // populate copies the items into the overlay's own cache through size and createItem;
	    // items added later are neither drawn nor tappable until this runs again.
	    populate();
   }
/*
    * @see com.google.android.maps.ItemizedOverlay#onTap(com.google.android.maps.GeoPoint, com.google.android.maps.MapView)
    */
   @Override
   public boolean onTap(GeoPoint p, MapView mapView)
   {
       boolean val;
       // The super call finds the hit item and, on a hit, calls onTap(int) above, so the popup is
       // built before the map animates to the point.
       val = super.onTap(p, mapView);

       Log.v("Inside Double Parameter onTap","Yes");
       
        if (!val)
        {
               // A tap away from every marker closes the open popup.
               ForSale.map.removeView(popupview);
        }
        else
        {
        	mapView.getController().animateTo(p);
        }

       // The tap is consumed in both cases, so the map never handles a tap that reached this
       // overlay.
       return true;  //always return true, never super.onTap(p, mapView)
   }
   
   @Override
   public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) 
   {
	    // Shadow is always passed as false, so no marker shadow is drawn.
	    super.draw(canvas, mapView, false);
	    // The Maps overlay contract reads true from this draw as a request to be drawn again right
	    // away.
	    return true;
	}
   
   /*
    *
    * Function to start animation
    */
   private void MyAnimationRoutineStart(ImageView img) {

           	Log.v("Inside","Animation Start");
           	
           	// ShowImage's constructor sets the animation background before onPreExecute calls
           	// this, which the cast needs.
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
	
	        	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
	        	frameAnimation.stop();
	        	img.setVisibility(View.INVISIBLE);
	}

   
   /**
    * Loads the popup photo like the list adapter's task but with no tag check: the result always
    * goes to the ImageView it was built with, and a null bitmap shows no_image.
    */
   class ShowImage extends AsyncTask<URL, Integer, Long>
   	{
       	Bitmap bitmap=null;
   		 int IO_BUFFER_SIZE = 4 * 1024;
   		
   	     String url;
   	     ImageView loading,thumbnail;
   	     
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
   		
   		protected Long doInBackground(URL... params)
   		{
   			try {
					
   				URL newurl = new URL(url);
                   InputStream is = newurl.openConnection().getInputStream();
                   // An IOException or undecodable data leaves bitmap null, which onPostExecute
                   // turns into no_image.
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
   		
   			if(bitmap!=null)
   			{
   				thumbnail.setImageBitmap(bitmap);
   			}
   			else
   			{
   				thumbnail.setImageResource(R.drawable.no_image);
   			}
   			// The animation stops after either outcome.
   			MyAnimationRoutineStop(loading);
   		}
   	}
}
