package com.code.looknmove;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * The homes for rent as a list, on the map or satellite; a row or a map popup opens Details.
 */
public class ForRent extends ListingScreen {
	static MapView map;
	// The list address; the details screen pages it as url + "itemNo=" + n.
	static String url;

	MapItemizedOverlay itemizedoverlay;

	String listUrl() {
		return url = "http://listings.example/mls_xml_new/getForRent.php?";
	}

	String pageTitle() {
		return "For Rent";
	}

	MapView map() {
		return map;
	}

	void setMap(MapView view) {
		map = view;
	}

	BaseAdapter adapter(Context context, ArrayList<SetGetMethods> list) {
		return new ForRentListAdapter(context, list);
	}

	Class<?> details() {
		return Details.class;
	}

	void select(String mls, int itemno, int maxitemno) {
		Details.mls = mls;
		Details.itemno = itemno;
		Details.maxitemno = maxitemno;
	}

	void newOverlay() {
		itemizedoverlay = new MapItemizedOverlay(this);
	}

	void addMarker(GeoPoint point, String title, Drawable pin) {
		itemizedoverlay.addItem(point, title, "", pin);
	}

	void showMarkers() {
		mapOverlays.add(itemizedoverlay);
		itemizedoverlay.callpopulate();
	}

	int pin() {
		return R.drawable.fronpin;
	}
}
