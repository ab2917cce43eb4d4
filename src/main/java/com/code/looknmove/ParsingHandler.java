/*
 * Builds a list of property records from a SAX parse of an XML feed. Each item element starts a
 * fresh SetGetMethods object, and the text of each recognised child element is stored on that
 * object when the child closes. The object joins the results list when its item closes. The three
 * callbacks share state through fields: a flag telling characters whether to collect text, a
 * buffer for that text, the object being filled and the list. getList hands back that same list,
 * so it holds the full result only once the parse has ended.
 */
package com.code.looknmove;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingHandler extends DefaultHandler {

	/**
	 * Every start tag turns this on and every end tag turns it off. Text between a closing tag and
	 * the next opening tag is therefore not collected, while text right after a container's start
	 * tag is.
	 */
	Boolean currentElement = false;
	/**
	 * Holds the text of the field being read, and is replaced with a fresh builder only after a
	 * recognised field closes. This is why each value is trimmed: for "<item>\n  <itemno>5", the
	 * buffer holds "\n  5" when itemno closes, and "5" is stored.
	 */
	StringBuilder currentValue = new StringBuilder();
	/**
	 * Cleared when an allproperties element opens, so one handler can be reused for several
	 * documents; getList exposes this same instance.
	 */
	ArrayList<SetGetMethods> results = new ArrayList<SetGetMethods>();
	/**
	 * The record being filled. It stays null until the first item opens, so a field element
	 * appearing before any item reaches a setter on null and throws NullPointerException.
	 */
	SetGetMethods obj;

	/**
	 * Returns the live list rather than a copy, so a later parse with this handler clears and
	 * refills what a caller already holds.
	 */
	public ArrayList<SetGetMethods> getList() {
		return results;
	}

	/**
	 * Only two element names act here, and they are matched case-sensitively through localName, so
	 * the parser has to report local names (SAX leaves localName empty without namespace
	 * processing). Every other start tag only switches collection on.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("allproperties")) {
			results.clear();
		} else if (localName.equals("item")) {
			// Each item gets a new object, so records already added to results are not overwritten
			// by later fields.
			obj = new SetGetMethods();
		}
	}

	/**
	 * Matching here ignores case and compares whole names, so "price_state" never falls into the
	 * "state" branch and "property_type" never into "type"; the order of the branches does not
	 * matter. Each field branch stores the trimmed buffer on the current record and starts a new
	 * buffer for the next field.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Stopping collection at every end tag keeps the whitespace between sibling elements out
		// of the next field's buffer.
		currentElement = false;
		if (localName.equalsIgnoreCase("itemno")) {
			obj.setItemno(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("maxvalueitem")) {
			obj.setMaxValueItem(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("latitude")) {
			obj.setLatitude(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("longitude")) {
			obj.setLongitude(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("address")) {
			obj.setAddress(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("zipcode")) {
			obj.setZipcode(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("style")) {
			obj.setStyle(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("kmprice")) {
			obj.setKmprice(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("price")) {
			obj.setPrice(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("built")) {
			obj.setBuilt(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bed")) {
			obj.setBed(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bath")) {
			obj.setBath(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("garage")) {
			obj.setGarage(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("sqft")) {
			obj.setSqft(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("lot_size")) {
			obj.setLotSize(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("mls")) {
			obj.setMls(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("ptype")) {
			obj.setPtype(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("property_type")) {
			obj.setPropertyType(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("listing_agency")) {
			obj.setListingAgency(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("description")) {
			obj.setDescription(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("price_state")) {
			obj.setPriceState(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_openhouse")) {
			obj.setIsOpenhouse(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_reduced")) {
			obj.setIsReduced(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_sold")) {
			obj.setIsSold(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("is_justupdated")) {
			obj.setIsJustupdated(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("openhouse_time")) {
			obj.setOpenhouseTime(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("status")) {
			obj.setStatus(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("type")) {
			obj.setType(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("stories")) {
			obj.setStories(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("foundation")) {
			obj.setFoundation(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("exterior")) {
			obj.setExterior(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("interior")) {
			obj.setInterior(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("heating")) {
			obj.setHeating(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("fence")) {
			obj.setFence(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("pool")) {
			obj.setPool(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("kitchen_equip")) {
			obj.setKitchenEquip(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bed_bath_des")) {
			obj.setBedBathDes(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("parking_garage_des")) {
			obj.setParkingGarageDes(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("utility")) {
			obj.setUtility(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("common_feat")) {
			obj.setCommonFeat(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("special")) {
			obj.setSpecial(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("construction")) {
			obj.setConstruction(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("lot_des")) {
			obj.setLotDes(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("roof")) {
			obj.setRoof(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("living1_dim")) {
			obj.setLiving1Dim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("living2_dim")) {
			obj.setLiving2Dim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("den_dim")) {
			obj.setDenDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("master_dim")) {
			obj.setMasterDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bedroom2_dim")) {
			obj.setBedroom2Dim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bedroom3_dim")) {
			obj.setBedroom3Dim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("bedroom4_dim")) {
			obj.setBedroom4Dim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("dining_dim")) {
			obj.setDiningDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("kitchen_dim")) {
			obj.setKitchenDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("breakfast_dim")) {
			obj.setBreakfastDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("study_dim")) {
			obj.setStudyDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("garage_dim")) {
			obj.setGarageDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("utility_dim")) {
			obj.setUtilityDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("other_room_dim")) {
			obj.setOtherRoomDim(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("youtubelink")) {
			// Writes a verbose log entry each time a youtubelink element closes, before the link
			// is stored.
			Log.v("Inside", "YouTubeLink Attribute");
			obj.setYouTubeLink(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("city")) {
			obj.setCity(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("state")) {
			obj.setState(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("sub_div")) {
			obj.setSubDiv(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("school_dist")) {
			obj.setSchoolDist(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("elementary_school")) {
			obj.setElementarySchool(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("middle_school")) {
			obj.setMiddleSchool(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("high_school")) {
			obj.setHighSchool(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("total_images")) {
			obj.setTotalImages(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("just_updated")) {
			obj.setJustUpdated(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("phototitle")) {
			obj.setPhotoTitle(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("photourl")) {
			obj.setPhotoUrl(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("phototitle_thumb")) {
			obj.setPhotoTitleThumb(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("photourl_thumb")) {
			obj.setPhotoUrlThumb(currentValue.toString().trim());
			currentValue = new StringBuilder();
		} else if (localName.equalsIgnoreCase("item")) {
			results.add(obj);
		} else if (localName.equalsIgnoreCase("allproperties")) {
			Log.v("No. of Data", results.size() + "");
		}
	}

	/**
	 * A parser may deliver one element's text over several calls, so the pieces are appended
	 * rather than assigned; text arriving while collection is off is dropped.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (currentElement) {
			currentValue.append(ch, start, length);
		}
	}
}
