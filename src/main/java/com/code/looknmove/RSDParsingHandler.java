/*
 * SAX content handler that turns a listing XML feed into a list of SetGetMethods and a total item
 * count. startElement clears the list on allproperties and opens a new entry on item. characters
 * collects text while an element is open. endElement stores the trimmed text through the matching
 * setter of the current entry, adds the entry to the list when item closes, and reads maxItem as
 * an int. The caller reads getInfoList and getMax once parsing has finished.
 */
package com.code.looknmove;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSDParsingHandler extends DefaultHandler {
	
	/**
	 * Returned by reference from getInfoList, so the caller works on this same list.
	 */
	ArrayList<SetGetMethods> result = new ArrayList<SetGetMethods>();
	/**
	 * Stays 0 if the feed has no maxItem element.
	 */
	int MaxItemno;
	/**
	 * Set from an element's start until the next element end. characters buffers text only while
	 * it is set, so text after a closing tag is dropped.
	 */
	Boolean currentElement = false;
	StringBuilder currentValue = new StringBuilder();
	/**
	 * Entry being filled; each field element writes into whichever entry the latest item start
	 * created.
	 */
	SetGetMethods obj;
	
	public ArrayList<SetGetMethods> getInfoList()
	{
		return result;
	}
	
	public int getMax()
	{
		return MaxItemno;
	}
	
	@Override
    public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		currentElement = true;
		
		if (localName.equals("allproperties"))
		{
			result.clear();
		}
		else if (localName.equals("item"))
		{
			obj = new SetGetMethods();
		}
    }
	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

		    currentElement = false;

		    /** set value */
		    if (localName.equalsIgnoreCase("id"))
			{
		    	// currentValue is cleared only after a recognized field or maxItem, so whitespace
		    	// gathered from enclosing tags before this field is removed by trim.
		    	obj.setItemno(currentValue.toString().trim());
		    	currentValue = new StringBuilder();
		    }
			   else if (localName.equalsIgnoreCase("company")) 
			   {
				   obj.setCompany(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("address")) 
			   {
				   obj.setAddress(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("website_address")) 
			   {
				   obj.setWebaddress(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("contact_name")) 
			   {
				   obj.setContactname(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("phone_number")) 
			   {
				   obj.setPhnno(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("cell")) 
			   {
				   obj.setCell(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("email_address")) 
			   {
				   obj.setEmailadd(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("hours_availability")) 
			   {
				   obj.setHavailability(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("description_of_service")) 
			   {
				   obj.setDescription(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("willing_to_negotiate")) 
			   {
				   obj.setW2n(currentValue.toString().trim());
				   currentValue = new StringBuilder();
			   }
			   else if (localName.equalsIgnoreCase("item"))
			    {
				   result.add(obj);
			    }
			   else if (localName.equalsIgnoreCase("maxItem"))
				   {
				   	// A non-numeric value makes parseInt throw NumberFormatException, which ends
				   	// the parse with that exception passed to the caller.
				   	MaxItemno = Integer.parseInt(currentValue.toString().trim());
    				currentValue = new StringBuilder();
				   }
		 }
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
	// append value
	if(currentElement) 
	{
		currentValue.append(ch, start, length);
	}	
	}
}
