/*
 * Shows an information screen whose text, photo URL, phone numbers, email and office address all
 * come from the "Settings" preferences, with buttons that hand each of these to the dialer, SMS,
 * mail and maps apps. When a whyusimage URL is saved, a DownloadPhoto task is started 500 ms after
 * onCreate. The task shows a frame animation before it runs, decodes the image on a background
 * thread, and on completion sets the bitmap and hides the animation. The my-saved button opens
 * MySaved when "SessionPref" holds a session value other than "0", and otherwise sets SignIn.flag
 * and opens SignIn.
 */
package com.code.looknmove;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WhyUs extends Activity {
	
	Button mysaved;
	Button call,text,email,office;
	SharedPreferences sPref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whyus);
		
		sPref=getSharedPreferences("Settings",MODE_PRIVATE);
		Button Back=(Button)findViewById(R.id.back);
		Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)	{				
				finish();
			}
		});
		
		final ImageView loadingimg=(ImageView)findViewById(R.id.loading_img);
		final ImageView img=(ImageView)findViewById(R.id.photo);
		// Without a saved image URL no task is created, and the photo view keeps whatever its
		// layout sets.
		if(sPref.getString("whyusimage",null)!=null)
		{
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			        // This runs on the main thread through the handler. It passes an empty URL
			        // array because doInBackground reads the url field instead.
			        new DownloadPhoto(sPref.getString("whyusimage",null),loadingimg,img).execute(new URL[0]);
			    }
			}, 500);
		}
		
		TextView txt=(TextView)findViewById(R.id.whyustxt);
		// A missing whyusbody gives null, which the TextView shows as empty text.
		txt.setText(sPref.getString("whyusbody",null));
		
		call=(Button)findViewById(R.id.call);
		call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)	{				
				try 
			    {
			        Intent call = new Intent(Intent.ACTION_DIAL);
			        // A missing callno turns into the text "tel:null". The catch covers any
			        // exception from building the URI or starting the dialer.
			        call.setData(Uri.parse("tel:"+sPref.getString("callno",null)));
			        startActivity(call);
			    } catch (Exception e) {e.printStackTrace();}
			}
		});
		
		text=(Button)findViewById(R.id.text);
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)	{ 
				try {
				    // Only ActivityNotFoundException is caught, which covers a device with no app
				    // that handles sms: URIs.
				    startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+sPref.getString("messageno",null))));
				} catch (ActivityNotFoundException ex) {
				    ex.printStackTrace();
				}
			}
		});
		
		email=(Button)findViewById(R.id.email);
		email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mail = new Intent(Intent.ACTION_SEND);
				String[] recipients={sPref.getString("email",null)};
				mail.putExtra(Intent.EXTRA_EMAIL, recipients);
				mail.putExtra(Intent.EXTRA_SUBJECT, "");
				mail.putExtra(Intent.EXTRA_TEXT, "");

				mail.setType("plain/text");
				// Launch the Mail app
				try {
				    startActivity(mail);
				} catch (ActivityNotFoundException ex) {
				    ex.printStackTrace();
				}
			}
		});
		
		office=(Button)findViewById(R.id.office);
		office.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.encode leaves spaces and commas unescaped, so the saved address stays
				// readable in the daddr parameter, while other reserved characters are
				// percent-encoded.
				String uri = "http://maps.google.com/maps?saddr=Current Location&daddr="+Uri.encode(sPref.getString("office_address",null)," ,");
	    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	    		startActivity(browserIntent);
			}
		});
		
        //Implementing my saved
		mysaved=(Button)findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = v.getContext().getSharedPreferences("SessionPref", MODE_PRIVATE);
				Intent intent;
				// Both a missing session and the value "0" count as signed out.
				if(pref.getString("Session",null)!=null && !pref.getString("Session",null).equals("0"))
				{
					intent = new Intent(v.getContext(), MySaved.class);
				}
				else
				{
					SignIn.flag=1;
					intent = new Intent(v.getContext(), SignIn.class);
				}
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The Long result and Integer progress are not used. The decoded image reaches onPostExecute
	 * through the bitmap field, so a failed download leaves it null.
	 */
	class DownloadPhoto extends AsyncTask<URL, Integer, Long>
	{	
		String url;
		ImageView loading;
		ImageView thumbnail;
		int IO_BUFFER_SIZE = 4 * 1024;
		Bitmap bitmap = null;
		
		DownloadPhoto(String url,ImageView loading,ImageView thumbnail) 
		{
			this.url=url;
			this.loading=loading;
			// The animation background is set here in the constructor, before onPreExecute casts
			// it to AnimationDrawable.
			loading.setBackgroundResource(R.anim.loadinganimation);
			this.thumbnail=thumbnail;
		}

		protected void onPreExecute() 
		{
			//Start the animation here
			MyAnimationRoutineStart(loading);
		}

		@Override
		protected Long doInBackground(URL... urls) 
		{
			try {
					URL newurl = new URL(url); 
			        InputStream is = newurl.openConnection().getInputStream();
			        // The finally block closes the stream even when decoding throws. decodeStream
			        // returns null for data it cannot decode, which leaves bitmap null.
			        try { bitmap = BitmapFactory.decodeStream(is); } finally { is.close(); }
			    } catch (IOException e) {e.printStackTrace();}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {}

		@Override
		protected void onPostExecute(Long result) 
		{
			 // A null bitmap clears the ImageView, and the animation is stopped in either case.
			 thumbnail.setImageBitmap(bitmap);
			 //Stop the thing
			 MyAnimationRoutineStop(loading);
		}
	}

	/**
	 * Called only by DownloadPhoto. The view's background must already be an AnimationDrawable, as
	 * set in the DownloadPhoto constructor.
	 */
	private void MyAnimationRoutineStart(ImageView img) 
	{
	    Log.v("Inside","Animation Start");
	    AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
	    img.setVisibility(View.VISIBLE);
	    frameAnimation.start();
	}
	
	private void MyAnimationRoutineStop(ImageView img) 
	{
	    Log.v("Inside","Animation Stop");
	    AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
	    frameAnimation.stop();
	    img.setVisibility(View.INVISIBLE);
	}
}
