/*
 * Tests the QR screen and the in-app browser. A scan sends the ZXing SCAN intent and is answered
 * with a result. The history is kept in the QRHistoryPref preferences under "Value" as one
 * comma-joined string, newest first, that ends in the word value. A web address opens in GoOnline,
 * while plain text stays on QRCode. The browser tests set the WebView's history through its shadow
 * and check back, forward, reload and bookmark.
 */
package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Checks that the last outgoing intent asks for the ZXing scanner, then answers it with result
	 * code -1 (RESULT_OK), the scanned text and the QR_CODE format.
	 */
	private static Hand scan(Hand hand, String contents) {
		hand.tap("scan");
		assertEquals("com.google.zxing.client.android.SCAN", hand.handedOut.get(hand.handedOut.size() - 1).getAction());
		return hand.result("-1:SCAN_RESULT=" + contents + ",SCAN_RESULT_FORMAT=QR_CODE");
	}

	/**
	 * Each call takes a fresh shadow of webfb on whatever screen is on top, so it follows screen
	 * changes.
	 */
	private static ShadowWebView web(Hand hand) {
		return shadowOf((WebView) hand.view("webfb"));
	}

	@Test
	public void scannedAddressOpensInTheBrowser() {
		Hand hand = scan(new Hand().launch().tap("qrcode"), "http://www.example.com/");
		assertEquals("http://www.example.com/", ((TextView) hand.view("value")).getText().toString());
		assertEquals("http://www.example.com/,value", hand.top()
				.getSharedPreferences("QRHistoryPref", Context.MODE_PRIVATE).getString("Value", null));
		hand.tap("resultbtn");
		assertEquals(GoOnline.class, hand.top().getClass());
		assertEquals("http://www.example.com/", web(hand).getLastLoadedUrl());
	}

	@Test
	public void plainTextOpensNothingAndHistoryDeletesToEmpty() {
		Hand hand = scan(scan(new Hand().launch().tap("qrcode"), "first note"), "second note");
		// Plain text is no web address, so the result button leaves QRCode on top.
		hand.tap("resultbtn");
		assertEquals(QRCode.class, hand.top().getClass());

		hand.tap("history");
		ListView list = (ListView) hand.view("qrhistorylist");
		// The newest scan is row 0, and both scans are listed.
		assertEquals("second note", ((SetGetMethods) list.getAdapter().getItem(0)).getDescription());
		assertEquals(2, list.getAdapter().getCount());
		hand.tap("historyrow");
		assertEquals(QRCode.class, hand.top().getClass());
		// Each delete removes the top row. Two scans store "second note,first note,value"; one
		// delete leaves "first note,value" and a second delete leaves "value".
		hand.tap("qrhistorydel");
		assertEquals("first note,value", hand.top()
				.getSharedPreferences("QRHistoryPref", Context.MODE_PRIVATE).getString("Value", null));
		hand.tap("qrhistorydel");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("value", hand.top()
				.getSharedPreferences("QRHistoryPref", Context.MODE_PRIVATE).getString("Value", null));
		hand.tap("history");
		// With no entries left, the history panel stays hidden.
		assertEquals(View.INVISIBLE, hand.view("historyrl").getVisibility());
	}

	@Test
	public void historyKeepsValuesWithCommas() {
		Hand hand = new Hand().launch().tap("qrcode").tap("scan");
		// the result step splits at commas, so the scanner's answer is given here
		android.content.Intent card = new android.content.Intent().putExtra("SCAN_RESULT", "Ana Ruiz, 4500 Main Street, Dallas")
				.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		// Answers the scan intent the activity started, with RESULT_OK (-1) and the extras built
		// above, straight through the activity shadow.
		shadowOf(hand.top()).receiveResult(shadowOf(hand.top()).getNextStartedActivityForResult().intent, -1, card);
		hand.settle();
		scan(hand, "second note").tap("history");
		ListView list = (ListView) hand.view("qrhistorylist");
		assertEquals(2, list.getAdapter().getCount());
		// The value with commas comes back whole, as the older row 1, even though the history is
		// stored comma-joined.
		assertEquals("Ana Ruiz, 4500 Main Street, Dallas", ((SetGetMethods) list.getAdapter().getItem(1)).getDescription());
		// Deleting removes the newest row, "second note"; reopening history builds a new list, so
		// the view is read again.
		hand.tap("qrhistorydel").tap("history");
		list = (ListView) hand.view("qrhistorylist");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ana Ruiz, 4500 Main Street, Dallas", ((SetGetMethods) list.getAdapter().getItem(0)).getDescription());
	}

	@Test
	public void browserLoadsTypedAddressAndBookmark() {
		Hand hand = new Hand().launch().tap("goonline");
		// The browser opens on the Google home page before anything is typed.
		assertEquals("http://www.google.com/", web(hand).getLastLoadedUrl());
		hand.type("addbar", "http://www.example.org/page").enter("addbar");
		assertEquals("http://www.example.org/page", web(hand).getLastLoadedUrl());

		// the renderer's history of two pages
		web(hand).pushEntryToHistory("http://www.example.org/a");
		web(hand).pushEntryToHistory("http://www.example.org/b");
		// prev goes back to entry a; next returns to b, and refresh counts as exactly one reload.
		hand.tap("prev");
		assertEquals("http://www.example.org/a", ((WebView) hand.view("webfb")).getUrl());
		hand.tap("next").tap("refresh");
		assertEquals("http://www.example.org/b", ((WebView) hand.view("webfb")).getUrl());
		assertEquals(1, web(hand).getReloadInvocations());

		// The first option of the bookmark popup loads the Google page and shows its address in
		// the address bar.
		hand.tap("bookmark").tap("ulpopopt1");
		assertEquals("http://www.google.com/", web(hand).getLastLoadedUrl());
		assertEquals("http://www.google.com/", ((TextView) hand.view("addbar")).getText().toString());
	}
}
