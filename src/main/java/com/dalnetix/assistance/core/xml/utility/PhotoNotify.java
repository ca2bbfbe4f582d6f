/*
 * Holds, fixed at construction, the file path a camera capture is written to and the ImageView
 * that shows it.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.widget.ImageView;

/**
 * The photo slot waiting for the camera: the file the camera writes and the image that shows it.
 */
public class PhotoNotify {

	private String path;
	private ImageView imageView;

	public PhotoNotify(String path, ImageView imageView) {
		this.path = path;
		this.imageView = imageView;
	}

	public String getPath() {
		return path;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
