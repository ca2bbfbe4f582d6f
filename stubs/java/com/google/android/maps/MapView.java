// Stand-in for Google Maps v1's MapView (not served by any registry): no tiles, a flat colour
// is the renderer's stand-in. It keeps a centre and a zoom (1..21), draws its overlays on top
// and hands each tap (a touch that goes down and up in one place) to the overlays, last added
// first, as the GeoPoint under the finger; a drag moves the centre. Pixels and GeoPoints map
// linearly around the centre, 256 * 2^zoom pixels to 360 degrees on both axes.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int MAP_COLOR = 0xFFE5E3DF;
	private static final int SATELLITE_COLOR = 0xFF4A5A44;

	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = MapController.MIN_ZOOM;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private boolean mSatellite;
	private float mDownX, mDownY;

	/**
	 * apiKey is ignored here, whereas the Maps library's MapView needs a valid key to load its
	 * tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	/** There are no built-in controls to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		mSatellite = on;
		postInvalidate();
	}

	/** Pixels and GeoPoints of the map as it stands now. */
	public Projection getProjection() {
		final double scale = 360e6 / (256.0 * (1 << mZoom)); // microdegrees a pixel
		final GeoPoint center = mCenter;
		final int cx = getWidth() / 2, cy = getHeight() / 2;
		return new Projection() {
			public Point toPixels(GeoPoint p, Point out) {
				out = out != null ? out : new Point();
				out.set(cx + (int) Math.round((p.getLongitudeE6() - center.getLongitudeE6()) / scale),
						cy - (int) Math.round((p.getLatitudeE6() - center.getLatitudeE6()) / scale));
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - cy) * scale),
						(int) Math.round(center.getLongitudeE6() + (x - cx) * scale));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mSatellite ? SATELLITE_COLOR : MAP_COLOR);
		for (int i = 0; i < mOverlays.size(); i++) {
			mOverlays.get(i).draw(canvas, this, true);
		}
		for (int i = 0; i < mOverlays.size(); i++) {
			mOverlays.get(i).draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// The centre moves only when the finger lifts, and neither a pinch nor a double tap
			// zooms; the library's MapView pans as the finger moves and zooms on both.
			if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
				// The map follows the finger
				mController.setCenter(getProjection().fromPixels(getWidth() / 2 - (int) dx, getHeight() / 2 - (int) dy));
			} else {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = mOverlays.size() - 1; i >= 0 && !mOverlays.get(i).onTap(p, this); i--) {
				}
			}
		}
		return true;
	}
}
