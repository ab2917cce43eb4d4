/*
 * Turns an XML property-details response, fed through a SAX parser, into SetGetMethods objects:
 * one for the property's fields and one for each photo item. startElement creates the target
 * object when a property or img_item tag opens, and characters collects text while an element is
 * open. endElement trims that text into the matching setter and then resets the buffer. Closing
 * img_item and property tags append the finished objects to the photo list and the info list,
 * which callers read through the two getters after parsing. State lives in instance fields shared
 * by the three callbacks, which the parser calls in document order.
 */
package com.code.looknmove;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Defines a class used for parsing XML response
 */
public class DetailsParsingHandler extends DefaultHandler {
	/**
	 * Every start tag sets this true and every end tag sets it false, so text between a closing
	 * tag and the next opening tag, such as indentation whitespace, is not collected.
	 */
	Boolean currentElement = false;
	/**
	 * Text buffer for the element being read. Each mapped field tag copies its trimmed value out
	 * and then replaces the buffer with a fresh builder, so the next field starts empty.
	 */
	StringBuilder currentValue1 = new StringBuilder();
	/**
	 * Property being filled. It stays null until the first property start tag, so field tags must
	 * sit inside a property element or the setter calls fail with a NullPointerException.
	 */
	SetGetMethods obj;
	/**
	 * Photo entry being filled. A new one is created at each img_item start, so every entry added
	 * to photolist is a distinct object.
	 */
	SetGetMethods imgobj;
	/**
	 * Completed properties. Each property start tag empties the list, so after a response with
	 * several sibling property elements only the last one remains.
	 */
	ArrayList<SetGetMethods> result = new ArrayList<SetGetMethods>();
	/**
	 * Completed photo entries in document order. The list is emptied when a photolist element
	 * opens, so a second photolist replaces the photos of the first.
	 */
	ArrayList<SetGetMethods> photolist = new ArrayList<SetGetMethods>();

	/**
	 * Read after parsing ends. It returns the field's own list rather than a copy, so a later
	 * parse with this handler changes what the caller holds.
	 */
	public ArrayList<SetGetMethods> getInfoList() {
		return result;
	}
	
	/**
	 * Same rule as getInfoList: the live photo list, meaningful once parsing has finished.
	 */
	public ArrayList<SetGetMethods> getPhotoList() {
		return photolist;
	}

	/**
	 * Only the three container tags trigger work here, matched by local name with exact case;
	 * field tags are handled entirely in endElement.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true; // starting the new element
		if (localName.equals("property")) {
			result.clear();
			obj = new SetGetMethods();
		}else if (localName.equals("photolist")) {
			photolist.clear();
		}else if (localName.equals("img_item")) {
			imgobj = new SetGetMethods();
		}
	}

	/**
	 * Dispatches on the closing tag's name, ignoring case, to one setter. For example, for <price>
	 * $250,000 </price> the buffer holds " $250,000 " and setPrice receives "$250,000".
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false; // closing the element
		/** set value */
		if (localName.equalsIgnoreCase("address")) {
			// Each branch copies and trims the text before swapping in a new builder; keeping the
			// old builder would run this value into the next field's.
			obj.setAddress(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("zipcode")) {
			obj.setZipcode(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("style")) {
			obj.setStyle(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("price")) {
			obj.setPrice(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("built")) {
			obj.setBuilt(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bed")) {
			obj.setBed(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bath")) {
			obj.setBath(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("garage")) {
			obj.setGarage(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("sqft")) {
			obj.setSqft(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("lot_size")) {
			obj.setLotSize(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("mls")) {
			obj.setMls(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("ptype")) {
			obj.setPtype(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("property_type")) {
			obj.setPropertyType(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("listing_agency")) {
			obj.setListingAgency(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("description")) {
			obj.setDescription(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("price_state")) {
			obj.setPriceState(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_openhouse")) {
			obj.setIsOpenhouse(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_reduced")) {
			obj.setIsReduced(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_justupdated")) {
			obj.setIsJustupdated(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("openhouse_time")) {
			obj.setOpenhouseTime(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("status")) {
			obj.setStatus(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("type")) {
			obj.setType(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("stories")) {
			obj.setStories(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("foundation")) {
			obj.setFoundation(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("exterior")) {
			obj.setExterior(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("interior")) {
			obj.setInterior(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("heating")) {
			obj.setHeating(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("fence")) {
			obj.setFence(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("pool")) {
			obj.setPool(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("kitchen_equip")) {
			obj.setKitchenEquip(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bed_bath_des")) {
			obj.setBedBathDes(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("parking_garage_des")) {
			obj.setParkingGarageDes(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("utility")) {
			obj.setUtility(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("common_feat")) {
			obj.setCommonFeat(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("special")) {
			obj.setSpecial(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("construction")) {
			obj.setConstruction(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("lot_des")) {
			obj.setLotDes(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("roof")) {
			obj.setRoof(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("living1_dim")) {
			obj.setLiving1Dim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("living2_dim")) {
			obj.setLiving2Dim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("den_dim")) {
			obj.setDenDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("master_dim")) {
			obj.setMasterDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bedroom2_dim")) {
			obj.setBedroom2Dim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bedroom3_dim")) {
			obj.setBedroom3Dim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bedroom4_dim")) {
			obj.setBedroom4Dim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("dining_dim")) {
			obj.setDiningDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("kitchen_dim")) {
			obj.setKitchenDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("breakfast_dim")) {
			obj.setBreakfastDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("study_dim")) {
			obj.setStudyDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("garage_dim")) {
			obj.setGarageDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("utility_dim")) {
			obj.setUtilityDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("other_room_dim")) {
			obj.setOtherRoomDim(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("city")) {
			obj.setCity(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("state")) {
			obj.setState(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("sub_div")) {
			obj.setSubDiv(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("school_dist")) {
			obj.setSchoolDist(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("elementary_school")) {
			obj.setElementarySchool(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("middle_school")) {
			obj.setMiddleSchool(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("high_school")) {
			obj.setHighSchool(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("total_images")) {
			obj.setTotalImages(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("phototitle")) {
			// The four photo tags write to imgobj, not obj, so they must appear inside an img_item
			// element, which is what creates imgobj.
			imgobj.setPhotoTitle(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		} else if (localName.equalsIgnoreCase("photourl")) {
			imgobj.setPhotoUrl(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		}else if (localName.equalsIgnoreCase("phototitle_thumb")) {
			imgobj.setPhotoTitleThumb(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		}else if (localName.equalsIgnoreCase("photourl_thumb")) {
			imgobj.setPhotoUrlThumb(currentValue1.toString().trim());
			currentValue1 = new StringBuilder();
		}else if (localName.equalsIgnoreCase("img_item")) {
			// Adds the finished photo entry. Any photo tag missing from this img_item leaves that
			// field unset on the entry.
			photolist.add(imgobj);
		}
		else if (localName.equalsIgnoreCase("property")) {
			// Closing property publishes the filled object. Photos are not attached to it; they
			// are kept apart in photolist.
			result.add(obj);
		}
	}

	/**
	 * A SAX parser may split one element's text across several calls, so chunks are appended
	 * rather than assigned. For example, "Austin" may arrive as "Aus" then "tin" and still yield
	 * "Austin".
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentElement) {
			currentValue1.append(ch, start, length);
		}
	}
}
