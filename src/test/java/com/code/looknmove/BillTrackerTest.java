package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BillTrackerTest {

	/**
	 * Runs once before the class's tests, so all of them share one backend; each test uses a
	 * different user id (payer, bills, checks, noon).
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/** The bill tracker as SignIn opens it: the user's session in prefs, then the screen. */
	private static Hand open(Hand hand, String user) {
		// A null user skips the write and keeps whatever session is already in prefs, as
		// noonReadsBackAsTwelve does when it reopens the screen.
		if (user != null)
			hand.top().getSharedPreferences("SessionPref", 0).edit().putString("Session", "1").putString("id", user).commit();
		hand.top().startActivity(new Intent(hand.top(), BillTracker.class));
		hand.settle();
		return hand;
	}

	/** A list's rows as "name type balance;" each. */
	private static String rows(Hand hand, String id) {
		ListView list = (ListView) hand.view(id);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the old view makes the adapter build a new row for each position, so
			// no text is left over from another row; fields are joined by spaces and each row ends
			// with ';' after its balance.
			View row = list.getAdapter().getView(i, null, list);
			for (int field : new int[] { R.id.name, R.id.type, R.id.balance })
				out.append(((TextView) row.findViewById(field)).getText()).append(field == R.id.balance ? ";" : " ");
		}
		return out.toString();
	}

	private static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}

	/**
	 * Picks the account type by its row in the sorttype list and confirms it with donebtn, saves,
	 * checks the success message, then taps button3 to dismiss that message before closing the
	 * form.
	 */
	private static void addAccount(Hand hand, String name, int type, String balance) {
		hand.tap("plus").type("addaccname", name).tap("addacctype").row("sorttype", type).tap("donebtn")
				.type("addaccbalance", balance).tap("addaccbtn");
		assertEquals("Add account successful.", text(hand, "message"));
		hand.tap("button3").tap("addaccclose");
	}

	/**
	 * Dates go in as yyyy-MM-dd and times as HH:mm through the picker views, each confirmed with
	 * button1; after recording, button3 dismisses the message and the form closes. Unlike
	 * addAccount, it checks no message.
	 */
	private static void addBill(Hand hand, String name, String date, String amount, String time) {
		hand.tap("plus").type("addbillname", name).tap("addduebtn").type("datePicker", date).tap("button1")
				.type("addamount", amount).tap("addtimebtn").type("timePicker", time).tap("button1")
				.tap("addformrecord").tap("button3").tap("addformclose");
	}

	/** Signs in on the SignIn screen, which opens the bill tracker. */
	private static Hand signIn(Hand hand) {
		return hand.type("useretxt", "payer").type("passetxt", "pw1").tap("signin");
	}

	@Test
	public void accountsAddSortEditDeleteAndHistory() {
		// The home screen's billtracker button opens SignIn; button3 dismisses the sign-up message
		// before signing in.
		Hand hand = signIn(SignInTest.signUp(new Hand().launch().tap("billtracker"), "payer", "payer@example.com").tap("button3"));
		assertEquals(BillTracker.class, hand.top().getClass());
		addAccount(hand, "Savings B", 1, "900");
		addAccount(hand, "Checking A", 0, "1500");
		// Checking A is listed first although it was added second, so rows are not in insertion
		// order; the total is 1,500 + 900 = 2,400.
		assertEquals("Checking A Checking $1,500.00;Savings B Savings $900.00;", rows(hand, "lvacc"));
		assertEquals("$2,400.00", text(hand, "acctotal"));
		// Tapping abalance reorders the rows by balance, smallest first: 900, then 1,500.
		hand.tap("abalance");
		assertEquals("Savings B Savings $900.00;Checking A Checking $1,500.00;", rows(hand, "lvacc"));

		// After the balance sort, row 0 is Savings B; its balance becomes 950 and 50 goes into
		// editaccinc1, which the history then shows as a dated +$50.00 entry.
		hand.row("lvacc", 0).type("editaccbalance", "950").type("editaccinc1", "50").tap("editaccupdate");
		assertEquals("Account updated successfully.", text(hand, "message"));
		hand.tap("button3").tap("editacchistory");
		assertTrue(rows(hand, "lvacchistory").matches("Savings B \\w+ \\d+, \\d+ \\+\\$50.00;"));
		// Row 1 is Checking A, which is deleted.
		hand.tap("acchistoryclose").tap("editaccclose").row("lvacc", 1).tap("editaccdel");
		assertEquals("Account Deleted.", text(hand, "message"));
		hand.tap("button3");

		// Leaving and signing in again reloads the tracker, so the 950 balance and the deletion
		// must have been kept.
		signIn(hand.back().tap("billtracker"));
		assertEquals("Savings B Savings $950.00;", rows(hand, "lvacc"));
		assertEquals("$950.00", text(hand, "acctotal"));
		// The pay-with picker on a new past-due bill lists the account as "name - type".
		hand.tap("pastdue").tap("plus").tap("addpwith").row("sorttype", 1).tap("donebtn");
		assertEquals("Savings B - Savings", text(hand, "addpwith"));
	}

	@Test
	public void billsOfEachTabAddEditDelete() {
		Hand hand = open(new Hand().launch(), "bills");
		// Each row holds a tab's button, its list, its total view and the title the screen uses
		// for that tab.
		String[][] tabs = { { "pastdue", "lvpd", "pdtotal", "Past Due" }, { "upcoming", "lvup", "uptotal", "Upcoming" },
				{ "paid", "lvpaid", "paidtotal", "Paid" } };
		for (int i = 0; i < 3; i++)
			addBill(hand.tap(tabs[i][0]), tabs[i][3] + " bill", "2025-03-1" + i, "10" + i, "09:00");
		for (int i = 0; i < 3; i++) {
			hand.tap(tabs[i][0]);
			// Each tab's list holds only its own bill, with the date shown as Mar 1i, 2025; the
			// total equals that single amount.
			assertEquals(tabs[i][3] + " bill Mar 1" + i + ", 2025 $10" + i + ".00;", rows(hand, tabs[i][1]));
			assertEquals("$10" + i + ".00", text(hand, tabs[i][2]));

			hand.row(tabs[i][1], 0).type("editamount", "55").tap("editformupdate");
			assertEquals("Edit " + tabs[i][3] + " Successful.", text(hand, "message"));
			hand.tap("button3").tap("editformclose");
			assertEquals(tabs[i][3] + " bill Mar 1" + i + ", 2025 $55.00;", rows(hand, tabs[i][1]));

			hand.row(tabs[i][1], 0).tap("editformdel");
			assertEquals(tabs[i][3] + " Deleted.", text(hand, "message"));
			hand.tap("button3");
			// Once the only bill is gone, the subtitle reads the tab's title and the list has no
			// rows.
			assertEquals(tabs[i][3], text(hand, "subtitle"));
			assertEquals("", rows(hand, tabs[i][1]));
		}
	}

	/** Each "tap:id=message" step must show that message (then OK is tapped). */
	@Test
	public void checkMessages() {
		Hand hand = open(new Hand().launch(), "checks");
		// The steps fill one missing field after another, so each refusal also pins down the order
		// in which a form checks its fields.
		String[] steps = { "tap:plus", "tap:addaccbtn=Please enter name.", "type:addaccname=A",
				"tap:addaccbtn=Please enter balance.", "type:addaccbalance=5", "tap:addaccbtn=Add account successful.",
				"tap:addaccclose", "row:lvacc=0", "tap:editaccclear", "tap:editaccupdate=Please enter name.",
				"type:editaccname=A", "tap:editaccupdate=Please enter balance.", "tap:editaccclose", "tap:pastdue",
				"tap:plus", "tap:addformrecord=Please enter Bill Name.", "type:addbillname=Power",
				"tap:addformrecord=Please enter Due Date.", "tap:addduebtn", "tap:button1",
				"tap:addformrecord=Please enter Amount.", "tap:addfamount=Please enter amount.", "type:addamount=20",
				"tap:addfamount", "tap:addformrecord=Add Past Due Successful.", "tap:addformclose", "row:lvpd=0",
				"tap:editformupdate=Please select Pay With.", "tap:editformclear", "tap:editformupdate=Please enter Bill Name.",
				"type:editbillname=P", "tap:editformupdate=Please enter Due Date.", "tap:editduebtn", "tap:button1",
				"type:editamount=", "tap:editformupdate=Please enter Amount.", "tap:editfamount=Please enter amount." };
		for (String step : steps) {
			hand.step(step);
			if (step.startsWith("tap:") && step.contains("=")) {
				// The step itself is the assertion message, so a failure names the step whose
				// message differed.
				assertEquals(step, step.substring(step.indexOf('=') + 1), text(hand, "message"));
				hand.tap("button3");
			}
		}
		// The last step taps editfamount with the amount cleared; after that refusal the box must
		// stay unchecked.
		assertFalse(((CheckBox) hand.view("editfamount")).isChecked());
	}

	@Test
	public void noonReadsBackAsTwelve() {
		Hand hand = open(new Hand().launch(), "noon").tap("paid");
		addBill(hand, "Phone", "2025-03-01", "40", "12:30");
		// Going back and reopening with a null user keeps the session written by the first open,
		// then opens the saved bill.
		open(hand.back(), null).tap("paid").row("lvpaid", 0);
		assertEquals("12:30 PM", text(hand, "edittime"));
		hand.tap("edittimebtn");
		TimePicker picker = (TimePicker) hand.view("timePicker");
		// getHour counts 0 to 23, so 12 shows that noon was read back as 12 and not as 0.
		assertEquals(12, picker.getHour());
		hand.tap("button1");
		// Confirming the picker without changes must still show 12:30 PM.
		assertEquals("12:30 PM", text(hand, "edittime"));
	}
}
