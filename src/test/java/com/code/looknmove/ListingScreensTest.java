/*
 * Checks the listing screens opened from the home screen: the count, list rows and map markers,
 * then the details screen that a row or marker opens, and paging left and right, which stops at
 * the first and last listing. Rows are read by asking the list's adapter for a fresh view, so the
 * text is what getView binds. It also checks status badges, reduced prices, photo counts and the
 * fields packed into a marker's title. Last, it checks that a recycled row keeps the photo of its
 * newest position when an older download ends late.
 */
package com.code.looknmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import stubs.backend.Backend;

/** The five listing screens from the home screen: list and map, details, paging to the ends. */
@RunWith(RobolectricTestRunner.class)
public class ListingScreensTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	static String text(Hand hand, String id) {
		return ((TextView) hand.view(id)).getText().toString();
	}

	/** The text of a view in row n of the screen's list, as its adapter binds it. */
	static String row(Hand hand, int n, int id) {
		ListView list = (ListView) hand.view("list");
		// A null old view gets a newly built row for position n.
		View row = list.getAdapter().getView(n, null, list);
		TextView view = (TextView) row.findViewById(id);
		// Hidden views read as empty, so a badge the adapter hides compares as "".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/**
	 * The page counter and the address together show which listing the details screen is on.
	 */
	static String page(Hand hand) {
		return text(hand, "resultinfo") + " " + text(hand, "address");
	}

	@Test
	public void featuredRowOpensDetailsAndPagesStopAtEnds() {
		Hand hand = new Hand().launch().tap("featured");
		assertEquals("Total 3 Properties", text(hand, "resultinfo"));
		assertEquals("2208 Preston Meadow Drive", row(hand, 1, R.id.address));
		hand.row("list", 0);
		assertEquals(FeaturedDetails.class, hand.top().getClass());
		// Row 0 opens listing 1; a left there stays on listing 1, and a right moves to 2.
		assertEquals("Listing 1 of 3 4512 Swiss Avenue", page(hand));
		assertEquals("$325,000", text(hand, "leaseprice"));
		assertEquals(3, ((android.widget.Gallery) hand.view("imagegalary")).getCount());
		assertEquals("Listing 1 of 3 4512 Swiss Avenue", page(hand.tap("left")));
		assertEquals("Listing 2 of 3 2208 Preston Meadow Drive", page(hand.tap("right")));
	}

	@Test
	public void forSaleMapPopupOpensDetails() {
		Hand hand = new Hand().launch().tap("forsale").tap("optmap");
		assertEquals(View.VISIBLE, hand.view("map").getVisibility());
		// Marker 3 is the fourth listing; its popup shows the address, and go opens its details as
		// Listing 4 of 5.
		hand.marker(3);
		assertEquals("1304 Valley View Lane", text(hand, "address"));
		hand.tap("go");
		assertEquals(ForSaleDetails.class, hand.top().getClass());
		assertEquals("Listing 4 of 5 1304 Valley View Lane", page(hand));
		assertEquals("3 Beds, 2 Baths, 1 Car Garage", text(hand, "roominfo"));
		assertEquals(View.VISIBLE, hand.view("noimgtxt").getVisibility());
		// From listing 4, one right reaches 5 and a second right stays on 5.
		assertEquals("Listing 5 of 5 6731 Lakewood Boulevard", page(hand.tap("right")));
		assertEquals("Listing 5 of 5 6731 Lakewood Boulevard", page(hand.tap("right")));
	}

	@Test
	public void forRentRowOpensLeaseDetails() {
		Hand hand = new Hand().launch().tap("forrent");
		assertEquals("Lease: $1,650", row(hand, 1, R.id.price));
		hand.row("list", 1);
		assertEquals(Details.class, hand.top().getClass());
		assertEquals("Listing 2 of 3 801 Wildwood Drive", page(hand));
		assertEquals("Lease: $1,650", text(hand, "leaseprice"));
		assertEquals("Listing 1 of 3 2500 Cedar Springs Road #412", page(hand.tap("left")));
	}

	@Test
	public void openHouseShowsItsTimes() {
		Hand hand = new Hand().launch().tap("openhouse");
		assertEquals("Total 2 Properties", text(hand, "resultinfo"));
		assertEquals("Saturday 06/14/2025, 1:00 PM - 4:00 PM", row(hand, 0, R.id.date));
		hand.row("list", 0);
		assertEquals(OpenHouseDetails.class, hand.top().getClass());
		// The details screen splits the list row's date and times onto two lines.
		assertEquals("Saturday 06/14/2025\n1:00 PM - 4:00 PM", text(hand, "date"));
		assertEquals("Listing 2 of 2 6731 Lakewood Boulevard", page(hand.tap("right")));
	}

	@Test
	public void soldOnSatelliteOpensSoldDetails() {
		Hand hand = new Hand().launch().tap("sold").tap("satellite");
		// On the satellite view, tapping the first marker's popup address opens that listing's
		// details.
		hand.marker(0).tap("address");
		assertEquals(SoldDetails.class, hand.top().getClass());
		assertEquals("Listing 1 of 2 3417 Parker Road", page(hand));
		assertEquals("Status: Sold", text(hand, "status"));
		assertEquals("Listing 2 of 2 15220 Rolater Road", page(hand.tap("right")));
	}

	/** Badges and the reduced price each list adapter shows, and the fields a marker carries. */
	@Test
	public void badgesReducedPricesAndMarkerTitles() {
		Hand hand = new Hand().launch().tap("featured");
		// FeaturedListAdapter puts the open house first; ListAdapter the reduction.
		assertEquals("OPEN HOUSE $640,000", row(hand, 2, R.id.status) + " " + row(hand, 2, R.id.reduced_price));
		assertEquals("JUST REDUCED 3 Photos", row(hand, 0, R.id.status) + " " + row(hand, 0, R.id.photo));
		hand.back().tap("openhouse");
		assertEquals("JUST REDUCED $640,000", row(hand, 1, R.id.status) + " " + row(hand, 1, R.id.reduced_price));
		hand.back().tap("forsale");
		assertEquals("NEW LISTING 1 Photo", row(hand, 2, R.id.status) + " " + row(hand, 2, R.id.photo));
		// This row's status view is hidden, so only " 0 Photos" is left after the space.
		assertEquals(" 0 Photos", row(hand, 3, R.id.status) + " " + row(hand, 3, R.id.photo));
		// ForSale.map is static, so the for-sale screen's overlay is read directly; the first
		// marker's title joins its fields with ';', empty ones included.
		String title = ((ItemizedOverlay<?>) ForSale.map.getOverlays().get(0)).getItem(0).getTitle();
		assertEquals("4512 Swiss Avenue;Dallas;TX;75204;$325,000;yes;Was $349,000;3;2;2;1,850;1998;;"
				+ "http://listings.example/mls_xml_new/images/house_a.png;11700101;1;5", title);
		hand.back().tap("sold");
		// Sold outranks reduced.
		assertEquals("SOLD $470,000", row(hand, 1, R.id.status) + " " + row(hand, 1, R.id.reduced_price));
	}

	/**
	 * Row 0 comes back as row 1 before its photo ends, as a ListView hands a scrolled-off row to
	 * getView; row 1's download ends first and row 0's older one last. The Hand runs downloads one
	 * at a time in order, so here the two are held and run in that order.
	 */
	static void newestPhotoStays(Hand hand, String id) {
		// The Hand's executor is kept so it can be put back; until then each AsyncTask is queued
		// in downloads and not run.
		Executor hands = ReflectionHelpers.getStaticField(ShadowPausedAsyncTask.class, "executorOverride");
		List<Runnable> downloads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		ListView list = (ListView) hand.view(id);
		// Binding row 0 starts its photo download; the same view is then rebound as row 1, which
		// starts a second download.
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		ImageView photo = (ImageView) row.findViewById(R.id.thumbnail);
		// Row 1's download runs first; idling the main looper delivers its result, which becomes
		// the newest drawable.
		downloads.get(1).run();
		shadowOf(Looper.getMainLooper()).idle();
		Drawable newest = photo.getDrawable();
		// Row 0's older download finishes last, and the row must ignore it.
		downloads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The executor is restored before the assert, so a failure does not leave later downloads
		// queued.
		ShadowPausedAsyncTask.overrideExecutor(hands);
		assertSame(newest, photo.getDrawable());
	}

	@Test
	public void recycledRowKeepsItsNewestPhoto() {
		Hand hand = new Hand().launch().tap("featured");
		// The same recycling check runs on the featured, for-rent and for-sale lists.
		newestPhotoStays(hand, "list");
		newestPhotoStays(hand.back().tap("forrent"), "list");
		newestPhotoStays(hand.back().tap("forsale"), "list");
	}
}
