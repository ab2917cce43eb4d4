/*
 * Shows one property listing fetched as XML, lets the user page through a search result, and
 * offers request, share, directions, save and calculator actions on it. Each load runs GetInfo:
 * onPreExecute picks the URL and sets complete to 1, doInBackground parses the XML into a
 * DetailsParsingHandler, and onPostExecute swaps in the info and photo lists, fills the views
 * through setcontent and starts ImageSync when there are photos. ImageSync caches thumbnails in a
 * LooknMove folder on external storage, which the gallery adapter and the mail actions read and
 * onDestroy deletes. Each button handler that reads info acts only when complete is 0, and the
 * listing shown is always info.get(0). mls, propertytype and maxitemno are static and not assigned
 * in this class; itemno is changed here only by the arrow buttons.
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

/**
 * Holds the widgets, the current listing lists and the paging state that the click handlers,
 * GetInfo, ImageSync and the background tasks below all share on the main thread.
 */
public class SearchDetails extends Activity
{
	ImageView loadingimg1, loadingimg2, loadingimg3, thumbnail, arrow;
	TextView resultinfo, add, district, lprice, reducedprice, roominfo, dimyr, mlsptype, date, lalabel, lagency,
			descriplabel, description, pdlabel, status, type, style, stories, foundation, exterior, interior, heatcooling,
			fence, pool, kequip, bedbath, pg, uroom, cfeature, sroom, construction, lot, roof, rdlabel, liv1, dinning,
			liv2, kitchen, den, bfast, master, study, broom2, garage, broom3, utility, broom4, othrroom, lslabel,
			city, state, subdiv, schdist, elementary, mschl, hschl, noimgtxt;
	Gallery galary;
	/**
	 * Only the first load of an activity reads these two, to build the details URL by MLS number;
	 * later loads page by itemno instead.
	 */
	public static String mls, propertytype;
	/**
	 * itemno is the 1-based position in the search result and maxitemno its size; the arrow
	 * buttons keep itemno within 1 to maxitemno. Being static, both keep their values after this
	 * activity finishes.
	 */
	public static int itemno, maxitemno;
	/**
	 * complete is 0 only while info holds a listing from the latest finished load; urlFlag
	 * switches GetInfo from the details URL to the paging URL after the first load.
	 */
	int complete = 1, urlFlag = 0;
	/**
	 * Each load replaces both lists with the parser's lists by assignment rather than filling
	 * these in place; the handlers treat element 0 of info as the current listing.
	 */
	ArrayList<SetGetMethods> info = new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> photo = new ArrayList<SetGetMethods>();

	/**
	 * Created with the activity on the main thread, so the delayed Runnables below run there and
	 * can start AsyncTasks.
	 */
	Handler handler = new Handler();
	/**
	 * Kept as a field so the four share buttons can dismiss it; each tap on share replaces it with
	 * a new dialog.
	 */
	Dialog dialog;
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	SharedPreferences sPref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.details);
		
		// The Settings preferences supply the request button's recipient under the key reqemail.
		sPref = getSharedPreferences("Settings", MODE_PRIVATE);

		// Back button
		Button Back = (Button) findViewById(R.id.back);
		Back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Home button

		Button Home = (Button) findViewById(R.id.home);
		Home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// FLAG_ACTIVITY_CLEAR_TOP goes back to the LooknMoveActivity already in the task,
				// finishing every activity above it, this one included, rather than stacking
				// another copy.
				Intent intent = new Intent(v.getContext(), LooknMoveActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Left Button
		Button previous = (Button) findViewById(R.id.left);
		previous.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Paging back stops at item 1. itemno changes at once, before the load runs, so
				// the next GetInfo builds its URL from the new value: on item 3 of 12 a tap sets
				// itemno to 2 and loads item 2.
				if (itemno > 1)
				{
					itemno = itemno - 1;
					// The load waits 500 ms on the main thread; each tap during the wait changes
					// itemno again and queues its own load.
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							new GetInfo().execute();
						}
					}, 500);
				}
			}
		});

		// Right Button
		Button next = (Button) findViewById(R.id.right);
		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Paging forward stops at maxitemno, so on item 12 of 12 a tap does nothing.
				if (itemno < maxitemno)
				{
					itemno = itemno + 1;
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							new GetInfo().execute();
						}
					}, 500);
				}
			}
		});

		loadingimg1 = (ImageView) findViewById(R.id.loading_img1);
		loadingimg2 = (ImageView) findViewById(R.id.loading_img2);
		loadingimg3 = (ImageView) findViewById(R.id.loading_img3);
		thumbnail = (ImageView) findViewById(R.id.thumbnail);
		thumbnail.setVisibility(View.INVISIBLE);
		resultinfo = (TextView) findViewById(R.id.resultinfo);
		add = (TextView) findViewById(R.id.address);
		district = (TextView) findViewById(R.id.district);
		lprice = (TextView) findViewById(R.id.leaseprice);
		arrow = (ImageView) findViewById(R.id.darrow);
		reducedprice = (TextView) findViewById(R.id.reduced_price);
		roominfo = (TextView) findViewById(R.id.roominfo);
		dimyr = (TextView) findViewById(R.id.dim_yr);
		mlsptype = (TextView) findViewById(R.id.mls_ptype);
		date = (TextView) findViewById(R.id.date);
		
		noimgtxt = (TextView) findViewById(R.id.noimgtxt);
		noimgtxt.setVisibility(View.INVISIBLE);
		
		lalabel = (TextView) findViewById(R.id.lalabel);
		lagency = (TextView) findViewById(R.id.la);
		descriplabel = (TextView) findViewById(R.id.Desclabel);
		description = (TextView) findViewById(R.id.description);
		pdlabel = (TextView) findViewById(R.id.pdlabel);
		status = (TextView) findViewById(R.id.status);
		type = (TextView) findViewById(R.id.type);
		style = (TextView) findViewById(R.id.style);
		stories = (TextView) findViewById(R.id.stories);
		foundation = (TextView) findViewById(R.id.foundation);
		exterior = (TextView) findViewById(R.id.exterior);
		interior = (TextView) findViewById(R.id.interior);
		heatcooling = (TextView) findViewById(R.id.heatcooling);
		fence = (TextView) findViewById(R.id.fence);
		pool = (TextView) findViewById(R.id.pool);
		kequip = (TextView) findViewById(R.id.kitcheneqip);
		bedbath = (TextView) findViewById(R.id.bedbath);
		pg = (TextView) findViewById(R.id.pg);
		uroom = (TextView) findViewById(R.id.uroom);
		cfeature = (TextView) findViewById(R.id.cfeature);
		sroom = (TextView) findViewById(R.id.sroom);
		construction = (TextView) findViewById(R.id.construction);
		lot = (TextView) findViewById(R.id.lotdesc);
		roof = (TextView) findViewById(R.id.roof);
		rdlabel = (TextView) findViewById(R.id.rdlabel);
		liv1 = (TextView) findViewById(R.id.living1);
		dinning = (TextView) findViewById(R.id.dining);
		liv2 = (TextView) findViewById(R.id.living2);
		kitchen = (TextView) findViewById(R.id.kitchen);
		den = (TextView) findViewById(R.id.den);
		bfast = (TextView) findViewById(R.id.breakfast);
		master = (TextView) findViewById(R.id.master);
		study = (TextView) findViewById(R.id.study);
		broom2 = (TextView) findViewById(R.id.bedroom2);
		garage = (TextView) findViewById(R.id.garage);
		broom3 = (TextView) findViewById(R.id.bedroom3);
		utility = (TextView) findViewById(R.id.utility);
		broom4 = (TextView) findViewById(R.id.beedroom4);
		othrroom = (TextView) findViewById(R.id.otherrooms);
		lslabel = (TextView) findViewById(R.id.lslabel);
		city = (TextView) findViewById(R.id.city);
		state = (TextView) findViewById(R.id.state);
		subdiv = (TextView) findViewById(R.id.Subdivision);
		schdist = (TextView) findViewById(R.id.schdistrict);
		elementary = (TextView) findViewById(R.id.elementary);
		mschl = (TextView) findViewById(R.id.midschool);
		hschl = (TextView) findViewById(R.id.highschool);

		galary = (Gallery) findViewById(R.id.imagegalary);
		galary.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Passes the list, a 1-based index and the count through GalleryActivity's static
				// fields rather than intent extras; tapping the first thumbnail, position 0, sets
				// currentIndex to 1.
				GalleryActivity.imglist = photo;
				GalleryActivity.currentIndex = position + 1;
				GalleryActivity.maxImageNo = photo.size();
				Intent intent;
				intent = new Intent(v.getContext(), GalleryActivity.class);
				startActivity(intent);
			}
		});
		galary.setVisibility(View.INVISIBLE);
		// Each spinner gets the frame animation as its background here; MyAnimationRoutineStart
		// and MyAnimationRoutineStop cast that background to AnimationDrawable, so this must
		// happen before the first GetInfo runs.
		loadingimg1.setBackgroundResource(R.anim.loadinganimation);

		loadingimg2.setBackgroundResource(R.anim.loadinganimation);

		loadingimg3.setBackgroundResource(R.anim.loadinganimation);

		
		// The first load is posted with the same 500 ms delay as paging; with urlFlag still 0 it
		// fetches by mls and propertytype.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				new GetInfo().execute();
			}
		}, 500);
		

		Button request = (Button) findViewById(R.id.request);
		request.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Acts only once a listing is loaded, since the mail text reads info.get(0).
				if (complete == 0)
				{
					new AsyncTask<Void, Void, Intent>()
					{
						// Runs off the main thread because it may download the first full-size
						// photo before the mail intent is ready; onPostExecute then starts the
						// chooser on the main thread.
						protected Intent doInBackground(Void... params)
						{
					try
					{
						Intent mail = new Intent(Intent.ACTION_SEND);
						if (photo.size() > 0)
						{
							// The full-size photo is cached under its title in the LooknMove
							// folder. fileInFolder throws when the title resolves outside that
							// folder, and the catch below then returns null, so no mail opens at
							// all.
							File f = fileInFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"), photo.get(0).getPhotoTitle());
							if (!f.exists())
							{
								File folder = new File(Environment.getExternalStorageDirectory() + "/LooknMove");

								if (!folder.exists())
								{
									folder.mkdir();
								}
								// When the photo is not cached, it is decoded from its URL and
								// re-encoded as JPEG at quality 100 before writing, so the
								// attached file is JPEG whatever the source format.
								URL newurl = new URL(photo.get(0).getPhotoUrl());
								Bitmap bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
								f.createNewFile();
								FileOutputStream fo = new FileOutputStream(f);
								fo.write(bytes.toByteArray());
							}
							// Attaches the file only if it exists after the step above; a listing
							// without photos sends its mail with no attachment.
							if (f.exists())
							{
								mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
							}
						}
						// The single recipient is the reqemail value from Settings; if that key is
						// unset, the array holds one null.
						String[] recipients = new String[]
						{ sPref.getString("reqemail", null)};
						String text;
						mail.putExtra(Intent.EXTRA_EMAIL, recipients);
						mail.putExtra(Intent.EXTRA_SUBJECT, "I want to request a showing...");
						// Both texts carry the same property block; a listing whose is_openhouse
						// is yes, compared ignoring case, adds an Open line with getOpenhouseTime.
						if (info.get(0).is_openhouse.equalsIgnoreCase("yes"))
						{
							text = "I would like to know your availability to show this property on the following date,\n\n" +
									"Date:" + "\n"+
									"Time:"+"\n\n"+
												"Property Details:\n" +
									info.get(0).getAddress()+ "\n" +
									info.get(0).getCity()+ ", " +
									info.get(0).getState()+ " " +
									info.get(0).getZipcode()+ "\n" +									
									"Price: " +
									info.get(0).getPrice()+ "\n" +
									info.get(0).getBed() + " Beds, " +
									info.get(0).getBath() + " Baths, " +
									info.get(0).getGarage()+ " Car Garage" + "\n" +
									"Sq ft: "+
									info.get(0).getSqft()+ "  " +
									"Built: "+
									info.get(0).getBuilt()+ "\n" +
									"MLS# " +
									info.get(0).getMls()+"  "+
									info.get(0).getPropertyType()+"\n"+								
									"Open: "+
									info.get(0).getOpenhouseTime();
						}
						else
						{
							text = "I would like to know your availability to show this property on the following date,\n\n" +
									"Date:" + "\n"+
									"Time:"+"\n\n"+
												"Property Details:\n" +
									info.get(0).getAddress()+ "\n" +
									info.get(0).getCity()+ ", " +
									info.get(0).getState()+ " " +
									info.get(0).getZipcode()+ "\n" +									
									"Price: " +
									info.get(0).getPrice()+ "\n" +
									info.get(0).getBed() + " Beds, " +
									info.get(0).getBath() + " Baths, " +
									info.get(0).getGarage()+ " Car Garage" + "\n" +
									"Sq ft: "+
									info.get(0).getSqft()+ "  " +
									"Built: "+
									info.get(0).getBuilt()+ "\n" +
									"MLS# " +
									info.get(0).getMls()+"  "+
									info.get(0).getPropertyType();
						}
							
						mail.putExtra(Intent.EXTRA_TEXT, text);
						mail.setType("image/jpg");
						// The chooser lets the user pick the sending app; the type image/jpg is
						// set whether or not a photo was attached.
						return Intent.createChooser(mail, "Send by");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Reached only after an exception, so onPostExecute gets null and starts
					// nothing.
					return null;
						}

						// Starts the chooser on the main thread only when the background step
						// built one.
						protected void onPostExecute(Intent mail)
						{
							if (mail != null)
								startActivity(mail);
						}
					}.execute();
				}
			}
		});

		// Share button
		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Each tap on share builds a fresh dialog from the shareapp layout. Its four
				// buttons send a text message, an email, a Twitter post and a Facebook post, and
				// each one dismisses the dialog before acting, then acts only when complete is 0.
				dialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.shareapp);
				Button btn1 = (Button) dialog.findViewById(R.id.ulpopopt1);
				Button btn2 = (Button) dialog.findViewById(R.id.ulpopopt2);
				Button btn3 = (Button) dialog.findViewById(R.id.ulpopopt3);
				Button btn4 = (Button) dialog.findViewById(R.id.ulpopopt4);

				btn1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						if (complete == 0)
						{
							String type = null;
							// Maps the property type to a short code by substring, checked in this
							// order: Residential, Commercial, Multi-Family, Leased, Vacant Land.
							// The first match wins, so a type containing both Residential and
							// Leased gives RES; with no match, type stays null. The same chain
							// appears again in the email, Twitter, Facebook and save paths.
							if (info.get(0).getPropertyType().contains("Residential"))
							{
								type = "RES";
							}
							else
							{
								if (info.get(0).getPropertyType().contains("Commercial"))
								{
									type = "COM";
								}
								else
								{
									if (info.get(0).getPropertyType().contains("Multi-Family"))
									{
										type = "MUL";
									}
									else
									{
										if (info.get(0).getPropertyType().contains("Leased"))
										{
											type = "LSE";
										}
										else
										{
											if (info.get(0).getPropertyType().contains("Vacant Land"))
											{
												type = "LND";
											}
										}
									}
								}

							}
							// The sms: URI carries no number, so the messaging app opens with only
							// the body from the sms_body extra filled in.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
							String body;
							if (info.get(0).is_openhouse.equalsIgnoreCase("yes"))
							{
								body = "Property Details:\n" + info.get(0).getAddress()
										+ "\n" + info.get(0).getCity() + ", "
										+ info.get(0).getState() + " " + info.get(0).getZipcode()
										+ "\n" + "Price: " + info.get(0).getPrice() + "\n"
										+ info.get(0).getBed() + " Beds, " + info.get(0).getBath()
										+ " Baths, " + info.get(0).getGarage()
										+ " Car Garage" + "\n" + "Sq ft: "
										+ info.get(0).getSqft() + "  " + "Built: "
										+ info.get(0).getBuilt() + "\n" + "MLS# "
										+ info.get(0).getMls() + "  "
										+ info.get(0).getPropertyType()+"\n"+"Open: "
										+ info.get(0).getOpenhouseTime() + "\n\n";
							}
							else
							{
								body = "Property Details:\n" + info.get(0).getAddress()
										+ "\n" + info.get(0).getCity() + ", "
										+ info.get(0).getState() + " " + info.get(0).getZipcode()
										+ "\n" + "Price: " + info.get(0).getPrice() + "\n"
										+ info.get(0).getBed() + " Beds, " + info.get(0).getBath()
										+ " Baths, " + info.get(0).getGarage()
										+ " Car Garage" + "\n" + "Sq ft: "
										+ info.get(0).getSqft() + "  " + "Built: "
										+ info.get(0).getBuilt() + "\n" + "MLS# "
										+ info.get(0).getMls() + "  " + info.get(0).getPropertyType() +
										"\n\n";
							}
							
							// The link joins the type code and the MLS number: a Multi-Family
							// listing with MLS 12345 gets a link ending in type=MUL&mlsid=12345.
							intent.putExtra("sms_body", body + "http://listings.example/homes/searchdetails?type="
									+ type + "&mlsid=" + info.get(0).getMls());
							// With no app able to handle the sms: intent,
							// ActivityNotFoundException is thrown and only logged.
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								ex.printStackTrace();
							}
						}
					}
				});

				btn2.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
						if (complete == 0)
						{
							// Runs in the background for the same photo download as the request
							// button, but then starts the mail intent directly, with no chooser.
							new AsyncTask<Void, Void, Intent>()
							{
								protected Intent doInBackground(Void... params)
								{
							String type = null;
							if (info.get(0).getPropertyType().contains("Residential"))
							{
								type = "RES";
							}
							else
							{
								if (info.get(0).getPropertyType().contains("Commercial"))
								{
									type = "COM";
								}
								else
								{
									if (info.get(0).getPropertyType().contains("Multi-Family"))
									{
										type = "MUL";
									}
									else
									{
										if (info.get(0).getPropertyType().contains("Leased"))
										{
											type = "LSE";
										}
										else
										{
											if (info.get(0).getPropertyType()
													.contains("Vacant Land"))
											{
												type = "LND";
											}
										}
									}
								}

							}

							try
							{
								Intent mail = new Intent(Intent.ACTION_SEND);
								if (photo.size() > 0)
								{
									File f = fileInFolder(new File(Environment.getExternalStorageDirectory() + "/LooknMove"), photo.get(0)
											.getPhotoTitle());
									if (!f.exists())
									{
										File folder = new File(Environment.getExternalStorageDirectory() + "/LooknMove");

										if (!folder.exists())
										{
											folder.mkdir();
										}
										URL newurl = new URL(photo.get(0).getPhotoUrl());
										Bitmap bitmap = BitmapFactory.decodeStream(newurl
												.openConnection().getInputStream());
										ByteArrayOutputStream bytes = new ByteArrayOutputStream();
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
										f.createNewFile();
										FileOutputStream fo = new FileOutputStream(f);
										fo.write(bytes.toByteArray());
									}
									if (f.exists())
									{
										mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
									}
								}
								String text, recipients = "";
								mail.putExtra(Intent.EXTRA_EMAIL, recipients);
								mail.putExtra(Intent.EXTRA_SUBJECT,
										"I have a property for you to see...");
								if (info.get(0).is_openhouse.equalsIgnoreCase("yes"))
								{
									text = "Property Details:\n" + info.get(0).getAddress() + "\n"
											+ info.get(0).getCity() + ", " +   info.get(0).getState()
											+ " "+ info.get(0).getZipcode() + "\n" +
											"Price: " + info.get(0).getPrice() + "\n" +
											info.get(0).getBed() + " Beds, " + info.get(0).getBath()
											+ " Baths, "+ info.get(0).getGarage()	+ " Car Garage" + "\n" +
											"Sq ft: "  + info.get(0).getSqft() + "  " + "Built: "
											+ info.get(0).getBuilt() + "\n" + "MLS# "
											+ info.get(0).getMls() + "  "+  info.get(0).getPropertyType() +"\n"+
											"Open: " + info.get(0).getOpenhouseTime() + "\n\n";
								}
								else
								{
									text = "Property Details:\n" + info.get(0).getAddress() + "\n"
											+ info.get(0).getCity() + ", "
											+ info.get(0).getState() + " "
											+ info.get(0).getZipcode() + "\n" + "Price: "
											+ info.get(0).getPrice() + "\n" + info.get(0).getBed()
											+ " Beds, " + info.get(0).getBath() + " Baths, "
											+ info.get(0).getGarage() + " Car Garage" + "\n"
											+ "Sq ft: " + info.get(0).getSqft() + "  " + "Built: "
											+ info.get(0).getBuilt() + "\n" + "MLS# "
											+ info.get(0).getMls() + "  "
											+ info.get(0).getPropertyType() + "\n\n";
								}
								// Unlike the request mail, this body ends with the listing link
								// built from the type code and MLS number.
								mail.putExtra(Intent.EXTRA_TEXT, text
										+ "http://listings.example/homes/searchdetails?type=" + type
										+ "&mlsid=" + info.get(0).getMls());
								mail.setType("image/jpg");
								// Returned as is; onPostExecute starts it on the main thread, and
								// a null from the catch below starts nothing.
								return mail;
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
							return null;
								}

								protected void onPostExecute(Intent mail)
								{
									if (mail != null)
										startActivity(mail);
								}
							}.execute();
						}
					}

				});

				btn3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						if (complete == 0)
						{
							String type = null;
							if (info.get(0).getPropertyType().contains("Residential"))
							{
								type = "RES";
							}
							else
							{
								if (info.get(0).getPropertyType().contains("Commercial"))
								{
									type = "COM";
								}
								else
								{
									if (info.get(0).getPropertyType().contains("Multi-Family"))
									{
										type = "MUL";
									}
									else
									{
										if (info.get(0).getPropertyType().contains("Leased"))
										{
											type = "LSE";
										}
										else
										{
											if (info.get(0).getPropertyType()
													.contains("Vacant Land"))
											{
												type = "LND";
											}
										}
									}
								}

							}
							// TwitterActivity receives the listing link through its static url
							// field, which must be set before the activity starts.
							TwitterActivity.url = "http://listings.example/homes/searchdetails?type=" + type
									+ "&mlsid=" + info.get(0).getMls();
							Intent intent = new Intent(v.getContext(), TwitterActivity.class);
							startActivity(intent);
						}
					}
				});

				btn4.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						if (complete == 0)
						{
							// authorize asks for the publish_stream permission. Only onComplete
							// goes on, calling postOnWall; Facebook errors, dialog errors and
							// cancel are just logged, so the user sees nothing in those cases.
							facebook.authorize(SearchDetails.this,
									new String[]
									{ "publish_stream" }, new Facebook.DialogListener()
									{
										@Override
										public void onComplete(Bundle values)
										{
											Log.v("Inside", "onComplete");
											postOnWall();
										}

										@Override
										public void onFacebookError(FacebookError error)
										{
											Log.v("Inside", "onFacebookError");
										}

										@Override
										public void onError(DialogError e)
										{
											Log.v("Inside", "onError");
										}

										@Override
										public void onCancel()
										{
											Log.v("Inside", "onCancel");
										}
									});
						}
					}
				});
				// Touching outside the dialog closes it without any action.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});

		Button direction = (Button) findViewById(R.id.direction);
		direction.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (complete == 0)
				{
					// Only the street address is encoded, keeping spaces and commas as they are;
					// city, state and zip are joined raw. 12 Oak St, Austin, TX, 78701 gives
					// daddr=12 Oak St,Austin,TX,78701, with Current Location as the start.
					String url = "http://maps.google.com/maps?saddr=Current Location&daddr="
							+ Uri.encode(info.get(0).getAddress(), " ,") + "," + info.get(0).getCity() + ","
							+ info.get(0).getState() + "," + info.get(0).getZipcode();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			}
		});
		
		Button calculator = (Button) findViewById(R.id.calcbottom);
		calculator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent;
				// Opens the calculator without checking complete, since it reads nothing from the
				// listing.
				intent = new Intent(v.getContext(), Calculator.class);
				startActivity(intent);
			}
		});

		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (complete == 0)
				{
					SharedPreferences pref = v.getContext().getSharedPreferences("SessionPref",
							MODE_PRIVATE);
					// A missing Session value or 0 counts as signed out. Then SignIn starts with
					// request code 3, and onActivityResult runs Save if a session exists
					// afterwards; otherwise Save runs at once.
					if (pref.getString("Session", null) == null
							|| pref.getString("Session", null).equals("0"))
					{
						Intent intent;
						SignIn.flag = 3;
						intent = new Intent(v.getContext(), SignIn.class);
						startActivityForResult(intent, 3);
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
	 * Resolves name inside folder and throws IOException unless the canonical result starts with
	 * the folder's canonical path plus a separator. ../x.jpg resolves to the parent folder and is
	 * rejected, and so is ../LooknMove2/a.jpg, because the separator is part of the required
	 * prefix.
	 */
	private static File fileInFolder(File folder, String name) throws IOException
	{
		File f = new File(folder, name);
		String base = folder.getCanonicalPath() + File.separator;
		if (!f.getCanonicalPath().startsWith(base))
		{
			throw new IOException("Invalid file name: " + name);
		}
		return f;
	}

	/**
	 * Deletes contents depth first, then path itself, and returns only whether that last delete
	 * worked; a missing path returns false. When listFiles gives null, as for a plain file or a
	 * directory that cannot be listed, it returns true without deleting anything.
	 */
	public boolean deleteDirectory(File path)
	{
		if (path.exists())
		{
			File[] files = path.listFiles();
			if (files == null)
			{
				return true;
			}
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/**
	 * Clears the LooknMove cache on exit, so the next details screen downloads its thumbnails and
	 * mail photos again.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/LooknMove"));
	}

	/**
	 * Shows the spinner and starts its frame animation; the cast relies on the background set in
	 * onCreate.
	 */
	private void MyAnimationRoutineStart(ImageView Loadingimg)
	{
		Log.v("Inside", "Animation Start");
		AnimationDrawable frameAnimation;
		frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		Loadingimg.setVisibility(ImageView.VISIBLE);
		frameAnimation.start();
	}

	/**
	 * Stops the animation and hides the spinner. GetInfo stops spinner 1 itself, while spinners 2
	 * and 3 stop there only when a load has no photos, and otherwise in ImageSync once the
	 * thumbnails are cached.
	 */
	private void MyAnimationRoutineStop(ImageView Loadingimg)
	{
		Log.v("Inside", "Animation Stop");
		AnimationDrawable frameAnimation;
		frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		frameAnimation.stop();
		Loadingimg.setVisibility(ImageView.INVISIBLE);
	}

	/**
	 * Fills the text views from info.get(0); it is called only from GetInfo after a load returned
	 * at least one listing. Most detail rows go through Html.fromHtml with a bold label, so markup
	 * inside a value is rendered rather than shown as text.
	 */
	public void setcontent()
	{
		// Populate Objects
		add.setText(info.get(0).getAddress());
		district.setText(info.get(0).getCity() + ", " + info.get(0).getState() + " "
				+ info.get(0).getZipcode());
		lprice.setText("Price: " + info.get(0).getPrice());

		// Only the exact value yes shows the reduced price and arrow; any other value hides both
		// with GONE, so they take no space in the layout.
		if (info.get(0).getIsReduced().equals("yes"))
		{
			arrow.setVisibility(View.VISIBLE);
			reducedprice.setVisibility(View.VISIBLE);
			// The reduced price is the price state text from its first dollar sign onward: Reduced
			// from $250,000 shows $250,000.
			int index = info.get(0).getPriceState().indexOf('$');
			String r_price = info.get(0).getPriceState().substring(index);
			reducedprice.setText(r_price);
		}
		else
		{
			arrow.setVisibility(View.GONE);
			reducedprice.setVisibility(View.GONE);
		}
		roominfo.setText(info.get(0).getBed() + " Beds, " + info.get(0).getBath()
				+ " Baths, " + info.get(0).getGarage() + " Car Garage");
		dimyr.setText("Sq ft: " + info.get(0).getSqft() + "     "
				+ "Built: " + info.get(0).getBuilt());
		mlsptype.setText("MLS# " + info.get(0).getMls() + "  "
				+ info.get(0).getPropertyType());
		// Only the exact value yes shows the date row. The open-house time is split on commas and
		// its first two parts are shown on two lines, so Saturday, 1 to 3 PM shows Saturday above
		// 1 to 3 PM.
		if (info.get(0).getIsOpenhouse().equals("yes"))
		{
			String[] oTime = info.get(0).getOpenhouseTime().split(",");
			date.setText(oTime[0].trim() + "\n" + oTime[1].trim());
			date.setVisibility(View.VISIBLE);
		}
		else
		{
			date.setVisibility(View.GONE);
		}
		lagency.setText(info.get(0).getListingAgency());
		description.setText(info.get(0).getDescription());
		status.setText(Html.fromHtml("<b>Status: </b>"
				+ info.get(0).getStatus()));
		type.setText(Html.fromHtml("<b>Type: </b>"
				+ info.get(0).getType()));
		style.setText(Html.fromHtml("<b>Style: </b>"
				+ info.get(0).getStyle()));
		stories.setText(Html.fromHtml("<b>Stories: </b>"
				+ info.get(0).getStories()));
		foundation.setText(Html.fromHtml("<b>Foundation: </b>"
				+ info.get(0).getFoundation()));
		exterior.setText(Html.fromHtml("<b>Exterior: </b>"
				+ info.get(0).getExterior()));
		interior.setText(Html.fromHtml("<b>Interior: </b>"
				+ info.get(0).getInterior()));
		heatcooling.setText(Html.fromHtml("<b>Heating/Cooling: </b>"
				+ info.get(0).getHeating()));
		fence.setText(Html.fromHtml("<b>Fence: </b>"
				+ info.get(0).getFence()));
		pool.setText(Html.fromHtml("<b>Pool: </b>"
				+ info.get(0).getPool()));
		kequip.setText(Html.fromHtml("<b>Kitchen Equipment: </b>"
				+ info.get(0).getKitchenEquip()));
		bedbath.setText(Html.fromHtml("<b>Bed/Bath: </b>"
				+ info.get(0).getBedBathDes()));
		pg.setText(Html.fromHtml("<b>Parking/Garage: </b>"
				+ info.get(0).getParkingGarageDes()));
		uroom.setText(Html.fromHtml("<b>Utility Rooms: </b>"
				+ info.get(0).getUtility()));
		cfeature.setText(Html.fromHtml("<b>Common Features: </b>"
				+ info.get(0).getCommonFeat()));
		sroom.setText(Html.fromHtml("<b>Specialty Rooms: </b>"
				+ info.get(0).getSpecial()));
		construction.setText(Html.fromHtml("<b>Construction: </b>"
				+ info.get(0).getConstruction()));
		lot.setText(Html.fromHtml("<b>Lot Description: </b>"
				+ info.get(0).getLotDes()));
		roof.setText(Html.fromHtml("<b>Roof: </b>"
				+ info.get(0).getRoof()));
		// Each room dimension shows a dash when null or empty, so the row never ends in a bare
		// label.
		if (info.get(0).getLiving1Dim() != null && !info.get(0).getLiving1Dim().equals(""))
		{
			liv1.setText(Html.fromHtml("<b>Living 1: </b>"
					+ info.get(0).getLiving1Dim()));
		}
		else
		{
			liv1.setText(Html
					.fromHtml("<b>Living 1: </b>" + "-"));
		}
		if (info.get(0).getDiningDim() != null && !info.get(0).getDiningDim().equals(""))
		{
			dinning.setText(Html.fromHtml("<b>Dining: </b>"
					+ info.get(0).getDiningDim()));
		}
		else
		{
			dinning.setText(Html.fromHtml("<b>Dining: </b>" + "-"));
		}
		if (info.get(0).getLiving2Dim() != null && !info.get(0).getLiving2Dim().equals(""))
		{
			liv2.setText(Html.fromHtml("<b>Living 2: </b>"
					+ info.get(0).getLiving2Dim()));
		}
		else
		{
			liv2.setText(Html
					.fromHtml("<b>Living 2: </b>" + "-"));
		}
		if (info.get(0).getKitchenDim() != null && !info.get(0).getKitchenDim().equals(""))
		{
			kitchen.setText(Html.fromHtml("<b>Kitchen: </b>"
					+ info.get(0).getKitchenDim()));
		}
		else
		{
			kitchen.setText(Html.fromHtml("<b>Kitchen: </b>" + "-"));
		}
		if (info.get(0).getDenDim() != null && !info.get(0).getDenDim().equals(""))
		{
			den.setText(Html.fromHtml("<b>Den: </b>"
					+ info.get(0).getDenDim()));
		}
		else
		{
			den.setText(Html
					.fromHtml("<b>Den: </b>" + "-"));
		}
		if (info.get(0).getBreakfastDim() != null && !info.get(0).getBreakfastDim().equals(""))
		{
			bfast.setText(Html.fromHtml("<b>Breakfast: </b>"
					+ info.get(0).getBreakfastDim()));
		}
		else
		{
			bfast.setText(Html
					.fromHtml("<b>Breakfast: </b>" + "-"));
		}
		if (info.get(0).getMasterDim() != null && !info.get(0).getMasterDim().equals(""))
		{
			master.setText(Html.fromHtml("<b>Master: </b>"
					+ info.get(0).getMasterDim()));
		}
		else
		{
			master.setText(Html.fromHtml("<b>Master: </b>" + "-"));
		}
		if (info.get(0).getStudyDim() != null && !info.get(0).getStudyDim().equals(""))
		{
			study.setText(Html.fromHtml("<b>Study: </b>"
					+ info.get(0).getStudyDim()));
		}
		else
		{
			study.setText(Html
					.fromHtml("<b>Study: </b>" + "-"));
		}
		if (info.get(0).getBedroom2Dim() != null && !info.get(0).getBedroom2Dim().equals(""))
		{
			broom2.setText(Html.fromHtml("<b>Bedroom 2: </b>"
					+ info.get(0).getBedroom2Dim()));
		}
		else
		{
			broom2.setText(Html
					.fromHtml("<b>Bedroom 2: </b>" + "-"));
		}
		if (info.get(0).getGarageDim() != null && !info.get(0).getGarageDim().equals(""))
		{
			garage.setText(Html.fromHtml("<b>Garage: </b>"
					+ info.get(0).getGarageDim()));
		}
		else
		{
			garage.setText(Html
					.fromHtml("<b>Garage: </b>" + "-"));
		}
		if (info.get(0).getBedroom3Dim() != null && !info.get(0).getBedroom3Dim().equals(""))
		{
			broom3.setText(Html.fromHtml("<b>Bedroom 3: </b>"
					+ info.get(0).getBedroom3Dim()));
		}
		else
		{
			broom3.setText(Html
					.fromHtml("<b>Bedroom 3: </b>" + "-"));
		}
		if (info.get(0).getUtilityDim() != null && !info.get(0).getUtilityDim().equals(""))
		{
			utility.setText(Html.fromHtml("<b>Utility: </b>"
					+ info.get(0).getUtilityDim()));
		}
		else
		{
			utility.setText(Html
					.fromHtml("<b>Utility: </b>" + "-"));
		}
		if (info.get(0).getBedroom4Dim() != null && !info.get(0).getBedroom4Dim().equals(""))
		{
			broom4.setText(Html.fromHtml("<b>Bedroom 4: </b>"
					+ info.get(0).getBedroom4Dim()));
		}
		else
		{
			broom4.setText(Html
					.fromHtml("<b>Bedroom 4: </b>" + "-"));
		}
		if (info.get(0).getOtherRoomDim() != null && !info.get(0).getOtherRoomDim().equals(""))
		{
			othrroom.setText(Html.fromHtml("<b>Others Room: </b>"
					+ info.get(0).getOtherRoomDim()));
		}
		else
		{
			othrroom.setText(Html.fromHtml("<b>Others Room: </b>"
					+ "-"));
		}
		city.setText(Html.fromHtml("<b>City: </b>"
				+ info.get(0).getCity()));
		state.setText(Html.fromHtml("<b>State: </b>"
				+ info.get(0).getState()));
		subdiv.setText(Html.fromHtml("<b>Subdivision: </b>"
				+ info.get(0).getSubDiv()));
		schdist.setText(Html.fromHtml("<b>School District: </b>"
				+ info.get(0).getSchoolDist()));
		elementary.setText(Html.fromHtml("<b>Elementary: </b>"
				+ info.get(0).getElementarySchool()));
		mschl.setText(Html.fromHtml("<b>Middle School: </b>"
				+ info.get(0).getMiddleSchool()));
		hschl.setText(Html.fromHtml("<b>High School: </b>"
				+ info.get(0).getHighSchool()));
		
		
		
	}

	
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Loads one listing as XML on a background thread. The first run fetches by the static mls and
	 * propertytype; every later run pages through the search result by itemno. complete stays 1
	 * until a load brings a listing: before the first, while one runs, and after one that
	 * brought none.
	 */
	class GetInfo extends AsyncTask<URL, Integer, Long>
	{
		/**
		 * Chosen in onPreExecute on the main thread and read later by doInBackground.
		 */
		String url;
		/**
		 * Each task has its own handler, so onPostExecute reads only this load's results.
		 */
		DetailsParsingHandler dph = new DetailsParsingHandler();

		@Override
		protected void onPreExecute()
		{
			// complete is 1 from here until onPostExecute has a listing. The request, share,
			// direction and save handlers act only when it is 0, so they never read info while a
			// listing is loading or when none loaded.
			complete = 1;
			thumbnail.setVisibility(View.INVISIBLE);
			galary.setVisibility(View.INVISIBLE);
			noimgtxt.setVisibility(View.INVISIBLE);
			MyAnimationRoutineStart(loadingimg1);
			MyAnimationRoutineStart(loadingimg2);
			MyAnimationRoutineStart(loadingimg3);
			// Only the first load of this activity uses the details URL by MLS number; spaces in
			// propertytype become %20 and nothing else in it is encoded. Every later load appends
			// itemNo and the current itemno directly to Search.url.
			if (urlFlag == 0)
			{
				url = "http://listings.example/mls_xml_new/getDetails.php?type=" + propertytype.replace(" ", "%20") + "&mls=" + mls;
				urlFlag = 1;
			}
			else
			{
				url = Search.url + "itemNo=" + itemno;
			}
		}

		@Override
		protected Long doInBackground(URL... urls)
		{
			// Streams the XML from the URL straight into the handler. Any failure, network or
			// parse, is only logged, and onPostExecute then uses the handler's lists as the parse
			// left them.
			try
			{
				// get a SAXParser from the SAXPArserFactory
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				// get the XMLReader of the SAXParser we created
				XMLReader xr = sp.getXMLReader();
				System.out.println(url);

				URL sourceUrl = new URL(url);
				xr.setContentHandler(dph);
				// parse the xml-data from our URL
				xr.parse(new InputSource(sourceUrl.openStream()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The Long result is not used; onPostExecute reads the handler instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}

		@Override
		protected void onPostExecute(Long result)
		{
			Log.v("Info Size", dph.getInfoList().size() + "");
			Log.v("Photo List Size", dph.getPhotoList().size() + "");
			// The fields now point at the handler's lists, so the click handlers and ImageSync see
			// this load's data.
			info = dph.getInfoList();
			photo = dph.getPhotoList();
			// An empty info list leaves complete at 1, which keeps the listing actions disabled
			// and leaves the previous listing's text on screen.
			if (info.size() > 0)
			{
				complete = 0;
			}
			// The counter updates even when the load brought nothing: paging to item 4 of 12 shows
			// Listing 4 of 12.
			resultinfo.setText("Listing " + itemno + " of " + maxitemno);
			// With photos, ImageSync later shows the thumbnail and stops spinners 2 and 3; without
			// photos they stop here and the no-image picture and text appear.
			if (photo.size() > 0)
			{
				new ImageSync().execute();
			}
			else
			{
				MyAnimationRoutineStop(loadingimg2);
				MyAnimationRoutineStop(loadingimg3);
				thumbnail.setImageResource(R.drawable.no_image);
				thumbnail.setVisibility(View.VISIBLE);
				noimgtxt.setVisibility(View.VISIBLE);
			}
			
			// Spinner 1 covers only the details fetch, so it stops whether or not photos follow.
			MyAnimationRoutineStop(loadingimg1);
			if (dph.getInfoList().size() > 0)
			{
				setcontent();
			}

		}

	}

	/**
	 * Builds gallery thumbnails from the files ImageSync cached in the LooknMove folder; it never
	 * reads from the network.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		int mGalleryItemBackground;
		ArrayList<SetGetMethods> images = new ArrayList<SetGetMethods>();
		private Context mContext;

		/**
		 * Keeps a reference to the given list, which ImageSync passes as its own photo list.
		 */
		public ImageAdapter(Context c, ArrayList<SetGetMethods> img)
		{
			mContext = c;
			images = img;
		}

		public int getCount()
		{
			return images.size();
		}

		/**
		 * Returns the position itself rather than a photo; the gallery's click listener uses only
		 * the position.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Decodes the cached thumbnail on every call and builds a new view each time without
		 * reusing convertView; a missing file gives a null bitmap and an empty view.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			File imageFile = new File(Environment.getExternalStorageDirectory() + "/LooknMove", images.get(position).getPhotoTitleThumb());
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

			ImageView imageView = new ImageView(mContext);

			// Converts 118 by 81 dp to pixels, adding 0.5 before truncating to round: at density
			// 2.0 that gives 236 by 162.
			final float scale = mContext.getResources().getDisplayMetrics().density;
			int w = (int) (118 * scale + 0.5f);
			int h = (int) (81 * scale + 0.5f);
			imageView.setLayoutParams(new Gallery.LayoutParams(w, h));
			imageView.setImageBitmap(bitmap);
			return imageView;
		}
	}

	/**
	 * Downloads each photo thumbnail not yet cached into the LooknMove folder, then shows the
	 * first one as the main thumbnail and fills the gallery. GetInfo starts it only when a load
	 * found photos.
	 */
	class ImageSync extends AsyncTask<URL, Integer, Long>
	{
		ArrayList<SetGetMethods> photo = SearchDetails.this.photo; // this load's photos, kept if a newer load replaces the field

		/**
		 * Runs on a background thread and touches only files and this task's own list, never
		 * views.
		 */
		protected Long doInBackground(URL... urls)
		{
			InputStream is;
			Log.v("Image Sync", "Start");
			File dir = new File(Environment.getExternalStorageDirectory() + "/LooknMove");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			// Each photo is tried on its own: a failure on one is logged and the loop goes on, so
			// the gallery can show empty slots for the ones that failed.
			for (int i = 0; i < photo.size(); i++)
			{
				try
				{
					// Files are looked up by thumbnail title, so a title already on disk is not
					// downloaded again until onDestroy clears the folder.
					URL url = new URL(photo.get(i).getPhotoUrlThumb().trim());
					File file = fileInFolder(dir, photo.get(i).getPhotoTitleThumb());
					if (!file.exists())
					{
						/* Open a connection to that URL. */
						URLConnection ucon = url.openConnection();

						/*
						 * Define InputStreams to read from the URLConnection.
						 */
						is = ucon.getInputStream();
						// Reads one byte at a time through the buffered stream into a buffer that
						// starts at 5000 bytes and grows as needed, then writes the whole image to
						// the file at once.
						BufferedInputStream bis = new BufferedInputStream(is);

						/*
						 * Read bytes to the Buffer until there is nothing more
						 * to read(-1).
						 */
						ByteArrayBuffer baf = new ByteArrayBuffer(5000);
						int current = 0;
						while ((current = bis.read()) != -1)
						{
							baf.append((byte) current);
						}

						/* Write the bytes read to the file. */
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(baf.toByteArray());
						fos.flush();
						fos.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}

		public void onProgressUpdate(String... args)
		{
		}

		@Override
		protected void onCancelled()
		{
			Log.v("Downloading", "Cancelled");
		}

		/**
		 * Runs on the main thread after the downloads; the list is compared by identity, not
		 * content, to tell whether a newer load has replaced it.
		 */
		protected void onPostExecute(Long result)
		{
			Log.v("Image Sync", "Finish");
			if (photo != SearchDetails.this.photo)
			{
				return; // a newer load shows its own photos
			}
			// The main thumbnail is the first photo's cached file; if its download failed,
			// decodeFile returns null and the no-image picture is shown instead.
			File imageFile = new File(Environment.getExternalStorageDirectory() + "/LooknMove", photo.get(0).getPhotoTitleThumb());
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			if (bitmap != null)
			{
				thumbnail.setImageBitmap(bitmap);
			}
			else
			{
				thumbnail.setImageResource(R.drawable.no_image);
			}
			thumbnail.setVisibility(View.VISIBLE);
			// The adapter gets this task's list, the same list the gallery's click listener hands
			// to GalleryActivity.
			galary.setAdapter(new ImageAdapter(SearchDetails.this, photo));
			galary.setVisibility(View.VISIBLE);
			MyAnimationRoutineStop(loadingimg2);
			MyAnimationRoutineStop(loadingimg3);
		}
	}

	/**
	 * Posts the current listing to the user's Facebook feed in the background and reports the
	 * outcome in a dialog. The Facebook share button calls it once authorize completes.
	 */
	public void postOnWall()
	{
		new AsyncTask<Void, Void, String>()
		{
			protected String doInBackground(Void... params)
			{
		String type = null;
		if (info.get(0).getPropertyType().contains("Residential"))
		{
			type = "RES";
		}
		else
		{
			if (info.get(0).getPropertyType().contains("Commercial"))
			{
				type = "COM";
			}
			else
			{
				if (info.get(0).getPropertyType().contains("Multi-Family"))
				{
					type = "MUL";
				}
				else
				{
					if (info.get(0).getPropertyType().contains("Leased"))
					{
						type = "LSE";
					}
					else
					{
						if (info.get(0).getPropertyType().contains("Vacant Land"))
						{
							type = "LND";
						}
					}
				}
			}

		}
		try
		{
			Bundle parameters = new Bundle();
			parameters.putString("name", info.get(0).getAddress() + " " +
					info.get(0).getCity() + ", " + info.get(0).getState() + " " +
					info.get(0).getZipcode());
			parameters.putString("link", "http://listings.example/homes/searchdetails?type="
					+ type + "&mlsid=" + info.get(0).getMls());
			// The first thumbnail URL becomes the picture when there is one and it is not blank;
			// otherwise the site's logo URL is used.
			if (photo.size() != 0 && photo.get(0).getPhotoUrlThumb().trim() != null
					&& !photo.get(0).getPhotoUrlThumb().trim().equals(""))
			{
				parameters.putString("picture", photo.get(0).getPhotoUrlThumb().trim());
			}
			else
			{
				parameters.putString("picture", "http://listings.example/img/logo.png");
			}
			parameters.putString("description",
					"Hey guys, tell me what you think about this property?");
			// Sends a POST to the me/feed graph path with these parameters and returns the
			// response body as text.
			String response = facebook.request("me/feed", parameters, "POST");
			Log.v("response", response);
			return response;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
			}

			protected void onPostExecute(String response)
			{
			// Success is any response text that contains id; a null from the catch or any other
			// text shows the error dialog.
			if (response != null && response.contains("id"))
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SearchDetails.this);
				alertbox.setTitle("Confirmation");
				alertbox.setMessage("Facebook sharing successful!");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{

					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
			else
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SearchDetails.this);
				alertbox.setTitle("Error");
				alertbox.setMessage("Facebook sharing failed.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{

					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
			}
		}.execute();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 comes back from SignIn, which the save button starts. Save then runs
		// if the user signed in there. All other results go to the Facebook SDK so its authorize
		// flow can complete.
		if (requestCode == 3)
		{
			SharedPreferences pref = getSharedPreferences("SessionPref", MODE_PRIVATE);
			if (pref.getString("Session", null) != null && !pref.getString("Session", null).equals("0"))
			{
				Save();
			}
		}
		else
		{
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Adds the current listing to the user's favourites on the server in the background and
	 * reports the outcome in a dialog. It runs from the save button when a session exists, or from
	 * onActivityResult after SignIn.
	 */
	public void Save()
	{
		Log.v("Inside", "Save");
		new AsyncTask<Void, Void, String>()
		{
			protected String doInBackground(Void... params)
			{
		try
		{
			DefaultHttpClient hc = new DefaultHttpClient();
			// BasicResponseHandler returns the body for a 2xx reply and throws for status 300 or
			// above, which the catch turns into null and so the error dialog.
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost("http://listings.example/mls_xml_new/addfavourite.php");
			// Three form fields: itemid is the MLS number, userid is the id key from SessionPref,
			// and propertytype is the same type code that the share links use.
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("itemid", info.get(0).getMls()));

			SharedPreferences pref = getSharedPreferences("SessionPref", MODE_PRIVATE);
			nameValuePairs.add(new BasicNameValuePair("userid", pref.getString("id", null)));
			String type = null;
			if (info.get(0).getPropertyType().contains("Residential"))
			{
				type = "RES";
			}
			else
			{
				if (info.get(0).getPropertyType().contains("Commercial"))
				{
					type = "COM";
				}
				else
				{
					if (info.get(0).getPropertyType().contains("Multi-Family"))
					{
						type = "MUL";
					}
					else
					{
						if (info.get(0).getPropertyType().contains("Leased"))
						{
							type = "LSE";
						}
						else
						{
							if (info.get(0).getPropertyType().contains("Vacant Land"))
							{
								type = "LND";
							}
						}
					}
				}

			}
			nameValuePairs.add(new BasicNameValuePair("propertytype", type));
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			String response = hc.execute(postMethod, res);
			System.out.println(response);
			return response;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
			}

			protected void onPostExecute(String response)
			{
			// The save counts as successful only if the raw response text contains this exact
			// status element. Any other reply, or none, shows the error dialog.
			if (response != null && response.contains("<status>saved</status>"))
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SearchDetails.this);
				alertbox.setTitle("Confirmation");
				alertbox.setMessage("Item saved.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{

					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
			else
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SearchDetails.this);
				alertbox.setTitle("Error");
				alertbox.setMessage("Item not saved.");
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{

					}
				});
				AlertDialog alertDialog = alertbox.create();
				alertDialog.show();
			}
			}
		}.execute();
	}

}
