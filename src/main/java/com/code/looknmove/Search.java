/*
 * Searches the listings. The criteria live in 31 static strings: slots 0-5 are the checkboxes, 6
 * the MLS number, 7 the zip code, 8-17 the pickers (picker i at i + 8) and 18-30 the advanced
 * fields (field i at i + 18). crit() copies them into an array and setCrit() writes one back.
 * fill() turns the criteria into form contents and search() reads the form back. search() builds
 * the query from NAMES and starts SearchInfo, which parses into its own handler; the results then
 * replace itemlist and setMarkers draws them. One wheel popup serves all ten pickers; wheelFor
 * tells the Done button which slot to set.
 */
package com.code.looknmove;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Search: the refine form (and its advanced popup) sets the criteria, the results show as a list
 * and on the map, and the search can be saved to My Saved. MySaved restores a saved search into the
 * statics below and opens this screen, which then runs it at once.
 */
public class Search extends MapActivity {
	static MapView map;
	// The results address; SearchDetails pages it as url + "itemNo=" + n.
	static String url;
	// The search criteria, in the order a saved search holds them. Each is the value as it goes in
	// the query ("Any" when not set), so a saved search gives them back unchanged.
	static String oh, wp, ju, pr, ts, so, mls, zip, cty, ptype, minpri, maxpri, be, bth, gar, myr, minsf,
			maxsf, soh, ke, ht, bbf, pg, uf, ef, inf, cf, sr, con, fou, lotd;

	/**
	 * search() pairs NAMES[i] with criterion slot i, so this order must match crit() and
	 * setCrit().
	 */
	static final String[] NAMES = { "oh", "wp", "ju", "pr", "ts", "so", "mls", "zip", "cty", "ptype", "minpri",
			"maxpri", "be", "bth", "gar", "myr", "minsf", "maxsf", "soh", "ke", "ht", "bbf", "pg", "uf", "ef", "inf",
			"cf", "sr", "con", "fou", "lotd" };
	/**
	 * The six checkboxes set slots 0-5, stored as "yes" or "no".
	 */
	static final int[] CHECK_IDS = { R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6 };
	// The refine form's pickers, the criterion each sets and its label
	static final int[] OPT_IDS = { R.id.cityopt, R.id.propertyopt, R.id.minpriceopt, R.id.maxpriceopt, R.id.bedopt,
			R.id.bathopt, R.id.garageopt, R.id.minyropt, R.id.minsqftopt, R.id.maxsqftopt };
	/**
	 * Index-aligned with OPT_IDS; label i names the picker that sets slot i + 8.
	 */
	static final String[] OPT_LABELS = { "City", "Type", "Min Price", "Max Price", "Beds", "Baths", "Garage",
			"Built After", "Min Sq Ft", "Max Sq Ft" };
	/**
	 * Thirteen free-text fields for slots 18-30, stored URL-encoded, with "Any" when empty.
	 */
	static final int[] ADV_IDS = { R.id.stylehouse, R.id.kitequip, R.id.housingtype, R.id.bedbathfeatures,
			R.id.parkinggarage, R.id.ufeatures, R.id.exfeatures, R.id.infeatures, R.id.cfeatures, R.id.srooms,
			R.id.construction, R.id.foundation, R.id.lotdesc };
	/**
	 * Index-aligned with TYPE_NAMES: a code's index in TYPES gives its readable name.
	 */
	static final String[] TYPES = { "RES", "COM", "MUL", "LSE", "LND" };
	static final String[] TYPE_NAMES = { "Residential", "Commercial", "Multi-Family", "Leased", "Vacant Land" };
	/**
	 * "Any" comes first in each picker list, so index 0 means no limit. indexOf falls back to 0
	 * for a value it cannot find.
	 */
	static final String[] PRICES = { "Any", "50000", "100000", "150000", "200000", "300000", "400000", "500000",
			"750000", "1000000" };
	static final String[] ROOMS = { "Any", "1", "2", "3", "4", "5" };
	static final String[] YEARS = { "Any", "1950", "1970", "1990", "2000", "2010" };
	static final String[] SQFT = { "Any", "1000", "1500", "2000", "2500", "3000", "4000" };

	ListView lv;
	List<Overlay> mapOverlays;
	SearchMapItemizedOverlay itemizedoverlay;
	MapController myMapController;
	ToggleButton refinebtn, listbtn, mapbtn, satbtn;
	TextView ResultInfo;
	View refinepopup, advview;
	EditText edtxt;
	ImageView Loadingimg;
	PopupWindow wheelpw, advancepw;
	WheelView wheel;
	/**
	 * Set by a picker's click just before the wheel opens; read by the Done button.
	 */
	int wheelFor; // the picker the wheel chooses for
	SharedPreferences sPref, pref;
	String restxt;
	ArrayList<SetGetMethods> itemlist = new ArrayList<SetGetMethods>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results);

		sPref = getSharedPreferences("Settings", MODE_PRIVATE);
		pref = getSharedPreferences("SessionPref", MODE_PRIVATE);
		// The wheel popup is sized to this full display width.
		final int width = getWindowManager().getDefaultDisplay().getWidth();

		ResultInfo = (TextView) findViewById(R.id.resultinfo);
		Loadingimg = (ImageView) findViewById(R.id.loading_img);
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);
		refinepopup = findViewById(R.id.refinepopup);
		edtxt = (EditText) findViewById(R.id.edtxt);

		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lv = (ListView) findViewById(R.id.list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SearchDetails.mls = itemlist.get(position).getMls();
				// An unknown type code falls back to index 0 and so shows as "Residential".
				SearchDetails.propertytype = TYPE_NAMES[indexOf(TYPES, itemlist.get(position).getPtype())];
				// 1-based, as in the listing screens: the first row is item 1 of itemlist.size().
				SearchDetails.itemno = position + 1;
				SearchDetails.maxitemno = itemlist.size();
				startActivity(new Intent(v.getContext(), SearchDetails.class));
			}
		});

		map = (MapView) findViewById(R.id.map);
		map.setBuiltInZoomControls(true);
		mapOverlays = map.getOverlays();
		myMapController = map.getController();

		refinebtn = (ToggleButton) findViewById(R.id.refine);
		listbtn = (ToggleButton) findViewById(R.id.optlist);
		mapbtn = (ToggleButton) findViewById(R.id.optmap);
		satbtn = (ToggleButton) findViewById(R.id.satellite);
		refinebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRefine();
			}
		});
		listbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showList();
			}
		});
		mapbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same one-of-three behaviour as the list button, with the refine form as a fourth
				// view to hide.
				mapbtn.setChecked(true);
				refinepopup.setVisibility(View.GONE);
				lv.setVisibility(ListView.GONE);
				map.setVisibility(MapView.VISIBLE);
				map.setSatellite(false);
				map.setStreetView(true);
				refinebtn.setChecked(false);
				listbtn.setChecked(false);
				satbtn.setChecked(false);
			}
		});
		satbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				satbtn.setChecked(true);
				refinepopup.setVisibility(View.GONE);
				lv.setVisibility(ListView.GONE);
				map.setVisibility(MapView.VISIBLE);
				map.setSatellite(true);
				refinebtn.setChecked(false);
				listbtn.setChecked(false);
				mapbtn.setChecked(false);
			}
		});

		// The wheel popup picks a criterion's value
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View wheelview = inflater.inflate(R.layout.wheel, null, false);
		wheelpw = new PopupWindow(wheelview);
		wheelpw.setFocusable(true);
		wheel = (WheelView) wheelview.findViewById(R.id.sorttype);
		// Tapping an item scrolls the wheel to it, animated.
		wheel.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		((Button) wheelview.findViewById(R.id.donebtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wheelpw.dismiss();
				// Works on a copy of the criteria and writes it back whole. Example: the Beds
				// picker is opt 4, so slot 12 (be). Choosing the third wheel item stores ROOMS[2]
				// = "2", and the button reads "Beds: 2+".
				String[] c = crit();
				c[wheelFor + 8] = values(wheelFor)[wheel.getCurrentItem()];
				setCrit(c);
				((Button) findViewById(OPT_IDS[wheelFor])).setText(OPT_LABELS[wheelFor] + ": " + label(wheelFor, c[wheelFor + 8]));
			}
		});
		for (int i = 0; i < OPT_IDS.length; i++) {
			final int opt = i;
			findViewById(OPT_IDS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The copy matters because values() returns the shared static arrays, which
					// the loop would otherwise overwrite with labels.
					String[] names = values(opt).clone();
					for (int n = 0; n < names.length; n++) {
						names[n] = label(opt, names[n]);
					}
					wheelFor = opt;
					// The wheel opens at the current value's position, or at 0 ("Any") if that
					// value is not in the list.
					showWheel(names, indexOf(values(opt), crit()[opt + 8]), width);
				}
			});
		}

		// Advanced search popup
		advview = inflater.inflate(R.layout.search, null, false);
		// The popup fills the screen and takes focus, so its text fields can get input.
		advancepw = new PopupWindow(advview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		((Button) findViewById(R.id.advanced)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				advancepw.showAtLocation((View) findViewById(R.id.bottom), Gravity.CENTER, 0, 0);
			}
		});
		((Button) advview.findViewById(R.id.advclear)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the fields are emptied; the criteria change at the next search().
				for (int i = 0; i < ADV_IDS.length; i++) {
					((EditText) advview.findViewById(ADV_IDS[i])).setText("");
				}
			}
		});
		((Button) advview.findViewById(R.id.advsearch)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				advancepw.dismiss();
				search();
			}
		});
		((Button) findViewById(R.id.searchhere)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});

		// Bottom bar
		((Button) findViewById(R.id.favorite)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// url stays null until a search has run in this process, so until then there is
				// nothing to save.
				if (url == null)
					return;
				if (signedIn()) {
					SaveSearch();
				} else {
					SignIn.flag = 3;
					// Request code 3 is what onActivityResult checks before it saves.
					startActivityForResult(new Intent(v.getContext(), SignIn.class), 3);
				}
			}
		});

		// A first search starts from the form; criteria already set (the last search, or a saved
		// one that MySaved restored) run at once.
		if (oh == null) {
			// First defaults: checkboxes "no", everything else "Any", and property type (slot 9)
			// "RES".
			String[] c = new String[NAMES.length];
			for (int i = 0; i < c.length; i++) {
				if (i < 6)
					c[i] = "no";
				else
					c[i] = "Any";
			}
			c[9] = "RES";
			setCrit(c);
			fill();
			restxt = "Choose your criteria";
			ResultInfo.setText(restxt);
			showRefine();
		} else {
			fill();
			// Criteria already in the statics fill the form first, so search() reads them back
			// from it unchanged.
			search();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	static String[] crit() {
		// A new array on every call, so callers can edit it freely and then pass it to setCrit.
		return new String[] { oh, wp, ju, pr, ts, so, mls, zip, cty, ptype, minpri, maxpri, be, bth, gar, myr, minsf,
				maxsf, soh, ke, ht, bbf, pg, uf, ef, inf, cf, sr, con, fou, lotd };
	}

	/**
	 * Expects at least 31 entries, in NAMES order.
	 */
	static void setCrit(String[] c) {
		oh = c[0];
		wp = c[1];
		ju = c[2];
		pr = c[3];
		ts = c[4];
		so = c[5];
		mls = c[6];
		zip = c[7];
		cty = c[8];
		ptype = c[9];
		minpri = c[10];
		maxpri = c[11];
		be = c[12];
		bth = c[13];
		gar = c[14];
		myr = c[15];
		minsf = c[16];
		maxsf = c[17];
		soh = c[18];
		ke = c[19];
		ht = c[20];
		bbf = c[21];
		pg = c[22];
		uf = c[23];
		ef = c[24];
		inf = c[25];
		cf = c[26];
		sr = c[27];
		con = c[28];
		fou = c[29];
		lotd = c[30];
	}

	/** The values picker opt offers, as they go in the query. */
	String[] values(int opt) {
		switch (opt) {
		case 0:
			// Cities come from the comma-separated "cities" setting. Each is URL-encoded, so it
			// matches the form the query and the saved criteria use; "Any" is put in front.
			String[] cities = sPref.getString("cities", "").split(",");
			String[] c = new String[cities.length + 1];
			c[0] = "Any";
			for (int i = 0; i < cities.length; i++) {
				c[i + 1] = encode(cities[i]);
			}
			return c;
		case 1:
			return TYPES;
		case 2:
		case 3:
			return PRICES;
		case 4:
		case 5:
		case 6:
			return ROOMS;
		case 7:
			return YEARS;
		// Covers opts 8 and 9, the square-footage pickers.
		default:
			return SQFT;
		}
	}

	/** A picker's value as the form shows it. */
	static String label(int opt, String value) {
		// "Any" is checked first, so Long.parseLong and the type lookup below never see it.
		if (value.equals("Any"))
			return "Any";
		if (opt == 1)
			return TYPE_NAMES[indexOf(TYPES, value)];
		if (opt == 2 || opt == 3)
			return "$" + NumberFormat.getInstance(java.util.Locale.US).format(Long.parseLong(value));
		if (opt >= 4 && opt <= 6)
			return value + "+";
		// Opts 0 and 7-9: a city is URL-decoded; years and square feet are digits and come through
		// unchanged.
		return decode(value);
	}

	/** Shows the criteria in the form. */
	void fill() {
		String[] c = crit();
		for (int i = 0; i < CHECK_IDS.length; i++) {
			((CheckBox) findViewById(CHECK_IDS[i])).setChecked(c[i].equals("yes"));
		}
		// The text field shows the MLS number if one is set, else the zip code; search() sets at
		// most one of the two.
		if (!mls.equals("Any"))
			edtxt.setText(decode(mls));
		else if (!zip.equals("Any"))
			edtxt.setText(zip);
		else
			edtxt.setText("");
		for (int i = 0; i < OPT_IDS.length; i++) {
			((Button) findViewById(OPT_IDS[i])).setText(OPT_LABELS[i] + ": " + label(i, c[i + 8]));
		}
		for (int i = 0; i < ADV_IDS.length; i++) {
			// An advanced criterion of "Any" shows as an empty field.
			if (c[i + 18].equals("Any"))
				((EditText) advview.findViewById(ADV_IDS[i])).setText("");
			else
				((EditText) advview.findViewById(ADV_IDS[i])).setText(decode(c[i + 18]));
		}
	}

	/** Reads the form into the criteria, builds the query and loads the results. */
	void search() {
		String[] c = crit();
		for (int i = 0; i < CHECK_IDS.length; i++) {
			if (((CheckBox) findViewById(CHECK_IDS[i])).isChecked())
				c[i] = "yes";
			else
				c[i] = "no";
		}
		// One field takes an MLS number or a five-digit zip code
		String text = edtxt.getText().toString().trim();
		// Both are reset, then at most one is set. "75201" is five digits, so it goes to zip. Any
		// other non-empty text, such as "A12345", goes to mls, URL-encoded.
		c[6] = "Any";
		c[7] = "Any";
		if (text.matches("\\d{5}"))
			c[7] = text;
		else if (text.length() > 0)
			c[6] = encode(text);
		for (int i = 0; i < ADV_IDS.length; i++) {
			String value = ((EditText) advview.findViewById(ADV_IDS[i])).getText().toString().trim();
			// An empty advanced field becomes "Any", the value fill() turns back into an empty
			// field.
			if (value.length() == 0)
				c[i + 18] = "Any";
			else
				c[i + 18] = encode(value);
		}
		setCrit(c);

		// The first two pairs give the order; MySaved reads the criteria from the third on.
		StringBuilder query = new StringBuilder("http://listings.example/mls_xml_new/search.php?sort=price&order=desc&");
		// Every pair ends in "&", including the last. That way the details screen can append
		// "itemNo=" + n directly to url.
		for (int i = 0; i < NAMES.length; i++) {
			query.append(NAMES[i]).append("=").append(c[i]).append("&");
		}
		url = query.toString();
		// The list view shows while the new results load.
		showList();
		// A new task for each search, since an AsyncTask can run only once.
		new SearchInfo(this).execute();
	}

	void showRefine() {
		refinebtn.setChecked(true);
		lv.setVisibility(ListView.GONE);
		map.setVisibility(MapView.GONE);
		refinepopup.setVisibility(View.VISIBLE);
		listbtn.setChecked(false);
		mapbtn.setChecked(false);
		satbtn.setChecked(false);
	}

	void showList() {
		listbtn.setChecked(true);
		refinepopup.setVisibility(View.GONE);
		map.setVisibility(MapView.GONE);
		lv.setVisibility(ListView.VISIBLE);
		refinebtn.setChecked(false);
		mapbtn.setChecked(false);
		satbtn.setChecked(false);
	}

	void showWheel(String[] names, int current, int width) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, names);
		adapter.setItemResource(R.layout.wheel_text);
		adapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		wheelpw.showAtLocation((View) findViewById(R.id.bottom), Gravity.BOTTOM, 0, 0);
		wheelpw.setAnimationStyle(R.style.Animation_Popup);
		// 200 dp in pixels: a density of 1.5 gives 300 px.
		int height = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
		// The size is applied after the popup is shown, at full display width.
		wheelpw.update(0, 0, width, height);
	}

	boolean signedIn() {
		// The same session rule the listing screens' My Saved button uses.
		return pref.getString("Session", null) != null && !pref.getString("Session", null).equals("0");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from SignIn, which the save button starts
		if (requestCode == 3 && signedIn())
			SaveSearch();
	}

	/** Saves the search for the user: its query as favvalue, a readable summary as favTxt. */
	public void SaveSearch() {
		try {
			// The post runs on the calling thread, and the dialog shows only once the response is
			// back.
			DefaultHttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost("http://listings-api.example/mls_xml_new/addFavourite.php");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id", pref.getString("id", null)));
			nameValuePairs.add(new BasicNameValuePair("favTxt", summary()));
			nameValuePairs.add(new BasicNameValuePair("favvalue", url));
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			String response = hc.execute(postMethod, res);
			Log.v("Save Search", response);
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			// Only a response containing that exact status element counts as saved; any other body
			// shows the error. An exception shows no dialog and is only printed.
			if (response.contains("<status>succeed</status>")) {
				alertbox.setTitle("Confirmation");
				alertbox.setMessage("Search saved.");
			} else {
				alertbox.setTitle("Error");
				alertbox.setMessage("Search not saved.");
			}
			alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			alertbox.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The criteria in words, e.g. "Residential in Dallas, Beds: 3+". */
	String summary() {
		// Example: minpri "100000" with the first checkbox checked appends ", Min Price: $100,000"
		// and then that checkbox's own text. The pickers start at index 2 because type and city
		// lead the text.
		String[] c = crit();
		StringBuilder s = new StringBuilder(label(1, ptype));
		if (!cty.equals("Any"))
			s.append(" in ").append(decode(cty));
		for (int i = 2; i < OPT_IDS.length; i++) {
			if (!c[i + 8].equals("Any"))
				s.append(", ").append(OPT_LABELS[i]).append(": ").append(label(i, c[i + 8]));
		}
		for (int i = 0; i < CHECK_IDS.length; i++) {
			if (c[i].equals("yes"))
				s.append(", ").append(((CheckBox) findViewById(CHECK_IDS[i])).getText());
		}
		if (!mls.equals("Any"))
			s.append(", MLS# ").append(decode(mls));
		if (!zip.equals("Any"))
			s.append(", Zip ").append(zip);
		// The advanced fields, slots 18-30, are added as their decoded text without labels.
		for (int i = 18; i < c.length; i++) {
			if (!c[i].equals("Any"))
				s.append(", ").append(decode(c[i]));
		}
		return s.toString();
	}

	static int indexOf(String[] values, String value) {
		// Returns 0 rather than -1 when the value is missing, so callers always get an index
		// within the array.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value))
				return i;
		}
		return 0;
	}

	static String encode(String value) {
		try {
			// UTF-8 URL encoding, so a space becomes "+". decode reverses it. Both return the
			// input unchanged if an exception occurs.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Loads the results of the query in url, into a list of its own: the shown list stays as it is.
	 */
	class SearchInfo extends AsyncTask<URL, Integer, Long> {
		Context context;
		/**
		 * A fresh handler for each task. itemlist is replaced only in onPostExecute, on the main
		 * thread.
		 */
		ParsingHandler phandler = new ParsingHandler();

		SearchInfo(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
		}

		@Override
		protected Long doInBackground(URL... urls) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// External entities are turned off before the parse starts.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				System.out.println(url);
				xr.setContentHandler(phandler);
				xr.parse(new InputSource(new URL(url).openStream()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			itemlist = phandler.getList();
			Log.v("ItemList Size", "" + itemlist.size());
			// The adapter is set even for no results, so the rows of an earlier search are
			// cleared.
			lv.setAdapter(new ListAdapter(context, itemlist));
			// Removes the overlay's popup, if one is open, so a popup from the earlier results
			// does not stay on the map.
			map.removeView(SearchMapItemizedOverlay.popupview);
			if (itemlist.size() > 0) {
				setMarkers();
			} else {
				// With no results the old markers go and the map redraws empty.
				mapOverlays.clear();
				map.invalidate();
			}
			restxt = "Total " + itemlist.size() + " Properties";
			ResultInfo.setText(restxt);
		}
	}

	private void MyAnimationRoutineStart() {
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		Loadingimg.setVisibility(View.VISIBLE);
		frameAnimation.start();
	}

	private void MyAnimationRoutineStop() {
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg.getBackground();
		frameAnimation.stop();
		Loadingimg.setVisibility(View.INVISIBLE);
	}

	/** One marker a listing; its title is what SearchMapItemizedOverlay splits, the type code last. */
	public void setMarkers() {
		mapOverlays.clear();
		map.invalidate();
		itemizedoverlay = new SearchMapItemizedOverlay(this);
		for (int i = 0; i < itemlist.size(); i++) {
			SetGetMethods item = itemlist.get(i);
			if (item.getLatitude() == null || item.getLatitude().equals(""))
				item.setLatitude("0.0");
			if (item.getLongitude() == null || item.getLongitude().equals(""))
				item.setLongitude("0.0");
			double lattitude = Double.valueOf(item.getLatitude());
			double longitude = Double.valueOf(item.getLongitude());
			if (lattitude != 0.0 || longitude != 0.0) {
				GeoPoint point = new GeoPoint((int) (lattitude * 1E6), (int) (longitude * 1E6));
				// Eighteen ';'-separated fields: the 16th is the position in this result (i + 1),
				// the 17th the result size and the last the property type code.
				itemizedoverlay.addItem(point, item.getAddress() + ";" + item.getCity() + ";" + item.getState() + ";"
						+ item.getZipcode() + ";" + item.getPrice() + ";" + item.getIsReduced() + ";"
						+ item.getPriceState() + ";" + item.getBed() + ";" + item.getBath() + ";" + item.getGarage()
						+ ";" + item.getSqft() + ";" + item.getBuilt() + ";" + item.getOpenhouseTime() + ";"
						+ item.getPhotoUrl() + ";" + item.getMls() + ";" + (i + 1) + ";" + itemlist.size() + ";"
						+ item.getPtype(), "", ListingScreen.writeOnDrawable(getResources(), R.drawable.looknmovepin, item.getKmprice()));
			}
		}
		mapOverlays.add(itemizedoverlay);
		itemizedoverlay.callpopulate();
		// Called after the loop has put "0.0" in missing coordinates, which setZoom needs to parse
		// them.
		ListingScreen.setZoom(myMapController, itemlist);
		map.invalidate();
	}
}
