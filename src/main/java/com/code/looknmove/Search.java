package com.code.looknmove;

import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class Search extends MapActivity {
	static MapView map;
	// The results address; SearchDetails pages it as url + "itemNo=" + n.
	static String url;
	// The search criteria, in the order a saved search holds them.
	static String oh, wp, ju, pr, ts, so, mls, zip, cty, ptype, minpri, maxpri, be, bth, gar, myr, minsf,
			maxsf, soh, ke, ht, bbf, pg, uf, ef, inf, cf, sr, con, fou, lotd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
