package com.code.looknmove;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LooknMoveActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void homeLoadsSettingsAndOpensSections() {
		Hand hand = new Hand().launch();
		SharedPreferences settings = hand.top().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		assertEquals("Dallas,Plano,Frisco,Irving", settings.getString("cities", null));
		assertEquals("2145550142", settings.getString("callno", null));
		assertEquals(10, settings.getInt("listno", -1));

		hand.tap("featured");
		assertEquals(Featured.class, hand.top().getClass());
	}

	@Test
	public void indentedCitiesAreStoredWhole() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		org.xml.sax.XMLReader xr = javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(new SettingsParsingHandler(app));
		// Whitespace between tags must not become part of a city, and the escaped ampersand must
		// be read as '&'.
		xr.parse(new org.xml.sax.InputSource(new java.io.StringReader(
				"<settings>\n  <cities>\n    <city>Dallas</city>\n    <city>Fort Worth &amp; Arlington</city>\n  </cities>\n</settings>\n")));
		assertEquals("Dallas,Fort Worth & Arlington", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("cities", null));
	}
}
