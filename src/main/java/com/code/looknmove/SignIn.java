/*
 * Drives a single screen with three swappable panels (sign in, sign up and forgot password) and
 * sends each form to a remote HTTP endpoint. Button handlers check the input on the UI thread,
 * then start an AsyncTask that posts URL-encoded form fields, keeps the raw reply in the task's
 * response field, and picks a result dialog by searching the reply for a fixed marker substring. A
 * successful sign-in chains into a second task that SAX-parses the same reply into the activity's
 * val_* fields, saves them to the "SessionPref" preferences and then navigates according to the
 * static flag. A frame animation is shown from each task's onPreExecute until the end of the
 * chain.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SignIn extends Activity {

	TextView title;
	Animation slide;
	/**
	 * Created with the activity and used only to delay the visibility and title swaps by 350 ms
	 * after the slide animations start.
	 */
	Handler handler = new Handler();
	/**
	 * Sign-in, sign-up and forgot-password panels; each swap handler sets the outgoing panel to
	 * GONE and the incoming one to VISIBLE.
	 */
	ScrollView svsi, svsu, svfp;
	View popupview;
	PopupWindow pw;
	SharedPreferences sPref;
	Button type, mysaved, call, text, email, office;
	EditText uname, password, fname, lname, cell1, cell2, cell3, suemail, cpass, siuname, sipassword, fpemail;
	WheelView utype;
	/**
	 * Order matters: the wheel index points into this array, and SUSubmitSync turns indexes 0, 1
	 * and 2 into the codes "2", "3" and "4".
	 */
	String types[] = new String[] {"Buyer", "Renter", "Seller"};
	ImageView Loadingimg;
	View view;
	/**
	 * Static, so one value is shared by every instance. onCreate reads it (2 changes the header
	 * and pre-fills the username), and GetLoginInfo reads it after login to pick the next screen:
	 * 1 opens MySaved, 2 opens BillTracker, 3 only closes this screen, and any other value leaves
	 * this screen open.
	 */
	public static int flag = 0;
	InputMethodManager mgr;
	/**
	 * Written by LoginParsingHandler on the parsing thread and read by GetLoginInfo.onPostExecute.
	 * A field stays null, or keeps an earlier value from this instance, when the reply lacks its
	 * element.
	 */
	String val_id, val_type, val_fname, val_lname, val_email, val_phone, val_username;

	/**
	 * Casts the image's background to AnimationDrawable, so onCreate must set the loading
	 * animation resource first. The image is made visible before the frames start.
	 */
	private void MyAnimationRoutineStart()
	{
		Log.v("Inside", "Animation Start");
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		Loadingimg.setVisibility(View.VISIBLE);
		frameAnimation.start();
	}


	/**
	 * Mirror of the start routine: stops the frames, then hides the image again so it no longer
	 * covers the form.
	 */
	private void MyAnimationRoutineStop()
	{
		Log.v("Inside", "Animation Stop");
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		frameAnimation.stop();
		Loadingimg.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);

		// Holds the footer's contact values (callno, messageno, email, office_address). This is a
		// different file from the "SessionPref" file that holds the login session.
		sPref = getSharedPreferences( "Settings", MODE_PRIVATE);
		TextView header = (TextView) findViewById(R.id.header);
		if(flag == 2){
			header.setText("Bill Tracker");
		}
		mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		title = (TextView) findViewById(R.id.pagetitle);
		title.setText("Sign In");

		Loadingimg = (ImageView) findViewById(R.id.loading_img);
		// Must run before any task calls MyAnimationRoutineStart, because that method casts this
		// background.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);
		// The content root slides up as a whole when the screen opens, and slides down on close
		// and back.
		view = findViewById(android.R.id.content);
		slide = AnimationUtils.loadAnimation( this, R.anim.slide_up );
		view.startAnimation(slide);

		// close button
		Button siclose = (Button) findViewById(R.id.siclose);
		// finish() runs in onAnimationStart, so the activity is finished as soon as the slide
		// begins, not after it ends.
		siclose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Animation downslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
				downslide.setAnimationListener(new AnimationListener(){

					@Override
					public void onAnimationEnd(Animation arg0) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {
						finish();
					}
				});
				view.startAnimation(downslide);
			}
		});

		svsi = (ScrollView) findViewById(R.id.svsignin);
		svsu = (ScrollView) findViewById(R.id.svsignup);
		svfp = (ScrollView) findViewById(R.id.svforgotpass);

		// open forgot password scrollview
		Button fpass = (Button) findViewById(R.id.fpass);
		// The four panel buttons share one pattern. The outgoing panel slides down while the
		// target slides up, both starting at once. Only after 350 ms are the visibilities and the
		// title swapped, so the outgoing slide can play before that panel is hidden.
		fpass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation downslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
				svsi.startAnimation(downslide);
				Animation upslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
				svfp.startAnimation(upslide);
				// The delayed swap: after 350 ms the title becomes "Forgot Password" and the
				// sign-in panel gives way to the forgot-password panel.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						title.setText("Forgot Password");
						svsi.setVisibility(View.GONE);
						svfp.setVisibility(View.VISIBLE);
					}
				}, 350);
			}
		});

		Button fpclose = (Button) findViewById(R.id.fpclose);
		// Reverse of the forgot-password opener: the forgot-password panel slides out and the
		// sign-in panel returns after the same 350 ms delay.
		fpclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation downslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
				svfp.startAnimation(downslide);
				Animation upslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
				svsi.startAnimation(upslide);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						title.setText("Sign In");
						svfp.setVisibility(View.GONE);
						svsi.setVisibility(View.VISIBLE);
					}
				}, 350);
			}
		});

		// open signup scrollview
		Button signup = (Button) findViewById(R.id.signup);
		// Same pattern with the sign-up panel as the target; the title becomes "Sign Up" when the
		// swap runs.
		signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation downslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
				svsi.startAnimation(downslide);
				Animation upslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
				svsu.startAnimation(upslide);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						title.setText("Sign Up");
						svsi.setVisibility(View.GONE);
						svsu.setVisibility(View.VISIBLE);
					}
				}, 350);
			}
		});

		Button suclose = (Button) findViewById(R.id.suclose);
		// Closes sign-up back to sign-in. This sequence is repeated when a registration succeeds.
		suclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)	{
				Animation downslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_down);
				svsu.startAnimation(downslide);
				Animation upslide = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_up);
				svsi.startAnimation(upslide);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						title.setText("Sign In");
						svsu.setVisibility(View.GONE);
						svsi.setVisibility(View.VISIBLE);
					}
				}, 350);
			}
		});

		///////////////////////////////////////// SIGNUP /////////////////////////////////////////////////

		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		cell1 = (EditText) findViewById(R.id.cell1);
		cell2 = (EditText) findViewById(R.id.cell2);
		cell3 = (EditText) findViewById(R.id.cell3);
		suemail = (EditText) findViewById(R.id.suemail);
		uname = (EditText) findViewById(R.id.suuname);
		password = (EditText) findViewById(R.id.supass);
		cpass = (EditText) findViewById(R.id.cpass);

		// Raw display width in pixels, read once. The type popup is sized only when this matches
		// one of three exact widths.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent. The same popup and wheel are reused every time the type
		// button is tapped.
		popupview = inflater.inflate(R.layout.wheel, null, false);
		pw = new PopupWindow(popupview);
		// Focusable so the popup can take focus and input while it is shown.
		pw.setFocusable(true);

		type = (Button) findViewById(R.id.sutype);
		type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is shown at the bottom, then resized by exact width: for example, a
				// 480-pixel display gets a 480x310 popup and a 320-pixel display gets 320x200. Any
				// other width skips update and keeps the size set when the popup was built.
				pw.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
				pw.setAnimationStyle(R.style.Animation_Popup);
				switch (width) {
				case 480:
					pw.update(0, 0, 480, 310);
					break;
				case 320:
					pw.update(0, 0, 320, 200);
					break;
				case 540:
					pw.update(0, 0, 540, 310);
					break;
				default:
					break;
				}
			}
		});

		// The wheel lives inside the popup layout, so it is found through popupview rather than
		// the activity's own findViewById.
		utype = (WheelView) popupview.findViewById(R.id.sorttype);
		ArrayWheelAdapter<String> utypeAdapter =  new ArrayWheelAdapter<String>(this, types);
		utypeAdapter.setItemResource(R.layout.wheel_text);
		utypeAdapter.setItemTextResource(R.id.text);
		utype.setViewAdapter(utypeAdapter);
		// Starts on index 0 ("Buyer"). Registration posts this index even if Done is never
		// pressed.
		utype.setCurrentItem(0);

		// Tapping an item scrolls the wheel to that item with animation, which also makes it the
		// current item.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		utype.addClickingListener(click);

		Button done = (Button) popupview.findViewById(R.id.donebtn);
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the wheel selection into the button label. Registration reads
				// utype.getCurrentItem(), not this label, so the label only affects display and
				// the log.
				type.setText(types[utype.getCurrentItem()]);
				pw.dismiss();
				pw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		Button susubmit = (Button) findViewById(R.id.susignup);
		susubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard using each field's window token before any error dialog
				// or request starts.
				mgr.hideSoftInputFromWindow(fname.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(lname.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(cell1.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(cell2.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(cell3.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(suemail.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(type.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(uname.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(password.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(cpass.getWindowToken(), 0);

				// Only the first failed check shows a dialog, and the request starts only when
				// every check passes. The three phone parts only need to be non-empty; their
				// length and digits are not checked here.
				if (fname.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter first name.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (lname.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter last name.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (cell1.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter phone number properly.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (cell2.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter phone number properly.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (cell3.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter phone number properly.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (suemail.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter email address.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (isEmailValid(suemail.getText().toString()) == false) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter valid email address.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (uname.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter username.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (password.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter password.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (cpass.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please retype password.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (!(cpass.getText().toString().equals(password.getText().toString()))) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Password mismatched.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else {
					// A new task is built for each tap because an AsyncTask instance can run only
					// once. Further taps while a request runs start further tasks.
					SUSubmitSync susubmitsync = new SUSubmitSync();
					susubmitsync.execute();
				}
			}
		});

		///////////////////////////////////////// FORGOT PASS /////////////////////////////////////////////////

		fpemail = (EditText) findViewById(R.id.fpassetxt);
		Button fpsubmit = (Button) findViewById(R.id.fpsubmit);
		fpsubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mgr.hideSoftInputFromWindow(fpemail.getWindowToken(), 0);

				// Empty check first, then the shared isEmailValid format check; a request is sent
				// only when both pass.
				if (fpemail.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter email address.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (isEmailValid(fpemail.getText().toString()) == false) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter valid email address.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else {
					FPSubmitSync fpsubmitsync = new FPSubmitSync();
					fpsubmitsync.execute();
				}
			}
		});

		///////////////////////////////////////// SIGN IN /////////////////////////////////////////////////

		siuname = (EditText) findViewById(R.id.useretxt);
		// Pre-fills the stored username only when flag is 2 and "SessionPref" holds a Session
		// value other than "0".
		if(flag == 2){
			SharedPreferences pref = getSharedPreferences("SessionPref", MODE_PRIVATE);
			if (pref.getString("Session", null) != null) {
				if(!pref.getString("Session", null).equals("0")){
					siuname.setText(pref.getString("username", null));
				}
			}
		}
		sipassword = (EditText) findViewById(R.id.passetxt);
		Button sisubmit = (Button) findViewById(R.id.signin);
		sisubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mgr.hideSoftInputFromWindow(siuname.getWindowToken(), 0);
				mgr.hideSoftInputFromWindow(sipassword.getWindowToken(), 0);

				// Only checks that both fields are non-empty; the server decides whether the
				// credentials are valid.
				if (siuname.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter username.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else if (sipassword.getText().toString().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter password.");
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				}
				else {
					SISubmitSync sisubmitsync = new SISubmitSync();
					sisubmitsync.execute();
				}
			}
		});

		///////////////////////////////////////// FOOTER /////////////////////////////////////////////////

		call = (Button) findViewById(R.id.call);
		call.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){
				try {
					Intent call = new Intent(Intent.ACTION_DIAL);
					// Builds a tel: URI from the stored "callno". ACTION_DIAL opens the dialer
					// with the number filled in and does not place the call. Any exception is only
					// printed.
					call.setData(Uri.parse("tel:" + sPref.getString("callno", null)));
					startActivity(call);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		text = (Button) findViewById(R.id.text);
		text.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){
				try {
					// Opens the messaging app on an sms: URI from "messageno". When no app can
					// handle it, the exception is printed and nothing else happens.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + sPref.getString("messageno", null))));
				} catch (android.content.ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		email = (Button) findViewById(R.id.email);
		email.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent mail = new Intent(Intent.ACTION_SEND);
				// Recipient array with the single address stored under "email". Subject and body
				// are sent empty.
				String[] recipients = {sPref.getString("email", null)};
				mail.putExtra(Intent.EXTRA_EMAIL, recipients);
				mail.putExtra(Intent.EXTRA_SUBJECT, "");
				mail.putExtra(Intent.EXTRA_TEXT, "");
				mail.setType("plain/text");
				try {
					startActivity(mail);
				} catch (android.content.ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		office = (Button) findViewById(R.id.office);
		office.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){
				// Builds a maps URL from "Current Location" to the stored office address.
				// Uri.encode leaves spaces and commas as they are, so "12 Main St, Town" goes into
				// daddr unchanged while other reserved characters are percent-encoded.
				String url = "http://maps.google.com/maps?saddr=" +
						"Current Location" + "&daddr=" + Uri.encode(sPref.getString("office_address", null), " ,");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);            
			}
		});

		mysaved = (Button) findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){

			}
		});

	}

	/**
	 * Posts the entered email to the forgot-password endpoint. The urls argument and the Long
	 * result are unused; doInBackground always returns null, and the outcome travels only through
	 * response.
	 */
	class FPSubmitSync extends AsyncTask <URL, Integer, Long> {

		String response;

		@Override
		protected void onPreExecute()
		{
			MyAnimationRoutineStart();
		}

		protected Long doInBackground(URL... urls) {
			try {
				DefaultHttpClient hc = new DefaultHttpClient();
				ResponseHandler response_handler = new BasicResponseHandler();
				HttpPost postMethod = new HttpPost("http://service.example/users/forgot_password");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				// The form key is sent URL-encoded by UrlEncodedFormEntity, so its brackets reach
				// the server as percent escapes.
				nameValuePairs.add(new BasicNameValuePair("data[User][email_address]", fpemail.getText().toString()));
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// BasicResponseHandler returns the body for status codes below 300 and throws
				// otherwise. The catch then leaves response null, which onPostExecute reports as a
				// failure.
				response = (String) hc.execute(postMethod, response_handler);

				System.out.println(response);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {}

		/**
		 * Success requires the reply to contain exactly "<string>successful</string>". Any other
		 * body, or a null response after an exception, shows the failure dialog.
		 */
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			if(response != null && response.contains("<string>successful</string>")){
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SignIn.this);
				alertbox.setTitle("Confirmation");
				alertbox.setMessage("Password sent to your email address.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
			else{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SignIn.this);
				alertbox.setTitle("Error");
				alertbox.setMessage("Sending password failed.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * Posts the sign-up form. Field values are read from the EditTexts when doInBackground runs,
	 * not when the button was tapped.
	 */
	class SUSubmitSync extends AsyncTask <URL, Integer, Long> {

		String response;

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
		}

		protected Long doInBackground(URL... urls) {
			try {
				DefaultHttpClient hc = new DefaultHttpClient();
				ResponseHandler response_handler = new BasicResponseHandler();
				HttpPost postMethod = new HttpPost("http://service.example/homes/registration");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
				nameValuePairs.add(new BasicNameValuePair("data[User][first_name]", fname.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("data[User][last_name]", lname.getText().toString()));
				// The three phone parts are joined with no separators: "555", "123" and "4567"
				// become "5551234567".
				nameValuePairs.add(new BasicNameValuePair("data[User][primary_phone]", cell1.getText().toString() + cell2.getText().toString() + cell3.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("data[User][email_address]", suemail.getText().toString()));
				// Maps the wheel index to a numeric user type: 0 sends "2", 1 sends "3" and 2
				// sends "4". For example, a wheel left on "Seller" (index 2) posts "4". Any other
				// index adds no user_type field at all.
				if(utype.getCurrentItem() == 0){
					nameValuePairs.add(new BasicNameValuePair("data[User][user_type]", "2"));
				}
				else if(utype.getCurrentItem() == 1){
					nameValuePairs.add(new BasicNameValuePair("data[User][user_type]", "3"));
				}
				else if(utype.getCurrentItem() == 2){
					nameValuePairs.add(new BasicNameValuePair("data[User][user_type]", "4"));
				}
				nameValuePairs.add(new BasicNameValuePair("data[User][user_name]", uname.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("data[User][user_pass]", password.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("data[User][android]", "1"));

				// The logged type is the button label rather than the posted code, and the
				// password is not logged.
				Log.v("data[User][first_name]", fname.getText().toString());
				Log.v("data[User][last_name]", lname.getText().toString());
				Log.v("data[User][primary_phone]", cell1.getText().toString() + cell2.getText().toString() + cell3.getText().toString());
				Log.v("data[User][email_address]", suemail.getText().toString());
				Log.v("data[User][user_type]", type.getText().toString());
				Log.v("data[User][user_name]", uname.getText().toString());
				Log.v("data[User][android]", "1");

				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = (String) hc.execute(postMethod, response_handler);
				System.out.println(response);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {}

		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			// Registration counts as successful only when the reply contains
			// "<status>successful</status>". Pressing OK then runs the same slide and 350 ms swap
			// back to the sign-in panel.
			if(response != null && response.contains("<status>successful</status>")){
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SignIn.this);
				alertbox.setTitle("Confirmation");
				alertbox.setMessage("Registration completed. You can login now.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Animation downslide = AnimationUtils.loadAnimation(SignIn.this, R.anim.slide_down);
						svsu.startAnimation(downslide);
						Animation upslide = AnimationUtils.loadAnimation(SignIn.this, R.anim.slide_up);
						svsi.startAnimation(upslide);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								title.setText("Sign In");
								svsu.setVisibility(View.GONE);
								svsi.setVisibility(View.VISIBLE);
							}
						}, 350);
					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
			else{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SignIn.this);
				alertbox.setTitle("Error");
				alertbox.setMessage("Registration failed.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * Posts the username and password to the login endpoint. On success, the reply string is
	 * handed to GetLoginInfo rather than parsed here.
	 */
	class SISubmitSync extends AsyncTask <URL, Integer, Long> {

		String response;

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
		}

		protected Long doInBackground(URL... urls) {
			try {
				DefaultHttpClient hc = new DefaultHttpClient();
				ResponseHandler response_handler = new BasicResponseHandler();
				HttpPost postMethod = new HttpPost("http://service.example/users/login");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("data[User][user_name]", siuname.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("data[User][user_password]", sipassword.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("data[User][device]", "1"));
				nameValuePairs.add(new BasicNameValuePair("data[User][android]", "1"));
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = (String) hc.execute(postMethod, response_handler);
				System.out.println(response);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {}

		protected void onPostExecute(Long result) {
			// On success the loading animation is left running: GetLoginInfo reuses this reply
			// without a second request and stops the animation after saving the session. Only the
			// failure branch stops it here.
			if(response != null && response.contains("<status>login successful</status>")){
				new GetLoginInfo(SignIn.this, response).execute();
			}
			else{
				MyAnimationRoutineStop();
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SignIn.this);
				alertbox.setTitle("Error");
				alertbox.setMessage("Sign in failed.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
		}
	}
	
	/**
	 * Tracks whether parsing is between a start tag and the next end tag, and collects text only
	 * then. The buffer is cleared only after one of the listed elements ends, so each value is all
	 * text gathered since the last listed element closed, trimmed. Element names are matched on
	 * localName, ignoring case.
	 */
	public class LoginParsingHandler extends DefaultHandler {
		Boolean currentElement = false;
		StringBuilder currentValue = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Set on every start tag, wrapper ones included. With "<user>\n<id>42</id>", the
			// newline after <user> is collected with "42", and trim reduces "\n42" to "42".
			currentElement = true;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			currentElement = false;

			// The status text is thrown away so it does not run into the next collected value.
			if (localName.equalsIgnoreCase("status"))
				currentValue = new StringBuilder();
			else if (localName.equalsIgnoreCase("id")){
				val_id = currentValue.toString().trim();
				Log.v("Id", val_id);
				currentValue = new StringBuilder();
			}
			else if (localName.equalsIgnoreCase("type")){
				val_type = currentValue.toString().trim();
				Log.v("Type", val_type);
				currentValue = new StringBuilder();
			}
			else if (localName.equalsIgnoreCase("first_name")){
				val_fname = currentValue.toString().trim();
				Log.v("Fname", val_fname);
				currentValue = new StringBuilder();
			}
			else if (localName.equalsIgnoreCase("last_name")){
				val_lname = currentValue.toString().trim();
				Log.v("Lname", val_lname);
				currentValue = new StringBuilder();
			}
			else if (localName.equalsIgnoreCase("email_address")){
				val_email = currentValue.toString().trim();
				Log.v("Email", val_email);
				currentValue = new StringBuilder();
			}
			else if (localName.equalsIgnoreCase("phone")){
				val_phone = currentValue.toString().trim();
				Log.v("Phone", val_phone);
				currentValue = new StringBuilder();
			}
			else if (localName.equalsIgnoreCase("user_name")){
				val_username = currentValue.toString().trim();
				Log.v("UN", val_username);
				currentValue = new StringBuilder();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX can deliver one element's text in several calls, so each piece is appended
			// rather than assigned.
			if (currentElement) {
				currentValue.append(ch, start, length);
			}
		}
	}

	/**
	 * Parses the login reply off the UI thread, then saves the session and navigates on the UI
	 * thread.
	 */
	class GetLoginInfo extends AsyncTask<URL, Integer, Long> {

		Context context;
		String str;

		public GetLoginInfo(Context c, String data){
			context = c;
			str = data;
		}

		//the doInBackground will be executed in a background thread!
		@Override
		protected Long doInBackground(URL... arg0) {
			try {
				// A new parser is built for each run, and it reads the reply from memory. Any
				// exception is only printed; parsing stops, and the val_* fields filled before the
				// error are kept.
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				InputSource inputSource = new InputSource();
				inputSource.setEncoding("UTF-8");
				inputSource.setCharacterStream(new StringReader(str));
				LoginParsingHandler SAXHandler = new LoginParsingHandler();
				xr.setContentHandler(SAXHandler);
				xr.parse(inputSource);
			} catch (Exception e) {
				System.out.println("XML Pasing Excpetion = " + e);
			}
			return null;
		}

		public void onProgressUpdate(String... args) {}

		//This will be executed in the UI thread (you can do progress bars etc)
		@Override
		protected void onPostExecute(Long result) {
			// Each value is written and committed on its own. Session is set to "1" even when
			// parsing failed, and val_* are stored exactly as they stand, null included.
			SharedPreferences pref = getSharedPreferences("SessionPref", MODE_PRIVATE);
			pref.edit().putString("Session", "1").commit();
			pref.edit().putString("id", val_id).commit();
			pref.edit().putString("type", val_type).commit();
			pref.edit().putString("first_name", val_fname).commit();
			pref.edit().putString("last_name", val_lname).commit();
			pref.edit().putString("email_address", val_email).commit();
			pref.edit().putString("phone", val_phone).commit();
			pref.edit().putString("username", val_username).commit();
			Log.v("Id", pref.getString("id", null) + "");
			// The loading animation started by SISubmitSync ends here, before any navigation.
			MyAnimationRoutineStop();
			// Picks the next screen from the static flag. For 1 and 2, this activity finishes
			// after starting the next one.
			if(flag == 1){
				Intent intent = new Intent(SignIn.this, MySaved.class);
				startActivity(intent);
				finish();
			}
			else if(flag == 2){
				Intent intent = new Intent(SignIn.this, BillTracker.class);
				startActivity(intent);
				finish();
			}
			else if(flag == 3){
				finish();
			}
		}
	}

	///////////////////////////////////////// EMAIL VALIDATION /////////////////////////////////////////////////

	public static boolean isEmailValid(String email){
		boolean isValid = false;

		String expression = "^([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if(matcher.matches()){
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	///////////////////////////////////////// BACK BUTTON /////////////////////////////////////////////////

	public void onBackPressed(){
		// Replaces the default back behaviour with the close button's slide-down, and again
		// finishes as soon as the animation starts.
		Animation downslide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		downslide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {
				finish();
			}
		});
		view.startAnimation(downslide);
	}

}
