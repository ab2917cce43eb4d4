/*
 * Home screen. onCreate first starts LoadSettings in the background and then wires every button;
 * the buttons work before the settings arrive. Most buttons go through open(), which starts the
 * given activity. The bill tracker and the online button need extra setup before they start their
 * screen. LoadSettings parses the settings XML with a SettingsParsingHandler that holds this
 * activity.
 */
package com.code.looknmove;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Home screen: loads the office settings into the "Settings" preferences and opens every section.
 */
public class LooknMoveActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// execute() is called on the main thread, as AsyncTask requires. The parse itself runs in
		// the background, so onCreate does not wait for it.
		new LoadSettings().execute();

		open(R.id.featured, Featured.class);
		open(R.id.forsale, ForSale.class);
		open(R.id.search, Search.class);
		open(R.id.forrent, ForRent.class);
		open(R.id.openhouse, OpenHouse.class);
		open(R.id.sold, Sold.class);
		open(R.id.calculator, Calculator.class);
		open(R.id.resources, ResourceList.class);
		open(R.id.qrcode, QRCode.class);
		open(R.id.testimonial, Testimonial.class);
		open(R.id.twitter, WebTwitter.class);
		open(R.id.logo, WhyUs.class);

		Button billtracker = (Button) findViewById(R.id.billtracker);
		billtracker.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The bill tracker always asks for the password again.
				SignIn.flag = 2;
				// SignIn reads the static flag when it starts, so the flag is set before
				// startActivity.
				startActivity(new Intent(v.getContext(), SignIn.class));
			}
		});

		Button goonline = (Button) findViewById(R.id.goonline);
		goonline.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), GoOnline.class).putExtra("goonlineurl", ""));
			}
		});
	}

	/**
	 * Each call gives one button a listener that captures its own target class.
	 */
	private void open(int id, final Class<?> screen) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), screen));
			}
		});
	}

	class LoadSettings extends AsyncTask<URL, Integer, Long> {
		/**
		 * Created with the task, so each LoadSettings run gets its own handler.
		 */
		SettingsParsingHandler sh = new SettingsParsingHandler(LooknMoveActivity.this);

		protected Long doInBackground(URL... urls) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(sh);
				xr.parse(new InputSource(new URL("http://listings.example/mls_xml_new/settings.php").openStream()));
			} catch (Exception e) {
				// A failed load is only logged; the screen stays usable and no retry follows.
				Log.e("Settings", "not loaded", e);
			}
			return null;
		}
	}
}
