/*
 * Shows a testimonials page in a WebView and lets the user post a new testimonial through a
 * slide-up form, sent as a form POST on a background task. The form and the main layout swap
 * visibility with slide animations, and closing the form reloads the page so a new post can
 * appear. Page loads drive a loading animation through the shared handler: it is scheduled 500 ms
 * after a page starts and is cancelled or hidden when the page finishes or fails. Contact buttons
 * read their targets from the "Settings" preferences, and the saved-items button checks
 * "SessionPref" to choose between sign-in and the saved list.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//displays and adds testimonials with web integration

public class Testimonial extends Activity {

	EditText name, emailadd, msg;
	Button email, call, text, office, mysaved;
	SharedPreferences sPref;
	WebView webview;
	LinearLayout ll;
	RelativeLayout rl;
	/**
	 * Created on the UI thread, so the animation start and stop and the post-result check all run
	 * there.
	 */
	Handler handler = new Handler();
	Runnable start; // the pending delayed start of the loading animation
	Animation slide;
	ImageView Loadingimg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testimonial);

		sPref = getSharedPreferences("Settings", MODE_PRIVATE);
		Loadingimg = (ImageView) findViewById(R.id.loading_img);
		// Must be set before any page load begins, because both animation routines cast this
		// background to an AnimationDrawable.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);
		
		Button Back = (Button) findViewById(R.id.back);
		Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		webview = (WebView) findViewById(R.id.twebview);
		webview.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebClient());
		webview.loadUrl("http://realty.example/mls/getTestimonial.php");

		ll = (LinearLayout) findViewById(R.id.postpopup);
		rl = (RelativeLayout) findViewById(R.id.main);
		Button tladd = (Button) findViewById(R.id.addtestimonial);
		// Opening the form hides the main layout while the form slides up into view.
		tladd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				ll.startAnimation(slide);
				rl.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);

			}
		});

		Button close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the keyboard for each field. The page is then reloaded so a just-posted
				// testimonial can show, and the form slides away as the main layout returns.
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(name.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(emailadd.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(msg.getWindowToken(), 0);

				webview.loadUrl("http://realty.example/mls/getTestimonial.php");

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				ll.startAnimation(slide);
				ll.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);

			}
		});

		name = (EditText) findViewById(R.id.name);
		emailadd = (EditText) findViewById(R.id.temail);
		msg = (EditText) findViewById(R.id.qcedtxt);
		Button clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				name.setText("");
				emailadd.setText("");
				msg.setText("");
			}
		});

		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {

			// Shared by the background task and check. It holds the server reply, or the empty
			// string if the request threw. It is never reset, but check is posted only after the
			// task has assigned a new value, so check sees the latest submission's result.
			String response = null;

			// Re-posts itself while response is null. Success depends only on the reply containing
			// the literal "<string>succeed</string>", so an empty reply shows the error dialog.
			Runnable check = new Runnable() {
				public void run() {
					if (response == null)
						handler.post(check);
					else {

						if (response.contains("<string>succeed</string>")) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									Testimonial.this);
							alertbox.setTitle("Confirmation");
							alertbox.setMessage("Successfully posted.");
							alertbox.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									});

							AlertDialog alertDialog = alertbox.create();
							alertDialog.show();
						} else {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									Testimonial.this);
							alertbox.setTitle("Error");
							alertbox.setMessage("Posting unsuccessful.");
							alertbox.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									});

							AlertDialog alertDialog = alertbox.create();
							alertDialog.show();
						}
					}
				}
			};

			@Override
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(name.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(emailadd.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(msg.getWindowToken(), 0);

				// The checks run in order: name present, email present, email format, message
				// present. The first one that fails shows its dialog and nothing is sent, so only
				// one error appears per tap.
				if (name.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter name.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});

					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (emailadd.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter email.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});

					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (!isEmailValid(emailadd.getText().toString())) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter valid email.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});

					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (msg.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter your testimonial.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});

					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else {

					// Field values are read inside doInBackground when the task runs, not captured
					// at the moment of the tap.
					new AsyncTask<Void, Void, Void>() {
						protected Void doInBackground(Void... params) {
					try {
						DefaultHttpClient hc = new DefaultHttpClient();
						ResponseHandler<String> res = new BasicResponseHandler();

						HttpPost postMethod = new HttpPost(
								"http://realty.example/mls/addtestimonial.php");
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								3);
						nameValuePairs.add(new BasicNameValuePair("name", name
								.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("email",
								emailadd.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("comment",
								msg.getText().toString()));

						// The three pairs are sent as a URL-encoded form body such as
						// name=...&email=...&comment=.... BasicResponseHandler returns the body as
						// a string and throws for status codes of 300 and above; the catch below
						// turns that into an empty response.
						postMethod.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						response = hc.execute(postMethod, res);
						System.out.println(response);

					} catch (Exception e) {
						e.printStackTrace();
						response = ""; // shown as unsuccessful
					}
							return null;
						}

						protected void onPostExecute(Void result) {
							// By this point response is non-null, so check shows its dialog on its
							// first run.
							handler.post(check);
						}
					}.execute();
				}
			}
		});

		call = (Button) findViewById(R.id.call);
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// ACTION_DIAL only opens the dialer with the number filled in. If "callno" is
					// absent, the concatenation produces the text "tel:null".
					Intent call = new Intent(Intent.ACTION_DIAL);
					call.setData(Uri.parse("tel:"
							+ sPref.getString("callno", null)));
					startActivity(call);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		text = (Button) findViewById(R.id.text);
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing "messageno" likewise yields "sms:null". Having no app to handle the
				// intent is caught and logged.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
						+ sPref.getString("messageno", null)));
				try {
					startActivity(smsIntent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		email = (Button) findViewById(R.id.email);
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mail = new Intent(Intent.ACTION_SEND);
				// The recipient comes from the "email" preference, and the type "plain/text"
				// decides which apps may take the send.
				String[] receiver = new String[] { sPref.getString("email",
						null) };
				mail.putExtra(Intent.EXTRA_EMAIL, receiver);
				mail.putExtra(Intent.EXTRA_SUBJECT, "");
				mail.putExtra(Intent.EXTRA_TEXT, "");

				mail.setType("plain/text");
				try {
					startActivity(mail);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}

			}
		});

		office = (Button) findViewById(R.id.office);
		office.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a directions request from the current location to the office. Uri.encode
				// leaves spaces and commas as they are and percent-encodes other reserved
				// characters. This handler has no try/catch.
				String url = "http://maps.google.com/maps?saddr=Current Location&daddr="
						+ Uri.encode(sPref.getString("office_address", null), " ,");

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(browserIntent);
			}
		});

		mysaved = (Button) findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences pref = v.getContext().getSharedPreferences(
						"SessionPref", MODE_PRIVATE);
				// A missing session or the value "0" counts as signed out. In that case
				// SignIn.flag is set to 1 before sign-in starts.
				if (pref.getString("Session", null) == null
						|| pref.getString("Session", null).equals("0")) {
					SignIn.flag = 1;
					Intent intent = new Intent(v.getContext(), SignIn.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(v.getContext(), MySaved.class);
					startActivity(intent);
				}
			}
		});
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {

			isValid = true;
		}
		return isValid;
	}

	@Override
	// To traverse backwards in webview's page stack
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when there is no page to go back to does
		// default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class WebClient extends WebViewClient {
		// Keep navigation inside the webview instead of opening the browser
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps every link inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Any start still pending from an earlier page is removed, and start is replaced so
			// the stop routine can cancel it. A page that finishes within 500 ms never shows the
			// animation.
			handler.removeCallbacks(start);
			handler.postDelayed(start = new Runnable() { // To delay showing loading
														// screen
						public void run() {
							MyAnimationRoutineStart();
						}
					}, 500);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Posted to the handler; stopping also removes a start that has not fired yet.
			handler.post(new Runnable() {
				public void run() {
					MyAnimationRoutineStop();
				}
			});
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			 // Failed loads stop the animation too, so it does not keep running after an error.
			 handler.post(new Runnable() {
					public void run() {
						MyAnimationRoutineStop();
					}
				});

		}
	}
	private void MyAnimationRoutineStart() {
		Log.v("Inside", "Animation Start");
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg
				.getBackground();
		Loadingimg.setVisibility(View.VISIBLE);
		frameAnimation.start();
	}

	private void MyAnimationRoutineStop() {
		Log.v("Inside", "Animation Stop");
		// Covers a stop that comes before the 500 ms delay has elapsed; without this removal, the
		// animation would appear after the page had already finished.
		handler.removeCallbacks(start);
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg
				.getBackground();
		frameAnimation.stop();
		Loadingimg.setVisibility(View.INVISIBLE);
	}
}
