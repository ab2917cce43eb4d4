// Part of the backend stand-in (see Backend): the users on service.example (sign up, sign in,
// forgot password), and each user's saved listings and saved searches on listings-api.example,
// listings.example and homefinder.example. All kept in memory.
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Users {
	static class User {
		String id, first, last, phone, email, type, name, pass;
		/** Saved listings, in the order saved: {mls, type code}. */
		final List<String[]> saved = new ArrayList<String[]>();
	}

	/** A saved search: the text shown and the search URL it reopens. */
	static class Search {
		String id, user, txt, value;
	}

	private static final List<User> users = new ArrayList<User>();
	private static final List<Search> searches = new ArrayList<Search>();
	private static int lastSearch;

	static void register() {
		Backend.route("service.example", "/homes/registration", (path, p) -> signUp(p));
		Backend.route("service.example", "/users/login", (path, p) -> signIn(p));
		Backend.route("service.example", "/users/forgot_password", (path, p) -> forgot(p));
		for (String host : new String[] { "listings.example", "homefinder.example" })
			Backend.route(host, "/mls_xml_new/addfavourite.php", (path, p) -> save(p));
		for (String host : new String[] { "listings.example", "listings-api.example" })
			Backend.route(host, "/mls_xml_new/getSavedList.php", (path, p) -> savedList(p));
		Backend.route("listings-api.example", "/mls_xml_new/savefav.php", (path, p) -> keep(p));
		Backend.route("listings-api.example", "/mls_xml_new/addFavourite.php", (path, p) -> saveSearch(p));
		Backend.route("listings-api.example", "/mls_xml_new/getAllFavourite.php", (path, p) -> savedSearches(p));
		Backend.route("listings-api.example", "/mls_xml_new/deleteFavourite.php", (path, p) -> deleteSearch(p));
	}

	private static String status(String status) {
		return "<response><status>" + status + "</status></response>";
	}

	private static String get(Map<String, String> p, String field) {
		String value = p.get("data[User][" + field + "]");
		return value == null ? "" : value.trim();
	}

	private static synchronized User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	private static synchronized String signUp(Map<String, String> p) {
		String[] fields = { "first_name", "last_name", "primary_phone", "email_address", "user_type", "user_name", "user_pass" };
		for (String field : fields)
			if (get(p, field).isEmpty())
				return status("failed");
		for (User u : users)
			if (u.name.equalsIgnoreCase(get(p, "user_name")))
				return status("failed");
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.first = get(p, "first_name");
		u.last = get(p, "last_name");
		u.phone = get(p, "primary_phone");
		u.email = get(p, "email_address");
		u.type = get(p, "user_type");
		u.name = get(p, "user_name");
		u.pass = get(p, "user_pass");
		users.add(u);
		return status("successful");
	}

	private static synchronized String signIn(Map<String, String> p) {
		for (User u : users)
			if (u.name.equalsIgnoreCase(get(p, "user_name")) && u.pass.equals(get(p, "user_password")))
				return "<response><status>login successful</status><id>" + u.id + "</id><type>" + u.type
						+ "</type><first_name>" + Backend.esc(u.first) + "</first_name><last_name>" + Backend.esc(u.last)
						+ "</last_name><email_address>" + Backend.esc(u.email) + "</email_address><phone>" + u.phone
						+ "</phone><user_name>" + Backend.esc(u.name) + "</user_name></response>";
		return status("login failed");
	}

	private static synchronized String forgot(Map<String, String> p) {
		for (User u : users)
			if (u.email.equalsIgnoreCase(get(p, "email_address")))
				return "<response><string>successful</string></response>";
		return "<response><string>unknown email address</string></response>";
	}

	// ---- saved listings ----

	/** The listing with that mls number and type. */
	private static Map<String, String> find(String mls, String type) {
		for (Map<String, String> listing : Listings.all())
			if (mls.equals(listing.get("mls")) && Listings.type(listing, Listings.code(type)))
				return listing;
		return null;
	}

	private static synchronized String save(Map<String, String> p) {
		User u = user(p.get("userid"));
		String mls = p.get("itemid"), type = p.get("propertytype");
		if (u == null || mls == null || type == null || find(mls, type) == null)
			return status("failed");
		for (String[] s : u.saved)
			if (s[0].equals(mls) && s[1].equals(Listings.code(type)))
				return status("saved");
		u.saved.add(new String[] { mls, Listings.code(type) });
		return status("saved");
	}

	/** The user's saved listings; with itemNo, the details of the itemNo-th of them. */
	private static synchronized String savedList(Map<String, String> p) {
		User u = user(p.get("userid"));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		if (u != null)
			for (String[] s : u.saved)
				if (find(s[0], s[1]) != null)
					found.add(find(s[0], s[1]));
		if (p.get("itemNo") == null)
			return Listings.list(found);
		int n = Integer.parseInt(p.get("itemNo"));
		return n < 1 || n > found.size() ? null : Listings.details(found.get(n - 1), n, found.size());
	}

	/** Keeps only the saved listings that are named (comma-separated mls and types), dropping the rest. */
	private static synchronized String keep(Map<String, String> p) {
		User u = user(p.get("userid"));
		if (u == null)
			return status("failed");
		String[] mls = p.getOrDefault("itemid", "").split(",");
		String[] types = p.getOrDefault("itemType", "").split(",");
		List<String[]> kept = new ArrayList<String[]>();
		for (String[] s : u.saved)
			for (int i = 0; i < mls.length; i++)
				if (s[0].equals(mls[i].trim()) && i < types.length && Listings.code(types[i].trim()).equals(s[1]))
					kept.add(s);
		u.saved.retainAll(kept);
		return status("saved");
	}

	// ---- saved searches ----

	private static synchronized String saveSearch(Map<String, String> p) {
		if (user(p.get("user_id")) == null || p.get("favTxt") == null || p.get("favvalue") == null)
			return status("failed");
		Search s = new Search();
		s.id = String.valueOf(++lastSearch);
		s.user = p.get("user_id");
		s.txt = p.get("favTxt");
		s.value = p.get("favvalue");
		searches.add(s);
		return status("succeed");
	}

	private static synchronized String savedSearches(Map<String, String> p) {
		StringBuilder out = new StringBuilder("<allitem>");
		for (Search s : searches)
			if (s.user.equals(p.get("user_id")))
				out.append("<item><id>").append(s.id).append("</id><favvalue>").append(Backend.esc(s.value))
						.append("</favvalue><favTxt>").append(Backend.esc(s.txt)).append("</favTxt></item>");
		return out.append("</allitem>").toString();
	}

	private static synchronized String deleteSearch(Map<String, String> p) {
		return searches.removeIf(s -> s.id.equals(p.get("id"))) ? status("succeed") : status("failed");
	}
}
