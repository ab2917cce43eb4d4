/*
 * Hosts an in-app browser that opens the mobile Twitter sign-in page in a WebView, with an
 * editable address bar, back, forward, stop and reload buttons, a one-entry bookmark dialog, and a
 * share button that passes a saved store link to TwitterActivity. The private WebClient keeps
 * every navigation inside the WebView and drives both the address bar and a frame animation.
 * onPageStarted schedules the animation 500 ms later through the shared handler and the start
 * field. onPageFinished and onReceivedError post a stop that cancels any start still pending. The
 * address-bar listener is registered before webview is assigned, but it reads webview only when
 * Enter is pressed, which is after onCreate has finished.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class WebTwitter extends Activity {

	WebView webview;
	EditText address;
	ImageView Loadingimg;
	SharedPreferences sPref;
	/**
	 * Built while the activity is being created, so runnables posted here run on the UI thread,
	 * where the views can be changed.
	 */
	Handler handler=new Handler();
	Runnable start; // the pending delayed start of the loading animation
	Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter);
		  
		sPref=getSharedPreferences("Settings",MODE_PRIVATE);
		Loadingimg=(ImageView)findViewById(R.id.loading_img);
		// MyAnimationRoutineStart and MyAnimationRoutineStop cast this background to
		// AnimationDrawable, so it must remain a frame animation resource.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);
		
		Button Back=(Button)findViewById(R.id.back);
		Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)	{				
				finish();
			}
		});
		
		Button ShareApp=(Button)findViewById(R.id.shareapp);
	    ShareApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is handed over through the static TwitterActivity.url field rather than
				// the intent, and it is null when no googleplay_url has been saved.
				TwitterActivity.url=sPref.getString("googleplay_url",null);
				Intent intent = new Intent(v.getContext(), TwitterActivity.class);  
		    	startActivity(intent); 
			}
		});
		
		address=(EditText)findViewById(R.id.addbar);
		address.setText("https://mobile.twitter.com/session/new");
	    address.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the Enter key-down loads the typed text, and the key-up and every other key
				// fall through. Both branches return false, so the EditText still receives the
				// event for its own handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		        {
		            // Perform action on Enter key press
		            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(address.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					//Let's Call it
					webview.loadUrl(address.getText().toString());
		            
					return false;
		        }
				return false;
			}
		});
		
		webview=(WebView)findViewById(R.id.webfb);
		// JavaScript and DOM storage are turned on for the mobile site. Overview mode with a wide
		// viewport zooms the page out to fit the screen width.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(new WebClient());
		webview.loadUrl("https://mobile.twitter.com/session/new");
		webview.requestFocus(View.FOCUS_DOWN);
		
		//Implementing Other Buttons
        Button previous=(Button)findViewById(R.id.prev);
        previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webview.canGoBack())
				{
					webview.goBack();
				}
			}
		});
        
        Button next=(Button)findViewById(R.id.next);
        next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webview.canGoForward())
				{
					webview.goForward();
				}
			}
		});
        
        Button bkmrk=(Button)findViewById(R.id.bookmark);
        bkmrk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new dialog is built on each press and kept in the field so that the inner
				// button listeners can dismiss it.
				dialog = new Dialog(v.getContext(),R.style.CustomDialogTheme);
		        dialog.setContentView(R.layout.bookmark);
		        
		        Button btn1=(Button)dialog.findViewById(R.id.ulpopopt1);
		        btn1.setTextSize(15);
		        Button btn2=(Button)dialog.findViewById(R.id.ulpopopt2);
		        btn2.setTextSize(15);
		        
		        btn1.setText("https://mobile.twitter.com/session/new");
			    btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						address.setText("https://mobile.twitter.com/session/new");
						webview.loadUrl("https://mobile.twitter.com/session/new");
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
				
				dialog.setCanceledOnTouchOutside(true);
		        dialog.show();
		        
			}
		});
        
        Button stop=(Button)findViewById(R.id.stop);
        stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.stopLoading();
			}
		});
        
        Button refresh=(Button)findViewById(R.id.refresh);
        refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});
        
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through the WebView history while there is any. Only when the history is
	    // empty does the key reach the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
	    	webview.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private class WebClient extends WebViewClient
	{
		/**
		 * Loading each URL in this same WebView and returning true keeps links from opening in an
		 * external browser.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			view.loadUrl(url);
			return true;
		}
		
		/**
		 * Removing the previous pending start means quick redirects leave at most one start
		 * queued. If the page finishes within 500 ms, the stop removes that start and the
		 * animation never appears.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			// Show the loading animation after 500ms
			handler.removeCallbacks(start);
			// The runnable is stored in start so that MyAnimationRoutineStop can remove it by
			// identity.
			handler.postDelayed(start = new Runnable() {
			    @Override
			    public void run() {
			    	MyAnimationRoutineStart();
			    }
			}, 500);
		}
		
		public void onPageFinished(WebView view,String url)
		{
			// Shows the URL that was actually loaded, which can differ from the typed one after
			// redirects.
			address.setText(view.getUrl());
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyAnimationRoutineStop();
				} 
			});
		}
		
		public void onReceivedError(WebView view, int errorCode,
			    String description, String failingUrl)
			{
			// Resets the view the same way onPageFinished does, so a failed load also hides the
			// animation and corrects the address bar.
			address.setText(view.getUrl());
			handler.post(new Runnable() {
				@Override
				public void run() {
					MyAnimationRoutineStop();
				} 
			});
			}
	}
	
	private void MyAnimationRoutineStart() 
	{
	    Log.v("Inside","Animation Start");
	    AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
	    Loadingimg.setVisibility(View.VISIBLE);
	    frameAnimation.start();
	}
	
	private void MyAnimationRoutineStop() 
	{
	    Log.v("Inside","Animation Stop");
	    // Removing the pending start keeps a start that was scheduled but has not yet run from
	    // showing the animation after this stop.
	    handler.removeCallbacks(start);
	    AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
	    frameAnimation.stop();
	    Loadingimg.setVisibility(View.INVISIBLE);
	}
}
