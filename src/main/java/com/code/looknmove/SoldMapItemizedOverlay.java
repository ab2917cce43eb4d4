/*
 * Holds markers for sold properties on a map. When one is tapped, it builds a popup anchored above
 * that marker and fills it from fields packed into the item's title. addItem only appends items,
 * and callpopulate must follow so the base overlay rebuilds its list through size and createItem.
 * One static popupview is shared: each tap removes the previous popup from Sold.map before
 * inflating a new one, and a tap that hits no item removes it. The thumbnail loads on a background
 * task while a frame animation plays.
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

//customized itemizedoverlay for displaying markers in soldmap activity

public class SoldMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Static so the next tap, or a miss, can remove whichever popup was last added to Sold.map,
	 * whichever instance added it.
	 */
	static View popupview;
	MapView.LayoutParams mapParams;
	/**
	 * Backing list read by size and createItem; an item's position here is the index the base
	 * class passes to onTap(int).
	 */
	protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	LayoutInflater inflater;

	public SoldMapItemizedOverlay(Context context) {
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
		OverlayItem item = mOverlays.get(index);
		// An item titled "Current Location" opens no popup, but the tap is still consumed because
		// true is returned.
		if (!(item.getTitle().equals("Current Location"))) {
			Sold.map.removeView(popupview);
			popupview = inflater.inflate(R.layout.popupmap, null, false);
			
			// Lifts the popup by 32 density-independent pixels, rounded by adding 0.5. At density
			// 1.5 that is (int) 48.5 = 48 pixels, so the popup sits above the marker image instead
			// of over it.
			final float scale = mContext.getResources().getDisplayMetrics().density;
		    int h  =  (int) (32 * scale + 0.5f);
			mapParams = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 0,
					-h, MapView.LayoutParams.BOTTOM_CENTER);
			ImageView image = (ImageView) popupview
					.findViewById(R.id.thumbnail);
			ImageView loadingimg = (ImageView) popupview
					.findViewById(R.id.loading_img);
			TextView address = (TextView) popupview
					.findViewById(R.id.address);
			TextView district = (TextView) popupview
					.findViewById(R.id.district);
			TextView price = (TextView) popupview
					.findViewById(R.id.price);
			ImageView arrow = (ImageView) popupview
					.findViewById(R.id.darrow);
			TextView reducedprice = (TextView) popupview
					.findViewById(R.id.reduced_price);
			TextView description = (TextView) popupview
					.findViewById(R.id.description);
			TextView dim_yr = (TextView) popupview.findViewById(R.id.dim_yr);
			TextView date = (TextView) popupview.findViewById(R.id.date);
			Button go = (Button) popupview.findViewById(R.id.go);

			// The title is a semicolon-separated record. Fields 0 to 12 fill the text views and 13
			// is the thumbnail URL. Fields 14 to 16 are read only by the click handlers, so
			// displaying needs 14 fields and clicking needs 17.
			final String info[] = item.getTitle().split(";");
			address.setText(info[0]);
			district.setText(info[1] + " " + info[2] + " " + info[3]);
			price.setText("Price: " + info[4]);
			// Field 5 equal to "yes" shows the reduced price, taken from field 6 starting at its
			// first '$'. For example, "Now $250,000" becomes "$250,000".
			if (info[5].equals("yes")) {
				arrow.setVisibility(View.VISIBLE);
				reducedprice.setVisibility(View.VISIBLE);
				int i = info[6].indexOf('$');
				String r_price = info[6].substring(i);
				reducedprice.setText(r_price);
			} else {
				arrow.setVisibility(View.GONE);
				reducedprice.setVisibility(View.GONE);
			}
			description.setText(info[7] + " Beds, " + info[8] + " Baths, " + info[9]
					+ " Car Garage");
			dim_yr.setText("Sq ft: " + info[10] + " Built: " + info[11]);
			date.setText(info[12]);

			// The go button, thumbnail, address and district share one action. It copies fields 14
			// to 16 into SoldDetails' static fields, parsing the last two as ints, and then starts
			// that activity.
			go.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					SoldDetails.mls = info[14];
					SoldDetails.itemno = Integer.parseInt(info[15]);
					SoldDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext, SoldDetails.class);
					mContext.startActivity(intent);
				}
			});
			image.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					SoldDetails.mls = info[14];
					SoldDetails.itemno = Integer.parseInt(info[15]);
					SoldDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext, SoldDetails.class);
					mContext.startActivity(intent);
				}
			});
			address.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					SoldDetails.mls = info[14];
					SoldDetails.itemno = Integer.parseInt(info[15]);
					SoldDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext, SoldDetails.class);
					mContext.startActivity(intent);
				}
			});
			district.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					SoldDetails.mls = info[14];
					SoldDetails.itemno = Integer.parseInt(info[15]);
					SoldDetails.maxitemno = Integer.parseInt(info[16]);
					Intent intent = new Intent(mContext, SoldDetails.class);
					mContext.startActivity(intent);
				}
			});
			// The task keeps both image views and updates them when it finishes, even if a later
			// tap has already replaced this popup.
			new ShowImage(info[13], loadingimg, image).execute();
			Sold.map.addView(popupview, mapParams);
		}
		return true;
	}

	/**
	 * Each item stores its own bounded drawable, so markers may differ. populate is not called
	 * here.
	 */
	public void addItem(GeoPoint p, String title, String snippet, Drawable d) {
		OverlayItem newItem = new CustomItem(p, title, snippet, getMarker(d));
		mOverlays.add(newItem);
	}

	private Drawable getMarker(Drawable resource) {
		Drawable marker = resource;

		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		// Puts the drawable's bottom centre on the map point; for example, a 20×30 image gets
		// bounds (-10, -30, 10, 0). boundCenterBottom then applies the same bottom-centre
		// anchoring.
		marker.setBounds(-w / 2, -h, w / 2, 0);
		boundCenterBottom(marker);
		return marker;
	}

	class CustomItem extends OverlayItem {
		Drawable marker = null;

		CustomItem(GeoPoint pt, String name, String snippet, Drawable marker) {
			super(pt, name, snippet);
			this.marker = marker;
		}

		/**
		 * Ignores the state bits and returns the one stored drawable, so every marker state looks
		 * the same.
		 */
		public Drawable getMarker(int stateBitset) {
			setMarker(marker);
			return (marker);
		}
	}

	/**
	 * Downloads one bitmap from the URL given to the constructor; the arguments passed to execute
	 * are unused. The loading animation runs from onPreExecute until onPostExecute.
	 */
	class ShowImage extends AsyncTask<URL, Integer, Long> {
		Bitmap bitmap = null;
		String url;
		ImageView loading, thumbnail;
		int IO_BUFFER_SIZE = 1024 * 4;

		ShowImage(String url, ImageView loading, ImageView thumbnail) {
			this.url = url;
			this.loading = loading;
			// Set here so that onPreExecute can cast getBackground to an AnimationDrawable.
			loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail = thumbnail;
		}

		protected void onPreExecute() {
			MyAnimationRoutineStart(loading);
		}

		protected Long doInBackground(URL... urls) {
			try {
				URL newurl = new URL(this.url);
				InputStream is = newurl.openConnection().getInputStream();
				// A stream that fails to decode leaves bitmap null, just like an IOException does.
				// onPostExecute then shows no_image.
				try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Long result) {
			if (bitmap != null)
				thumbnail.setImageBitmap(bitmap);
			else
				thumbnail.setImageResource(R.drawable.no_image);
			MyAnimationRoutineStop(loading);
		}
	}

	public void callpopulate() {
		populate();
	}

	
	/**
	 * The base handler runs first and calls onTap(int) on a hit. A miss closes the popup, and a
	 * hit centres the map on the tapped point. Returning true consumes every tap.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		boolean val = super.onTap(p, mapView);
		Log.v("Inside Double Parameter onTap", "Yes");
		if (!val) {
			Sold.map.removeView(popupview);
		} else {
			mapView.getController().animateTo(p);
		}
		return (true);
	}

	
	/**
	 * Ignores the shadow flag and always calls the base draw with false.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		super.draw(canvas, mapView, false);
		return true;

	}

	
	/**
	 * The cast requires the view's background to be the AnimationDrawable that the ShowImage
	 * constructor set.
	 */
	private void MyAnimationRoutineStart(ImageView img) {
		Log.v("Inside", "Animation Start");
		AnimationDrawable frameAnimation = (AnimationDrawable) img
				.getBackground();
		img.setVisibility(View.VISIBLE);
		frameAnimation.start();
	}

	private void MyAnimationRoutineStop(ImageView img) {
		Log.v("Inside", "Animation Stop");
		AnimationDrawable frameAnimation = (AnimationDrawable) img
				.getBackground();
		frameAnimation.stop();
		img.setVisibility(View.INVISIBLE);
	}
}
