/*
 * Base activity for the listing screens, built around a fixed order of calls. onCreate first calls
 * listUrl() and setMap(); these must run before map() or the loader is used. It then wires the
 * list, map and satellite toggles and the contact bar. Half a second later it starts ListInfo,
 * which parses the XML at listurl on a background thread. Back on the main thread, the parsed rows
 * replace itemlist, the count is shown, and a non-empty result gets markers and an adapter.
 * Markers are built through the subclass's newOverlay, addMarker and showMarkers hooks, called in
 * that order by setMarkers. setZoom and writeOnDrawable are static so Search can reuse them.
 */
package com.code.looknmove;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * What the listing screens (Featured, ForSale, ForRent, OpenHouse, Sold) share: the list, map and
 * satellite views, the contact bar and the list's loading. Each screen gives its own parts below.
 */
abstract class ListingScreen extends MapActivity {
	/**
	 * Copied from listUrl() in onCreate; the background parse reads this field.
	 */
	String listurl;
	ListView lv;
	/**
	 * The map's own overlay list, so adding or clearing here changes what the map draws.
	 */
	List<Overlay> mapOverlays;
	MapController myMapController;
	ToggleButton mapbtn, listbtn, satbtn;
	TextView ResultInfo;
	SharedPreferences sPref;
	String restxt;
	ImageView Loadingimg;
	Handler handler = new Handler();
	/**
	 * One handler for the life of the activity; ListInfo hands it to the parser and reads its list
	 * once the parse ends.
	 */
	ParsingHandler phandler = new ParsingHandler();
	/**
	 * Starts empty and is replaced as a whole by the parsed list; row taps index into whatever
	 * list is current.
	 */
	ArrayList<SetGetMethods> itemlist = new ArrayList<SetGetMethods>();

	// Sets the screen's static url (the list address) and returns it.
	abstract String listUrl();

	abstract String pageTitle();

	// The screen's static map, which its overlay reads too.
	abstract MapView map();

	/**
	 * Stores the view in the subclass's static map; every map() call returns that static, so this
	 * must run first.
	 */
	abstract void setMap(MapView view);

	/**
	 * Only called when the parse returned at least one row.
	 */
	abstract BaseAdapter adapter(Context context, ArrayList<SetGetMethods> list);

	// The details screen a row opens, or null where the adapter opens it itself.
	abstract Class<?> details();

	// Sets the details screen's statics for a tapped row.
	void select(String mls, int itemno, int maxitemno) {
	}

	// A new overlay, its markers one by one, then onto the map.
	abstract void newOverlay();

	/**
	 * The title is the ';'-joined field string that setMarkers builds.
	 */
	abstract void addMarker(GeoPoint point, String title, Drawable pin);

	/**
	 * Called once, after every addMarker call.
	 */
	abstract void showMarkers();

	/**
	 * Drawable resource id of the pin that writeOnDrawable writes the price on.
	 */
	abstract int pin();

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on these maps.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		// The contact bar reads callno, messageno, email and office_address from these
		// preferences.
		sPref = getSharedPreferences("Settings", MODE_PRIVATE);
		// Runs before the views are set up, so the subclass's static url is set before the list
		// loads or a details screen can open.
		listurl = listUrl();

		((TextView) findViewById(R.id.pagetitle)).setText(pageTitle());
		ResultInfo = (TextView) findViewById(R.id.resultinfo);
		Button Back = (Button) findViewById(R.id.back);
		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		Loadingimg = (ImageView) findViewById(R.id.loading_img);
		// MyAnimationRoutineStart and Stop cast this background to AnimationDrawable, so it has to
		// be set before ListInfo starts.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);

		lv = (ListView) findViewById(R.id.list);
		// Featured returns null here, so its list gets no listener from this class.
		if (details() != null)
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The item number is 1-based: tapping the third row of 20 passes itemno 3 and
					// maxitemno 20.
					select(itemlist.get(position).getMls(), position + 1, itemlist.size());
					startActivity(new Intent(v.getContext(), details()));
				}
			});

		setMap((MapView) findViewById(R.id.map));
		map().setBuiltInZoomControls(true);
		mapOverlays = map().getOverlays();
		myMapController = map().getController();
		listbtn = (ToggleButton) findViewById(R.id.optlist);
		mapbtn = (ToggleButton) findViewById(R.id.optmap);
		satbtn = (ToggleButton) findViewById(R.id.satellite);

		// The three toggles act as one choice. Each handler re-checks its own button, because a
		// click on an already checked ToggleButton would uncheck it. It then unchecks the other
		// two.
		listbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listbtn.setChecked(true);
				map().setVisibility(MapView.GONE);
				lv.setVisibility(ListView.VISIBLE);
				mapbtn.setChecked(false);
				satbtn.setChecked(false);
			}
		});
		mapbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapbtn.setChecked(true);
				lv.setVisibility(ListView.GONE);
				map().setVisibility(MapView.VISIBLE);
				map().setSatellite(false);
				map().setStreetView(true);
				listbtn.setChecked(false);
				satbtn.setChecked(false);
			}
		});
		satbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				satbtn.setChecked(true);
				lv.setVisibility(ListView.GONE);
				map().setVisibility(MapView.VISIBLE);
				map().setSatellite(true);
				listbtn.setChecked(false);
				mapbtn.setChecked(false);
			}
		});
		// The screen opens in list mode with the map hidden.
		listbtn.setChecked(true);
		map().setVisibility(MapView.GONE);
		map().setFocusable(true);

		contactBar();

		// The handler was created with the activity, on the main thread, so execute() is called on
		// the main thread. The load starts 500 ms after onCreate.
		handler.postDelayed(new Runnable() {
			public void run() {
				ListInfo task = new ListInfo(ListingScreen.this);
				task.execute();
			}
		}, 500);
	}

	/**
	 * bottom menu items: call, text, e-mail, office directions, my saved
	 */
	private void contactBar() {
		Button call = (Button) findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in. If callno was
					// never stored, getString returns null and the text "null" ends up in the
					// number.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + sPref.getString("callno", null)));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button text = (Button) findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a messaging app at the stored number. If none can take the intent, the
				// exception is printed and nothing else happens.
				Intent smsintent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + sPref.getString("messageno", null)));
				try {
					startActivity(smsintent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});
		Button email = (Button) findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// EXTRA_EMAIL must be a String array, hence the one-element recipients array.
				// Subject and body start empty.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				String[] recipients = { sPref.getString("email", null) };
				emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");
				emailIntent.setType("plain/text");
				try {
					startActivity(emailIntent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});
		Button office = (Button) findViewById(R.id.office);
		office.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Directions from the current location to the office. Uri.encode leaves spaces and
				// commas as they are and escapes everything else in the address.
				String url = "http://maps.google.com/maps?saddr=" + "Current Location" + "&daddr=" + Uri.encode(sPref.getString("office_address", null), " ,");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		Button mysaved = (Button) findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				SharedPreferences pref = v.getContext().getSharedPreferences("SessionPref", MODE_PRIVATE);
				// Signed in means a Session value that is set and not "0". Otherwise SignIn opens
				// with flag 1; the home screen uses 2 and Search uses 3.
				if (pref.getString("Session", null) != null && !pref.getString("Session", null).equals("0")) {
					intent = new Intent(v.getContext(), MySaved.class);
				} else {
					SignIn.flag = 1;
					intent = new Intent(v.getContext(), SignIn.class);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * getting the list from server
	 */
	class ListInfo extends AsyncTask<URL, Integer, Long> {
		/**
		 * Used to build the adapter once the list arrives.
		 */
		Context context;

		ListInfo(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the spinner shows for the whole
			// load.
			MyAnimationRoutineStart();
		}

		@Override
		protected Long doInBackground(URL... urls) {
			// Any failure in the connection or the parse is printed and swallowed. onPostExecute
			// still runs with whatever the handler had collected, which may be nothing.
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				System.out.println(listurl);
				xr.setContentHandler(phandler);
				xr.parse(new InputSource(new URL(listurl).openStream()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			// itemlist is replaced on the main thread, after the background parse has finished.
			itemlist = phandler.getList();
			Log.v("ItemList Size", "" + itemlist.size());
			restxt = "Total " + itemlist.size() + " Properties";
			ResultInfo.setText(restxt);
			// With no rows, no markers or adapter are set; the list keeps its earlier state and
			// the text reads "Total 0 Properties".
			if (itemlist.size() > 0) {
				setMarkers();
				lv.setAdapter(adapter(context, itemlist));
			}
		}
	}

	private void MyAnimationRoutineStart() {
		// Requires the background set in onCreate; any other drawable would fail the cast.
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		Loadingimg.setVisibility(View.VISIBLE);
		frameAnimation.start();
	}

	private void MyAnimationRoutineStop() {
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		frameAnimation.stop();
		// INVISIBLE rather than GONE keeps the layout from shifting when the spinner hides.
		Loadingimg.setVisibility(View.INVISIBLE);
	}

	/** Centres the map on the listings and zooms to take them all in (Search uses it too). */
	static void setZoom(MapController myMapController, ArrayList<SetGetMethods> itemlist) {
		// The bounds start beyond any valid value in microdegrees, so the first located item
		// replaces them. Items at exactly 0,0 are skipped, as in setMarkers. Example: items at
		// 32.7,-96.8 and 32.9,-96.6 give spans of 200000 and 200000 and a centre of
		// 32800000,-96700000. With no located item, both spans come out negative and the centre is
		// 0,0.
		int minLat = 81000000, maxLat = -81000000, minLon = 181000000, maxLon = -181000000;
		for (int i = 0; i < itemlist.size(); i++) {
			// Double.valueOf needs a parsable string; setMarkers puts "0.0" in empty coordinates
			// before it calls this. The product is cut to an int in microdegrees, the unit
			// GeoPoint takes.
			int lat = (int) (Double.valueOf(itemlist.get(i).getLatitude()) * 1E6);
			int lon = (int) (Double.valueOf(itemlist.get(i).getLongitude()) * 1E6);
			if (lat != 0 || lon != 0) {
				minLat = Math.min(minLat, lat);
				maxLat = Math.max(maxLat, lat);
				minLon = Math.min(minLon, lon);
				maxLon = Math.max(maxLon, lon);
			}
		}
		myMapController.zoomToSpan(maxLat - minLat, maxLon - minLon);
		myMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
	}

	/**
	 * One marker a listing; its title carries the fields the overlay's popup splits on ';'.
	 */
	public void setMarkers() {
		// Removes the markers of any earlier load before the new overlay goes on.
		mapOverlays.clear();
		newOverlay();
		for (int i = 0; i < itemlist.size(); i++) {
			SetGetMethods item = itemlist.get(i);
			// Missing coordinates are written back into the item as "0.0", which setZoom can
			// parse. A listing at 0,0 counts as having no location and gets no marker.
			if (item.getLatitude() == null || item.getLatitude().equals(""))
				item.setLatitude("0.0");
			if (item.getLongitude() == null || item.getLongitude().equals(""))
				item.setLongitude("0.0");
			double lattitude = Double.valueOf(item.getLatitude());
			double longitude = Double.valueOf(item.getLongitude());
			if (lattitude != 0.0 || longitude != 0.0) {
				GeoPoint point = new GeoPoint((int) (lattitude * 1E6), (int) (longitude * 1E6));
				// The field order is what the overlay's popup splits on: address first, MLS 15th,
				// and the item number and item count 16th and 17th. Each marker gets its own pin
				// bitmap with the item's price drawn on it.
				addMarker(point, item.getAddress() + ";" + item.getCity() + ";" + item.getState() + ";" + item.getZipcode() + ";" + item.getPrice() + ";" + item.getIsReduced() + ";" + item.getPriceState() + ";" + item.getBed() + ";" + item.getBath() + ";" + item.getGarage() + ";" + item.getSqft() + ";" + item.getBuilt() + ";" + item.getOpenhouseTime() + ";" + item.getPhotoUrl() + ";" + item.getMls() + ";" + item.getItemno() + ";" + item.getMaxValueItem(), writeOnDrawable(getResources(), pin(), item.getKmprice()));
			}
		}
		// Adds the overlay and populates it only after all items are in.
		showMarkers();
		setZoom(myMapController, itemlist);
		// Forces a redraw with the new markers and position.
		map().invalidate();
	}

	/** The pin with the price written on it (Search uses it too). */
	static BitmapDrawable writeOnDrawable(Resources resources, int drawableId, String text) {
		// Bitmaps decoded from resources cannot be drawn on, so a mutable ARGB_8888 copy is made
		// first.
		Bitmap bm = BitmapFactory.decodeResource(resources, drawableId).copy(Bitmap.Config.ARGB_8888, true);
		float scale = resources.getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		// 11 dp in pixels, rounded: a density of 1.5 gives (int)(16.5 + 0.5) = 17 px.
		paint.setTextSize((int) (11 * scale + 0.5f));
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		// With CENTER alignment, x is the middle of the text. y is the baseline, so the text sits
		// just above the bitmap's vertical middle.
		new Canvas(bm).drawText(text, bm.getWidth() / 2, bm.getHeight() / 2, paint);
		return new BitmapDrawable(resources, bm);
	}
}
