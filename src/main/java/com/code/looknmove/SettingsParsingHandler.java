/*
 * SAX callbacks that gather element text into a shared buffer and, at each known end tag, store
 * the trimmed text under the same key in the private "Settings" SharedPreferences, committing each
 * write at once. startElement switches text collection on and characters appends to the buffer
 * only while it is on; endElement switches it off and, for every handled tag, resets the buffer.
 * Child elements of cities are joined into one comma-separated string. When settings ends, the
 * stored values are logged.
 */
package com.code.looknmove;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsParsingHandler extends DefaultHandler{

	
	/**
	 * This gate is cleared at every end tag, so text that follows a closing tag is not added until
	 * the next start tag.
	 */
	Boolean currentElement = false;
	StringBuilder currentValue = new StringBuilder();
	int cityFlag = 0;
	SharedPreferences sPref;
	
    /**
     * Values are written to the Settings file of the given Context, where other code can read them
     * back under the same keys.
     */
    SettingsParsingHandler(Context con) {
    	sPref = con.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }
	
	public void startElement(String uri, String localName, String qName,
	Attributes attributes) throws SAXException {
	
	currentElement = true;
	
	// While inside cities, the end tag of each city appends a comma. For example, "Dallas" then
	// "Plano" gives "Dallas,Plano,".
	if (localName.equals("cities")) {
		cityFlag = 1;
	}
	
	}
	
	public void endElement(String uri, String localName, String qName)
	 throws SAXException {
	
	currentElement = false;
	
	// userstatus text is thrown away and is not stored.
	if (localName.equalsIgnoreCase("userstatus")) {
		currentValue = new StringBuilder(); 	
	}
	else if (localName.equalsIgnoreCase("cities")) { 
		cityFlag=0;
		// drop the trailing comma appended after the last city
		int lastindex = currentValue.toString().trim().lastIndexOf(",");
		String cities = lastindex >= 0 ? currentValue.toString().trim().substring(0, lastindex) : currentValue.toString().trim();
		// commit writes synchronously, and its boolean result is not checked.
		sPref.edit().putString("cities", cities).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("whyusbody")){
		sPref.edit().putString("whyusbody", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("googleplay_url")) {
		sPref.edit().putString("googleplay_url", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("candy_link")) {
		sPref.edit().putString("candy_link", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("whyusimage")) {
		sPref.edit().putString("whyusimage", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("callno")) {
		sPref.edit().putString("callno", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("messageno")) {
		sPref.edit().putString("messageno", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("email")) {
		sPref.edit().putString("email", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("reqemail")) {
		sPref.edit().putString("reqemail", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("listno")) {
		// parseInt throws NumberFormatException on empty or non-numeric text, and that exception
		// leaves endElement and stops the parse, while settings committed earlier stay stored.
		sPref.edit().putInt("listno", Integer.parseInt(currentValue.toString().trim())).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("sitename")) {
		sPref.edit().putString("sitename", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("siteurl")) {
		sPref.edit().putString("siteurl", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("office_address")) {
		sPref.edit().putString("office_address", currentValue.toString().trim()).commit();
		currentValue = new StringBuilder();		 	
	}
	else if (localName.equalsIgnoreCase("itunesurl")) {
		// itunesurl text is cleared without being stored.
		currentValue = new StringBuilder();		 	
	}
	else if (cityFlag == 1) {
		// a city inside cities ends; its text may have come in several chunks
		currentValue.append(",");
	}
	else if (localName.equalsIgnoreCase("settings")) {
	
	// An absent setting is logged as "", as Log takes no null message.
	Log.v("cities", sPref.getString("cities", ""));
	Log.v("whyusbody", sPref.getString("whyusbody", ""));
	Log.v("googleplay_url", sPref.getString("googleplay_url", ""));
	Log.v("candy_link", sPref.getString("candy_link", ""));
	Log.v("whyusimage", sPref.getString("whyusimage", ""));
	Log.v("callno", sPref.getString("callno", ""));
	Log.v("messageno", sPref.getString("messageno", ""));
	Log.v("email", sPref.getString("email", ""));
	Log.v("reqemail", sPref.getString("reqemail", ""));
	// -1 is logged when listno was never stored.
	Log.v("listno", ""+sPref.getInt("listno", -1));
	Log.v("sitename", sPref.getString("sitename", ""));
	Log.v("siteurl", sPref.getString("siteurl", ""));
	Log.v("office_address", sPref.getString("office_address", ""));
	}
	
	}
	
	public void characters(char[] ch,int start,int length) throws SAXException {
	
	// SAX may split one element's text over several calls, which is why the text is appended
	// rather than assigned.
	if (currentElement) {
		currentValue.append(ch,start,length);	
	}
	
	}
}
