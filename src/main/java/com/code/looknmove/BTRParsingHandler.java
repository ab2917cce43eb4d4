/*
 * Reads bill records from an allproperties XML document into a list of SetGetMethods records using
 * SAX callbacks. The three callbacks share one open-element flag, one text buffer and one current
 * record. Starting allproperties empties the list, and starting item creates a record. Closing
 * each known field tag stores its trimmed text and empties the buffer. Closing item appends the
 * record. Because this state is shared, one handler can serve only one parse at a time.
 */
package com.code.looknmove;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BTRParsingHandler extends DefaultHandler
{
	
	/**
	 * True between a start tag and the next end tag. This keeps text after a closing tag out of
	 * the buffer, though text after a start tag, such as indentation, is kept.
	 */
	Boolean currentElement = false;
	StringBuilder currentValue = new StringBuilder();
	ArrayList<SetGetMethods> result = new ArrayList<SetGetMethods>();
	SetGetMethods obj;
	
	/**
	 * Returns the live list. A later parse with this handler clears and refills the same object.
	 */
	public ArrayList<SetGetMethods> getList()
	{
		return result;
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		currentElement=true;
		if(localName.equals("allproperties"))
		{
			result.clear();
		}
		else if(localName.equals("item"))
		{
			obj = new SetGetMethods();
		}
	}
	
	public void endElement(String uri,String localName,String qName) throws SAXException
	{
		currentElement= false;
		
		// Tag names are compared here ignoring case. For example, "ID" and "id" both set the item
		// number.
		if(localName.equalsIgnoreCase("id"))
		{
			obj.setItemno(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("bill_name"))
		{
			// The bill_name tag fills the generic name field.
			obj.setName(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("due_date"))
		{
			obj.setDuedate(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("amount"))
		{
			// The amount tag is stored through setPrice, while pay_amount and full_amount have
			// their own setters below.
			obj.setPrice(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("pay_with"))
		{
			obj.setPaywith(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("pay_amount"))
		{
			obj.setPayamount(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("full_amount"))
		{
			obj.setFullamount(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("confirmation"))
		{
			obj.setConfirmation(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("reoccuring"))
		{
			obj.setReoccuring(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("every"))
		{
			// every and every_text are separate tags. The first goes to setEvery and the second to
			// setEveryValue.
			obj.setEvery(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("every_text"))
		{
			obj.setEveryValue(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("sms_alert"))
		{
			obj.setSmsAlert(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("datetime"))
		{
			// datetime, date and time are whole-name matches, so each fills its own field.
			obj.setDatetime(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("date"))
		{
			obj.setDate(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("time"))
		{
			obj.setTime(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("item"))
		{
			// The buffer is not emptied here, so any text left from an unmatched tag carries into
			// the next matched field.
			result.add(obj);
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
