/*
 * Robolectric tests that drive the app with a Hand, which launches it, taps views by id, types
 * into fields and records the intents the app sends out in handedOut. Backend.start() runs once
 * per class before any test, so the app's network calls have a server to reach. Each test asserts
 * on one of three things: the URLs loaded into WebViews, the text of dialog messages, or the
 * recorded outgoing intents.
 */
package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** Twitter page, testimonials, why us and the contact bar (J15, J16, J17, J19). */
@RunWith(RobolectricTestRunner.class)
public class OfficePagesTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs before any Hand launches the app, so the posts and page loads below get answers.
		Backend.start();
	}

	@Test
	public void twitterPageSharesTheAppLink() {
		Hand hand = new Hand().launch().tap("twitter");
		// The Twitter screen first loads the mobile sign-in page, and only the share button opens
		// TwitterActivity.
		assertEquals("https://mobile.twitter.com/session/new", shadowOf((WebView) hand.view("webfb")).getLastLoadedUrl());
		hand.tap("shareapp");
		assertEquals(TwitterActivity.class, hand.top().getClass());
		assertTrue(shadowOf((WebView) hand.view("twebview")).getLastLoadedUrl()
				.endsWith("text=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.code.looknmove"));
	}

	@Test
	public void testimonialPosts() {
		Hand hand = new Hand().launch().tap("testimonial").tap("addtestimonial");
		hand.type("name", "Ana Ruiz").type("temail", "ana@mail.test").type("qcedtxt", "They sold our house in a week.").tap("submit");
		assertTrue(hand.texts().contains("message: Successfully posted."));
	}

	@Test
	public void testimonialFormChecks() {
		Hand hand = new Hand().launch().tap("testimonial").tap("addtestimonial");
		String[][] cases = { { "", "", "", "Please enter name." }, { "Ana", "", "", "Please enter email." },
				{ "Ana", "ana@mail.example", "", "Please enter valid email." }, { "Ana", "ana@mail.test", "", "Please enter your testimonial." },
				{ " ", "ana@mail.test", "Fine", "Posting unsuccessful." } };
		for (String[] c : cases) {
			hand.type("name", c[0]).type("temail", c[1]).type("qcedtxt", c[2]).tap("submit");
			assertTrue(c[3], hand.texts().contains("message: " + c[3]));
			// back() closes the message, so the next case types into the same form again.
			hand.back();
		}
	}

	@Test
	public void loadingAnimationEndsWhenAPageLoadsQuickly() {
		// Each pair is the home button to tap and the id of the WebView on the screen it opens.
		String[][] screens = { { "twitter", "webfb" }, { "testimonial", "twebview" }, { "goonline", "webfb" } };
		for (String[] screen : screens) {
			Hand hand = new Hand().launch().tap(screen[0]);
			WebView web = (WebView) hand.view(screen[1]);
			// Robolectric's WebView loads nothing, so the client's start and finish callbacks are
			// called directly to imitate a quick page load.
			shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.com/", null);
			shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.example.com/");
			// The one-second wait gives the animation's scheduled work time to run; the loading
			// image must be INVISIBLE afterwards on every screen.
			hand.step("wait:1000");
			assertEquals(screen[0], View.INVISIBLE, hand.view("loading_img").getVisibility());
		}
	}

	@Test
	public void textButtonWithoutAMessagingApp() {
		Hand hand = new Hand().launch().tap("testimonial");
		// With checkActivities(true), startActivity throws when no activity matches the intent,
		// which imitates a device with no messaging app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Presses the text button on the testimonial, why-us, resource, featured share and
		// bill-tracker screens; none of them may crash.
		hand.tap("text").back().tap("logo").tap("text").back().tap("resources").row("rlist", 0).tap("text");
		hand.back().back().tap("featured").tap("text").row("list", 0).tap("share").tap("ulpopopt1");
		hand.back().back().tap("billtracker").tap("text");
		assertEquals(SignIn.class, hand.top().getClass());
		// No intent counts as handed out when no app can take it.
		assertTrue(hand.handedOut.isEmpty());
	}

	@Test
	public void whyUsShowsOfficeTextPhotoAndContactBar() {
		Hand hand = new Hand().launch().tap("logo");
		assertTrue(((TextView) hand.view("whyustxt")).getText().toString().startsWith("LooknMove Realty has helped families"));
		assertNotNull(((ImageView) hand.view("photo")).getDrawable());
		// The order call, text, email, office fixes handedOut indexes 0 to 3 for the asserts
		// below.
		hand.tap("call").tap("text").tap("email").tap("office");
		assertEquals("tel:2145550142", hand.handedOut.get(0).getDataString());
		assertEquals("sms:2145550143", hand.handedOut.get(1).getDataString());
		assertEquals("office@looknmove.example", hand.handedOut.get(2).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://maps.google.com/maps?saddr=Current Location&daddr=4500 Main Street, Dallas, TX 75226",
				hand.handedOut.get(3).getDataString());
		// The saved button starts SignIn as an activity and sets SignIn's static flag to 1.
		hand.view("mysaved").performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
		assertEquals(1, SignIn.flag);
	}
}
