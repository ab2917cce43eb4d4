// Stand-in for the Google Maps add-on's MapView: no tiles, just a plain background, the overlays
// and child views (popups) placed at their GeoPoint with a simple flat projection around the centre.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean satellite, streetView, zoomControls;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public void setStreetView(boolean on) {
		streetView = on;
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		// This stub only stores the flag and shows no zoom controls; the Google Maps MapView shows
		// them.
		zoomControls = on;
	}

	// ---- flat projection: 256 * 2^zoom pixels per 360 degrees, centred on the map centre ----

	private double pxPerE6(int zoom) {
		// The scale is linear in both axes; the Google Maps MapView uses the Mercator projection,
		// so places far from the equator land on other pixels here.
		return 256.0 * (1 << zoom) / 360e6;
	}

	/** Microdegrees shown across the shorter side of the view at the given zoom. */
	int spanE6(int zoom) {
		int side = Math.min(getWidth(), getHeight());
		if (side <= 0) side = 320;
		return (int) Math.min(Integer.MAX_VALUE, side / pxPerE6(zoom));
	}

	int toPixelX(GeoPoint p) {
		return getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - controller.center.getLongitudeE6()) * pxPerE6(controller.zoom));
	}

	int toPixelY(GeoPoint p) {
		return getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - controller.center.getLatitudeE6()) * pxPerE6(controller.zoom));
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		// This stub fills one flat colour, darker with satellite on; the Google Maps MapView draws
		// map tiles.
		canvas.drawColor(satellite ? 0xFF4A5A44 : 0xFFEAE6DC);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : new ArrayList<Overlay>(overlays)) o.draw(canvas, this, false, getDrawingTime());
		super.dispatchDraw(canvas);
	}

	// ---- children ----

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	/** Each child sits at its point (or at x,y when it has none), aligned and kept inside the map. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = lp.x, y = lp.y;
			if (lp.point != null) {
				x += toPixelX(lp.point);
				y += toPixelY(lp.point);
			}
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (hg == Gravity.CENTER_HORIZONTAL) x -= w / 2;
			else if (hg == Gravity.RIGHT) x -= w;
			if (vg == Gravity.CENTER_VERTICAL) y -= h / 2;
			else if (vg == Gravity.BOTTOM) y -= h;
			x = Math.max(0, Math.min(x, getWidth() - w));
			y = Math.max(0, Math.min(y, getHeight() - h));
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
