/*
 * Robolectric tests of property search. Criteria are picked from picker lists, then results are
 * checked in the list, on the map and in the details screen. The tests also save a search, which
 * needs sign-in, reopen it from My Saved and delete it. Search keeps its state in static fields,
 * which each test resets or sets through crit() and setCrit(). One test adds a saved search by
 * posting to the backend over HTTP, as another client would, and checks that criteria left empty
 * still reopen.
 */
package com.code.looknmove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void noSearchYet() {
		// Search's fields are static and outlive any activity, so both are reset before each test
		// to keep one test's search from leaking into the next.
		Search.oh = null;
		Search.url = null;
	}

	@Test
	public void bedsInOneCityListedAndOpened() {
		Hand hand = new Hand().launch().tap("search");
		// Picks row 3 of the bed picker and row 1 of the city picker; the asserts below expect
		// Dallas listings with at least 3 beds.
		hand.tap("bedopt").row("sorttype", 3).tap("donebtn");
		hand.tap("cityopt").row("sorttype", 1).tap("donebtn");
		hand.tap("searchhere");

		List<SetGetMethods> found = results(hand);
		assertEquals(2, found.size());
		for (SetGetMethods l : found)
			assertTrue(l.getCity().equals("Dallas") && Double.parseDouble(l.getBed()) >= 3);
		assertEquals("Total 2 Properties", text(hand, "resultinfo"));

		// Details follow the result order: row 0 opens the first listing, and right steps to the
		// second.
		hand.row("list", 0);
		assertEquals(SearchDetails.class, hand.top().getClass());
		assertTrue(hand.texts().contains(found.get(0).getAddress()));
		hand.tap("right");
		assertTrue(hand.texts().contains(found.get(1).getAddress()));
	}

	@Test
	public void failedDetailsLoadSharesNothing() throws Exception {
		DetailsActionsTest.failedLoadSharesNothing(new Hand().launch().tap("search").tap("searchhere").row("list", 0));
	}

	@Test
	public void directionsKeepTheHash() {
		Hand hand = new Hand().launch().tap("search").tap("propertyopt").row("sorttype", 3).tap("donebtn");
		// getQueryParameter decodes daddr, so the assert sees the whole street line with "#412"
		// rather than a value cut at the hash.
		hand.type("edtxt", "11700108").tap("searchhere").row("list", 0).tap("direction");
		assertEquals("2500 Cedar Springs Road #412,Dallas,TX,75201", DetailsActionsTest.last(hand).getData().getQueryParameter("daddr"));
	}

	@Test
	public void vacantLandOpensFromTheMap() {
		Hand hand = new Hand().launch().tap("search");
		hand.tap("propertyopt").row("sorttype", 4).tap("donebtn").tap("searchhere").tap("optmap");
		String address = results(hand).get(0).getAddress();
		// Tapping the first marker and then go opens the details of the first result.
		hand.marker(0).tap("go");
		assertEquals("Vacant Land", SearchDetails.propertytype);
		assertTrue(hand.texts().contains(address));
	}

	@Test
	public void noMatchShowsZero() {
		Hand hand = new Hand().launch().tap("search").tap("searchhere");
		assertTrue(results(hand).size() > 0);
		// Row 9 of the minimum-price picker leaves no listing; the count reads 0 and the map has
		// no overlays.
		hand.tap("refine").tap("minpriceopt").row("sorttype", 9).tap("donebtn").tap("searchhere");
		assertEquals(0, results(hand).size());
		assertEquals("Total 0 Properties", text(hand, "resultinfo"));
		assertTrue(Search.map.getOverlays().isEmpty());
	}

	@Test
	public void savedSearchReopensWithItsCriteriaAndDeletes() {
		Hand hand = new Hand().launch().tap("search");
		hand.tap("c1").type("edtxt", "75214").tap("advanced").type("stylehouse", "Tudor").tap("advsearch");
		assertEquals(1, results(hand).size());

		// Signed out, saving signs in first, then saves
		hand.tap("favorite");
		// With no session, saving opens SignIn with flag 3. After sign-up and sign-in the app
		// returns to Search and finishes the save.
		assertEquals(3, SignIn.flag);
		SignInTest.signUp(hand, "searcher", "searcher@example.com").tap("button3");
		hand.type("useretxt", "searcher").type("passetxt", "pw1").tap("signin");
		assertEquals(Search.class, hand.top().getClass());
		assertTrue(hand.texts().contains("message: Search saved."));
		hand.tap("button3");

		// crit() returns the criteria as an array in the order of Search.NAMES; blanking them with
		// setCrit proves that opening the saved row restores them.
		String[] saved = Search.crit();
		hand.back().tap("calculator").tap("mysaved").tap("refine");
		assertTrue(hand.texts().contains("Residential, Open House, Zip 75214, Tudor"));
		Search.setCrit(new String[Search.NAMES.length]);
		hand.row("favlist", 0);
		assertEquals(Search.class, hand.top().getClass());
		assertArrayEquals(saved, Search.crit());
		assertEquals(1, results(hand).size());
		assertEquals("75214", text(hand, "edtxt"));

		// Deletes the saved search in edit mode; both the edit list and the plain list must be
		// empty afterwards.
		hand.back().tap("refine").tap("edit").tap("favdel");
		assertEquals(0, MySavedTest.rows(hand, "faveditlist"));
		hand.tap("edit").back().tap("mysaved").tap("refine");
		assertEquals(0, MySavedTest.rows(hand, "favlist"));
	}

	@Test
	public void savedSearchWithEmptyCriteriaReopens() throws Exception {
		// Signs in as a new user and reads that user's id from SessionPref, so the post below is
		// stored for the same account.
		Hand hand = MySavedTest.signIn(new Hand().launch().tap("calculator").tap("mysaved"), "websearcher");
		// A search saved elsewhere, such as the office's web site, leaves the criteria not set empty
		StringBuilder query = new StringBuilder("http://listings.example/mls_xml_new/search.php?sort=price&order=desc");
		// Appends every criterion name: cty gets Dallas, be gets 3 and each other name gets an
		// empty value, as in "&zip=".
		for (String name : Search.NAMES)
			query.append('&').append(name).append('=').append(name.equals("cty") ? "Dallas" : name.equals("be") ? "3" : "");
		HttpURLConnection post = (HttpURLConnection) new URL("http://listings-api.example/mls_xml_new/addFavourite.php").openConnection();
		post.setDoOutput(true);
		// The saved search goes into favvalue URL-encoded, so its own & and = reach the backend as
		// one value.
		post.getOutputStream().write(("user_id=" + hand.top().getSharedPreferences("SessionPref", 0).getString("id", null)
				+ "&favTxt=Dallas&favvalue=" + URLEncoder.encode(query.toString(), "UTF-8")).getBytes("UTF-8"));
		assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("succeed"));

		hand.back().tap("mysaved").tap("refine");
		Search.setCrit(new String[Search.NAMES.length]);
		hand.row("favlist", 0);
		assertEquals(Search.class, hand.top().getClass());
		// Criteria that come back empty show as "Any"; the reopened search still finds two Dallas
		// listings.
		assertEquals("Any Any", Search.zip + " " + Search.ptype);
		assertEquals(2, results(hand).size());
	}

	/**
	 * Returns the adapter's items in order; when the list has no adapter yet the list is empty
	 * rather than null.
	 */
	private static List<SetGetMethods> results(Hand hand) {
		Adapter adapter = ((ListView) hand.view("list")).getAdapter();
		List<SetGetMethods> found = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			found.add((SetGetMethods) adapter.getItem(i));
		return found;
	}

	private static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}
}
