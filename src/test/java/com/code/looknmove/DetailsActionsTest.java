package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;

/** The actions of the listing details screens, each through a details screen as a person taps it. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActionsTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}

	/**
	 * Takes the newest intent handed out and unwraps a chooser to the intent it carries, so
	 * callers see the mail or SMS itself; it throws if nothing has been handed out.
	 */
	static Intent last(Hand hand) {
		Intent out = hand.handedOut.get(hand.handedOut.size() - 1);
		return Intent.ACTION_CHOOSER.equals(out.getAction()) ? (Intent) out.getParcelableExtra(Intent.EXTRA_INTENT) : out;
	}

	/**
	 * Opens the share menu and picks the option by its view id.
	 */
	static Hand share(Hand hand, String option) {
		return hand.tap("share").tap(option);
	}

	@Test
	public void galleryOpensOnTheTappedPhoto() {
		// Photo row 2 is the third photo, so the counter reads 3 of 3 and the gallery's selected
		// position is 2.
		Hand hand = new Hand().launch().tap("featured").row("list", 0).row("imagegalary", 2);
		assertEquals(GalleryActivity.class, hand.top().getClass());
		assertEquals("3 of 3", text(hand, "imgnotxt"));
		assertEquals(2, ((LooknMoveGallery) hand.view("img_gallery")).getSelectedItemPosition());
		// The photos come in under a second: the spinner's delayed start must not outlive them.
		assertEquals(View.INVISIBLE, hand.view("loading").getVisibility());
	}

	@Test
	public void requestShowingMailsTheOfficeWithTheFirstPhoto() {
		Hand hand = new Hand().launch().tap("forrent").row("list", 0).tap("request");
		Intent mail = last(hand);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("showings@looknmove.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body carries the address lines and the lease price of the first for-rent listing.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("2500 Cedar Springs Road #412\nDallas, TX 75201\nMonthly Lease: $1,850"));
		File photo = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The first photo is attached as a non-empty file named after the listing id with _1.
		assertEquals("11700108_1.png", photo.getName());
		assertTrue(photo.length() > 0);
	}

	@Test
	public void smsAndEmailShareTheListingLink() {
		Hand hand = share(new Hand().launch().tap("openhouse").row("list", 0), "ulpopopt1");
		Intent sms = last(hand);
		// SMS goes out on sms: data with the text in sms_body, ending in the listing link.
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("Open: Saturday 06/14/2025, 1:00 PM - 4:00 PM"));
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://listings.example/homes/searchdetails?type=RES&mlsid=11700102"));
		Intent mail = last(share(hand, "ulpopopt2"));
		assertEquals("I have a property for you to see...", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://listings.example/homes/searchdetails?type=RES&mlsid=11700102"));
		assertTrue(mail.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void twitterOpensWithTheLink() {
		Hand hand = share(new Hand().launch().tap("sold").row("list", 1), "ulpopopt3");
		assertEquals(TwitterActivity.class, hand.top().getClass());
		// The link reaches TwitterActivity through its static url field.
		assertEquals("http://listings.example/homes/searchdetails?type=RES&mlsid=11700107", TwitterActivity.url);
	}

	@Test
	public void facebookPostsTheListing() {
		Hand hand = share(new Hand().launch().tap("forsale").row("list", 2), "ulpopopt4");
		assertEquals("Facebook sharing successful!", text(hand, "message"));
		// The newest Bundle in Facebook.posts is the one just shared; it holds the listing's full
		// address as name and its link.
		android.os.Bundle post = Facebook.posts.get(Facebook.posts.size() - 1);
		assertEquals("9821 Coleman Boulevard Frisco, TX 75034", post.getString("name"));
		assertEquals("http://homefinder.example/homes/searchdetails?type=RES&mlsid=11700103", post.getString("link"));
	}

	@Test
	public void directionsAndCalculator() {
		Hand hand = new Hand().launch().tap("featured").row("list", 1).tap("direction");
		// Directions go out as a maps URL from the current location to street, city, state and
		// zip, joined by commas.
		assertEquals("http://maps.google.com/maps?saddr=Current Location&daddr=2208 Preston Meadow Drive,Plano,TX,75093",
				last(hand).getDataString());
		assertEquals(Calculator.class, hand.tap("calcbottom").top().getClass());
	}

	/** An address with a '#' reaches the map whole. */
	@Test
	public void directionsKeepTheHash() {
		Hand hand = new Hand().launch().tap("forrent").row("list", 0).tap("direction");
		// Reading daddr back through the Uri parser shows that the '#' stayed in the query and did
		// not start a fragment.
		assertEquals("2500 Cedar Springs Road #412,Dallas,TX,75201", last(hand).getData().getQueryParameter("daddr"));
	}

	/** A listing without photos: no attachment, the no-image text; the reduced price shows only when reduced. */
	@Test
	public void noPhotosAndReducedPrice() {
		Hand hand = new Hand().launch().tap("forsale").row("list", 3);
		assertEquals(View.VISIBLE, hand.view("noimgtxt").getVisibility());
		assertFalse(last(hand.tap("request")).hasExtra(Intent.EXTRA_STREAM));
		assertEquals(View.GONE, hand.view("reduced_price").getVisibility());
		// Three lefts from the fourth listing reach the first; that listing is reduced, so its
		// former price shows.
		hand.tap("left").tap("left").tap("left");
		assertEquals("Listing 1 of 5 $349,000", text(hand, "resultinfo") + " " + text(hand, "reduced_price"));
	}

	/** Taps while the backend cannot be reached (its server stopped), then starts it again. */
	static Hand offline(Hand hand, String id) throws Exception {
		((HttpServer) ReflectionHelpers.getStaticField(Backend.class, "server")).stop(0);
		try {
			return hand.tap(id);
		} finally {
			// The restart runs in finally, so the backend comes back even when the tap throws and
			// later tests can still reach it; the server field is cleared before start is called.
			ReflectionHelpers.setStaticField(Backend.class, "server", null);
			Backend.start();
		}
	}

	/** After a details load that failed, share and directions hand out nothing until a listing loads again. */
	static void failedLoadSharesNothing(Hand hand) throws Exception {
		// The address of the listing that loaded is kept, to check later that the same listing
		// comes back.
		String address = text(hand, "address");
		// Paging right with the server stopped makes that load fail; the count of handed-out
		// intents is taken after it.
		int handed = offline(hand, "right").handedOut.size();
		share(hand, "ulpopopt1").tap("direction");
		assertEquals(handed, hand.handedOut.size());
		// Paging left with the backend back loads the first listing again; sharing works once
		// more, with that listing's address in the text.
		assertTrue(last(share(hand.tap("left"), "ulpopopt1")).getStringExtra("sms_body").contains(address));
	}

	@Test
	public void failedLoadSharesNothing() throws Exception {
		// The same check runs on the for-rent, featured and for-sale details screens.
		for (String screen : new String[] { "forrent", "featured", "forsale" })
			failedLoadSharesNothing(new Hand().launch().tap(screen).row("list", 0));
	}

	/** The shared link carries the listing's type code: a lease is LSE. */
	@Test
	public void sharedLinkCarriesTheTypeCode() {
		Hand hand = share(new Hand().launch().tap("forrent").row("list", 2), "ulpopopt1");
		assertTrue(last(hand).getStringExtra("sms_body").endsWith("http://listings.example/homes/searchdetails?type=LSE&mlsid=11700110"));
	}
}
