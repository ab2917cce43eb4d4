// Part of the backend stand-in (see Backend): the app's search, search.php on listings.example. Its
// query holds the order (sort, order) and the 31 criteria of the app's Search screen; a criterion
// "Any" (or "no" for a flag) lets every listing through. Without itemNo it answers the matching
// listings as a list, with itemNo=n the n-th one's details.
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Searches {
	/** Flags: the criterion, then the listing's field that must be "yes". */
	private static final String[][] FLAGS = { { "oh", "is_openhouse" }, { "ju", "is_justupdated" },
			{ "pr", "is_reduced" }, { "so", "is_sold" } };
	/** Criteria the listing's field must equal. */
	private static final String[][] EXACT = { { "mls", "mls" }, { "zip", "zipcode" }, { "cty", "city" },
			{ "ptype", "ptype" } };
	/** Criteria the listing's field must contain (any case). */
	private static final String[][] WORDS = { { "soh", "style" }, { "ke", "kitchen_equip" }, { "ht", "type" },
			{ "bbf", "bed_bath_des" }, { "pg", "parking_garage_des" }, { "uf", "utility" }, { "ef", "exterior" },
			{ "inf", "interior" }, { "cf", "common_feat" }, { "sr", "special" }, { "con", "construction" },
			{ "fou", "foundation" }, { "lotd", "lot_des" } };
	/** Numbers: the listing's field must be at least, or at most, the criterion. */
	private static final String[][] AT_LEAST = { { "minpri", "price" }, { "be", "bed" }, { "bth", "bath" },
			{ "gar", "garage" }, { "myr", "built" }, { "minsf", "sqft" } };
	private static final String[][] AT_MOST = { { "maxpri", "price" }, { "maxsf", "sqft" } };

	static void register() {
		Backend.route("listings.example", "/mls_xml_new/search.php", (path, params) -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> listing : Listings.all())
				if (matches(listing, params))
					found.add(listing);
			String field = params.getOrDefault("sort", "price");
			Comparator<Map<String, String>> by = Comparator.comparingDouble(l -> number(l.get(field)));
			found.sort("asc".equals(params.get("order")) ? by : by.reversed());
			if (params.get("itemNo") == null)
				return Listings.list(found);
			int n = Integer.parseInt(params.get("itemNo"));
			return n < 1 || n > found.size() ? null : Listings.details(found.get(n - 1), n, found.size());
		});
	}

	static boolean matches(Map<String, String> listing, Map<String, String> query) {
		for (String[] f : FLAGS)
			if ("yes".equals(query.get(f[0])) && !Listings.yes(listing, f[1]))
				return false;
		if ("yes".equals(query.get("wp")) && Listings.photos(listing).length == 0)
			return false;
		if ("yes".equals(query.get("ts")) && listing.getOrDefault("youtubelink", "").isEmpty())
			return false;
		for (String[] f : EXACT)
			if (set(query, f[0]) && !query.get(f[0]).equalsIgnoreCase(listing.getOrDefault(f[1], "")))
				return false;
		for (String[] f : WORDS)
			if (set(query, f[0]) && !listing.getOrDefault(f[1], "").toLowerCase().contains(query.get(f[0]).toLowerCase()))
				return false;
		for (String[] f : AT_LEAST)
			if (set(query, f[0]) && number(listing.get(f[1])) < number(query.get(f[0])))
				return false;
		for (String[] f : AT_MOST)
			if (set(query, f[0]) && number(listing.get(f[1])) > number(query.get(f[0])))
				return false;
		return true;
	}

	private static boolean set(Map<String, String> query, String name) {
		String value = query.get(name);
		return value != null && !value.isEmpty() && !value.equals("Any");
	}

	/** The number in a field such as "$325,000", "1,850" or "3.5"; 0 when there is none. */
	private static double number(String text) {
		String digits = text == null ? "" : text.replaceAll("[^0-9.]", "");
		return digits.isEmpty() ? 0 : Double.parseDouble(digits);
	}
}
