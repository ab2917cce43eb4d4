/*
 * An in-app browser screen that takes its starting address from the launching intent's
 * "goonlineurl" extra, falling back to a fixed search page, puts it in an editable address bar and
 * loads it into a WebView. Toolbar buttons and the hardware back key drive the WebView's history,
 * stop and reload, and a bookmark dialog offers one fixed address. The private WebViewClient keeps
 * link navigation inside the WebView and drives a loading animation through the shared handler and
 * the start field. A page start schedules the animation after a delay, and a finish or error
 * cancels that pending start and hides the animation.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class GoOnline extends Activity {
	WebView webview;
	ImageView Loadingimg;
	EditText address;
	String url;
	Dialog dialog;
	/**
	 * Created with the activity, so its runnables run on the main thread, where the views may be
	 * touched.
	 */
	Handler handler = new Handler();
	Runnable start; // the pending delayed start of the loading animation

	// SETTINGS SHARED PREFERENCES
	SharedPreferences sPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goonline);

		// CALL THE SHAREDPREFERENCES TO OPEN
		sPref = getSharedPreferences("Settings", MODE_PRIVATE);
		// TRACE WHERE SETTINGS ARE STORED UNDER A XML FILE NAME Settings.xml

		if (getIntent().getExtras().getString("goonlineurl") != null
				&& !getIntent().getExtras().getString("goonlineurl").equals("")) {
			// The extra is used only when it is present and non-empty; getExtras() is dereferenced
			// directly, so the screen must be launched with an extras bundle.
			url = getIntent().getExtras().getString("goonlineurl");
		} else {
			url = "http://www.google.com/";
		}

		Loadingimg = (ImageView) findViewById(R.id.loading_img);
		// MyAnimationRoutineStart and MyAnimationRoutineStop cast this background to
		// AnimationDrawable, so it must stay an animation-list resource.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);

		// BACK BUTTON PRESSED
		Button Back = (Button) findViewById(R.id.back);
		Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// TYPED URL
		address = (EditText) findViewById(R.id.addbar);
		// onPageFinished later overwrites this with the URL the WebView actually reached.
		address.setText(url);
		address.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of Enter loads, so one key press loads once rather than on
				// both down and up; the text is loaded exactly as typed, with no scheme added.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:
						InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(address.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						webview.loadUrl(address.getText().toString());
						break;
					}
				}
				// Returning false lets the EditText still apply its own handling to every key.
				return false;
			}
		});

		// WE CREATE A WEBVIEW AND LOAD THE REQUESTED URL
		webview = (WebView) findViewById(R.id.webfb);
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// Overview mode with a wide viewport lays pages out at their full width and zooms out to
		// fit the screen.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		// The client is set before the first loadUrl so the first page also drives the animation
		// and keeps its links in this WebView.
		webview.setWebViewClient(new WebClient());
		webview.loadUrl(url);

		Button previous = (Button) findViewById(R.id.prev);
		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		});

		Button next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webview.canGoForward()) {
					webview.goForward();
				}

			}
		});

		Button bkmrk = (Button) findViewById(R.id.bookmark);
		bkmrk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each click and stored in the field, which both inner
				// listeners dismiss.
				dialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.bookmark);
				Button btn1 = (Button) dialog.findViewById(R.id.ulpopopt1);
				Button btn2 = (Button) dialog.findViewById(R.id.ulpopopt2);

				btn1.setText("http://www.google.com/");
				btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bar is updated at once; onPageFinished replaces it with the final
						// URL after any redirect.
						address.setText("http://www.google.com/");
						webview.loadUrl("http://www.google.com/");
						dialog.dismiss();
					}
				});
				btn2.setText("Cancel");
				btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Tapping outside the dialog closes it the same way Cancel does.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});

		Button stop = (Button) findViewById(R.id.stop);
		stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webview.stopLoading();
			}
		});

		Button refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});
	}

	// WE PROVIDE THE USER NAVIGATION THROUGH MOBILE BUTTON
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only with no page behind does it fall through to
		// the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// WE PROVIDE SOME A PRETTY NICE TRANSITION BY THE WEBCLIENT DURING THE RUN
	// TIME
	private class WebClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps every followed link inside this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start cancels any pending start and schedules a new one 500 ms later, so a
			// page finishing within that time never shows the animation; the runnable is kept in
			// start so the stop routine can cancel it.
			handler.removeCallbacks(start);
			handler.postDelayed(start = new Runnable() {
				public void run() {
					MyAnimationRoutineStart();
				}
			}, 500);
		}

		public void onPageFinished(WebView view, String url) {
			address.setText(view.getUrl());
			// The stop runs through the handler on the main thread, after the current callback
			// returns.
			handler.post(new Runnable() {
				public void run() {
					MyAnimationRoutineStop();
				}
			});
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A failed load ends the animation the same way a finished one does.
			address.setText(view.getUrl());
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
		// Cancelling start here keeps a still-pending delayed start from showing the animation
		// after the page has ended; INVISIBLE keeps the view's layout space.
		handler.removeCallbacks(start);
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg
				.getBackground();
		frameAnimation.stop();
		Loadingimg.setVisibility(View.INVISIBLE);

	}

}
