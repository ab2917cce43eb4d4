// Stand-in for the Google Maps add-on's ItemizedOverlay: a list of marker items; a tap at an item's point selects that item.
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

	/** Finds the item at p and returns onTap(index); returns false when no item is there. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint g = items.get(i).getPoint();
			if (g != null && g.getLatitudeE6() == p.getLatitudeE6() && g.getLongitudeE6() == p.getLongitudeE6())
				return onTap(i);
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
