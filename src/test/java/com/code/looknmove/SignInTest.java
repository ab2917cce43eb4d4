/*
 * Robolectric tests of sign-up, sign-in and forgotten password on the SignIn screen. The helpers
 * says and signUp are static, so other test classes reuse them. The checks step through the form
 * one field at a time and expect the message for the next empty or bad field. Each test signs up
 * its own username first, so the backend knows that name when the test signs in or asks for a
 * password.
 */
package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** Taps the button and checks the dialog's message, then closes it with its OK. */
	static void says(Hand hand, String button, String message) {
		hand.tap(button);
		// On failure the message shows every text on screen, to show which message appeared
		// instead.
		assertTrue(hand.texts(), hand.texts().contains("message: " + message));
		hand.tap("button3");
	}

	/** Fills the sign-up form of the SignIn screen on top and sends it. */
	static Hand signUp(Hand hand, String user, String email) {
		// Row 2 of the type picker is chosen and closed with donebtn before the user name and
		// passwords are typed; both passwords are pw1.
		hand.tap("signup").type("fname", "Ann").type("lname", "Lee").type("cell1", "214").type("cell2", "555")
				.type("cell3", "0101").type("suemail", email).tap("sutype").row("sorttype", 2).tap("donebtn")
				.type("suuname", user).type("supass", "pw1").type("cpass", "pw1");
		return hand.tap("susignup");
	}

	@Test
	public void signUpChecksEachFieldAndRefusesATakenName() {
		Hand hand = new Hand().launch().tap("billtracker").tap("signup");
		// Each step types one field and expects the message for the next gap. The phone needs all
		// three parts, so the phone message repeats until cell3 is typed, and "ann@" is rejected
		// as an invalid email.
		String[][] steps = { { "fname", "Ann", "Please enter last name." }, { "lname", "Lee", "Please enter phone number properly." },
				{ "cell1", "214", "Please enter phone number properly." }, { "cell2", "555", "Please enter phone number properly." },
				{ "cell3", "0101", "Please enter email address." }, { "suemail", "ann@", "Please enter valid email address." },
				{ "suemail", "ann@example.com", "Please enter username." }, { "suuname", "taken", "Please enter password." },
				{ "supass", "pw1", "Please retype password." }, { "cpass", "pw2", "Password mismatched." },
				{ "cpass", "pw1", "Registration completed. You can login now." } };
		says(hand, "susignup", "Please enter first name.");
		for (String[] step : steps)
			says(hand.type(step[0], step[1]), "susignup", step[2]);
		// After registration the form switches back to the Sign In page.
		assertEquals("Sign In", ((android.widget.TextView) hand.view("pagetitle")).getText().toString());

		// "taken" was registered by the last step above, so signing up with it again fails even
		// with a new email.
		signUp(hand, "taken", "other@example.com");
		assertTrue(hand.texts().contains("message: Registration failed."));
	}

	@Test
	public void signInChecksAndWrongPassword() {
		// button3 closes the registration message and leaves the sign-in form open.
		Hand hand = signUp(new Hand().launch().tap("billtracker"), "wrongpw", "w@example.com").tap("button3");
		says(hand, "signin", "Please enter username.");
		says(hand.type("useretxt", "wrongpw"), "signin", "Please enter password.");
		says(hand.type("passetxt", "nope"), "signin", "Sign in failed.");
		assertEquals(SignIn.class, hand.top().getClass());
	}

	@Test
	public void forgotPassword() {
		Hand hand = signUp(new Hand().launch().tap("billtracker"), "forgot", "forgot@example.com").tap("button3").tap("fpass");
		says(hand, "fpsubmit", "Please enter email address.");
		// A user name with no @ counts as an invalid email address; an unknown address fails on
		// the backend.
		says(hand.type("fpassetxt", "forgot"), "fpsubmit", "Please enter valid email address.");
		says(hand.type("fpassetxt", "nobody@example.com"), "fpsubmit", "Sending password failed.");
		says(hand.type("fpassetxt", "forgot@example.com"), "fpsubmit", "Password sent to your email address.");
	}
}
