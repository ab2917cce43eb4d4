/*
 * Collects favorite entries from an XML response into SetGetMethods objects through SAX callbacks.
 * An item start creates the object, field end tags copy trimmed text into it, and the item end
 * adds it to the list that getList returns. An allitem start empties that list, and its end logs
 * how many entries were read.
 */
package com.code.looknmove;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Defines a class used for parsing XML response
 */
public class FavoriteParsingHandler extends DefaultHandler {
    Boolean currentElement = false;
    StringBuilder currentValue1 = new StringBuilder();
    SetGetMethods obj;
	ArrayList<SetGetMethods> results = new ArrayList<SetGetMethods>();
	
	public ArrayList<SetGetMethods> getList() {
	        return results;
	    }	 
	
    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        currentElement = true; // starting the new element
        if (localName.equals("allitem")) {
        	results.clear();
        }
        else if (localName.equals("item")) {
        	obj = new SetGetMethods();
        }    
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;  // closing the element
        /** set value */
        if (localName.equalsIgnoreCase("id")) {
        	obj.setItemno(currentValue1.toString().trim());
        	currentValue1 = new StringBuilder(); 
        } else if (localName.equalsIgnoreCase("favvalue")) {
        	obj.setFavValue(currentValue1.toString().trim());
        	currentValue1 = new StringBuilder();
        } else if (localName.equalsIgnoreCase("favTxt")) {
        	obj.setFavTxt(currentValue1.toString().trim());
        	currentValue1 = new StringBuilder();
        } else if (localName.equalsIgnoreCase("arrlist")) {
        	// The text of arrlist is discarded: the buffer is reset without storing anything.
        	currentValue1 = new StringBuilder();
        }  
        else if (localName.equalsIgnoreCase("item")) {
        	results.add(obj);
        }
        else if (localName.equalsIgnoreCase("allitem")) {
        	Log.v("No. of Data", ""+results.size());
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
			currentValue1.append(ch, start, length);
		}
    }
}
