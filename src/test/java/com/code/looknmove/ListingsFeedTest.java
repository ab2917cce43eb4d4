package com.code.looknmove;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import stubs.backend.Backend;

/** The listing feeds read through the app's own parsers: every field lands in its own place. */
@RunWith(RobolectricTestRunner.class)
public class ListingsFeedTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static void parse(String url, DefaultHandler handler) throws Exception {
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(new InputSource(new URL(url).openStream()));
	}

	@Test
	public void listsAndTheirPagesReadField() throws Exception {
		ParsingHandler list = new ParsingHandler();
		parse("http://homefinder.example/mls_xml_new/getForSale.php?", list);
		ArrayList<SetGetMethods> items = list.getList();
		assertEquals(5, items.size());
		SetGetMethods first = items.get(0);
		assertEquals("1 5 11700101 4512 Swiss Avenue Dallas yes Was $349,000 3 RES Residential",
				first.getItemno() + " " + first.getMaxValueItem() + " " + first.getMls() + " " + first.getAddress() + " "
						+ first.getCity() + " " + first.getIsReduced() + " " + first.getPriceState() + " " + first.getBed()
						+ " " + first.getPtype() + " " + first.getPropertyType());
		assertEquals("3 http://listings.example/mls_xml_new/images/house_a.png", first.getTotalImages() + " " + first.getPhotoUrl());

		DetailsParsingHandler page = new DetailsParsingHandler();
		parse("http://homefinder.example/mls_xml_new/getForSale.php?itemNo=2", page);
		SetGetMethods second = page.getInfoList().get(0);
		assertEquals("11700102 2208 Preston Meadow Drive $415,000 Saturday 06/14/2025, 1:00 PM - 4:00 PM Plano ISD",
				second.getMls() + " " + second.getAddress() + " " + second.getPrice() + " " + second.getOpenhouseTime() + " "
						+ second.getSchoolDist());
		assertEquals(2, page.getPhotoList().size());
		assertEquals("11700102_2_t.png", page.getPhotoList().get(1).getPhotoTitleThumb());

		parse("http://listings.example/mls_xml_new/getDetails.php?type=Residential%20Lease&mls=11700108", page);
		assertEquals("2500 Cedar Springs Road #412", page.getInfoList().get(0).getAddress());
		page = new DetailsParsingHandler();
		parse("http://listings.example/mls_xml_new/getDetails.php?type=Vacant%20Land&mls=11700104", page);
		assertEquals(0, page.getInfoList().size());
	}
}
