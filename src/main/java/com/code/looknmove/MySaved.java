/*
 * Shows a signed-in user's saved properties and saved searches from a listing server. The user
 * picks one view at a time: a list, a street map, a satellite map or the favorites list. onResume
 * resets the screen to the list and, after 500 ms, starts MySavedInfo and FavoriteInfo. Each task
 * fetches XML for the SessionPref user id, parses it with a reused SAX handler and, in
 * onPostExecute, gives the list to a view adapter and an edit adapter that share the same list
 * object. The fields currentMidOpt and mode are the shared state every toggle and the Edit button
 * read before changing views. Saved properties also become map pins through setMarkers, which
 * labels each pin and zooms the map to fit them.
 */
package com.code.looknmove;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.net.URL;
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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MySaved extends MapActivity {
	
	ListView lv, lvedit, lvfav, lvfavedit;
	List<Overlay> mapOverlays;
	MySavedMapItemizedOverlay itemizedoverlay;
	/**
	 * Static, so the one MapView found in onCreate can be reached without an instance; it is
	 * replaced each time onCreate runs.
	 */
	static MapView map;
	MapController myMapController;
	GeoPoint point;
	/**
	 * Filled only by useLocation from a last-known fix; stays 0.0 when no provider had one.
	 */
	private double current_latitude, current_longitude;
    ListAdapter adplv;
    /**
     * The edit adapters are built over the same list objects as their view adapters, so a removal
     * made through one is seen by the other after notifyDataSetChanged.
     */
    EditListAdapter adplvedit;
    FavListAdapter adplvfav;
    FavEditListAdapter adplvfavedit;
	ToggleButton mapbtn, listbtn, satbtn, favbtn;
	Button call,text, email, office, logout, edit;
	TextView ResultInfo;
	SharedPreferences sPref, pref;
	String restxt, favUrl;
	protected LocationManager locationManager;
	/**
	 * Screen width in pixels, stored statically on each onCreate.
	 */
	static int width;
	
	/**
	 * Which middle view is showing: 1 favorites, 2 saved list, 3 street map, 4 satellite map, as
	 * set by the toggle handlers and onResume.
	 */
	int currentMidOpt;
	
	ImageView Loadingimg;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * background threads run on the main thread, where AsyncTask.execute must be called.
	 */
	Handler handler = new Handler(); 
	
	
	String url;
    /**
     * Both parsers are single instances reused by every fetch, and their getList results become
     * itemlist and favitemlist.
     */
    ParsingHandler phandler = new ParsingHandler();
    FavoriteParsingHandler fhandler = new FavoriteParsingHandler();
    ArrayList<SetGetMethods> itemlist = new ArrayList<SetGetMethods>();
    ArrayList<SetGetMethods> favitemlist = new ArrayList<SetGetMethods>();

    
    /**
     * Edit mode is only entered from views 1 and 2; while it is 1 there, the toggle handlers
     * refuse to switch away.
     */
    int mode = 0; //0 for non edit, 1 for edit
    
    
    
	/**
	 * A null fix is ignored, so the previous coordinates are kept.
	 */
	private void useLocation(Location user_location) {
		if (user_location != null) {
			current_longitude = user_location.getLongitude();
			current_latitude = user_location.getLatitude();
		}
	}
	
	
	/**
	 * gets user's current location
	 */
	private void getUserCurrentLocation() {
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Passing true limits the choice to enabled providers, so provider is null when none is on
		// and no updates are requested.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider != null) {
			System.out.println("Using provider: " + provider);
			// Updates are asked for at most every 120000 ms and 10000 m, but MyLocationListener
			// ignores them, so the coordinates come only from the last-known fixes below.
			locationManager.requestLocationUpdates(provider,
					120000L, 10000.0F,
					new MyLocationListener());
		}
		// Tries the GPS last fix first and falls back to the network one; if both are null,
		// useLocation leaves the coordinates unchanged.
		Location lastLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastLocation != null) {
			useLocation(lastLocation);
		} else {
			Location lastKnownNetworkLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			useLocation(lastKnownNetworkLocation);
		}
	}

	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; the map shows pins only, never a route.
		return false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysaved);
        
        // "Settings" holds the agent contact data used by the bottom menu, and "SessionPref" holds
        // the logged-in user's id and profile.
        sPref = getSharedPreferences("Settings",MODE_PRIVATE);
        pref=getSharedPreferences("SessionPref",MODE_PRIVATE);
        
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		
		ResultInfo = (TextView) findViewById(R.id.resultinfo);
        
		Button Back = (Button) findViewById(R.id.back);
		Back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
				}
		});
		
		
		//Edit Button
		edit = (Button) findViewById(R.id.edit);
		// The same button starts and ends editing for whichever list is showing; it does nothing
		// on the map views, or when the chosen list is empty and not in edit mode.
		edit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				
				
				if(currentMidOpt==1) { // Favorite List
					//Edit or deleting in process
					if(favitemlist.size()>0 && mode==0) {
						// Swap the plain favorites list for its edit rows, whose delete buttons
						// remove entries from the server at once.
						edit.setText("Done");
						lvfav.setVisibility(View.GONE);
						lvfavedit.setVisibility(View.VISIBLE);
						mode=1;
					}
					else if(mode==1) {
						edit.setText("Edit");
						// The view adapter shares favitemlist with the edit adapter, so rows
						// deleted in edit mode disappear here on refresh.
						adplvfav.notifyDataSetChanged();
						lvfav.setVisibility(View.VISIBLE);
						lvfavedit.setVisibility(View.GONE);
						mode=0;
						// Reload favorites from the server after 500 ms so the list matches what
						// the server kept.
						handler.postDelayed(new Runnable(){
                            public void run() {
                            	FavoriteInfo task2 = new FavoriteInfo(MySaved.this);
                            	task2.execute();
                            }
						},500);
					}	
					
				}
				else if(currentMidOpt==2) { // List MySaved
					//Edit or deleting in process
					if(itemlist.size()>0 && mode==0) {
						edit.setText("Done");
						lv.setVisibility(View.GONE);
						lvedit.setVisibility(View.VISIBLE);
						mode=1;
					}
					else if(mode==1) {
						edit.setText("Edit");
						// adplv is built over the same itemlist as the edit adapter, so this shows
						// whatever the edit rows left in the list.
						adplv.notifyDataSetChanged();
						lv.setVisibility(View.VISIBLE);
						lvedit.setVisibility(View.GONE);
						mode=0;
						
						//Post the remaining saved items to the server
						StringBuilder itemno=new StringBuilder();
						StringBuilder types=new StringBuilder();
						if(itemlist.size()>0)
							for(int i=0; i<itemlist.size(); i++) {
								itemno.append(itemlist.get(i).getMls()).append(",");
								types.append(itemlist.get(i).getPropertyType()).append(",");
							}
						
						else {
							itemno.append("");
							types.append("");
						}
						Log.v("Item No",""+itemno.toString());
						Log.v("Types",""+types.toString());
						// The network call cannot run on the main thread, so it goes to a
						// background task; the builders are read only after this point.
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
						try
						{
							DefaultHttpClient hc=new DefaultHttpClient();  
							ResponseHandler response=new BasicResponseHandler();  
							HttpPost postMethod=new HttpPost("http://listings-api.example/mls_xml_new/savefav.php");  
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
						    nameValuePairs.add(new BasicNameValuePair("itemid", itemno.toString()));
						    nameValuePairs.add(new BasicNameValuePair("itemType", types.toString()));
						    // Sends null for the user id when the session has none.
						    nameValuePairs.add(new BasicNameValuePair("userid", pref.getString("id", null)));
						    
						    postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						   
							String response2 = (String) hc.execute(postMethod, response);
										
							System.out.println(response2);
							// Posted through the main-thread handler because the reload must be
							// started on the main thread; it runs only if the post did not throw.
							handler.postDelayed(new Runnable(){
	                            public void run() {
	                            	MySavedInfo task = new MySavedInfo(MySaved.this);
	                                task.execute();
	                            }
							},500);
						}
								
						catch(Exception e)
							{
								e.printStackTrace();
							}
								return null;
							}
						}.execute();
					}
				} 
				
			}
		});
		
		
		Loadingimg = (ImageView)findViewById(R.id.loading_img);   
		// The background is an animation resource; MyAnimationRoutineStart and
		// MyAnimationRoutineStop cast it to AnimationDrawable.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);
		
		
        lv = (ListView) findViewById(R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		    	
		    	// Needs a numeric id in SessionPref, since parseInt throws on a missing one;
		    	// itemno is 1-based, e.g. the third row gives 3 of maxitemno.
		    	MySavedDetails.userid=Integer.parseInt(pref.getString("id", null));
		    	MySavedDetails.itemno=position+1;
		    	MySavedDetails.maxitemno=itemlist.size();
		    	
		        Intent intent = new Intent(v.getContext(), MySavedDetails.class);
                startActivity(intent);
		    }
        });
        
        
        lvedit = (ListView) findViewById(R.id.editlist);
        lvedit.setVisibility(ListView.GONE);
        
        
        lvfav =(ListView) findViewById(R.id.favlist);
        lvfav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		    	try {
			    	// Each favorite holds a saved search URL whose query string is turned back
			    	// into Search criteria before Search is opened.
			    	SetGetMethods obj=(SetGetMethods)lvfav.getItemAtPosition(position);
			    	
			    	// An empty criterion ("zip=") is one not set, which Search holds as "Any"
			    	String[] parameters=obj.getFavValue().substring(obj.getFavValue().indexOf("?")+1).replaceAll("=(?=&|$)", "=Any").split("&");
			    	// Positions are fixed: parts 0 and 1 are skipped, and each later part is read
			    	// by index as key=value, keeping only the value.
			    	Log.v("Lenghth",""+parameters.length);
			    	for(int i=0; i<parameters.length; i++) {
			    		Log.v(""+(i+1),""+parameters[i]);
			    	}
			    	
			    	// Restore the saved search criteria from the query string
			    	Search.oh=parameters[2].split("=")[1].trim();
			    	Search.wp=parameters[3].split("=")[1].trim();
			    	Search.ju=parameters[4].split("=")[1].trim();
			    	Search.pr=parameters[5].split("=")[1].trim();
			    	Search.ts=parameters[6].split("=")[1].trim();
			    	Search.so=parameters[7].split("=")[1].trim();
			    	Search.zip=parameters[9].split("=")[1].trim(); //zipcode
			    	// The MLS number comes before the zip code in the saved string, so index 8 is
			    	// read after index 9 here.
			    	Search.mls=parameters[8].split("=")[1].trim(); //mls no
			    	Search.cty=parameters[10].split("=")[1].trim(); //city
			    	
			    	//Property type
			    	if(parameters[11].split("=")[1].trim().equals("Residential") || parameters[11].split("=")[1].trim().equals("RES") )
				    	Search.ptype="RES"; 
			    	else if(parameters[11].split("=")[1].trim().equals("Commercial") || parameters[11].split("=")[1].trim().equals("COM"))
			    		Search.ptype="COM"; 
			    	else if(parameters[11].split("=")[1].trim().equals("Multi-Family") || parameters[11].split("=")[1].trim().equals("MUL"))
			    		Search.ptype="MUL"; 
			    	else if(parameters[11].split("=")[1].trim().equals("Leased") || parameters[11].split("=")[1].trim().equals("LSE"))
			    		Search.ptype="LSE"; 
			    	else if(parameters[11].split("=")[1].trim().equals("Vacant Land") || parameters[11].split("=")[1].trim().equals("LND"))
			    		Search.ptype="LND"; 
			    	else
			    		Search.ptype=parameters[11].split("=")[1].trim(); // as saved (e.g. "Any"), not the last search's type
			    	
			    	// Prices, counts and square footage stay as strings, with "Any" for criteria
			    	// that were left blank.
			    	Search.minpri=parameters[12].split("=")[1].trim();
			    	Search.maxpri=parameters[13].split("=")[1].trim();
			    	
			    	Search.be=parameters[14].split("=")[1].trim(); //no of bedrooms
			    	Search.bth=parameters[15].split("=")[1].trim(); //no of bathrooms
			    	
			    	Search.gar=parameters[16].split("=")[1].trim(); //garage
			    	
			    	Search.myr=parameters[17].split("=")[1].trim();
			    	
			    	Search.minsf=parameters[18].split("=")[1].trim();
			    	Search.maxsf=parameters[19].split("=")[1].trim();
			    	Search.soh=parameters[20].split("=")[1].trim();
			    	
			    	Search.ke=parameters[21].split("=")[1].trim();
			    	Search.ht=parameters[22].split("=")[1].trim();
			    	Search.bbf=parameters[23].split("=")[1].trim();
			    	Search.pg=parameters[24].split("=")[1].trim();
			    	Search.uf=parameters[25].split("=")[1].trim();
			    	Search.ef=parameters[26].split("=")[1].trim();
			    	Search.inf=parameters[27].split("=")[1].trim();
			    	Search.cf=parameters[28].split("=")[1].trim();
			    	Search.sr=parameters[29].split("=")[1].trim();
			    	Search.con=parameters[30].split("=")[1].trim();
			    	Search.fou=parameters[31].split("=")[1].trim();
			    	Search.lotd=parameters[32].split("=")[1].trim();
			    	
				    // Search reads the static fields just set, so they must all be assigned before
				    // this start.
				    Intent intent = new Intent(v.getContext(), Search.class);
				    startActivity(intent);
		    	}
		    	catch(Exception e) {  			
    		    	e.printStackTrace();
    			}
		    }
        });
        
        
        lvfavedit = (ListView) findViewById(R.id.faveditlist);
        lvfavedit.setVisibility(ListView.GONE);
        
        
        
		/* Mapview */
		map = (MapView) findViewById(R.id.map);
		map.setBuiltInZoomControls(true);
		mapOverlays = map.getOverlays();
		myMapController = map.getController();
		// The four toggles act as one radio group: each handler checks its own button and clears
		// the other three.
		favbtn=(ToggleButton) findViewById(R.id.refine);
		listbtn = (ToggleButton) findViewById(R.id.optlist);
		mapbtn = (ToggleButton) findViewById(R.id.optmap);
		satbtn = (ToggleButton) findViewById(R.id.satellite);
		
		
		// A tap on the checked button unchecks it, so the else branch checks it again and one view
		// always stays selected.
		favbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(favbtn.isChecked()) {
					//Edit or deleting in process
					if(mode==1 && currentMidOpt==2)
						favbtn.setChecked(false);
					else {
						currentMidOpt=1;
						edit.setText("Edit");
						mode=0;
						// Favorites show a fixed title, while the other views show restxt from the
						// last saved-list fetch.
						ResultInfo.setText("Favorites");
						map.setVisibility(MapView.GONE);
						lvedit.setVisibility(ListView.GONE);
						lv.setVisibility(ListView.GONE);
						lvfav.setVisibility(ListView.VISIBLE);
						lvfavedit.setVisibility(ListView.GONE);
						listbtn.setChecked(false);
						mapbtn.setChecked(false);
						satbtn.setChecked(false);
					}
				}
				else
					favbtn.setChecked(true);
				
			}
		});
		
		
		
		
		listbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(listbtn.isChecked()) {
					//Edit or deleting in process
					if(mode==1 && currentMidOpt==1)
						listbtn.setChecked(false);
					else {
						currentMidOpt=2;
						edit.setText("Edit");
						mode=0;	
						// restxt is null until the first MySavedInfo finishes, which leaves the
						// label empty.
						ResultInfo.setText(restxt);
						map.setVisibility(MapView.GONE);
						lvedit.setVisibility(ListView.GONE);
						lvfav.setVisibility(ListView.GONE);
						lvfavedit.setVisibility(ListView.GONE);
						lv.setVisibility(ListView.VISIBLE);
						favbtn.setChecked(false);
						mapbtn.setChecked(false);
						satbtn.setChecked(false);
					}
				}
				else
					listbtn.setChecked(true);
				
			}
		});
		
		mapbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				if(mapbtn.isChecked()) {
				
					//Edit or deleting in process
					if(mode==1 && (currentMidOpt==1 || currentMidOpt==2))
						mapbtn.setChecked(false);
					else {
						currentMidOpt=3;
						edit.setText("Edit");
						mode=0;
						ResultInfo.setText(restxt);
						lvedit.setVisibility(ListView.GONE);
						lvfav.setVisibility(ListView.GONE);
						lvfavedit.setVisibility(ListView.GONE);
						lv.setVisibility(ListView.GONE);
						map.setVisibility(MapView.VISIBLE);
						// Street mode clears satellite mode, so the two map toggles show different
						// tiles on the same MapView.
						map.setSatellite(false);
						map.setStreetView(true);
						favbtn.setChecked(false);
						listbtn.setChecked(false);
						satbtn.setChecked(false);
					}
				}
				else
					mapbtn.setChecked(true);
				
			}
		});
			
		
		
		satbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(satbtn.isChecked()) {
				
					//Edit or deleting in process
					if(mode==1 && (currentMidOpt==1 || currentMidOpt==2))
						satbtn.setChecked(false);
					else {
						currentMidOpt=4;
						edit.setText("Edit");
						mode=0;
						ResultInfo.setText(restxt);
						lvedit.setVisibility(ListView.GONE);
						lvfav.setVisibility(ListView.GONE);
						lvfavedit.setVisibility(ListView.GONE);
						lv.setVisibility(ListView.GONE);
						map.setVisibility(MapView.VISIBLE);
						// Only satellite is switched on here; street mode set by the map toggle is
						// not turned off.
						map.setSatellite(true);
						favbtn.setChecked(false);
						listbtn.setChecked(false);
						mapbtn.setChecked(false);
					}
				}
				else
					satbtn.setChecked(true);
				
			}
		});
		map.setFocusable(true);
		
        // bottom menu items
        call = (Button) findViewById(R.id.call);
        text = (Button) findViewById(R.id.text);
        email = (Button) findViewById(R.id.email);
        office = (Button) findViewById(R.id.office);
        logout = (Button) findViewById(R.id.logout1);
        
		// ACTION_DIAL opens the dialer with the agent number filled in but does not place the
		// call.
		call.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+sPref.getString("callno", null)));
					startActivity(intent);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
        text.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens a messaging app to the stored number; ActivityNotFoundException is logged
				// when none can handle sms: links.
				Intent smsintent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" +sPref.getString("messageno", null)));
				try {
					startActivity(smsintent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});  
        
        
        email.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// A missing stored address gives a one-element array holding null.
				String[] recipients = { sPref.getString("email", null) };

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						recipients);

				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

				emailIntent
						.putExtra(android.content.Intent.EXTRA_TEXT, "");

				emailIntent.setType("plain/text");

				try {
					startActivity(emailIntent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}	
			}
		});
        
        
        office.setOnClickListener(new View.OnClickListener(){
        	
			public void onClick(View v) {
				// Spaces and commas are left unencoded and other reserved characters are escaped,
				// e.g. "1 Oak & Elm, Town" becomes "1 Oak %26 Elm, Town"; the directions start
				// from the device's current location.
				String url="http://maps.google.com/maps?saddr="+"Current Location"+"&daddr="+Uri.encode(sPref.getString("office_address", null), " ,");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
        		
        	}
        });
        
        
        // Marks the session as "0" and clears the profile keys; a null value given to putString
        // removes that key.
        logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Each key is written with its own commit, so all nine writes finish before the
				// activity closes.
				pref.edit().putString("Session","0").commit();
				pref.edit().putString("id",null).commit();
				pref.edit().putString("type",null).commit();
				pref.edit().putString("first_name",null).commit();
				pref.edit().putString("last_name",null).commit();
				pref.edit().putString("email_address",null).commit();
				pref.edit().putString("phone",null).commit();
				pref.edit().putString("username",null).commit();
				pref.edit().putString("password",null).commit();
				finish();
			}
		});   
        
	}
	
	
	
	/**
	 * Runs after onCreate and on every return, for example from MySavedDetails, so both lists are
	 * always reloaded and the screen is always reset to the saved list with edit mode off.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		
		currentMidOpt=2;
		edit.setText("Edit");
		mode=0;	
		ResultInfo.setText(restxt);
		map.setVisibility(MapView.GONE);
		lvedit.setVisibility(ListView.GONE);
		lvfav.setVisibility(ListView.GONE);
		lvfavedit.setVisibility(ListView.GONE);
		lv.setVisibility(ListView.VISIBLE);
		favbtn.setChecked(false);
		listbtn.setChecked(true);
		mapbtn.setChecked(false);
		satbtn.setChecked(false);
		
		
		
        // Both fetches wait 500 ms and then run as separate tasks; each shows the loading image
        // while it starts and hides it when it finishes.
        handler.postDelayed(new Runnable(){
            public void run() {
            	MySavedInfo task = new MySavedInfo(MySaved.this);
                task.execute();
            }
		},500);
        //act as refresh
        handler.postDelayed(new Runnable(){
            public void run() {
            	FavoriteInfo task2 = new FavoriteInfo(MySaved.this);
            	task2.execute();
            }
		},500);
        
	}
	
	public void onBackPressed()
	{
		// Closes the screen the same way as the Back button.
		finish();
	}
	
	/**
	 * getting Fav details from server
	 * 
	 *
	 */
	
	class FavoriteInfo extends AsyncTask<URL, Integer, Long> {
        
		/**
		 * Used only to build the adapters in onPostExecute.
		 */
		Context context;
		
		FavoriteInfo(Context context) {
            this.context = context;
        }
	    
		@Override
		protected void onPreExecute() {
	    	
	    	MyAnimationRoutineStart();
	    	
	    	// Built on the main thread before the task runs, from the session user id, and read by
	    	// doInBackground through the favUrl field.
	    	favUrl = "http://listings-api.example/mls_xml_new/getAllFavourite.php?user_id="+pref.getString("id", null);
	    	
		}

		@Override
		protected Long doInBackground(URL... urls) {
			try 
	        {
	            /* Get a SAXParser from the SAXPArserFactory. */
	            SAXParserFactory spf = SAXParserFactory.newInstance(); 
	            
	            SAXParser sp = spf.newSAXParser(); 

	            /* Get the XMLReader of the SAXParser we created. */
	            XMLReader xr = sp.getXMLReader();    
	            // The reader will not fetch external general or parameter entities declared in the
	            // feed.
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            
	            System.out.println(favUrl);
	            /* Apply the content handler to the XML-Reader */
	            
	            URL sourceUrl  = new URL(favUrl);
	            
	            // fhandler collects parsed favorites; onPostExecute reads them through getList.
	            xr.setContentHandler(fhandler);
	            
	            /* Parse the xml-data from our URL. */
	            
	            xr.parse(new InputSource(sourceUrl.openStream()));
	            /* Parsing has finished. */
	            
	            
	        } catch (Exception e) {
	            // On any network or parse error the stack trace is logged and null is returned, so
	            // onPostExecute still runs and reads whatever fhandler holds.
	            e.printStackTrace();
	        }			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		
		
		}
		
		@Override
		protected void onPostExecute(Long result){ 
			MyAnimationRoutineStop(); 

			// Replaces the field with the handler's list, which the Edit handler's size check then
			// uses.
			favitemlist = fhandler.getList();
			Log.v("FavItemList Size",""+favitemlist.size());
			// Adapters are only replaced when favorites came back; both are built over the same
			// favitemlist.
			if(favitemlist.size()>0) {
	        	adplvfav = new FavListAdapter(context, favitemlist);
	            lvfav.setAdapter(adplvfav);
	            
	            adplvfavedit = new FavEditListAdapter(context, favitemlist);
	            lvfavedit.setAdapter(adplvfavedit);
	           
	    	}
		}
		
	}
	
	
	/**
	 * getting details from server
	 * 
	 *
	 */
	
	class MySavedInfo extends AsyncTask<URL, Integer, Long> {
        
		Context context;
		
		MySavedInfo(Context context) {
            this.context = context;
        }
	    
		@Override
		protected void onPreExecute() {
	    	
	    	MyAnimationRoutineStart();
	    	
	    	// Stored in the url field because doInBackground reads it from there, not from the
	    	// task's parameters.
	    	url = "http://listings-api.example/mls_xml_new/getSavedList.php?userid="+pref.getString("id", null);
	    	
		}

		@Override
		protected Long doInBackground(URL... urls) {
			try 
	        {
	            /* Get a SAXParser from the SAXPArserFactory. */
	            SAXParserFactory spf = SAXParserFactory.newInstance(); 
	            
	            SAXParser sp = spf.newSAXParser(); 

	            /* Get the XMLReader of the SAXParser we created. */
	            XMLReader xr = sp.getXMLReader();    
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            
	            System.out.println(url);
	            /* Apply the content handler to the XML-Reader */
	            
	            URL sourceUrl  = new URL(url);
	           
	            // phandler is the same instance on every run; its getList result becomes itemlist.
	            xr.setContentHandler(phandler);
	            /* Parse the xml-data from our URL. */
	            
	            xr.parse(new InputSource(sourceUrl.openStream()));
	            /* Parsing has finished. */
	            
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		
		
		}
		
		@Override
		protected void onPostExecute(Long result){ 
			MyAnimationRoutineStop(); 

			// itemlist is reassigned here, so the list click handler and the Done post read the
			// newest result.
			itemlist = phandler.getList();
			Log.v("ItemList Size",""+itemlist.size());
			if(itemlist.size()>0) {
				// Markers are drawn before the adapters are set, and setMarkers may change items
				// in place by writing "0.0" for missing coordinates.
				setMarkers();
	        	adplv = new ListAdapter(context, itemlist);
	            lv.setAdapter(adplv);
	            
	            adplvedit = new EditListAdapter(context, itemlist);
	            lvedit.setAdapter(adplvedit);
	            
	            // Kept in restxt so the list and map toggles can show it again, e.g. 3 items give
	            // "Total 3 Properties".
	            restxt="Total "+itemlist.size()+" Properties";
	            ResultInfo.setText(restxt);
	    	}
			else { 
	            restxt="Total 0 Properties";
	            ResultInfo.setText(restxt);
	            // With no saved items, old pins are removed and the map redrawn.
	            mapOverlays.clear();				
				map.invalidate();
			}
		}
		
	}	
    /**
     * Function for Loading Image
     */
    private void MyAnimationRoutineStart()
    {
    	Log.v("Inside", "Animation Start");
    	// Works only because onCreate set the animation resource as the background; both routines
    	// reach it through getBackground.
    	AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
    	Loadingimg.setVisibility(View.VISIBLE);
    	frameAnimation.start();
    }
     
    /**
     * Function for Loading Image
     */
    private void MyAnimationRoutineStop()
    {
    	Log.v("Inside", "Animation Stop");
    	// Stops the frames before hiding the image; INVISIBLE keeps its layout space.
    	AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
   	 	frameAnimation.stop();
    	Loadingimg.setVisibility(View.INVISIBLE);
    }

	
    /**
      * This is the Custom Adapter
      */
     public class FavEditListAdapter extends BaseAdapter 
     {        
         private LayoutInflater mInflater;
         private ArrayList<SetGetMethods> adpfaveditlist;    
         
         public FavEditListAdapter(Context context, ArrayList<SetGetMethods> results) 
         {
        	 // Keeps the caller's list, the same favitemlist the view adapter uses, so removals
        	 // here change both.
        	 adpfaveditlist = results;
             mInflater = LayoutInflater.from(context);        
         }
         public int getCount() 
         {
             return adpfaveditlist.size();
         }
         public Object getItem(int position) 
         {
             return adpfaveditlist.get(position);
         }
         public long getItemId(int position) 
         {
             return position;
         }
         public View getView(final int position, View convertView, ViewGroup parent) 
         {                                                                   
             // A fresh row is inflated on every call and convertView is not reused, so each row
             // gets its own click listener bound to its position.
             convertView = mInflater.inflate(R.layout.fav_row_edit, null);            
             Button Delete=(Button) convertView.findViewById(R.id.favdel); 
             Delete.setOnClickListener(new View.OnClickListener(){
            	 
             	public void onClick(View v) {                  
                    // The item is taken at click time; removal below is by object, not by index,
                    // so it still hits the right entry if the list changes before the reply.
                    final SetGetMethods fav = adpfaveditlist.get(position);
             		new AsyncTask<Void, Void, String>() {
             			protected String doInBackground(Void... params) {
             		try
     	    			{
     	    				DefaultHttpClient hc=new DefaultHttpClient();  
     	    				ResponseHandler response=new BasicResponseHandler();  
     	    				HttpPost postMethod=new HttpPost("http://listings-api.example/mls_xml_new/deleteFavourite.php");  
     	    				
     	    				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
     	    			    Log.v("Del Id",""+fav.getItemno());
     					    // The server deletes by the favorite's item number.
     					    nameValuePairs.add(new BasicNameValuePair("id", fav.getItemno()));
     						   
     					    postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
     					   
     						String response2 = (String) hc.execute(postMethod, response);
     									
     						System.out.println(response2);
     						return response2;
     					}
     					catch(Exception e)
     					{
     						e.printStackTrace();
     					}
             			// Returns an empty string on failure, so onPostExecute finds no success
             			// status and keeps the row.
             			return "";
             			}

             			protected void onPostExecute(String response2) {
     		            	// Only a reply holding the succeed status removes the row; any other
     		            	// reply leaves the list unchanged.
     		            	if(response2.contains("<status>succeed</status>") )  {

     		            		// Removes the first element equal to fav from the shared list and
     		            		// refreshes this adapter; the view adapter refreshes when Done is
     		            		// tapped.
     		            		adpfaveditlist.remove(fav);
     		            		notifyDataSetChanged();
     		            	}
             			}
             		}.execute();
             	}
             });                           
    
              TextView favtxt = (TextView) convertView.findViewById(R.id.favtxt);             
              favtxt.setText(adpfaveditlist.get(position).getFavTxt());                                            
              return convertView;
         }
     }
     
     
     
     /**
      * This is the Custom Adapter
      */
     public class FavListAdapter extends BaseAdapter 
     {        
         private LayoutInflater mInflater;
         private ArrayList<SetGetMethods> adpfavlist;    
         
         public FavListAdapter(Context context, ArrayList<SetGetMethods> results) 
         {
        	 adpfavlist = results;
             mInflater = LayoutInflater.from(context);        
         }
         public int getCount() 
         {
             return adpfavlist.size();
         }
         public Object getItem(int position) 
         {
             return adpfavlist.get(position);
         }
         public long getItemId(int position) 
         {
             return position;
         }
         public View getView(final int position, View convertView, ViewGroup parent) 
         {                                                                   
             // A fresh row is inflated on every call, as in the edit adapter.
             convertView = mInflater.inflate(R.layout.fav_row, null);            
                                                              
    
              TextView favtxt = (TextView) convertView.findViewById(R.id.favtxt);             
              favtxt.setText(adpfavlist.get(position).getFavTxt());                                            
              return convertView;
         }
     }
	 
	 
	 
 	/**
 	 * All callbacks are empty; it only exists so requestLocationUpdates has a listener.
 	 */
 	private class MyLocationListener implements LocationListener {
 		@Override
 		public void onLocationChanged(Location location) {
 		}

 		@Override
 		public void onStatusChanged(String provider, int status, Bundle extras) {
 		}

 		@Override
 		public void onProviderDisabled(String provider) {
 		}

 		@Override
 		public void onProviderEnabled(String provider) {
 		}
 	}

     
	//---------MapTask----------------------------------------------------------------
	public void setZoom()
	{		
		// Fits the map to every pinned property. Coordinates are in microdegrees and start from
		// values past the valid range so the first real point sets each bound.
		int minLat=81000000, maxLat=-81000000, minLon=181000000, maxLon=-181000000;
		
		for(int i=0; i<itemlist.size(); i++)
		{
   		 // Skips items at exactly 0,0, the value setMarkers writes for missing coordinates.
   		 if(Double.valueOf(itemlist.get(i).getLatitude())!=0.0 || Double.valueOf(itemlist.get(i).getLongitude())!=0.0 )
   		 {
				// Each bound is updated by comparing the value times 1E6, e.g. latitude 40.5
				// becomes 40500000.
				minLat=(int) (minLat>(Double.valueOf(itemlist.get(i).getLatitude())*1E6)?(Double.valueOf(itemlist.get(i).getLatitude())*1E6):minLat); 
				maxLat=(int) (maxLat<(Double.valueOf(itemlist.get(i).getLatitude())*1E6)?(Double.valueOf(itemlist.get(i).getLatitude())*1E6):maxLat);
				minLon=(int) (minLon>(Double.valueOf(itemlist.get(i).getLongitude())*1E6)?(Double.valueOf(itemlist.get(i).getLongitude())*1E6):minLon);
				maxLon=(int) (maxLon<(Double.valueOf(itemlist.get(i).getLongitude())*1E6)?(Double.valueOf(itemlist.get(i).getLongitude())*1E6):maxLon);
   		 }
		}
		// For points at (40.5, -74.0) and (40.7, -73.8) the span is 200000 by 200000 microdegrees.
		myMapController.zoomToSpan(maxLat-minLat, maxLon-minLon); 
		// The center is the integer midpoint of the bounds, e.g. (40600000, -73900000) for the
		// example above.
		myMapController.animateTo(new GeoPoint(((maxLat+minLat)/2), ((maxLon+minLon)/2)));
	}
	
	/**
	 * Rebuilds all pins from itemlist: old overlays are cleared, and each item with coordinates
	 * other than 0,0 gets a labeled pin on one new overlay.
	 */
	public void setMarkers()
	{		

		mapOverlays.clear();				
		map.invalidate();
		itemizedoverlay = new MySavedMapItemizedOverlay(this);
		
		for(int i=0; i<itemlist.size(); i++)
		{
			// Missing coordinates are written back into the shared item as "0.0", so later parsing
			// here and in setZoom does not meet null or empty strings.
			if(itemlist.get(i).getLatitude()==null || itemlist.get(i).getLatitude().equals(""))
				itemlist.get(i).setLatitude("0.0");
			if(itemlist.get(i).getLongitude()==null || itemlist.get(i).getLongitude().equals(""))
				itemlist.get(i).setLongitude("0.0");
				
	        double lattitude = Double.valueOf(itemlist.get(i).getLatitude());
	        double longitude = Double.valueOf(itemlist.get(i).getLongitude());
	        
	    	
	    	 if(lattitude!=0.0 || longitude!=0.0 )
	    	 {
		        // GeoPoint takes integer microdegrees, so the degrees are multiplied by 1E6 and
		        // cast.
		        GeoPoint point=new GeoPoint((int)(lattitude*1E6),(int)(longitude*1E6));
		        // The overlay item's title packs the property fields, then the 1-based item index,
		        // the max value item and the user id, joined by semicolons in this order. The pin
		        // image is labeled with the item's Kmprice text.
		        itemizedoverlay.addItem(point, itemlist.get(i).getAddress()+";"+itemlist.get(i).getCity()+";"+itemlist.get(i).getState()+";"+itemlist.get(i).getZipcode()+";"+itemlist.get(i).getPrice()+";"+itemlist.get(i).getIsReduced()+";"+itemlist.get(i).getPriceState()+";"+itemlist.get(i).getBed()+";"+itemlist.get(i).getBath()+";"+itemlist.get(i).getGarage()+";"+itemlist.get(i).getSqft()+";"+itemlist.get(i).getBuilt()+";"+itemlist.get(i).getOpenhouseTime()+";"+itemlist.get(i).getPhotoUrl()+";"+itemlist.get(i).getMls()+";"+(i+1)+";"+itemlist.get(i).getMaxValueItem()+";"+pref.getString("id", null), "",writeOnDrawable(R.drawable.looknmovepin, itemlist.get(i).getKmprice()));
		        mapOverlays.add(itemizedoverlay);  
	    	 }
		}
		// Called once after all items are added, then setZoom fits the view before the final
		// redraw.
		itemizedoverlay.callpopulate();
		setZoom();
		map.invalidate();
	}	
	
	  /**
	   * Returns a copy of the drawable resource with the text drawn in white bold sans-serif at
	   * its center.
	   */
	  public BitmapDrawable writeOnDrawable(int drawableId, String text){

		  // copy with true gives a mutable ARGB_8888 bitmap, which Canvas needs in order to draw
		  // on it.
		  Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888,true);
		  float scale = getResources().getDisplayMetrics().density;
          
          // Converts 11 dp to pixels, rounding to nearest, e.g. density 2.0 gives 11*2+0.5 = 22.5,
          // cast to 22.
          int dpAsPixels = (int) (11*scale + 0.5f);
		    Paint paint = new Paint();
		    paint.setTextAlign(Paint.Align.CENTER);
		    paint.setTextSize(dpAsPixels);
		    paint.setColor(Color.WHITE);
		    Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		    paint.setTypeface(tf);
		    Canvas canvas = new Canvas(bm);    
		    // With centered alignment x is the middle; y is the text baseline, so the glyphs sit
		    // just above the vertical middle.
		    canvas.drawText(text, bm.getWidth()/2 , bm.getHeight()/2, paint);

		    return new BitmapDrawable(getResources(), bm);
		}
	
}
