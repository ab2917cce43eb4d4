/*
 * Feeds a list view with property listing rows built from a list of SetGetMethods records. getView
 * reuses row views through a ViewHolder kept as the view's tag, fills the status badge, photo
 * count, address, price, reduced price, room counts and either the open-house time or the MLS line
 * from the record's string fields, then starts a DownloadImage task for the thumbnail. Each task
 * marks itself as owner of its thumbnail and shows the row's loading animation until a bitmap, or
 * a placeholder on failure, is shown. The list field is static, so a newly constructed adapter
 * replaces the list seen by every instance.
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

public class ListAdapter extends BaseAdapter {
	private static ArrayList<SetGetMethods> infolist;
	private LayoutInflater mInflater;
	
	public ListAdapter(Context context, ArrayList<SetGetMethods> results) {
		infolist = results;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its child views are cached in a holder; a recycled row
		// reuses its holder, so every field below is set on each call, including both visibility
		// states, or an older listing's values would remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listrow, null);
			holder = new ViewHolder();
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.photo = (TextView) convertView.findViewById(R.id.photo);
			holder.image = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.loadingimg = (ImageView) convertView
					.findViewById(R.id.loading_img);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.district = (TextView) convertView
					.findViewById(R.id.district);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.arrow = (ImageView) convertView.findViewById(R.id.darrow);
			holder.reducedprice = (TextView) convertView
					.findViewById(R.id.reduced_price);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.dim_yr = (TextView) convertView.findViewById(R.id.dim_yr);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// STATUS
		if (infolist.get(position).getIsSold().equals("yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.brown);
			holder.status.setText("SOLD");
			holder.status.setTextColor(Color.rgb(255, 255, 255));
		} else if (infolist.get(position).getIsReduced().equals("yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.red);
			holder.status.setText("JUST REDUCED");
			holder.status.setTextColor(Color.rgb(255, 255, 255));
		} else if (infolist.get(position).getIsJustupdated().equals("yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.yellow);
			holder.status.setText("NEW LISTING");
			holder.status.setTextColor(Color.rgb(0, 0, 0));
		} else if (infolist.get(position).getIsOpenhouse().equals("yes")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundResource(R.drawable.blue);
			holder.status.setText("OPEN HOUSE");
			holder.status.setTextColor(Color.rgb(255, 255, 255));
		} else {
			holder.status.setVisibility(View.GONE);
		}

		// PHOTOS
		if (infolist.get(position).getTotalImages().equals("1")) {
			holder.photo.setText(infolist.get(position).getTotalImages()
					+ " Photo");
		} else {
			holder.photo.setText(infolist.get(position).getTotalImages()
					+ " Photos");
		}

		// ADDRESS
		holder.address.setText(infolist.get(position).getAddress());

		// DISTRICT
		holder.district.setText(infolist.get(position).getCity() + " "
				+ infolist.get(position).getState() + " "
				+ infolist.get(position).getZipcode());

		// PRICE
		holder.price.setText(infolist.get(position).getPrice() + "");

		// REDUCED
		if (infolist.get(position).getIsReduced().equals("yes")) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.reducedprice.setVisibility(View.VISIBLE);
			// Text from the first '$' on is shown, so "Reduced to $199,000" shows "$199,000"; with
			// no '$', indexOf gives -1 and substring throws, so a reduced listing's price state
			// must contain one.
			int index = infolist.get(position).getPriceState().indexOf('$');
			String r_price = infolist.get(position).getPriceState().substring(
					index);
			holder.reducedprice.setText(r_price);
		} else {
			holder.arrow.setVisibility(View.GONE);
			holder.reducedprice.setVisibility(View.GONE);
		}

		// BED BATH AND CAR
		holder.description.setText(infolist.get(position).getBed()
				+ " Beds, " + infolist.get(position).getBath() + " Baths, "
				+ infolist.get(position).getGarage() + " Car Garage");

		// SQFT AND BUILT YEAR
		holder.dim_yr.setText("Sq ft: " + infolist.get(position).getSqft()
				+ " Built: " + infolist.get(position).getBuilt());

		// OPENHOUSE AND MLS#
		if (infolist.get(position).getIsOpenhouse().equals("yes")) {
			// Open-house rows show the time in blue italics through Html.fromHtml; the color is
			// set in both branches because the row may be recycled.
			holder.date.setTextColor(Color.rgb(0, 12, 255));
			holder.date.setText(Html.fromHtml("<i>"
					+ infolist.get(position).getOpenhouseTime() + "</i>"));
		} else {
			holder.date.setTextColor(Color.rgb(0, 0, 0));
			holder.date.setText("MLS# " + infolist.get(position).getMls()
					+ "  " + infolist.get(position).getPropertyType());
		}

		// IMAGE
		new DownloadImage(infolist.get(position).getPhotoUrl(),
				holder.loadingimg, holder.image).execute();

		return convertView;
	}

	/**
	 * Expects the background to be an AnimationDrawable, which DownloadImage's constructor sets
	 * before execute.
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

	/**
	 * The URL comes through the constructor, so execute() is called with no parameters and the
	 * Long result is always null.
	 */
	class DownloadImage extends AsyncTask<URL, Integer, Long> {
		Bitmap bitmap = null;
		ImageView loading;
		ImageView thumbnail;
		String url;
		int IO_BUFFER_SIZE = 4096;

		DownloadImage(String url, ImageView loading, ImageView thumbnail) {
			this.url = url;
			this.loading = loading;
			// Gives the row's loading view the animation-list background that onPreExecute starts.
			this.loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail = thumbnail;
			// A recycled row's newest download owns its thumbnail: the last photo goes while it
			// loads, and an older download that ends later leaves the row alone.
			thumbnail.setTag(this);
			thumbnail.setImageDrawable(null);
		}

		/**
		 * Runs on the main thread inside execute(), so the animation shows before any download
		 * work begins.
		 */
		protected void onPreExecute() {
			MyAnimationRoutineStart(loading);
		}

		@Override
		protected Long doInBackground(URL... urls) {
			// Runs off the main thread; any IOException, including a malformed URL, leaves bitmap
			// null, and the stream is closed even if decoding throws.
			try {
				URL newurl = new URL(this.url);
				InputStream is = newurl.openConnection().getInputStream();
				try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Long result) {
			// A rebound row carries a newer task's tag, so this older task returns without
			// touching the thumbnail or the animation, which the newer task now owns.
			if (thumbnail.getTag() != this)
				return;
			// A null bitmap, from a failed fetch or undecodable data, shows the no_image
			// placeholder.
			if (bitmap != null) {
				this.thumbnail.setImageBitmap(bitmap);
			} else {
				this.thumbnail.setImageResource(R.drawable.no_image);
			}
			MyAnimationRoutineStop(loading);
		}

	}

	/**
	 * Caches the child views found once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView status;
		TextView photo;
		ImageView image;
		ImageView loadingimg;
		TextView address;
		TextView district;
		TextView price;
		ImageView arrow;
		TextView reducedprice;
		TextView description;
		TextView dim_yr;
		TextView date;
	}

}
