/*
 * Shows property markers on a map and, when one is tapped, anchors a detail popup to that point.
 * Each marker's text comes from its semicolon-separated title, and its thumbnail is downloaded in
 * the background. addItem appends to mOverlays, then callpopulate makes ItemizedOverlay read them
 * through size and createItem. A hit removes the old popup from Search.map, builds a new one and
 * starts ShowImage. Its click handlers write static SearchDetails fields and then start that
 * activity. A tap on empty map removes the popup.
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
import android.view.Gravity;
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

public class SearchMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * Backing list for createItem and size; items added after the last populate are not drawn or
	 * tappable until callpopulate runs again.
	 */
	protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	/**
	 * Static, so all instances share one popup slot on Search.map; each new popup replaces the
	 * previous one.
	 */
	static View popupview;
	MapView.LayoutParams mapParams;
	
	LayoutInflater inflater;

	public SearchMapItemizedOverlay(Context context) {
		// No default marker; each CustomItem supplies its own drawable.
		super(null);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		Log.v("Inside", "onTap");
		final OverlayItem item = mOverlays.get(index);
		
		// The marker titled "Current Location" gets no popup, but the tap is still consumed
		// because true is returned.
		if(!item.getTitle().equals("Current Location"))
		{
			// Removing the old popup first keeps at most one popup attached to the map.
			Search.map.removeView(popupview);
			
			popupview = inflater.inflate(R.layout.popupmap, null, false);
			
			final float scale = mContext.getResources().getDisplayMetrics().density;
			// Converts 32dp to pixels with rounding, e.g. density 1.5 gives 48.5, then 48. The
			// negative y offset lifts the popup's bottom centre above the point so it clears the
			// marker.
			int yoffset = (int) (32 * scale + 0.5f);
			
			mapParams = new MapView.LayoutParams(
			        MapView.LayoutParams.WRAP_CONTENT,
			        MapView.LayoutParams.WRAP_CONTENT,
			        item.getPoint(),
			        0, -yoffset, //x , y
			        Gravity.BOTTOM | Gravity.CENTER);
			        
			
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
			
			
			//MLS Title 
			final String[] info = item.getTitle().split(";");
			address.setText(info[0]);
			district.setText(info[1]+" "+info[2]+" "+info[3]);
			price.setText("Price: "+ info[4]);
			
			
			//Reduced Price
			if(info[5].equals("yes"))
			{
				arrow.setVisibility(View.VISIBLE);
				reducedprice.setVisibility(View.VISIBLE);
				// Keeps text from the first "$", e.g. "Now $199,000" becomes "$199,000"; the field
				// must contain a "$" or substring throws.
				int i = info[6].indexOf("$");
				String r_price = info[6].substring(i);
				reducedprice.setText(r_price);
			}
			else
			{
				arrow.setVisibility(View.GONE);
				reducedprice.setVisibility(View.GONE);
			}
			
			description.setText(info[7]+" Beds, "+info[8]+" Baths, "+info[9]+" Car Garage");
			dim_yr.setText("Sq ft: "+ info[10] + " Built: " + info[11]);
			date.setText(info[12]);
			
			// Data passes to SearchDetails through static fields, so they are set before
			// startActivity. An unknown type code leaves propertytype at its previous value.
			// Fields 15 and 16 must be integers or parseInt throws.
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info[17].equals("RES"))
					{
						SearchDetails.propertytype ="Residential";
					}
					else if(info[17].equals("COM"))
					{
						SearchDetails.propertytype ="Commercial";
					}
					else if(info[17].equals("MUL"))
					{
						SearchDetails.propertytype ="Multi-Family";
					}
					else if(info[17].equals("LSE"))
					{
						SearchDetails.propertytype ="Leased";
					}
					else if(info[17].equals("LND"))
					{
						SearchDetails.propertytype ="Vacant Land";
					}			
					SearchDetails.mls = info[14];
					SearchDetails.itemno = Integer.parseInt(info[15]);
					SearchDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext,
							SearchDetails.class);
					mContext.startActivity(intent);
				}
			});
			
			// Same navigation as the go button, so tapping the thumbnail also opens the details.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					if(info[17].equals("RES"))
					{
						SearchDetails.propertytype ="Residential";
					}
					else if(info[17].equals("COM"))
					{
						SearchDetails.propertytype ="Commercial";
					}
					else if(info[17].equals("MUL"))
					{
						SearchDetails.propertytype ="Multi-Family";
					}
					else if(info[17].equals("LSE"))
					{
						SearchDetails.propertytype ="Leased";
					}
					else if(info[17].equals("LND"))
					{
						SearchDetails.propertytype ="Vacant Land";
					}			
					SearchDetails.mls = info[14];
					SearchDetails.itemno = Integer.parseInt(info[15]);
					SearchDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext,
							SearchDetails.class);
					mContext.startActivity(intent);
				}
				});
			
			// Same navigation as the go button.
			address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					if(info[17].equals("RES"))
					{
						SearchDetails.propertytype ="Residential";
					}
					else if(info[17].equals("COM"))
					{
						SearchDetails.propertytype ="Commercial";
					}
					else if(info[17].equals("MUL"))
					{
						SearchDetails.propertytype ="Multi-Family";
					}
					else if(info[17].equals("LSE"))
					{
						SearchDetails.propertytype ="Leased";
					}
					else if(info[17].equals("LND"))
					{
						SearchDetails.propertytype ="Vacant Land";
					}			
					SearchDetails.mls = info[14];
					SearchDetails.itemno = Integer.parseInt(info[15]);
					SearchDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext,
							SearchDetails.class);
					mContext.startActivity(intent);
				}
				});
			
			// Same navigation as the go button.
			district.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					if(info[17].equals("RES"))
					{
						SearchDetails.propertytype ="Residential";
					}
					else if(info[17].equals("COM"))
					{
						SearchDetails.propertytype ="Commercial";
					}
					else if(info[17].equals("MUL"))
					{
						SearchDetails.propertytype ="Multi-Family";
					}
					else if(info[17].equals("LSE"))
					{
						SearchDetails.propertytype ="Leased";
					}
					else if(info[17].equals("LND"))
					{
						SearchDetails.propertytype ="Vacant Land";
					}			
					SearchDetails.mls = info[14];
					SearchDetails.itemno = Integer.parseInt(info[15]);
					SearchDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext,
							SearchDetails.class);
					mContext.startActivity(intent);
				}
				});
			
			
									
			
			// The URL goes through the constructor; no execute arguments are passed or used.
			new ShowImage(info[13],loadingimg,image).execute();
			
			// Attached only after every view is filled and wired, with mapParams pinning it to the
			// item's point.
			Search.map.addView(popupview, mapParams);
		}
		return true;
	}

	public void addItem(GeoPoint p, String title, String snippet, Drawable d) {
		mOverlays.add(new CustomItem(p, title, snippet, getMarker(d)));
	}

	private Drawable getMarker(Drawable resource) {
		Drawable marker = resource;
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		// Centres the drawable horizontally with its bottom on the point, e.g. 20×30 gives
		// (-10,-30,10,0). The drawable is changed in place, so one instance passed for several
		// items is shared.
		marker.setBounds(-w / 2, -h, w / 2, 0);
		boundCenterBottom(marker);
		return marker;
	}

	public void callpopulate() {
		// Exposes the protected populate; call it after a batch of addItem calls.
		populate();
	}

	@Override
	public boolean onTap(final GeoPoint p, final MapView mapView) {
		// The superclass reports whether an item was hit, dispatching hits to onTap(int). A miss
		// closes the popup and a hit pans to the tap; both return true.
		boolean val = super.onTap(p, mapView);
		Log.v("Inside Double Parameter onTap", "Yes");
		if (!val) {
			Search.map.removeView(popupview);
			
		}
		else {
				mapView.getController().animateTo(p);
			 }
		return true;
	}

	public boolean draw(Canvas canvas, MapView mapview, boolean shadow, long when) {
	
		// Always passes shadow as false, so no marker shadows are drawn; the timing argument is
		// ignored.
		super.draw(canvas, mapview, false);

		return true;
	}
	
	private void MyAnimationRoutineStart(ImageView img)
    {
		Log.v("Inside", "Animation Start");
		// Requires the background to be an AnimationDrawable, which the ShowImage constructor
		// sets.
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		img.setVisibility(View.VISIBLE);
	   frameAnimation.start();
    }
    
    private void MyAnimationRoutineStop(ImageView img)
    {
    	Log.v("Inside", "Animation Stop");
    	AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
    	frameAnimation.stop();
    	// INVISIBLE keeps the spinner's layout space so the popup does not resize.
    	img.setVisibility(View.INVISIBLE);
    }
	/**
	 * Carries its own marker so items can show different drawables.
	 */
	class CustomItem extends OverlayItem {
		Drawable marker = null;

		CustomItem(GeoPoint pt, String name, String snippet, Drawable marker) {
			super(pt, name, snippet);
			this.marker = marker;
		}

		@Override
		public Drawable getMarker(int stateBitset) {
			// Ignores stateBitset, so focused and pressed states look the same.
			setMarker(marker);
			return marker;
		}
	}

	
	/**
	 * onPreExecute starts the spinner on the UI thread, doInBackground downloads, and
	 * onPostExecute shows the bitmap and stops the spinner. The bitmap field carries the result
	 * between threads.
	 */
	class ShowImage extends AsyncTask<URL, Integer, Long> {
		Bitmap bitmap = null;
		int IO_BUFFER_SIZE = 4*1024;
		String url;
		ImageView thumbnail;
		ImageView loading;
				
		ShowImage(String url,ImageView loading,ImageView thumbnail) {
			this.url = url;
			this.loading = loading;
			// Set here so MyAnimationRoutineStart can cast the background.
			this.loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail = thumbnail;
		}
		
		
		protected void onPreExecute() {
			MyAnimationRoutineStart(loading);							
		}


		@Override
		protected Long doInBackground(URL... params) {
		
			
			try {
			    URL newurl = new URL(url);      
			    InputStream is = newurl.openConnection().getInputStream();
			    // decodeStream yields null for undecodable data; the finally block closes the
			    // stream either way.
			    try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
			   
			} catch (IOException e) {
			    // A failed download leaves bitmap null, so onPostExecute shows the placeholder.
			    e.printStackTrace();
			}
			
			// The return value carries nothing; the bitmap field holds the result.
			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(Long result) {
			// Null means the download or decode failed.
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
