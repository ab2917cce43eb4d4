/*
 * Turns an itemlist XML document into a list of SetGetMethods records through SAX callbacks.
 * startElement empties the list on itemlist and starts a new record on each item. characters fills
 * a shared buffer while an element is open. endElement moves the trimmed text into the current
 * record by tag name, adds the record when its item closes, and logs the list size when itemlist
 * closes.
 */
package com.code.looknmove;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BTHParsingHandler extends DefaultHandler
{
	Boolean currentElement = false;
	StringBuilder currentValue = new StringBuilder();
	ArrayList<SetGetMethods> result = new ArrayList<SetGetMethods>();
	SetGetMethods obj;
	
	public ArrayList<SetGetMethods> getList()
	{
		return result;
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		currentElement=true;
		if(localName.equals("itemlist"))
		{
			result.clear();
		}
		else if(localName.equals("item"))
		{
			// Fields are written into whichever record was started last. A field that ends before
			// any item has started dereferences a null obj.
			obj = new SetGetMethods();
		}
	}
	
	public void endElement(String uri,String localName,String qName) throws SAXException
	{
		currentElement= false;
		
		if(localName.equalsIgnoreCase("id"))
		{
			obj.setItemno(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("name"))
		{
			obj.setName(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("type"))
		{
			obj.setType(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("amount"))
		{
			// The amount tag is stored through setPrice.
			obj.setPrice(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("date"))
		{
			obj.setDate(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("item"))
		{
			result.add(obj);
		}
		else if(localName.equalsIgnoreCase("itemlist"))
		{
			// Logs the number of records collected once the whole list has been read.
			Log.v("History Size", ""+result.size());
		}
	}
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if(currentElement)
		{
			currentValue.append(ch,start,length);
		}
	}
}
