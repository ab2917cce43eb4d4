/*
 * Shows a list of saved property listings, binding each SetGetMethods entry into a recycled row
 * with a status badge, price, room summary and a thumbnail fetched off the main thread. getView
 * reuses row views through ViewHolder tags and starts one DownloadImageEdit per bind. It also
 * wires the row's delete button to remove that entry from the list and refresh the display. The
 * download task shows a frame animation from the moment it is created until onPostExecute swaps in
 * the bitmap.
 */
package com.code.looknmove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class EditListAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance reads the same list and each constructor call replaces it.
	 * It is the caller's own list object, so deletions here also remove entries from the caller's
	 * list.
	 */
	private static ArrayList<SetGetMethods> infolist;

	private LayoutInflater mInflater;

	public EditListAdapter(Context context, ArrayList<SetGetMethods> results) {
		infolist = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return infolist.size();
	}

	public Object getItem(int position) {
		return infolist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are inflated once and then recycled; the holder stored as the view's tag saves repeated
	 * findViewById lookups. Every field, including visibility, is set again on each bind because a
	 * recycled row still shows the previous listing's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mysavedrow, null);
			holder = new ViewHolder();
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.photo = (TextView) convertView.findViewById(R.id.photo);
			holder.image = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.loadingimg = (ImageView) convertView.findViewById(R.id.loading_img);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.district = (TextView) convertView
					.findViewById(R.id.district);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.arrow = (ImageView) convertView.findViewById(R.id.darrow);
			holder.reducedprice = (TextView) convertView
					.findViewById(R.id.reduced_price);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.dim_yr = (TextView) convertView.findViewById(R.id.dim_yr);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.Delete = (Button) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only one badge shows, picked in this order: open house over just reduced over just
		// listed. For example, a listing with is_openhouse and is_reduced both "yes" shows OPEN
		// HOUSE.
		if (infolist.get(position).getIsOpenhouse().equals(
				"yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.blue);
			holder.status.setText("OPEN HOUSE");
			holder.status.setTextColor(android.graphics.Color.rgb(255, 255, 255));
		} else if (infolist.get(position).getIsReduced().equals("yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.red);
			holder.status.setText("JUST REDUCED");
			holder.status.setTextColor(android.graphics.Color.rgb(255, 255, 255));
		} else if (infolist.get(position).getIsJustupdated()
				.equals("yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.yellow);
			holder.status.setText("JUST LISTED");
			holder.status.setTextColor(android.graphics.Color.rgb(0, 0, 0));
		} else {
			holder.status.setVisibility(View.GONE);
		}
		// The singular is used only for exactly "1"; "0" and "12" both get "Photos".
		if (infolist.get(position).getTotalImages().equals("1")) {
			holder.photo.setText(infolist.get(position).getTotalImages()
					+ " Photo");
		} else {
			holder.photo.setText(infolist.get(position).getTotalImages()
					+ " Photos");
		}
		holder.address.setText(infolist.get(position).getAddress());
		holder.district.setText(infolist.get(position).getCity() + " "
				+ infolist.get(position).getState() + " " + infolist.get(position).getZipcode());
		holder.price.setText(infolist.get(position).getPrice() + "");

		if (infolist.get(position).getIsReduced().equals("yes")) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.reducedprice.setVisibility(View.VISIBLE);
			// Shows the price state from its first '$' onward; for example, "Reduced from
			// $250,000" becomes "$250,000".
			int index = infolist.get(position).getPriceState().indexOf('$');
			String r_price = infolist.get(position).getPriceState()
					.substring(index);
			holder.reducedprice.setText(r_price);
		} else {
			holder.arrow.setVisibility(View.GONE);
			holder.reducedprice.setVisibility(View.GONE);
		}

		holder.description.setText(infolist.get(position).getBed()
				+ " Beds, " + infolist.get(position).getBath() + " Baths, "
				+ infolist.get(position).getGarage() + " Car Garage");
		holder.dim_yr.setText("Sq ft: " + infolist.get(position).getSqft()
				+ " Built: " + infolist.get(position).getBuilt());
		// Open-house rows replace the MLS line with the open-house time in italic blue.
		if (infolist.get(position).getIsOpenhouse().equals("yes")) {
			holder.date.setTextColor(android.graphics.Color.rgb(0, 12, 255));
			holder.date.setText(Html.fromHtml("<i>"
					+ infolist.get(position).getOpenhouseTime() + "</i>"));
		} else {
			holder.date.setTextColor(android.graphics.Color.rgb(0, 0, 0));
			holder.date.setText("MLS# " + infolist.get(position).getMls() + "  "
					+ infolist.get(position).getPropertyType());
		}
		// A new download starts on every bind, including re-binds of the same row while scrolling.
		// The tag set in the task's constructor stops an earlier task from overwriting the
		// thumbnail.
		new DownloadImageEdit(infolist.get(position).getPhotoUrl(),holder.loadingimg,holder.image)
				 .execute();
		
		// The listener is replaced on each bind, so the captured final position matches the entry
		// this row currently shows.
		holder.Delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				infolist.remove(position);
				EditListAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Requires the ImageView background to be an AnimationDrawable. The DownloadImageEdit
	 * constructor sets it before onPreExecute runs; any other background fails the cast.
	 */
	private void MyAnimationRoutineStart(ImageView img) {
		Log.v("Inside","Animation Start");
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		img.setVisibility(View.VISIBLE);
	      frameAnimation.start();
	}
	       
	/**
	 * Hides the spinner after stopping it so the thumbnail is visible in its place.
	 */
	private void MyAnimationRoutineStop(ImageView img) {
		Log.v("Inside","Animation Stop");
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();   
		frameAnimation.stop();
		img.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Downloads one image into a Bitmap on a background thread. The address comes from the url
	 * field; the URL varargs and the Long result are not used.
	 */
	class DownloadImageEdit extends AsyncTask<URL, Integer, Long> {
		Bitmap bitmap = null;
		int IO_BUFFER_SIZE = 4 * 1024;
		String url;
		ImageView loading;
		ImageView thumbnail;
		
		DownloadImageEdit(String url,ImageView loading,ImageView thumbnail){
			this.url = url;
			this.loading = loading;
			loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail = thumbnail;
			// A recycled row's newest download owns its thumbnail: the last photo goes while it
			// loads, and an older download that ends later leaves the row alone.
			thumbnail.setTag(this);
			thumbnail.setImageDrawable(null);
		}

		protected void onPreExecute(){
			 MyAnimationRoutineStart(loading); 
		}
		
		/**
		 * On an IOException the stack trace is printed and bitmap stays null, so onPostExecute
		 * clears the thumbnail and still stops the animation. BitmapFactory.decodeStream also
		 * returns null for data it cannot decode.
		 */
		protected Long doInBackground(URL... urls) {
			try {
				URL newurl = new URL(url);
				InputStream is = newurl.openConnection().getInputStream();
				// The finally block closes the stream whether or not decoding succeeds.
				try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			// A task that no longer owns the row skips the animation stop as well; the newer
			// owning task stops it.
			if (thumbnail.getTag() != this)
				return;
			thumbnail.setImageBitmap(bitmap);
			MyAnimationRoutineStop(loading);
		}
	}

	/**
	 * Per-row cache of child views, held as the row view's tag.
	 */
	static class ViewHolder {
		TextView date;
		ImageView image;
		ImageView loadingimg;
		RatingBar rbar;
		TextView address;
		TextView district;
		TextView price;
		TextView reducedprice;
		TextView description;
		TextView status;
		TextView dim_yr;
		TextView photo;
		ImageView arrow;
		Button Delete;
	}
}
