package com.code.looknmove;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * The sold homes as a list, on the map or satellite; a row or a map popup opens SoldDetails.
 */
public class Sold extends ListingScreen {
	static MapView map;
	// The list address; the details screen pages it as url + "itemNo=" + n.
	static String url;

	SoldMapItemizedOverlay itemizedoverlay;

	String listUrl() {
		return url = "http://listings.example/mls_xml_new/getSold.php?";
	}

	String pageTitle() {
		return "Sold";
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
		return SoldDetails.class;
	}

	void select(String mls, int itemno, int maxitemno) {
		SoldDetails.mls = mls;
		SoldDetails.itemno = itemno;
		SoldDetails.maxitemno = maxitemno;
	}

	void newOverlay() {
		itemizedoverlay = new SoldMapItemizedOverlay(this);
	}

	void addMarker(GeoPoint point, String title, Drawable pin) {
		itemizedoverlay.addItem(point, title, "", pin);
	}

	void showMarkers() {
		mapOverlays.add(itemizedoverlay);
		itemizedoverlay.callpopulate();
	}

	int pin() {
		return R.drawable.sonpin;
	}
}
