package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	private static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}

	private static Hand loan(String price, String rate, String years) {
		Hand hand = new Hand().launch().tap("calculator");
		hand.type("pPrice", price).type("iRate", rate).type("terms", years);
		return hand;
	}

	@Test
	public void defaultsGiveMonthlyPaymentAndTable() {
		// With chkbox checked, 20% of 200,000 goes down, leaving 160,000 to finance.
		Hand hand = loan("200000", "5", "30").tap("chkbox");
		assertEquals("40000.00", text(hand, "dPayment"));
		assertEquals("20.00%", text(hand, "dppercentage"));
		assertEquals("800.00", text(hand, "pInsurance"));
		assertEquals("3600.00", text(hand, "pTax"));
		assertEquals("88.00", text(hand, "pmi"));

		hand.tap("calculate");
		assertEquals(CalcResults.class, hand.top().getClass());
		// $858.91 is the standard amortized payment on 160,000 at 5% a year over 360 months.
		assertEquals("$858.91", text(hand, "mPayment"));
		ListView table = (ListView) hand.view("calreslv");
		assertEquals(360, table.getAdapter().getCount());
		// The last of the 360 rows must bring the balance to zero within a cent.
		assertEquals(0.0, Double.valueOf(((SetGetMethods) table.getAdapter().getItem(359)).getBalance()), 0.01);

		// extra payment
		hand.tap("sbtn").type("exPayment", "200").tap("calculate");
		assertEquals("$56,299.86", text(hand, "iSavings"));
		// paid off in month 239 of 360: 121 months earlier
		assertEquals("10 Years 1 Month", text(hand, "poEarlierby"));
	}

	@Test
	public void checksRefuseMissingFigures() {
		// Tapping chkbox before a price is entered shows the price message and leaves the box
		// unchecked.
		Hand hand = new Hand().launch().tap("calculator").tap("chkbox");
		assertTrue(hand.texts().contains("Please enter Property Price."));
		assertEquals(false, ((android.widget.CheckBox) hand.view("chkbox")).isChecked());
		// back dismisses each message; each retry fills one more field, so the messages come in
		// the order price, rate, terms.
		hand.back().tap("calculate");
		assertTrue(hand.texts().contains("Please enter Property Price."));
		hand.back().type("pPrice", "100000").tap("calculate");
		assertTrue(hand.texts().contains("Please enter Interest Rate."));
		hand.back().type("iRate", "6").tap("calculate");
		assertTrue(hand.texts().contains("Please enter Terms."));
		// After the last message, going back leaves the calculator on top and no results screen.
		assertEquals(Calculator.class, hand.back().top().getClass());
	}

	@Test
	public void textWithoutMessagingAppStaysUp() {
		Hand hand = loan("200000", "5", "30");
		// a device with no messaging app, such as a Wi-Fi-only tablet
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		hand.tap("text");
		assertEquals(Calculator.class, hand.top().getClass());
		hand.tap("calculate").tap("text");
		assertEquals(CalcResults.class, hand.top().getClass());
		// Neither screen closes or hands out an intent when no app can take the text.
		assertTrue(hand.handedOut.isEmpty());
	}

	@Test
	public void loneDecimalPointIsNoNumber() {
		// A price of only '.' counts as missing.
		Hand hand = loan(".", "5", "30").tap("calculate");
		assertTrue(hand.texts().contains("Please enter Property Price."));
		hand.back().type("pPrice", "200000").type("dPayment", ".").tap("calculate");
		// A '.' down payment counts as 0, so the whole 200,000 is financed: $1,073.64 a month at
		// 5% over 30 years.
		assertEquals("$1,073.64", text(hand, "mPayment"));
		assertTrue(hand.top().getSharedPreferences("CalHistory", Context.MODE_PRIVATE)
				.getString("History", null).matches("200000;5;30;[0-9/]+;0,history"));
		hand.tap("sbtn").type("exPayment", ".").tap("calculate");
		assertEquals(CalcResults.class, hand.top().getClass());
		// A '.' extra payment still calculates but shows no pay-off gain.
		assertEquals("", text(hand, "poEarlierby"));
	}

	@Test
	public void historyKeepsTwentyAndRecomputes() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		StringBuilder old = new StringBuilder();
		// Twenty older entries, dated 1/1 through 1/20/2020, are stored before the calculation.
		for (int i = 1; i <= 20; i++)
			old.append("100000;6;30;1/").append(i).append("/2020;0,");
		app.getSharedPreferences("CalHistory", Context.MODE_PRIVATE).edit()
				.putString("History", old + "history").commit();

		Hand hand = loan("200000", "5", "30").tap("calculate");
		String[] kept = app.getSharedPreferences("CalHistory", Context.MODE_PRIVATE)
				.getString("History", null).split(",");
		// Split on ',', the string gives 21 parts: the new entry first, then the first 19 old ones
		// up to 1/19, then the trailing history. The 1/20 entry is dropped, so twenty entries are
		// kept.
		assertEquals(21, kept.length);
		assertTrue(kept[0].startsWith("200000;5;30;"));
		assertEquals("100000;6;30;1/19/2020;0", kept[19]);

		// Row 19 is the 1/19/2020 entry; reopening it recomputes 100,000 at 6% over 30 years,
		// which is $599.55 a month on the whole amount.
		hand.tap("history").row("historylist", 20 - 1);
		assertEquals("$599.55", text(hand, "mPayment"));
		assertEquals(360, ((ListView) hand.view("calreslv")).getAdapter().getCount());
	}

	@Test
	public void pdfHoldsTheTableOnNinePages() throws Exception {
		// The mail goes out inside a chooser, so the mail intent is unwrapped from EXTRA_INTENT
		// and its attached file is read as a PDF.
		Hand hand = loan("200000", "5", "30").tap("chkbox").tap("calculate").tap("email");
		Intent mail = (Intent) hand.handedOut.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		PdfReader pdf = new PdfReader(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(9, pdf.getNumberOfPages());
		PdfTextExtractor words = new PdfTextExtractor(pdf);
		// Page 1 holds the first month's interest, 160,000 × 5% / 12 = $666.67; the ninth page
		// ends the 360 rows.
		assertTrue(words.getTextFromPage(1).contains("$666.67"));
		assertTrue(words.getTextFromPage(9).contains("360"));
		assertTrue(words.getTextFromPage(9).contains("Page 9 of 9"));
	}
}
