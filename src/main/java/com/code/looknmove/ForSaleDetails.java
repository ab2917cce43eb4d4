/*
 * Shows one property listing and lets the user act on it. After a 500 ms delay, onCreate runs
 * GetInfo, which parses listing XML from a URL through a DetailsParsingHandler into the info and
 * photo lists. When those lists come back, setcontent fills the text views, and if there are
 * photos ImageSync downloads their thumbnails into a LooknMove folder on external storage and then
 * fills the thumbnail and the Gallery. The complete flag is 1 while a load runs and becomes 0 once
 * a listing has arrived; the request, share, directions and save buttons check it before reading
 * info.get(0). Previous and next move the static itemno and reload, and onDestroy deletes the
 * thumbnail folder.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ForSaleDetails extends Activity{
	
	/**
	 * Share dialog; it is kept in a field so its four button listeners can dismiss it, and each
	 * tap on share replaces it with a new one.
	 */
	Dialog dialog;
	
	/**
	 * 1-based position of the shown listing; the previous and next buttons keep it within
	 * 1..maxitemno. This class reads maxitemno and mls but never assigns them.
	 */
	public static int itemno;
	public static int maxitemno;
	public static String mls;
	
	
	/**
	 * 1 while a load is running or after a load returned no listing, 0 once info holds at least
	 * one entry; the action buttons test it so they never read info.get(0) from an empty list.
	 */
	int complete=1;
	/**
	 * 0 until the first load has chosen its URL; after that, loads use the itemNo form, so only
	 * the first load uses mls.
	 */
	int urlFlag=0;

	/**
	 * Created with the activity on the main thread, so the Runnables posted to it start GetInfo on
	 * the UI thread, as AsyncTask.execute requires.
	 */
	Handler handler=new Handler();
	
	/**
	 * Both lists are replaced as whole objects, not changed in place, by GetInfo.onPostExecute;
	 * ImageSync depends on this when it compares references.
	 */
	ArrayList<SetGetMethods> info=new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> photo=new ArrayList<SetGetMethods>();
	
	/**
	 * "Settings" preferences; the reqemail key supplies the recipient of a showing request.
	 */
	SharedPreferences sPref;
	/**
	 * Used for the authorize step of the share dialog and for the feed post in postOnWall;
	 * onActivityResult passes every result except request code 3 to it.
	 */
	Facebook facebook =new Facebook("YOUR_FACEBOOK_APP_ID");
	
	
	ImageView loadingimg1,loadingimg2,loadingimg3,thumbnail,arrow;
	TextView resultinfo,add,lprice,reducedprice,roominfo,dimyr,mlsptype,date,noimgtxt,lalabel,lagency,descriplabel;	
	TextView district,description,pdlabel,status,type,style,stories,foundation,exterior,interior,heatcooling,fence,pool,kequip,bedbath,
		pg,uroom,cfeature,sroom,construction,lot,roof;
	TextView rdlabel,liv1,dinning,liv2,kitchen,den,bfast,master,study,broom2,garage,broom3,utility,broom4,othrroom;
	TextView lslabel,city,state,subdiv,schdist,elementary,mschl,hschl;

	/**
	 * Thumbnail strip; it stays hidden until ImageSync has cached the thumbnails and set an
	 * adapter.
	 */
	Gallery galary;
	
	/**
	 * Wires every button, binds the views, hides the image areas, starts the first load after 500
	 * ms, and leaves all listing-dependent actions gated on complete.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		sPref = getSharedPreferences("Settings",Context.MODE_PRIVATE);		
		
		Button Back = (Button) findViewById(R.id.back);
		Back.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});	
		
		Button Home = (Button) findViewById(R.id.home);
		Home.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				// CLEAR_TOP returns to an existing LooknMoveActivity in the task and finishes the
				// activities above it, rather than stacking a new copy.
				Intent intent = new Intent(v.getContext(), LooknMoveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});	
		
		Button previous = (Button) findViewById(R.id.left);
		previous.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				// Only steps back while itemno is above 1; at itemno 1 the click does nothing.
				if(itemno>1)
				{
					itemno--;
					// Each accepted click queues its own GetInfo after 500 ms, so several quick
					// clicks start several loads.
					handler.postDelayed(new Runnable() {
						
						public void run() {
							new GetInfo().execute();							
						}
					}, 500L);
				}
			}
		});
		
		Button next = (Button) findViewById(R.id.right);
		next.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				// Mirrors the lower bound; for example, with itemno 4 and maxitemno 4 the click
				// does nothing.
				if(itemno<maxitemno)
				{
					itemno++;
					handler.postDelayed(new Runnable() {
						
						public void run() {
							new GetInfo().execute();
						}
					}, 500L);
				}
			}
		});
		
		loadingimg1 = (ImageView)findViewById(R.id.loading_img1);
		loadingimg2 = (ImageView)findViewById(R.id.loading_img2);
		loadingimg3 = (ImageView)findViewById(R.id.loading_img3);
		thumbnail = (ImageView)findViewById(R.id.thumbnail);
		// The thumbnail and the no-image text stay hidden until GetInfo or ImageSync decides which
		// of them applies.
		thumbnail.setVisibility(View.INVISIBLE);
		
		resultinfo=(TextView)findViewById(R.id.resultinfo);
		add=(TextView)findViewById(R.id.address);
		district=(TextView)findViewById(R.id.district);
		lprice=(TextView)findViewById(R.id.leaseprice);
		arrow= (ImageView )findViewById(R.id.darrow);
		reducedprice=(TextView)findViewById(R.id.reduced_price);		
		roominfo=(TextView)findViewById(R.id.roominfo);
		dimyr=(TextView)findViewById(R.id.dim_yr);
		mlsptype=(TextView)findViewById(R.id.mls_ptype);
		date=(TextView)findViewById(R.id.date);		
		noimgtxt=(TextView)findViewById(R.id.noimgtxt);
		noimgtxt.setVisibility(View.INVISIBLE);
		
		lalabel=(TextView)findViewById(R.id.lalabel);
		lagency=(TextView)findViewById(R.id.la);
		descriplabel=(TextView)findViewById(R.id.Desclabel);
		description=(TextView)findViewById(R.id.description);
		pdlabel=(TextView)findViewById(R.id.pdlabel);
		status=(TextView)findViewById(R.id.status);
		type=(TextView)findViewById(R.id.type);
		style=(TextView)findViewById(R.id.style);
		stories=(TextView)findViewById(R.id.stories);
		foundation=(TextView)findViewById(R.id.foundation);
		exterior=(TextView)findViewById(R.id.exterior);
		interior=(TextView)findViewById(R.id.interior);
		heatcooling=(TextView)findViewById(R.id.heatcooling);
		fence=(TextView)findViewById(R.id.fence);
		pool=(TextView)findViewById(R.id.pool);
		kequip=(TextView)findViewById(R.id.kitcheneqip);
		bedbath=(TextView)findViewById(R.id.bedbath);
		pg=(TextView)findViewById(R.id.pg);
		uroom=(TextView)findViewById(R.id.uroom);
		cfeature=(TextView)findViewById(R.id.cfeature);
		sroom=(TextView)findViewById(R.id.sroom);
		construction=(TextView)findViewById(R.id.construction);
		lot=(TextView)findViewById(R.id.lotdesc);
		roof=(TextView)findViewById(R.id.roof);
		
		rdlabel=(TextView)findViewById(R.id.rdlabel);
		liv1=(TextView)findViewById(R.id.living1);
		dinning=(TextView)findViewById(R.id.dining);
		liv2=(TextView)findViewById(R.id.living2);
		kitchen=(TextView)findViewById(R.id.kitchen);
		den=(TextView)findViewById(R.id.den);
		bfast=(TextView)findViewById(R.id.breakfast);
		master=(TextView)findViewById(R.id.master);
		study=(TextView)findViewById(R.id.study);
		broom2=(TextView)findViewById(R.id.bedroom2);
		garage=(TextView)findViewById(R.id.garage);
		broom3=(TextView)findViewById(R.id.bedroom3);
		utility=(TextView)findViewById(R.id.utility);
		broom4=(TextView)findViewById(R.id.beedroom4);
		othrroom=(TextView)findViewById(R.id.otherrooms);
		
		lslabel=(TextView)findViewById(R.id.lslabel);
		city=(TextView)findViewById(R.id.city);
		state=(TextView)findViewById(R.id.state);
		subdiv=(TextView)findViewById(R.id.Subdivision);
		schdist=(TextView)findViewById(R.id.schdistrict);
		elementary=(TextView)findViewById(R.id.elementary);
		mschl=(TextView)findViewById(R.id.midschool);
		hschl=(TextView)findViewById(R.id.highschool);
		
		galary=(Gallery)findViewById(R.id.imagegalary);
		galary.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {	            	
            	// The photo list and a 1-based index are handed over through static fields before
            	// the activity starts; tapping the third thumbnail (position 2) sets currentIndex
            	// to 3.
            	GalleryActivity.imglist=photo;
            	GalleryActivity.currentIndex=position+1;
            	GalleryActivity.maxImageNo=photo.size();
            	Intent intent=new Intent(v.getContext(),GalleryActivity.class);
            	startActivity(intent);            	
            }
        });
		galary.setVisibility(View.INVISIBLE);
	
			
		// MyAnimationRoutineStart casts this background to AnimationDrawable, so the backgrounds
		// must be set before the first GetInfo runs, which the 500 ms delay below ensures.
		loadingimg1.setBackgroundResource(R.anim.loadinganimation);
		loadingimg2.setBackgroundResource(R.anim.loadinganimation);
		loadingimg3.setBackgroundResource(R.anim.loadinganimation);
		
		handler.postDelayed(new Runnable() {				
			public void run() {
				new GetInfo().execute();
			}
		}, 500L);
		
		Button request = (Button) findViewById(R.id.request);
		request.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				// Snapshot of complete taken at click time; the background task builds the mail
				// only if a listing had loaded by then.
				int k=complete;
				
				new AsyncTask<Void, Void, Intent>() {
					protected Intent doInBackground(Void... params) {
				try {
					if(k==0)
					{
						Intent mail = new Intent(Intent.ACTION_SEND);
						
						// The first photo is attached from the cache folder under its
						// getPhotoTitle name; if it is missing, it is downloaded, decoded and
						// re-encoded as JPEG at quality 100 first.
						if(photo.size()>0)
						{
							// fileInFolder throws for names that resolve outside the folder; the
							// catch below then returns null and no mail is started.
							File f=fileInFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"),photo.get(0).getPhotoTitle());
							if(!f.exists())
							{
								File folder=new File(Environment.getExternalStorageDirectory() + "/LooknMove");
								if(!folder.exists())
									folder.mkdir();
								
								URL newurl = new URL(photo.get(0).getPhotoUrl());
						    	
						        Bitmap bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());  
						        
						        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						        f.createNewFile();
						       
						        FileOutputStream fo = new FileOutputStream(f);
						        fo.write(bytes.toByteArray());							
							}
							
							// Attaches only when the file now exists, so a failed write leaves a
							// mail without an attachment.
							if(f.exists())
								mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)); 
							
						}												
						// Recipient comes from the reqemail setting; it is null when that setting
						// was never stored.
						String[] recipients = { sPref.getString("reqemail", null) };
						mail.putExtra(Intent.EXTRA_EMAIL, recipients);
						mail.putExtra(Intent.EXTRA_SUBJECT, "I want to request a showing...");
						String body;
						
						// Both bodies are identical except for the trailing "Open:" line, which is
						// added when is_openhouse equals "yes", ignoring case.
						if(info.get(0).is_openhouse.equalsIgnoreCase("yes"))
							body="I would like to know your availability to show this property on the following date,\n\nDate:\nTime:\n\nProperty Details:\n" +
								info.get(0).getAddress()+"\n"+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode()+	
								"\nPrice: "+info.get(0).getPrice()+"\n"+info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage"+
								"\nSq ft: "+info.get(0).getSqft()+"  Built: "+info.get(0).getBuilt()+"\nMLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType()+"\nOpen: "+info.get(0).getOpenhouseTime();
						else
							body="I would like to know your availability to show this property on the following date,\n\nDate:\nTime:\n\nProperty Details:\n" +
									info.get(0).getAddress()+"\n"+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode()+	
									"\nPrice: "+info.get(0).getPrice()+"\n"+info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage"+
									"\nSq ft: "+info.get(0).getSqft()+"  Built: "+info.get(0).getBuilt()+"\nMLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType();
						mail.putExtra(Intent.EXTRA_TEXT, body);
						mail.setType("image/jpg");
						// Wrapped in a chooser so the user picks the sending app; onPostExecute
						// starts it on the UI thread.
						return Intent.createChooser(mail, "Send by");
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				// Reached when k was not 0 or an exception occurred; onPostExecute then starts
				// nothing.
				return null;
					}
					
					protected void onPostExecute(Intent mail) {
						if(mail!=null)
							startActivity(mail);
					}
				}.execute();
			}
		});
		
		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				
				// The dialog's four buttons send by text message, send by email, start
				// TwitterActivity, and post to Facebook, in that order; each one dismisses the
				// dialog first.
				dialog = new Dialog(v.getContext(),R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.shareapp);
				
				Button btn1 = (Button) dialog.findViewById(R.id.ulpopopt1);
				Button btn2 = (Button) dialog.findViewById(R.id.ulpopopt2);
				Button btn3 = (Button) dialog.findViewById(R.id.ulpopopt3);
				Button btn4 = (Button) dialog.findViewById(R.id.ulpopopt4);
				btn1.setOnClickListener(new Button.OnClickListener() {			
					public void onClick(View v) {
						dialog.dismiss();
						
						if(complete==0)
						{
							String ptype=null;
							// Maps the property type label to a code by the first substring that
							// matches, tested in the order Residential, Commercial, Multi-Family,
							// Leased, Vacant Land; for example, "Residential Lease" gives RES.
							// When nothing matches, ptype stays null and concatenation writes
							// "null" into the link.
							if(info.get(0).getPropertyType().contains("Residential"))
								ptype="RES";
							else if(info.get(0).getPropertyType().contains("Commercial"))
								ptype="COM";
							else if(info.get(0).getPropertyType().contains("Multi-Family"))
								ptype="MUL";
							else if(info.get(0).getPropertyType().contains("Leased"))
								ptype="LSE";
							else if(info.get(0).getPropertyType().contains("Vacant Land"))
								ptype="LND";
							
							// An sms: URI with no number opens the messaging app with only the
							// body prefilled, from the sms_body extra.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
							String body;
							if(info.get(0).is_openhouse.equalsIgnoreCase("yes"))
								body="Property Details:\n" +
						    			info.get(0).getAddress()+"\n"+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode()+	
						    			"\nPrice: "+info.get(0).getPrice()+"\n"+info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage"+
						    			"\nSq ft: "+info.get(0).getSqft()+"  Built: "+info.get(0).getBuilt()+"\nMLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType()+"\nOpen: "+info.get(0).getOpenhouseTime()+"\n\n";
							else
								body="Property Details:\n" +
						    			info.get(0).getAddress()+"\n"+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode()+	
						    			"\nPrice: "+info.get(0).getPrice()+"\n"+info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage"+
						    			"\nSq ft: "+info.get(0).getSqft()+"  Built: "+info.get(0).getBuilt()+"\nMLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType()+"\n\n";
						    					
							intent.putExtra("sms_body",body+"http://homefinder.example/homes/searchdetails?type="+ptype+"&mlsid="+info.get(0).getMls()); 
							// Thrown when no app handles sms: URIs; it is only logged.
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								ex.printStackTrace();
							}
						}
					}
				});
				btn2.setOnClickListener(new Button.OnClickListener() {			
					public void onClick(View v) {
						
						dialog.dismiss();
						
						if(complete==0)
						{
							// Runs in the background because building the mail may download and
							// write the first photo.
							new AsyncTask<Void, Void, Intent>() {
								protected Intent doInBackground(Void... params) {
							String ptype=null;
							if(info.get(0).getPropertyType().contains("Residential"))
								ptype="RES";
							else if(info.get(0).getPropertyType().contains("Commercial"))
								ptype="COM";
							else if(info.get(0).getPropertyType().contains("Multi-Family"))
								ptype="MUL";
							else if(info.get(0).getPropertyType().contains("Leased"))
								ptype="LSE";
							else if(info.get(0).getPropertyType().contains("Vacant Land"))
								ptype="LND";
							
							try {
								Intent mail = new Intent(Intent.ACTION_SEND);
								
								if(photo.size()>0)
								{
									File f=fileInFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"),photo.get(0).getPhotoTitle());
									if(!f.exists())
									{
										File folder=new File(Environment.getExternalStorageDirectory() + "/LooknMove");
										if(!folder.exists())
											folder.mkdir();
										
										URL newurl = new URL(photo.get(0).getPhotoUrl());
								    	
								        Bitmap bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());  
								        
								        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
								        f.createNewFile();
								       
								        FileOutputStream fo = new FileOutputStream(f);
								        fo.write(bytes.toByteArray());							
									}
									
									if(f.exists())
										mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)); 
								}												
								mail.putExtra(Intent.EXTRA_EMAIL, "");
								mail.putExtra(Intent.EXTRA_SUBJECT, "I have a property for you to see...");
								String body;
								
								if(info.get(0).is_openhouse.equalsIgnoreCase("yes"))
									body="Property Details:\n" +
							    			info.get(0).getAddress()+"\n"+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode()+	
							    			"\nPrice: "+info.get(0).getPrice()+"\n"+info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage"+
							    			"\nSq ft: "+info.get(0).getSqft()+"  Built: "+info.get(0).getBuilt()+"\nMLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType()+"\nOpen: "+info.get(0).getOpenhouseTime()+"\n\n";
								else
									body="Property Details:\n" +
							    			info.get(0).getAddress()+"\n"+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode()+	
							    			"\nPrice: "+info.get(0).getPrice()+"\n"+info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage"+
							    			"\nSq ft: "+info.get(0).getSqft()+"  Built: "+info.get(0).getBuilt()+"\nMLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType()+"\n\n";
								
								
								mail.putExtra(Intent.EXTRA_TEXT, body+"http://homefinder.example/homes/searchdetails?type="+ptype+"&mlsid="+info.get(0).getMls());
								mail.setType("image/jpg");
								// Returned without a chooser, unlike the showing request, so the
								// system resolves the ACTION_SEND target itself.
								return mail;
							}
							catch (Exception e){
								e.printStackTrace();
							}
							return null;
								}
								
								protected void onPostExecute(Intent mail) {
									if(mail!=null)
										startActivity(mail);
								}
							}.execute();
					    	
						}		
					}
				});
				btn3.setOnClickListener(new Button.OnClickListener() {			
					public void onClick(View v) {
						dialog.dismiss();
						
						if(complete==0)
						{
							String ptype=null;
							if(info.get(0).getPropertyType().contains("Residential"))
								ptype="RES";
							else if(info.get(0).getPropertyType().contains("Commercial"))
								ptype="COM";
							else if(info.get(0).getPropertyType().contains("Multi-Family"))
								ptype="MUL";
							else if(info.get(0).getPropertyType().contains("Leased"))
								ptype="LSE";
							else if(info.get(0).getPropertyType().contains("Vacant Land"))
								ptype="LND";
							
							// The link is handed over through a static field before
							// TwitterActivity starts.
							TwitterActivity.url="http://homefinder.example/homes/searchdetails?type="+ptype+"&mlsid="+info.get(0).getMls();
							Intent intent = new Intent(v.getContext(), TwitterActivity.class);
							startActivity(intent);
						}
					}
				});
				btn4.setOnClickListener(new Button.OnClickListener() {			
					public void onClick(View v) {
						dialog.dismiss();
						
						if(complete==0)
						{							
							// Asks for the publish_stream permission; only onComplete goes on to
							// post, and the other callbacks just log. The authorize result can
							// come back through onActivityResult and authorizeCallback.
							facebook.authorize(ForSaleDetails.this, new String[] {"publish_stream"}, new Facebook.DialogListener() {
								public void onComplete(Bundle values) 
								{
									Log.v("Inside", "onComplete");									
									postOnWall();
								}
					
								public void onFacebookError(FacebookError e) 
								{
									Log.v("Inside", "onFacebookError");
								}
								public void onError(DialogError e) 
								{
									Log.v("Inside", "onError");
								}
								public void onCancel() 
								{
									Log.v("Inside", "onCancel");
								}
							});
						}									
					}	
				});
								
				// A tap outside the dialog closes it without any action.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		
		Button direction = (Button) findViewById(R.id.direction);
		direction.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				
				if(complete==0)
				{
					// Only the street address is encoded, with spaces and commas left as they are
					// by Uri.encode's allow list; city, state and zip are appended raw. For
					// example, "12 Oak St" passes through unchanged.
					String url = "http://maps.google.com/maps?saddr=Current Location&daddr="+Uri.encode(info.get(0).getAddress(), " ,")+","+info.get(0).getCity()+","+info.get(0).getState()+","+info.get(0).getZipcode();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			}
		});
		
		Button calculator = (Button) findViewById(R.id.calcbottom);
		calculator.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), Calculator.class);
            	startActivity(intent);
			}
		});
		
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				//The user must be signed in to add items to his/her list.
				if(complete==0)
				{
					// A missing Session value or "0" means the user is not signed in; SignIn is
					// then started with request code 3, and onActivityResult checks the session
					// again before calling Save.
					SharedPreferences pref = v.getContext().getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
					if(pref.getString("Session", null)==null || pref.getString("Session", null).equals("0"))
					{
						SignIn.flag=3;					
						Intent intent = new Intent(v.getContext(), SignIn.class);
						startActivityForResult(intent,3);
					}
					else
					{
						Save();
					}
				}					
			}
		});			        
	}
	
	/**
	 * Resolves the child and the folder to canonical paths and requires the child to lie under
	 * folder plus separator. For example, "a.jpg" passes, while "../a.jpg" resolves beside the
	 * folder and throws IOException, which every caller catches.
	 */
	private static File fileInFolder(File folder, String name) throws IOException {
		File file = new File(folder, name);
		String base = folder.getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(base + File.separator))
			throw new IOException("Invalid file name: " + name);
		return file;
	}
	
	/**
	 * Depth first: it deletes plain files, recurses into subdirectories, then deletes path itself
	 * and returns that last result. A missing path returns false. A path whose listFiles gives
	 * null returns true without any delete.
	 */
	public boolean deleteDirectory(File path) {
	    if(path.exists()) {
	      File[] files = path.listFiles();
	      if (files == null) {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears the thumbnail and attachment cache when the activity is destroyed, so the next
		// visit downloads the images again.
		deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/LooknMove"));		
	}

	/**
	 * Requires the view's background to be an AnimationDrawable, which onCreate sets for all three
	 * loading images.
	 */
	private void MyAnimationRoutineStart(ImageView Loadingimg){

		Log.v("Inside", "Animation Start");
	        AnimationDrawable frameAnimation = (AnimationDrawable)Loadingimg.getBackground();

	        Loadingimg.setVisibility(View.VISIBLE);
	        frameAnimation.start();
	}
	/**
	 * Stops the frame animation and hides the view so the content under it shows.
	 */
	private void MyAnimationRoutineStop(ImageView Loadingimg){

		Log.v("Inside", "Animation Stop");
	        AnimationDrawable frameAnimation = (AnimationDrawable)Loadingimg.getBackground();

	        frameAnimation.stop();
	        Loadingimg.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Reads only info.get(0); GetInfo calls it only after the parser returned at least one entry.
	 */
	public void setcontent()
	{		
		add.setText(info.get(0).getAddress());			
		district.setText(info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode());
		lprice.setText("Price: "+info.get(0).getPrice());
		
		// getIsReduced is compared case-sensitively here, while the share code compares
		// is_openhouse ignoring case.
		if(info.get(0).getIsReduced().equals("yes"))
		{
			arrow.setVisibility(View.VISIBLE);	
			reducedprice.setVisibility(View.VISIBLE);
			
			// Shows getPriceState from its first '$' to the end; for example, "Reduced from
			// $250,000" shows "$250,000". The text is expected to contain a '$'.
			int index=info.get(0).getPriceState().indexOf('$');
			String r_price=info.get(0).getPriceState().substring(index);
			reducedprice.setText(r_price);
		}
		else
		{
			arrow.setVisibility(View.GONE);
			reducedprice.setVisibility(View.GONE);
		}
		
		roominfo.setText(info.get(0).getBed()+" Beds, "+info.get(0).getBath()+" Baths, "+info.get(0).getGarage()+" Car Garage");			
		dimyr.setText("Sq ft: "+info.get(0).getSqft()+"     Built: "+info.get(0).getBuilt());			
		mlsptype.setText("MLS# "+info.get(0).getMls()+"  "+info.get(0).getPropertyType());
		
		if(info.get(0).getIsOpenhouse().equals("yes"))
		{
			// Expects the time text to hold a comma; the first part goes on the first line and the
			// second on the next. For example, "Saturday, 1-3 PM" shows "Saturday" above "1-3 PM",
			// and any further parts are dropped.
			String oTime[]=info.get(0).getOpenhouseTime().split(",");
			date.setText(oTime[0].trim()+"\n"+oTime[1].trim());	
			date.setVisibility(View.VISIBLE);
		}
		else
			date.setVisibility(View.GONE);
		
		lagency.setText(info.get(0).getListingAgency());
		description.setText(info.get(0).getDescription());	
			
		// Html.fromHtml bolds each label; the listing value is parsed as HTML too, so any markup
		// in the data is rendered rather than shown as text.
		status.setText(Html.fromHtml("<b>Status: </b>"+info.get(0).getStatus()));
		type.setText(Html.fromHtml("<b>Type: </b>"+info.get(0).getType()));
		style.setText(Html.fromHtml("<b>Style: </b>"+info.get(0).getStyle()));
		stories.setText(Html.fromHtml("<b>Stories: </b>"+info.get(0).getStories()));
		foundation.setText(Html.fromHtml("<b>Foundation: </b>"+info.get(0).getFoundation()));
		exterior.setText(Html.fromHtml("<b>Exterior: </b>"+info.get(0).getExterior()));
		interior.setText(Html.fromHtml("<b>Interior: </b>"+info.get(0).getInterior()));
		heatcooling.setText(Html.fromHtml("<b>Heating/Cooling: </b>"+info.get(0).getHeating()));
		fence.setText(Html.fromHtml("<b>Fence: </b>"+info.get(0).getFence()));
		pool.setText(Html.fromHtml("<b>Pool: </b>"+info.get(0).getPool()));
		kequip.setText(Html.fromHtml("<b>Kitchen Equipment: </b>"+info.get(0).getKitchenEquip()));
		bedbath.setText(Html.fromHtml("<b>Bed/Bath: </b>"+info.get(0).getBedBathDes()));
		pg.setText(Html.fromHtml("<b>Parking/Garage: </b>"+info.get(0).getParkingGarageDes()));
		uroom.setText(Html.fromHtml("<b>Utility Rooms: </b>"+info.get(0).getUtility()));
		cfeature.setText(Html.fromHtml("<b>Common Features: </b>"+info.get(0).getCommonFeat()));
		sroom.setText(Html.fromHtml("<b>Specialty Rooms: </b>"+info.get(0).getSpecial()));
		construction.setText(Html.fromHtml("<b>Construction: </b>"+info.get(0).getConstruction()));
		lot.setText(Html.fromHtml("<b>Lot Description: </b>"+info.get(0).getLotDes()));
		roof.setText(Html.fromHtml("<b>Roof: </b>"+info.get(0).getRoof()));
		
		// Each room dimension falls back to "-" when it is null or empty, so no row is left blank.
		if(info.get(0).getLiving1Dim()!=null && !info.get(0).getLiving1Dim().equals(""))
			liv1.setText(Html.fromHtml("<b>Living 1: </b>"+info.get(0).getLiving1Dim()));			
		else
			liv1.setText(Html.fromHtml("<b>Living 1: </b>"+"-"));
		
		if(info.get(0).getDiningDim()!=null && !info.get(0).getDiningDim().equals(""))
			dinning.setText(Html.fromHtml("<b>Dining: </b>"+info.get(0).getDiningDim()));
		else
			dinning.setText(Html.fromHtml("<b>Dining: </b>"+"-"));
		
		if(info.get(0).getLiving2Dim()!=null && !info.get(0).getLiving2Dim().equals(""))
			liv2.setText(Html.fromHtml("<b>Living 2: </b>"+info.get(0).getLiving2Dim()));
		else
			liv2.setText(Html.fromHtml("<b>Living 2: </b>"+"-"));
		
		if(info.get(0).getKitchenDim()!=null && !info.get(0).getKitchenDim().equals(""))
			kitchen.setText(Html.fromHtml("<b>Kitchen: </b>"+info.get(0).getKitchenDim()));
		else
			kitchen.setText(Html.fromHtml("<b>Kitchen: </b>"+"-"));
		
		if(info.get(0).getDenDim()!=null && !info.get(0).getDenDim().equals(""))
			den.setText(Html.fromHtml("<b>Den: </b>"+info.get(0).getDenDim()));
		else
			den.setText(Html.fromHtml("<b>Den: </b>"+"-"));
		
		if(info.get(0).getBreakfastDim()!=null && !info.get(0).getBreakfastDim().equals(""))
			bfast.setText(Html.fromHtml("<b>Breakfast: </b>"+info.get(0).getBreakfastDim()));
		else
			bfast.setText(Html.fromHtml("<b>Breakfast: </b>"+"-"));
		
		if(info.get(0).getMasterDim()!=null && !info.get(0).getMasterDim().equals(""))
			master.setText(Html.fromHtml("<b>Master: </b>"+info.get(0).getMasterDim()));
		else
			master.setText(Html.fromHtml("<b>Master: </b>"+"-"));
		
		if(info.get(0).getStudyDim()!=null && !info.get(0).getStudyDim().equals(""))
			study.setText(Html.fromHtml("<b>Study: </b>"+info.get(0).getStudyDim()));
		else
			study.setText(Html.fromHtml("<b>Study: </b>"+"-"));
		
		if(info.get(0).getBedroom2Dim()!=null && !info.get(0).getBedroom2Dim().equals(""))
			broom2.setText(Html.fromHtml("<b>Bedroom 2: </b>"+info.get(0).getBedroom2Dim()));
		else
			broom2.setText(Html.fromHtml("<b>Bedroom 2: </b>"+"-"));
		
		if(info.get(0).getGarageDim()!=null && !info.get(0).getGarageDim().equals(""))
			garage.setText(Html.fromHtml("<b>Garage: </b>"+info.get(0).getGarageDim()));
		else
			garage.setText(Html.fromHtml("<b>Garage: </b>"+"-"));
		
		if(info.get(0).getBedroom3Dim()!=null && !info.get(0).getBedroom3Dim().equals(""))
			broom3.setText(Html.fromHtml("<b>Bedroom 3: </b>"+info.get(0).getBedroom3Dim()));
		else
			broom3.setText(Html.fromHtml("<b>Bedroom 3: </b>"+"-"));
		
		if(info.get(0).getUtilityDim()!=null && !info.get(0).getUtilityDim().equals(""))
			utility.setText(Html.fromHtml("<b>Utility: </b>"+info.get(0).getUtilityDim()));
		else
			utility.setText(Html.fromHtml("<b>Utility: </b>"+"-"));
		
		if(info.get(0).getBedroom4Dim()!=null && !info.get(0).getBedroom4Dim().equals(""))
			broom4.setText(Html.fromHtml("<b>Bedroom 4: </b>"+info.get(0).getBedroom4Dim()));
		else
			broom4.setText(Html.fromHtml("<b>Bedroom 4: </b>"+"-"));
		
		if(info.get(0).getOtherRoomDim()!=null && !info.get(0).getOtherRoomDim().equals(""))
			othrroom.setText(Html.fromHtml("<b>Others Room: </b>"+info.get(0).getOtherRoomDim()));
		else
			othrroom.setText(Html.fromHtml("<b>Others Room: </b>"+"-"));
		
		city.setText(Html.fromHtml("<b>City: </b>"+info.get(0).getCity()));
		state.setText(Html.fromHtml("<b>State: </b>"+info.get(0).getState()));
		subdiv.setText(Html.fromHtml("<b>Subdivision: </b>"+info.get(0).getSubDiv()));
		schdist.setText(Html.fromHtml("<b>School District: </b>"+info.get(0).getSchoolDist()));
		elementary.setText(Html.fromHtml("<b>Elementary: </b>"+info.get(0).getElementarySchool()));
		mschl.setText(Html.fromHtml("<b>Middle School: </b>"+info.get(0).getMiddleSchool()));
		hschl.setText(Html.fromHtml("<b>High School: </b>"+info.get(0).getHighSchool()));		
	}
	
	/**
	 * Does the same as the back button.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
    }
	
	/**
	 * Runs the Facebook request in the background because facebook.request blocks on the network.
	 * It posts a name, link, picture and description to me/feed, and onPostExecute then reports
	 * success or failure in an alert.
	 */
	public void postOnWall() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
		String ptype=null;
		if(info.get(0).getPropertyType().contains("Residential"))
			ptype="RES";
		else if(info.get(0).getPropertyType().contains("Commercial"))
			ptype="COM";
		else if(info.get(0).getPropertyType().contains("Multi-Family"))
			ptype="MUL";
		else if(info.get(0).getPropertyType().contains("Leased"))
			ptype="LSE";
		else if(info.get(0).getPropertyType().contains("Vacant Land"))
			ptype="LND";
		
	    try {
    		Bundle parameters = new Bundle();    
        	parameters.putString("name",info.get(0).getAddress()+" "+info.get(0).getCity()+", "+info.get(0).getState()+" "+info.get(0).getZipcode());    
    	    parameters.putString("link", "http://homefinder.example/homes/searchdetails?type="+ptype+"&mlsid="+info.get(0).getMls());
    	    // Uses the logo picture when there are no photos or the first thumbnail URL is blank
    	    // after trimming.
    	    if(photo.size()==0 || photo.get(0).getPhotoUrlThumb().trim()==null || photo.get(0).getPhotoUrlThumb().trim().equals(""))
    	    	parameters.putString("picture", "http://homefinder.example/img/logo.png");  
    	    else
    	    	parameters.putString("picture", photo.get(0).getPhotoUrlThumb().trim()); 
    	    
    	    parameters.putString("description", "Hey guys, tell me what you think about this property?");
    	    
    	    String response = facebook.request("me/feed", parameters, "POST");
    	    Log.v("response", response);
    	    return response;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
			}
			
			protected void onPostExecute(String response) {
    	    // Any response that contains "id" counts as success; a null response, which follows an
    	    // exception, counts as failure.
    	    if(response!=null && response.contains("id"))
    	    {
    	    	AlertDialog.Builder alertbox = new AlertDialog.Builder(ForSaleDetails.this);
	    		alertbox.setTitle("Confirmation");
	    		alertbox.setMessage("Facebook sharing successful!"); 
	    		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
	    			public void onClick(DialogInterface arg0, int arg1) { 
	    				 
	    		    } 
	    		});  
	    		AlertDialog alertDialog = alertbox.create();
	    		alertDialog.show();
    	    }
    	    else
    	    {
    	    	AlertDialog.Builder alertbox = new AlertDialog.Builder(ForSaleDetails.this);
	    		alertbox.setTitle("Error");
	    		alertbox.setMessage("Facebook sharing failed."); 
	    		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
	    			public void onClick(DialogInterface arg0, int arg1) { 
	    				 
	    		    } 
	    		}); 
	    		AlertDialog alertDialog = alertbox.create();
	    		alertDialog.show();
    	    }
			}
		}.execute();
    }
	
	/**
	 * Request code 3 comes back from SignIn; every other code is handed to the Facebook client so
	 * a pending authorize call can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	    
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode==3)
        {
        	// back from SignIn: save only if the user signed in there
        	SharedPreferences pref = getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
        	if(pref.getString("Session", null)!=null && !pref.getString("Session", null).equals("0"))
        		Save();
        }
        else
        	facebook.authorizeCallback(requestCode, resultCode, data);
    }
	
	/**
	 * POSTs the listing's MLS number, the signed-in user id from SessionPref, and a property type
	 * code to the favourites endpoint as a form. Success requires the response to contain the
	 * status element with "saved"; any other response or an exception shows "Item not saved."
	 */
	public void Save()
	{
		Log.v("Inside", "Save");
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
		try{
        	DefaultHttpClient hc=new DefaultHttpClient();  
	        ResponseHandler <String> res=new BasicResponseHandler();  
	        HttpPost postMethod=new HttpPost("http://homefinder.example/mls_xml_new/addfavourite.php");  
	        
	        // Capacity 3 matches the three form fields added below.
	        List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>(3);
         
	        nameValuePairs.add(new BasicNameValuePair("itemid",info.get(0).getMls()));
	        SharedPreferences pref = getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
	        nameValuePairs.add(new BasicNameValuePair("userid",pref.getString("id", null)));
	        String pty_typ=null;
	    	if(info.get(0).getPropertyType().contains("Residential"))
	    		pty_typ="RES";
	    	else if(info.get(0).getPropertyType().contains("Commercial"))
	    		pty_typ="COM";
	    	else if(info.get(0).getPropertyType().contains("Multi-Family"))
	    		pty_typ="MUL";
	    	else if(info.get(0).getPropertyType().contains("Leased"))
	    		pty_typ="LSE";
	    	else if(info.get(0).getPropertyType().contains("Vacant Land"))
	    		pty_typ="LND";
	        // Uses the same first-match mapping as the share code, so an unmatched type sends a
	        // null value.
	        nameValuePairs.add(new BasicNameValuePair("propertytype",pty_typ));
	            
	        postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            
	        String response=hc.execute(postMethod,res);
	        System.out.println(response);
	        return response;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
			}
			
			protected void onPostExecute(String response) {
	        if(response!=null && response.contains("<status>saved</status>"))
	       	{
	       		AlertDialog.Builder alertbox = new AlertDialog.Builder(ForSaleDetails.this);
	    		alertbox.setTitle("Confirmation");
	    		alertbox.setMessage("Item saved."); 
	    		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
	    			public void onClick(DialogInterface arg0, int arg1) { 
	    				 
	    		    } 
	    		});  
	    		AlertDialog alertDialog = alertbox.create();
	    		alertDialog.show();
	       	}
	       	else
	       	{
	       		AlertDialog.Builder alertbox = new AlertDialog.Builder(ForSaleDetails.this);
	    		alertbox.setTitle("Error");
	    		alertbox.setMessage("Item not saved."); 
	    		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
	    			public void onClick(DialogInterface arg0, int arg1) { 
	    				 
	    		    } 
	    		});  
	    		AlertDialog alertDialog = alertbox.create();
	    		alertDialog.show();
	       	}
			}
		}.execute();
	}
	
	/**
	 * One load of listing details. Each instance gets a fresh DetailsParsingHandler, and since an
	 * AsyncTask runs only once, every load starts from empty lists.
	 */
	class GetInfo extends AsyncTask<URL,Integer,Long>{

		DetailsParsingHandler dph=new DetailsParsingHandler();
		
		String url;
		
		protected void onPreExecute()
		{
			// Resets complete first, so the action buttons ignore taps on stale data until this
			// load finishes.
			complete=1;
			thumbnail.setVisibility(View.INVISIBLE);
			galary.setVisibility(View.INVISIBLE);
			noimgtxt.setVisibility(View.INVISIBLE);
			
			MyAnimationRoutineStart(loadingimg1);
			MyAnimationRoutineStart(loadingimg2);
			MyAnimationRoutineStart(loadingimg3);
			
			if(urlFlag==0)
			{
				url="http://homefinder.example/mls_xml_new/getDetails.php?type=Residential&mls="+mls;
				urlFlag=1;
			}
			else
				url=ForSale.url+"itemNo="+itemno;
		}

		/**
		 * Streams the XML straight into the handler; on any exception it logs, and the handler
		 * keeps whatever it had parsed up to that point. It always returns null.
		 */
		protected Long doInBackground(URL... arg0) {		
			try{
				/* Get a SAXParser from the SAXParserFactory. */
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();


	            /* Get the XMLReader of the SAXParser we created. */
	            XMLReader xr = sp.getXMLReader();

	            /* Do not resolve external entities, where the parser supports it. */
	            try {
	            	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            } catch (Exception ignored) {
	            }
            
	            System.out.println(url);

	            URL sourceUrl = new URL(url);

	            /* Set the ContentHandler of the XMLReader. */
	            xr.setContentHandler(dph);

	            /* Parse the xml-data from our URL. */
	            xr.parse(new InputSource(sourceUrl.openStream()));        	
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return null;
		}
		
		protected void onProgressUpdate(Integer...progress){
	         
        }
        
		/**
		 * Swaps in the parsed lists and sets complete to 0 only when a listing arrived. It then
		 * either starts ImageSync, which later stops loading images 2 and 3, or shows the no-image
		 * state directly. The "Listing n of m" text is set even when the load failed.
		 */
		protected void onPostExecute(Long result) {
			Log.v("Info Size", ""+dph.getInfoList().size());
			Log.v("Photo List Size", ""+dph.getPhotoList().size());
			
			info=dph.getInfoList();
			photo=dph.getPhotoList();
			
			if(info.size()>0)
				complete=0;
			
			resultinfo.setText("Listing "+itemno+" of "+maxitemno);
			
			if(photo.size()>0)
				new ImageSync().execute();
			else 
			{
				MyAnimationRoutineStop(loadingimg2);
				MyAnimationRoutineStop(loadingimg3);
				thumbnail.setImageResource(R.drawable.no_image);
				thumbnail.setVisibility(View.VISIBLE);
				noimgtxt.setVisibility(View.VISIBLE);
			}		
			
			MyAnimationRoutineStop(loadingimg1);
			
			if(dph.getInfoList().size()>0)
				setcontent();
		}				     
	}
	
	/**
	 * Gallery adapter over a photo list. getView decodes the cached thumbnail from disk on every
	 * call and builds a new ImageView without reusing convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;        
        ArrayList<SetGetMethods> images=new ArrayList<SetGetMethods>();

        public ImageAdapter(Context c,ArrayList<SetGetMethods> img) {
            mContext = c;
            images=img;
        }

        public int getCount() {

            return images.size();
        }
        public Object getItem(int position) {
            // Returns the position itself instead of a photo; the click listener likewise uses
            // only the position.
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	Bitmap bitmap = null;
        	try {
        		File imageFile=fileInFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"),images.get(position).getPhotoTitleThumb());
        		// decodeFile returns null for a missing or undecodable file, which leaves that
        		// gallery cell empty.
        		bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	   	
            ImageView imageView = new ImageView(mContext);
            final float scale = mContext.getResources().getDisplayMetrics().density;
            // Converts 118 by 81 dp to pixels with rounding; at density 1.5 this gives 177 by 122.
            int w=(int) (118 * scale + 0.5f);
            int h=(int) (81 * scale + 0.5f);            
            
            imageView.setLayoutParams(new Gallery.LayoutParams(w,h));
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }
	
	/**
	 * Downloads each thumbnail not already cached into the LooknMove folder, skipping any photo
	 * whose download fails. It then shows the first thumbnail and fills the gallery, but only if
	 * its list is still the current one.
	 */
	class ImageSync extends AsyncTask<URL,Integer,Long>{
		ArrayList<SetGetMethods> photo=ForSaleDetails.this.photo; // this load's photos, kept if a newer load replaces the field
		
		protected Long doInBackground(URL... urls) {			 
			
			Log.v("Image Sync","Start");
			File dir=new File(Environment.getExternalStorageDirectory() + "/LooknMove");
			if (!dir.exists()) {
				// mkdirs also creates missing parent folders, unlike the mkdir used by the share
				// code.
				dir.mkdirs();
			}
			for(int i=0;i<photo.size();i++)
			{				
				try {
					URL url = new URL(photo.get(i).getPhotoUrlThumb().trim());
					File file = fileInFolder(dir,photo.get(i).getPhotoTitleThumb());
										
					// A cached file is reused until onDestroy deletes the folder, so paging back
					// to a listing does not download its thumbnails again.
					if(!file.exists())
					{
						URLConnection ucon = url.openConnection();
		        		InputStream is = ucon.getInputStream();
		        		BufferedInputStream bis = new BufferedInputStream(is);
		        		
		        		// Starts with 5000 bytes and grows as bytes are appended one at a time
		        		// from the buffered stream.
		        		ByteArrayBuffer baf = new ByteArrayBuffer(5000);
		        		int current = 0;
		        		while ((current = bis.read()) != -1) {
		        			baf.append((byte) current);
		        		}

		        		FileOutputStream fos = new FileOutputStream(file);
		        		fos.write(baf.toByteArray());
		        		fos.flush();
		        		fos.close();
	        		}	        					
	        	} catch (Exception ex) {
	        		ex.printStackTrace();
	        	} 				
			}				 		         
			return null;
		}
		
		public void onProgressUpdate(String... args) {
			
		}
		
		protected void onCancelled() {
	         Log.v("Downloading","Cancelled");
	    }
		protected void onPostExecute(Long result) {
			
			Log.v("Image Sync","Finish");
			if(photo!=ForSaleDetails.this.photo)
				return; // a newer load shows its own photos
			Bitmap bitmap = null;
			try {
				File imageFile=fileInFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"),photo.get(0).getPhotoTitleThumb());
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
        	// Falls back to the no-image drawable when the first thumbnail could not be downloaded
        	// or decoded.
        	if(bitmap!=null)
        		thumbnail.setImageBitmap(bitmap);
        	else
        		thumbnail.setImageResource(R.drawable.no_image);
			thumbnail.setVisibility(View.VISIBLE);
			
			galary.setAdapter(new ImageAdapter(ForSaleDetails.this,photo));
			galary.setVisibility(View.VISIBLE);
			
			MyAnimationRoutineStop(loadingimg2);
			MyAnimationRoutineStop(loadingimg3);
		}			
	}	
}
