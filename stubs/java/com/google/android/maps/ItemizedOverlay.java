// Stand-in for the Google Maps add-on's ItemizedOverlay: a list of marker items; a tap selects the item at or nearest the point.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads every item through createItem and keeps them for drawing and taps. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) items.add(createItem(i));
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	/** Anchors the marker's bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
			d.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return d;
	}

	/** Draws each item's marker at its point, if it has one. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || canvas == null || mapView == null) return;
		for (Item item : items) {
			Drawable d = item.getMarker(0);
			if (d == null) d = defaultMarker;
			if (d == null || item.getPoint() == null) continue;
			canvas.save();
			canvas.translate(mapView.toPixelX(item.getPoint()), mapView.toPixelY(item.getPoint()));
			d.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Finds the item at p, or else the nearest one within a marker's reach at the current zoom,
	 * and returns onTap(index); returns false when no item is hit.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (p == null) return false;
		int hit = -1;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			GeoPoint g = items.get(i).getPoint();
			if (g == null) continue;
			long dLat = g.getLatitudeE6() - p.getLatitudeE6(), dLon = g.getLongitudeE6() - p.getLongitudeE6();
			long d = dLat * dLat + dLon * dLon;
			if (d < best) {
				best = d;
				hit = i;
			}
		}
		if (hit < 0) return false;
		if (best > 0 && mapView != null) {
			long reach = mapView.spanE6(mapView.getZoomLevel()) / 8;
			if (best > reach * reach) return false;
		}
		return onTap(hit);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
