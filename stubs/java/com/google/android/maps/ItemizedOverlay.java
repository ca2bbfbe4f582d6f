// Stand-in for Google Maps v1's ItemizedOverlay (not served by any registry): draws its items'
// marker at their points, hit-tests a tap against the marker's bounds around each item (top
// item first), focuses the item hit and hands its index to onTap(int).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** Pixels of give around a marker, for the rounding between pixels and GeoPoints. */
	private static final int TAP_SLOP = 2;

	private final Drawable mMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
		mMarker = defaultMarker;
		if (defaultMarker.getBounds().isEmpty()) {
			boundCenterBottom(defaultMarker);
		}
	}

	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return d;
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	public Item getFocus() {
		return mFocus;
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	/** A tap on the item at index; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Rect r = mMarker.getBounds();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point at = projection.toPixels(mItems.get(i).getPoint(), null);
			int x = tap.x - at.x, y = tap.y - at.y;
			if (x >= r.left - TAP_SLOP && x <= r.right + TAP_SLOP && y >= r.top - TAP_SLOP && y <= r.bottom + TAP_SLOP) {
				setFocus(mItems.get(i));
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The Maps library draws each marker's shadow in this pass, but this stub draws nothing
		// when shadow is true.
		if (shadow) {
			return;
		}
		// Items are drawn in list order with the default marker, whereas the library draws each
		// item's own marker, ordered by latitude.
		for (Item item : mItems) {
			Point at = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(at.x, at.y);
			mMarker.draw(canvas);
			canvas.restore();
		}
	}
}
