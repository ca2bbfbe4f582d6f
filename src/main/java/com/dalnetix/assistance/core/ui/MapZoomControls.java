/*
 * Vertical layout with a plus button above a minus button. Callers attach the click listeners and
 * enable or disable each button themselves, because the control keeps no zoom level of its own.
 */
package com.dalnetix.assistance.core.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Zoom buttons for the maps: zoom in over zoom out. Each can be turned off at its limit.
 */
public class MapZoomControls extends LinearLayout {

	private final Button mZoomIn;
	private final Button mZoomOut;

	public MapZoomControls(Context context) {
		super(context);
		// Vertical orientation, and adding zoom in first, is what puts plus above minus.
		setOrientation(VERTICAL);
		mZoomIn = new Button(context);
		mZoomIn.setText("+");
		addView(mZoomIn);
		mZoomOut = new Button(context);
		mZoomOut.setText("-");
		addView(mZoomOut);
	}

	/**
	 * Each setter replaces any listener set before on that button.
	 */
	public void setOnZoomInClickListener(OnClickListener listener) {
		mZoomIn.setOnClickListener(listener);
	}

	public void setOnZoomOutClickListener(OnClickListener listener) {
		mZoomOut.setOnClickListener(listener);
	}

	public void setIsZoomInEnabled(boolean enabled) {
		mZoomIn.setEnabled(enabled);
	}

	public void setIsZoomOutEnabled(boolean enabled) {
		mZoomOut.setEnabled(enabled);
	}
}
