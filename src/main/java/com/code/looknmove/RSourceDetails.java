/*
 * Activity that shows one page of resource listings for the id passed in the launching intent,
 * numbering them as five per page. Each load runs an RDetailsList task half a second after it is
 * posted. onPreExecute starts the loading animation and builds the URL from id and the current
 * page. doInBackground fetches the XML and SAX-parses it with an RSDParsingHandler. onPostExecute
 * swaps in the parsed list, updates the listing text and recomputes maxpage. The left and right
 * buttons move page within 1..maxpage and start a new load, while the call, text, email and office
 * buttons use contact details read from the Settings preferences.
 */
package com.code.looknmove;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RSourceDetails extends Activity{
	ListView lv;
	Button call, text, email, office, mysaved;
	TextView resultinfo;
	String id;
    ImageView Loadingimg;
    /**
     * page is 1-based. maxpage stays 0 until the first load finishes, so the right button does
     * nothing before then. maxitemno is the total count reported by the feed.
     */
    int page = 1, maxpage, maxitemno;
    /**
     * Replaced by the handler's list after each load; the adapter then shares that same list.
     */
    ArrayList<SetGetMethods> info = new ArrayList<SetGetMethods>();
    /**
     * Created in onCreate, so it is bound to the main thread's looper and its posted runnables
     * start the task there.
     */
    Handler handler = new Handler();
    SharedPreferences sPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resourcedetails);
		
		sPref = getSharedPreferences("Settings", MODE_PRIVATE);
		
		TextView header = (TextView)findViewById(R.id.header);
		header.setText(getIntent().getStringExtra("header"));
		id = getIntent().getStringExtra("id");
		
		resultinfo = (TextView) findViewById(R.id.resultinfo);
		lv = (ListView)findViewById(R.id.list);

		Loadingimg = (ImageView)findViewById(R.id.loading_img);
        // This AnimationDrawable background is started and stopped by the two helper methods
        // around each load.
        Loadingimg.setBackgroundResource(R.anim.loadinganimation);
		
        Button Back = (Button)findViewById(R.id.back);
        Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				RSourceDetails.this.finish();
			}});
        Button Home = (Button)findViewById(R.id.home);
        Home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), LooknMoveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
			}});
        
        Button left = (Button)findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// page is lowered before the delayed task runs, and onPreExecute reads it at that
				// point to build the URL.
				if(page>1)
				{
					--page;
					
					handler.postDelayed(new Runnable() {
		                public void run() {
		    	
		        new RDetailsList(RSourceDetails.this).execute();
		                }
					}, 500);
					Log.v("Previous", "onProgress");
				}
			}});
        Button right = (Button)findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(page<maxpage)
				{
					++page;
					
					handler.postDelayed(new Runnable() {
		                public void run() {
		    	
		        new RDetailsList(RSourceDetails.this).execute();
		                }
					}, 500);
					Log.v("Next", "onProgress");
				}
			}});
        
        // Initial load of page 1, delayed by 500 ms like the paging loads.
        handler.postDelayed(new Runnable() {
            public void run() {
	
		new RDetailsList(RSourceDetails.this).execute();
            }
			}, 500);
        
        call = (Button)findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	try{
			  		  Intent call = new Intent(Intent.ACTION_DIAL);
			    	  call.setData(Uri.parse("tel:" + sPref.getString("callno", null)));
			    	  startActivity(call);
			    	  }
			    	  catch (Exception e) {
			    		  e.printStackTrace();
			    		  }
	        	}});
		text = (Button)findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + sPref.getString("messageno", null)));
	        	try {
	        		startActivity(smsIntent);
	        	} catch (ActivityNotFoundException ex) {
	        		ex.printStackTrace();
	        	}
	        }});
        email = (Button)findViewById(R.id.email);
        email.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	Intent emailIntent = new Intent(Intent.ACTION_SEND);
		    	String[] recipients = new String[]{ sPref.getString("email", null), };
		    	emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		    	emailIntent.putExtra(Intent.EXTRA_TEXT   , "");
		    	emailIntent.setType("plain/text");
		    	try {
		    		startActivity(emailIntent);
	    			} catch (ActivityNotFoundException ex) {
	    				ex.printStackTrace();
	    			}
	        }});
        office = (Button)findViewById(R.id.office);
        office.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	// Uri.encode leaves spaces and commas as they are but escapes other reserved
	        	// characters, so "5 A&B Rd, Town" becomes "5 A%26B Rd, Town" and the & cannot end
	        	// the daddr parameter.
	        	String url = "http://maps.google.com/maps?saddr=Current Location&daddr=" + Uri.encode(sPref.getString("office_address", null), " ,");
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	startActivity(browserIntent);
	        }});
        mysaved = (Button)findViewById(R.id.mysaved);
        mysaved.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	SharedPreferences pref = view.getContext().getSharedPreferences("SessionPref", MODE_PRIVATE);
	        	
	        	Intent intent;
	        	
	        	// A missing session, or one stored as "0", sends the user to SignIn with
	        	// SignIn.flag set first; otherwise MySaved opens directly.
	        	if(pref.getString("Session", null)==null || pref.getString("Session", null).equals("0"))
	        	{
	        		SignIn.flag = 1;
	        		intent = new Intent(view.getContext(), SignIn.class);
	        	}
	        	else
	        	{
	        		intent = new Intent(view.getContext(), MySaved.class);
	        	}
	        	startActivity(intent);
	        }});
        
	}
	
	/**
	 * Shows the loading image and starts its frame animation; the cast relies on the background
	 * set in onCreate being an AnimationDrawable.
	 */
	private void MyAnimationRoutineStart()
    {

       Log.v("Inside", "Animation Start");
       AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
       Loadingimg.setVisibility(View.VISIBLE);

       frameAnimation.start();

    }
    private void MyAnimationRoutineStop()
    {
           Log.v("Inside", "Animation Stop");
           AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
           frameAnimation.stop();
           Loadingimg.setVisibility(View.INVISIBLE);

    }
	
	/**
	 * Each load creates a new instance because an AsyncTask runs only once. The URL varargs are
	 * not read; the request comes from the activity's id and page fields.
	 */
	class RDetailsList extends AsyncTask<URL, Integer, Long>
	{
		RSDParsingHandler rh;
		String url;
		Context context;
		
		RDetailsList(Context context)
		{
			this.context = context;
		}
		
		protected void onPreExecute(){

		    MyAnimationRoutineStart();
		    rh = new RSDParsingHandler();
		    // Built on the UI thread when the task starts, so later page changes do not affect
		    // this request.
		    url = "http://listings.example/mls_xml_new/resourceList.php?id="+ id + "&page=" + page;
		    Log.v("Url",url);
		}
		
		protected Long doInBackground(URL... urls) {
		try {
		      SAXParserFactory spf = SAXParserFactory.newInstance();
		      SAXParser sp = spf.newSAXParser();
			  XMLReader xr = sp.getXMLReader();
			  // keep the remote document from pulling in external entities
			  try {
				  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  }
			  catch(Exception e){
				  // parser does not support these features
			  }
			  URL sourceUrl = new URL(url);				          
		      xr.setContentHandler(rh);  
		      InputStream is = sourceUrl.openStream();
		      // The stream is closed in finally even when parsing fails. Any exception is printed,
		      // and the handler keeps whatever it had collected.
		      try { xr.parse(new InputSource(is)); } finally { is.close(); }
			  }
			  catch(Exception e){
			   e.printStackTrace();
			  }
		  return null;
		}
		
		protected void onProgressUpdate(Integer... progress) {
		
		}
		
		protected void onPostExecute(Long result){
		
			  // Runs on the UI thread after doInBackground, even when that failed, so info may be
			  // empty or partial.
			  info = rh.getInfoList();
			  maxitemno = rh.getMax();
			  MyAnimationRoutineStop();

			  Log.v("Info Size", "" + info.size());
			  Log.v("MazItemNo", "" + maxitemno);
			  if(info.size() > 0)
			  {
				  // Numbering assumes five items per page: page 2 with 5 items and maxitemno 12
				  // shows "Listing 6 - 10 of 12". With no items the text keeps its previous value.
				  resultinfo.setText("Listing " + ((page - 1) * 5 + 1) + " - " + ((page - 1) * 5 + info.size()) + " of " + (maxitemno));
			  }
			  lv.setAdapter(new RDetailsListAdapter(context, info));
			  
			  // Ceiling division by five: 12 items give 12/5 = 2, plus 1 for the remainder of 2,
			  // so maxpage = 3; 10 items give exactly 2.
			  maxpage = maxitemno/5;
			  
			  if((maxitemno%5)>0)
				  ++ maxpage;
		  
			  Log.v("Resources Max Item", "" + maxpage);

		}
	}
}
