package com.code.looknmove;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * Featured listings as a list, on the map or satellite; a row or a map popup opens FeaturedDetails.
 */
public class Featured extends ListingScreen {
	static MapView map;
	// The list address; the details screen pages it as url + "itemNo=" + n.
	static String url;

	FeaturedMapItemizedOverlay itemizedoverlay;

	String listUrl() {
		return url = "http://listings.example/mls_xml_new/getFeatured.php?";
	}

	String pageTitle() {
		return "Featured";
	}

	MapView map() {
		return map;
	}

	void setMap(MapView view) {
		map = view;
	}

	BaseAdapter adapter(Context context, ArrayList<SetGetMethods> list) {
		return new FeaturedListAdapter(context, list);
	}

	// FeaturedListAdapter opens FeaturedDetails from its own rows.
	Class<?> details() {
		return null;
	}

	void newOverlay() {
		itemizedoverlay = new FeaturedMapItemizedOverlay(this);
	}

	void addMarker(GeoPoint point, String title, Drawable pin) {
		itemizedoverlay.addItem(point, title, "", pin);
	}

	void showMarkers() {
		mapOverlays.add(itemizedoverlay);
		itemizedoverlay.callpopulate();
	}

	int pin() {
		return R.drawable.looknmovepin;
	}
}
