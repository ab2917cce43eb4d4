package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MySavedTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}

	static int rows(Hand hand, String id) {
		ListView list = (ListView) hand.view(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Signs up and in on the SignIn screen on top. */
	static Hand signIn(Hand hand, String user) {
		SignInTest.signUp(hand, user, user + "@example.com").tap("button3");
		return hand.type("useretxt", user).type("passetxt", "pw1").tap("signin");
	}

	@Test
	public void savedListingsOnListMapDetailsAndEdit() {
		// Saving a listing signs in first, then saves; the second is saved at once.
		Hand hand = new Hand().launch().tap("featured").tap("optlist").row("list", 0).tap("save");
		assertEquals(3, SignIn.flag);
		signIn(hand, "saver");
		assertEquals("Item saved.", text(hand, "message"));
		hand.tap("button3").back().row("list", 2).tap("save").tap("button3").back();

		hand.tap("mysaved");
		assertEquals(MySaved.class, hand.top().getClass());
		assertEquals("Total 2 Properties", text(hand, "resultinfo"));
		assertEquals(2, rows(hand, "list"));
		ListingScreensTest.newestPhotoStays(hand, "editlist");
		hand.tap("optmap").marker(1).tap("go");
		assertEquals("Listing 2 of 2", text(hand, "resultinfo"));
		hand.tap("left");
		assertEquals("Listing 1 of 2", text(hand, "resultinfo"));
		String first = text(hand, "address");
		hand.tap("direction");
		assertTrue(DetailsActionsTest.last(hand).getDataString().startsWith("http://maps.google.com/maps?saddr=Current Location&daddr=" + first + ","));

		// Edit: the first row goes; Done saves the rest, and it stays gone when My Saved reopens.
		hand.back().tap("edit").tap("del").tap("edit");
		assertEquals("Total 1 Properties", text(hand, "resultinfo"));
		hand.back().tap("mysaved");
		assertEquals(1, rows(hand, "list"));
		hand.row("list", 0);
		assertTrue(!first.equals(text(hand, "address")));

		// Removing the last one: the count reads 0 on every view.
		hand.back().tap("edit").tap("del").tap("edit").tap("optmap");
		assertEquals("Total 0 Properties", text(hand, "resultinfo"));
	}

	/**
	 * A saved address with a '#' reaches the map whole; a listing removed from My Saved while its
	 * details stay open below loads nothing, and the actions then do nothing until one loads.
	 */
	@Test
	public void directionsKeepTheHashAndAFailedLoadLeavesNothingToTap() {
		Hand hand = new Hand().launch().tap("forrent").row("list", 0).tap("save");
		signIn(hand, "mover").tap("button3").back().back().tap("featured").row("list", 0).tap("save").tap("button3");
		hand.tap("calcbottom").tap("mysaved").row("list", 0).tap("direction");
		assertEquals("2500 Cedar Springs Road #412,Dallas,TX,75201", DetailsActionsTest.last(hand).getData().getQueryParameter("daddr"));

		hand.tap("calcbottom").tap("mysaved").tap("edit").tap("del").tap("edit").back().back();
		assertEquals(MySavedDetails.class, hand.top().getClass());
		hand.tap("right");
		assertEquals("Listing 2 of 2", text(hand, "resultinfo"));
		int handedOut = hand.handedOut.size();
		hand.tap("direction").tap("request").tap("share").tap("ulpopopt1");
		assertEquals(handedOut, hand.handedOut.size());
		hand.tap("left").tap("direction");
		assertEquals("4512 Swiss Avenue,Dallas,TX,75204", DetailsActionsTest.last(hand).getData().getQueryParameter("daddr"));
	}

	/** Backing out of the sign-in that Save opened saves nothing and shows no error. */
	@Test
	public void saveThenBackOutOfSignInSavesNothing() {
		for (String screen : new String[] { "forrent", "featured", "forsale", "openhouse", "sold" }) {
			Hand hand = new Hand().launch().tap(screen).row("list", 0).tap("save");
			assertEquals(SignIn.class, hand.top().getClass());
			hand.back();
			assertFalse(hand.texts().contains("Item not saved."));
		}
	}

	@Test
	public void logOutEndsTheSession() {
		Hand hand = signIn(new Hand().launch().tap("calculator").tap("mysaved"), "leaver");
		assertEquals(MySaved.class, hand.top().getClass());
		SharedPreferences session = hand.top().getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
		assertEquals("Ann Lee 2145550101 leaver@example.com leaver 4", session.getString("first_name", null) + " "
				+ session.getString("last_name", null) + " " + session.getString("phone", null) + " "
				+ session.getString("email_address", null) + " " + session.getString("username", null) + " "
				+ session.getString("type", null));
		hand.tap("logout1");
		assertEquals("0", session.getString("Session", null));
		assertNull(session.getString("id", null));
		hand.tap("mysaved");
		assertEquals(SignIn.class, hand.top().getClass());
	}
}
