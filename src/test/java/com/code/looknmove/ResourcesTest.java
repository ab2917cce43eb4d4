/*
 * Robolectric tests of the Resources screen. Opening the first category, Movers, lists its seven
 * providers five to a page. The tests check the "Listing a - b of n" line, that paging stops at
 * both ends, the call and website intents of the selected provider, and a provider with no website
 * address.
 */
package com.code.looknmove;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** Resource categories, then a category's providers five a page (J18). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void categoryProvidersPageByFive() {
		Hand hand = new Hand().launch().tap("resources").row("rlist", 0);
		assertEquals("Movers", text(hand, "header"));
		assertEquals("Listing 1 - 5 of 7", text(hand, "resultinfo"));
		assertEquals(5, ((ListView) hand.view("list")).getCount());
		// Page two shows items 6 and 7 of 7; another right on the last page changes nothing, and
		// left returns to page one.
		hand.tap("right");
		assertEquals("Listing 6 - 7 of 7", text(hand, "resultinfo"));
		assertEquals("Big D Piano Movers", text(hand, "name"));
		// handedOut keeps the call intent at 0 and the website intent at 1, in tap order.
		hand.tap("call").tap("website");
		assertEquals("tel:2145550161", hand.handedOut.get(0).getDataString());
		assertEquals("http://bigdpiano.example", hand.handedOut.get(1).getDataString());
		hand.tap("right");
		assertEquals("Listing 6 - 7 of 7", text(hand, "resultinfo"));
		hand.tap("left");
		assertEquals("Listing 1 - 5 of 7", text(hand, "resultinfo"));
	}

	/** A provider whose feed has no website_address: Website opens nothing and the app stays up. */
	@Test
	public void websiteWithNoAddress() {
		Hand hand = new Hand().launch().tap("resources").row("rlist", 0);
		((SetGetMethods) ((ListView) hand.view("list")).getAdapter().getItem(0)).setWebaddress(null);
		// The address is set to null on the adapter's own item, so the Website button reads null,
		// must start no intent, and the provider name still shows.
		hand.tap("website");
		assertEquals(0, hand.handedOut.size());
		assertEquals("Lone Star Movers", text(hand, "name"));
	}

	private static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}
}
