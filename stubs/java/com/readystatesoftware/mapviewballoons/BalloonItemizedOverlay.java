// Stand-in for android-mapviewballoons' BalloonItemizedOverlay (not served by any registry): a
// tap on an item shows a balloon over its marker, a small view added to the MapView with the
// item's title and snippet; a click on the balloon calls onBalloonTap(index, item).
package com.readystatesoftware.mapviewballoons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final Drawable mMarker;
	private final MapView mMapView;
	private LinearLayout mBalloon;
	private Item mBalloonItem;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMarker = defaultMarker;
		mMapView = mapView;
	}

	/** A click on the balloon of the item at index; true when handled. */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected boolean onTap(final int index) {
		hideBalloon();
		mBalloonItem = getItem(index);
		// The balloon is built in code with only a title and a snippet, whereas
		// android-mapviewballoons inflates its layout, which also has a close button that hides
		// the balloon.
		mBalloon = new LinearLayout(mMapView.getContext());
		mBalloon.setOrientation(LinearLayout.VERTICAL);
		mBalloon.setBackgroundColor(Color.WHITE);
		mBalloon.setPadding(16, 8, 16, 8);
		TextView title = new TextView(mMapView.getContext());
		title.setText(mBalloonItem.getTitle());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		mBalloon.addView(title);
		TextView snippet = new TextView(mMapView.getContext());
		snippet.setText(mBalloonItem.getSnippet());
		mBalloon.addView(snippet);
		mBalloon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, getItem(index));
			}
		});
		mMapView.addView(mBalloon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mBalloon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		placeBalloon();
		return true;
	}

	/** Keeps the balloon centred over the top of its marker. */
	private void placeBalloon() {
		Point at = mMapView.getProjection().toPixels(mBalloonItem.getPoint(), null);
		mBalloon.setTranslationX(at.x - mBalloon.getMeasuredWidth() / 2);
		mBalloon.setTranslationY(at.y + mMarker.getBounds().top - mBalloon.getMeasuredHeight());
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (mBalloon != null) {
			placeBalloon();
		}
	}

	public void hideBalloon() {
		if (mBalloon != null) {
			mMapView.removeView(mBalloon);
			mBalloon = null;
		}
	}

	/** Hides the balloons of every balloon overlay on the map. */
	public void hideAllBalloons() {
		for (Overlay overlay : mMapView.getOverlays()) {
			if (overlay instanceof BalloonItemizedOverlay) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
		hideBalloon();
	}
}
