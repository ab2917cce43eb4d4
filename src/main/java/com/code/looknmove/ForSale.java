package com.code.looknmove;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * The homes for sale as a list, on the map or satellite; a row or a map popup opens ForSaleDetails.
 */
public class ForSale extends ListingScreen {
	static MapView map;
	// The list address; the details screen pages it as url + "itemNo=" + n.
	static String url;

	ForSaleMapItemizedOverlay itemizedoverlay;

	String listUrl() {
		return url = "http://homefinder.example/mls_xml_new/getForSale.php?";
	}

	String pageTitle() {
		return "For Sale";
	}

	MapView map() {
		return map;
	}

	void setMap(MapView view) {
		map = view;
	}

	BaseAdapter adapter(Context context, ArrayList<SetGetMethods> list) {
		return new ListAdapter(context, list);
	}

	Class<?> details() {
		return ForSaleDetails.class;
	}

	void select(String mls, int itemno, int maxitemno) {
		ForSaleDetails.mls = mls;
		ForSaleDetails.itemno = itemno;
		ForSaleDetails.maxitemno = maxitemno;
	}

	void newOverlay() {
		itemizedoverlay = new ForSaleMapItemizedOverlay(this);
	}

	void addMarker(GeoPoint point, String title, Drawable pin) {
		itemizedoverlay.addItem(point, title, "", pin);
	}

	void showMarkers() {
		mapOverlays.add(itemizedoverlay);
		itemizedoverlay.callpopulate();
	}

	int pin() {
		return R.drawable.fsonpin;
	}
}
