package com.code.looknmove;

import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class ForRent extends MapActivity {
	static MapView map;
	// The list address; the details screen pages it as url + "itemNo=" + n.
	static String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
