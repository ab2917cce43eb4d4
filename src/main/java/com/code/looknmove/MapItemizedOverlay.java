/*
 * A map overlay of listing markers. Items are added with addItem, each carrying its own
 * bottom-anchored marker, and callpopulate must run after the adds so ItemizedOverlay reads them
 * through size and createItem. Tapping any marker not titled "Current Location" removes the shared
 * static popup from ForRent.map, inflates a new one above the marker, fills it from the
 * ';'-separated fields in the item's title, starts a ShowImage download for its thumbnail and adds
 * it to the map. Taps on parts of the popup copy listing identifiers into Details' static fields
 * and start Details. A tap that misses every marker removes the popup, and a hit animates the map
 * to the tap point.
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
import android.view.View.OnClickListener;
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

public class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * List order gives the index used by createItem and onTap.
	 */
	protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	Context mContext;
	LayoutInflater inflater;
	/**
	 * Static, so only one popup is tracked for removal across every overlay instance.
	 */
	static View popupview;
	MapView.LayoutParams mapParams;

	public MapItemizedOverlay(Context context) {
		// No default marker is passed; each CustomItem supplies its own.
		super(null);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}// MapItemizedOverlay constructor closed

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}// createItem method closed

	@Override
	public int size() {
		return mOverlays.size();
	}// size method closed

	@Override
	protected boolean onTap(int i) {
		Log.v("Inside", "onTap");
		OverlayItem item = mOverlays.get(i);

		// A "Current Location" tap gets no popup but is still reported as handled.
		if (!item.getTitle().equals("Current Location")) {
			ForRent.map.removeView(popupview);
				popupview = inflater.inflate(R.layout.popupmap, null, false);
				float scale = mContext.getResources().getDisplayMetrics().density;
				// 32 dp in pixels, rounded: at density 1.5 that is 48.5, giving 48; the
				// bottom-center anchor shifted up by h puts the popup above the marker.
				int h = (int) (32 * scale + 0.5f);

				mapParams = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						item.getPoint(), 0, -h, Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL);

				final ImageView image = (ImageView) popupview
						.findViewById(R.id.thumbnail);
				ImageView loadingimg = (ImageView) popupview
						.findViewById(R.id.loading_img);
				TextView address = (TextView) popupview
						.findViewById(R.id.address);
				TextView district = (TextView) popupview
						.findViewById(R.id.district);
				TextView price = (TextView) popupview.findViewById(R.id.price);
				ImageView arrow = (ImageView) popupview
						.findViewById(R.id.darrow);
				TextView reducedprice = (TextView) popupview
						.findViewById(R.id.reduced_price);
				TextView description = (TextView) popupview
						.findViewById(R.id.description);
				TextView dim_yr = (TextView) popupview
						.findViewById(R.id.dim_yr);
				TextView date = (TextView) popupview.findViewById(R.id.date);
				Button go = (Button) popupview.findViewById(R.id.go);

				// THE TITLE HOLDS THE LISTING FIELDS SEPARATED BY ';'
				final String url;
				final String info[];
				info = item.getTitle().split(";");
				// Fields by index: 0 to 3 address, city, state, zip; 4 lease; 5 reduced flag; 6
				// price state; 7 to 9 beds, baths, garage; 10 sq ft; 11 built; 12 date line; 13
				// photo URL; 14 MLS; 15 item number; 16 item count. At least 17 fields are needed,
				// and split drops trailing empty fields, so an empty last field shortens the
				// array.
				url = info[13];

				address.setText(info[0]);
				district.setText(info[1] + " " + info[2] + " " + info[3]);
				price.setText("Lease: " + info[4]);
				if (info[5].equals("yes")) {
					arrow.setVisibility(View.VISIBLE);
					reducedprice.setVisibility(View.VISIBLE);
					// Same rule as the list rows: the text from the first '$' is shown, so the
					// field must contain one when the flag is "yes".
					int x = info[6].indexOf('$');
					String r_price = info[6].substring(x);
					reducedprice.setText(r_price);
				} else {
					arrow.setVisibility(View.GONE);
					reducedprice.setVisibility(View.GONE);
				}
				description.setText(info[7] + " Beds, " + info[8] + " Baths, "
						+ info[9] + " Car Garage");
				dim_yr.setText("Sq ft: " + info[10] + " Built: " + info[11]);
				date.setText(info[12]);

				Log.v("Info", item.getTitle() + "");
				Log.v("Url", url);

				// The go button, thumbnail, address and district each open Details the same way;
				// Details gets the listing only through these static fields, and fields 15 and 16
				// must parse as integers.
				go.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Details.mls = info[14];
						Details.itemno = Integer.parseInt(info[15]);
						Details.maxitemno = Integer.parseInt(info[16]);
						Intent intent = new Intent(mContext, Details.class);
						mContext.startActivity(intent);
					}
				});
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Details.mls = info[14];
						Details.itemno = Integer.parseInt(info[15]);
						Details.maxitemno = Integer.parseInt(info[16]);
						Intent intent = new Intent(mContext, Details.class);
						mContext.startActivity(intent);
					}
				});
				address.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Details.mls = info[14];
						Details.itemno = Integer.parseInt(info[15]);
						Details.maxitemno = Integer.parseInt(info[16]);
						Intent intent = new Intent(mContext, Details.class);
						mContext.startActivity(intent);
					}
				});
				district.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Details.mls = info[14];
						Details.itemno = Integer.parseInt(info[15]);
						Details.maxitemno = Integer.parseInt(info[16]);
						Intent intent = new Intent(mContext, Details.class);
						mContext.startActivity(intent);
					}
				});

				// execute() runs onPreExecute at once, so the loading animation is already running
				// when the popup is added next.
				new ShowImage(url, loadingimg, image).execute();
				ForRent.map.addView(popupview, mapParams);

		} // if close
		return true;
	}// onTap close

	public void addItem(GeoPoint p, String Title, String Snippet, Drawable d) {
		// Calls the private one-argument getMarker, which anchors the drawable, not CustomItem's
		// state-based one.
		mOverlays.add(new CustomItem(p, Title, Snippet, getMarker(d)));
	}// addItem method close

	class CustomItem extends OverlayItem {
		Drawable marker = null;

		CustomItem(GeoPoint pt, String name, String snippet, Drawable marker) {
			super(pt, name, snippet);
			this.marker = marker;
		}// CustomItem constructor close

		@Override
		public Drawable getMarker(int stateBitset) {
			// The state bits are ignored, so every state draws the same drawable.
			setMarker(marker);
			return marker;
		}// getMarker method close

	}// CustomItem class

	private Drawable getMarker(Drawable resource) {
		Drawable marker = resource;
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		// Centers the marker horizontally with its bottom on the point: a 20 by 30 drawable gets
		// bounds -10, -30, 10, 0; boundCenterBottom applies the same anchoring.
		marker.setBounds(-w / 2, -h, w / 2, 0);
		this.boundCenterBottom(marker);
		return marker;
	}

	public void callpopulate() {
		// populate reads size and createItem, so it must follow all addItem calls before the
		// overlay is drawn or tapped.
		this.populate();
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// The superclass hit-tests the markers and calls onTap(int) for a hit; false means the tap
		// missed every marker.
		boolean val = super.onTap(p, mapView);
		Log.v("Inside Double Parameter onTap", "Yes");
		if (!val) {
				ForRent.map.removeView(popupview);
		} else {
			mapView.getController().animateTo(p);
		}

		// The tap is always consumed, hit or not.
		return (true);
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Passes false for shadow on every pass, so markers are drawn with no shadow.
		super.draw(canvas, mapView, false);
		return true;
	}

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

	/**
	 * Works like the list adapter's DownloadImage but without an ownership tag, since each tap
	 * inflates fresh popup views that no other task shares.
	 */
	class ShowImage extends AsyncTask<URL, Integer, Long> {
		Bitmap bitmap = null;
		ImageView loading;
		ImageView thumbnail;
		String url;
		int IO_BUFFER_SIZE = 4096;

		ShowImage(String url, ImageView loading, ImageView thumbnail) {
			this.url = url;
			this.loading = loading;
			this.loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail = thumbnail;
		}

		protected void onPreExecute() {
			MyAnimationRoutineStart(loading);
		}

		@Override
		protected Long doInBackground(URL... urls) {
			try {
				URL newurl = new URL(this.url);
				InputStream is = newurl.openConnection().getInputStream();
				// Any IOException, including a malformed URL, leaves bitmap null, and the stream
				// is closed even if decoding throws.
				try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			// A null bitmap shows the no_image placeholder, and the animation stops either way.
			if (bitmap != null) {
				this.thumbnail.setImageBitmap(bitmap);
			} else {
				this.thumbnail.setImageResource(R.drawable.no_image);
			}
			MyAnimationRoutineStop(loading);
		}

	}

}// MapItemizedOverlay closed
