/*
 * Lists the resource categories. onCreate wires the back button and the row taps, then starts
 * CategoryList. CategoryList parses the category XML on a background thread into lists of its own.
 * On the main thread it swaps those lists into ids and names and shows names through an
 * ArrayAdapter. A tap uses its row position to read both lists, so an id and a name belong
 * together only if they share an index.
 */
package com.code.looknmove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Resource categories; a tapped one opens RSourceDetails with its "header" and "id".
 */
public class ResourceList extends Activity {
	ListView lv;
	ImageView Loadingimg;
	/**
	 * Two lists kept in step: index i of ids and of names describe the same category. Both stay
	 * empty, with no rows to tap, until the load ends.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resources);

		Loadingimg = (ImageView)findViewById(R.id.loading_img);
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);

		Button Back = (Button)findViewById(R.id.back);
		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ResourceList.this.finish();
			}});

		lv = (ListView)findViewById(R.id.rlist);
		// The row position indexes both lists; this relies on the feed giving one id and one name
		// per category, in the same order.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(view.getContext(), RSourceDetails.class);
				intent.putExtra("header", names.get(position));
				intent.putExtra("id", ids.get(position));
				startActivity(intent);
			}});

		// Started from onCreate on the main thread, as AsyncTask requires.
		new CategoryList().execute();
	}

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

	class CategoryList extends AsyncTask<URL, Integer, Long>
	{
		String url = "http://listings.example/mls_xml_new/resourceCategory.php";
		/**
		 * These lists are filled off the main thread. They reach the activity only in
		 * onPostExecute, so the list the adapter shows is never changed from the background.
		 */
		ArrayList<String> idlist = new ArrayList<String>();
		ArrayList<String> namelist = new ArrayList<String>();

		protected void onPreExecute() {
			MyAnimationRoutineStart();
			Log.v("Url", url);
		}

		protected Long doInBackground(URL... urls) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// <item><id>..</id><name>..</name></item> for each category
				xr.setContentHandler(new DefaultHandler() {
					StringBuilder currentValue = new StringBuilder();

					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
						// The buffer resets at every start tag, so when an id or name closes it
						// holds only that element's own text.
						currentValue = new StringBuilder();
					}

					@Override
					public void endElement(String uri, String localName, String qName) throws SAXException {
						// Only id and name elements are kept, matched without regard to case; item
						// and any other tags are ignored.
						if (localName.equalsIgnoreCase("id"))
							idlist.add(currentValue.toString().trim());
						else if (localName.equalsIgnoreCase("name"))
							namelist.add(currentValue.toString().trim());
					}

					@Override
					public void characters(char[] ch, int start, int length) throws SAXException {
						// A parser may deliver one text node in several chunks, so each chunk is
						// appended rather than assigned.
						currentValue.append(ch, start, length);
					}
				});
				xr.parse(new InputSource(new URL(url).openStream()));
			}
			catch(Exception e) {
				// A failed load or parse is printed. onPostExecute still runs and shows whatever
				// was parsed before the failure.
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Long result) {
			// Runs on the main thread, so the spinner and the adapter can be touched here.
			MyAnimationRoutineStop();
			ids = idlist;
			names = namelist;
			Log.v("Categories", "" + names.size());
			// Each row uses resourcelist_row, with the name put in its R.id.name text view.
			lv.setAdapter(new ArrayAdapter<String>(ResourceList.this, R.layout.resourcelist_row, R.id.name, names));
		}
	}
}
