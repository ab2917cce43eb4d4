// Stand-in for the Google Maps add-on's MapController: keeps the map's centre and zoom level.
package com.google.android.maps;

public class MapController {
	private final MapView map;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) center = point;
		map.requestLayout();
		map.invalidate();
	}

	public int setZoom(int level) {
		zoom = Math.max(1, Math.min(21, level));
		map.requestLayout();
		map.invalidate();
		return zoom;
	}

	/** Picks the closest zoom at which the map still shows both spans (in microdegrees). */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int span = Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6));
		int z = 1;
		while (z < 21 && map.spanE6(z + 1) >= span) z++;
		setZoom(z);
	}
}
