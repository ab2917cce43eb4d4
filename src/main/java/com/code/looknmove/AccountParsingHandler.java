/*
 * Builds a list of account records from an XML stream as SAX callbacks arrive. An allitem start
 * tag empties the list, and each item start tag makes a fresh SetGetMethods record. Text is
 * buffered while an element is open. Each matching end tag copies the trimmed buffer into the
 * current record, and the record is added to the list when its item tag closes.
 */
package com.code.looknmove;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AccountParsingHandler extends DefaultHandler{
	
	/**
	 * Set true by any start tag and false by any end tag, so text that follows a closing tag is
	 * never buffered.
	 */
	Boolean currentElement = false;
	StringBuilder currentValue = new StringBuilder();
	ArrayList<SetGetMethods> result = new ArrayList<SetGetMethods>();
	SetGetMethods obj;
	
	/**
	 * Returns the handler's own list, which the next allitem start tag empties.
	 */
	public ArrayList<SetGetMethods> getAccountList()
	{
		return result;
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		currentElement=true;
		// Container tags are matched here case-sensitively, while the end-tag fields below ignore
		// case.
		if(localName.equals("allitem"))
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
		
		if(localName.equalsIgnoreCase("id"))
		{
			// Text after the item start tag is buffered too. For example, "<item>\n  <id>7" leaves
			// "\n  7", which trim turns into "7".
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
		else if(localName.equalsIgnoreCase("balance"))
		{
			// The balance tag is stored through setPrice.
			obj.setPrice(currentValue.toString().trim());
			currentValue=new StringBuilder();	
		}
		else if(localName.equalsIgnoreCase("income1"))
		{
			obj.setIncome1(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("income2"))
		{
			obj.setIncome2(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("withdraw1"))
		{
			obj.setWithdraw1(currentValue.toString().trim());
			currentValue=new StringBuilder();
		}
		else if(localName.equalsIgnoreCase("item"))
		{
			// Only the matched field tags reset the buffer; closing an item does not.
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
