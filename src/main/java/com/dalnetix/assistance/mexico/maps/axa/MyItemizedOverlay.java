/*
 * Keeps at most one overlay item. size is 0 until the first tap, and each tap replaces the item,
 * repopulates the overlay and redraws the map.
 */
package com.dalnetix.assistance.mexico.maps.axa;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * The point picked by the user on the map: one marker, put where the map was last tapped. The
 * activity is the screen of the map.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private OverlayItem m_overlay;

	public MyItemizedOverlay(Drawable defaultMarker, Activity act) {
		super(boundCenterBottom(defaultMarker));
		// ItemizedOverlay needs populate before it is drawn, even when it has no items.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlay;
	}

	@Override
	public int size() {
		return m_overlay == null ? 0 : 1;
	}

	/**
	 * Moves the marker to the tapped point.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		m_overlay = new OverlayItem(p, "", "");
		populate();
		mapView.invalidate();
		// Returning true consumes the tap, so no other overlay receives it.
		return true;
	}
}
