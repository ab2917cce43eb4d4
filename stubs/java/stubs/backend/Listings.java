// Part of the backend stand-in (see Backend): the listings, read from stubs/data/listings.xml. It
// serves the five home-screen lists (each list address + "itemNo=n" answers the n-th listing's
// details), getDetails.php by type and MLS number, and renders the list and details XML that the
// app's ParsingHandler and DetailsParsingHandler read, for the other areas too.
package stubs.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Listings {
	/** Where the photos are served (Settings serves stubs/data/images there). */
	static final String IMAGES = "http://listings.example/mls_xml_new/images/";

	/** The fields of a list item, as ParsingHandler reads them. */
	static final String[] ITEM_FIELDS = { "mls", "address", "city", "state", "zipcode", "latitude", "longitude",
			"price", "kmprice", "price_state", "is_reduced", "is_openhouse", "openhouse_time", "is_sold",
			"is_justupdated", "bed", "bath", "garage", "sqft", "built", "lot_size", "property_type", "ptype",
			"status", "youtubelink" };

	/** The fields of a details page: only those DetailsParsingHandler reads (it keeps others' text). */
	static final String[] DETAIL_FIELDS = { "mls", "address", "city", "state", "zipcode", "price", "price_state",
			"is_reduced", "is_openhouse", "openhouse_time", "is_justupdated", "bed", "bath", "garage", "sqft",
			"built", "lot_size", "property_type", "ptype", "listing_agency", "description", "status", "type",
			"style", "stories", "foundation", "exterior", "interior", "heating", "fence", "pool", "kitchen_equip",
			"bed_bath_des", "parking_garage_des", "utility", "common_feat", "special", "construction", "lot_des",
			"roof", "living1_dim", "living2_dim", "den_dim", "master_dim", "bedroom2_dim", "bedroom3_dim",
			"bedroom4_dim", "dining_dim", "kitchen_dim", "breakfast_dim", "study_dim", "garage_dim",
			"utility_dim", "other_room_dim", "sub_div", "school_dist", "elementary_school", "middle_school",
			"high_school" };

	static final String[] FLAGS = { "featured", "is_reduced", "is_openhouse", "is_sold", "is_justupdated" };

	private static List<Map<String, String>> listings;

	static void register() {
		list("listings.example", "getFeatured.php", l -> yes(l, "featured"));
		list("homefinder.example", "getForSale.php", l -> type(l, "RES") && !yes(l, "is_sold"));
		list("listings.example", "getForRent.php", l -> type(l, "LSE") && !yes(l, "is_sold"));
		list("listings.example", "getOpenHouse.php", l -> yes(l, "is_openhouse") && !yes(l, "is_sold"));
		list("listings.example", "getSold.php", l -> yes(l, "is_sold"));
		for (String host : new String[] { "listings.example", "homefinder.example" })
			Backend.route(host, "/mls_xml_new/getDetails.php", (path, params) -> {
				for (Map<String, String> l : all())
					if (l.get("mls").equals(params.get("mls")) && type(l, code(params.get("type"))))
						return details(l, 1, 1);
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<allproperties></allproperties>";
			});
	}

	/** A list: without itemNo all its listings, with itemNo=n the n-th one's details. */
	private static void list(String host, String page, Predicate<Map<String, String>> in) {
		Backend.route(host, "/mls_xml_new/" + page, (path, params) -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> l : all())
				if (in.test(l))
					found.add(l);
			if (params.get("itemNo") == null)
				return list(found);
			int n = Integer.parseInt(params.get("itemNo"));
			return n < 1 || n > found.size() ? null : details(found.get(n - 1), n, found.size());
		});
	}

	static boolean yes(Map<String, String> listing, String flag) {
		return "yes".equals(listing.get(flag));
	}

	static boolean type(Map<String, String> listing, String code) {
		return listing.get("ptype").equals(code);
	}

	/** The type code (RES, COM, MUL, LSE, LND) of a type name the app sends, or the code itself. */
	public static String code(String type) {
		if (type == null)
			return "";
		switch (type) {
		case "Residential":
			return "RES";
		case "Commercial":
			return "COM";
		case "Multi-Family":
			return "MUL";
		case "Leased":
		case "Residential Lease":
			return "LSE";
		case "Vacant Land":
			return "LND";
		default:
			return type;
		}
	}

	/**
	 * Every listing, in the data file's order: its fields by the element names the app reads, flags
	 * "yes" or "no", plus "featured" and "photos" (image names, comma-separated, may be empty).
	 */
	public static synchronized List<Map<String, String>> all() {
		if (listings == null) {
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(Backend.text("listings.xml").getBytes(StandardCharsets.UTF_8)))
						.getElementsByTagName("listing");
				List<Map<String, String>> read = new ArrayList<Map<String, String>>();
				for (int i = 0; i < nodes.getLength(); i++) {
					Map<String, String> listing = new LinkedHashMap<String, String>();
					for (String flag : FLAGS)
						listing.put(flag, "no");
					for (Node field = nodes.item(i).getFirstChild(); field != null; field = field.getNextSibling())
						if (field instanceof Element)
							listing.put(field.getNodeName(), field.getTextContent().trim());
					read.add(listing);
				}
				listings = read;
			} catch (Exception e) {
				throw new IllegalStateException("stubs/data/listings.xml", e);
			}
		}
		return listings;
	}

	static String[] photos(Map<String, String> listing) {
		String photos = listing.getOrDefault("photos", "");
		return photos.isEmpty() ? new String[0] : photos.split(",");
	}

	/** A whole list document (allproperties) of these listings, numbered from 1. */
	public static String list(List<Map<String, String>> found) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<allproperties>\n");
		for (int i = 0; i < found.size(); i++)
			out.append(item(found.get(i), i + 1, found.size()));
		return out.append("</allproperties>\n").toString();
	}

	/** One <item> of a list: the listing as n-th of max, with its photo count and first photo. */
	public static String item(Map<String, String> listing, int itemNo, int maxItem) {
		StringBuilder out = new StringBuilder("<item>\n");
		field(out, "itemno", "" + itemNo);
		field(out, "maxvalueitem", "" + maxItem);
		for (String name : ITEM_FIELDS)
			field(out, name, listing.get(name));
		String[] photos = photos(listing);
		field(out, "total_images", "" + photos.length);
		field(out, "photourl", photos.length == 0 ? "" : IMAGES + photos[0]);
		return out.append("</item>\n").toString();
	}

	/**
	 * The details document of a listing (property, then photolist with an img_item a photo). The
	 * place in its list goes in attributes, which DetailsParsingHandler passes over.
	 */
	public static String details(Map<String, String> listing, int itemNo, int maxItem) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<allproperties>\n");
		out.append("<property itemno=\"").append(itemNo).append("\" maxvalueitem=\"").append(maxItem).append("\">\n");
		for (String name : DETAIL_FIELDS)
			field(out, name, listing.get(name));
		String[] photos = photos(listing);
		field(out, "total_images", "" + photos.length);
		out.append("</property>\n<photolist>\n");
		for (int i = 0; i < photos.length; i++) {
			// Each photo gets a file name of its own on the device: MLS_n.png, and MLS_n_t.png for the thumb.
			String title = listing.get("mls") + "_" + (i + 1);
			out.append("<img_item>\n");
			field(out, "phototitle", title + ".png");
			field(out, "photourl", IMAGES + photos[i]);
			field(out, "phototitle_thumb", title + "_t.png");
			field(out, "photourl_thumb", IMAGES + photos[i]);
			out.append("</img_item>\n");
		}
		return out.append("</photolist>\n</allproperties>\n").toString();
	}

	private static void field(StringBuilder out, String name, String value) {
		out.append('<').append(name).append('>').append(Backend.esc(value)).append("</").append(name).append(">\n");
	}
}
