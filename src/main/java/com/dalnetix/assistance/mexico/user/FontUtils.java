package com.dalnetix.assistance.mexico.user;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Both faces are loaded from assets on every construction, so reuse one instance rather than
 * building one per view.
 */
public class FontUtils {

	private Typeface FONT_BOLD;
	private Typeface FONT_REGULAR;

	// Construimos la clase con el contexto recibido.
	public FontUtils(Context context) {
		this.FONT_REGULAR = Typeface.createFromAsset(context.getAssets(),
				"fonts/univer.ttf");
		this.FONT_BOLD = Typeface.createFromAsset(context.getAssets(),
				"fonts/unvr65w.ttf");
	}

	// devuelve la fuente Universe.
	public Typeface getUniversFont() {
		// Returns the face loaded from unvr65w.ttf, the same one held in FONT_BOLD.
		return this.FONT_BOLD;
	}

	// devuelve la fuente Universe Regular.
	public Typeface getUniversRegularFont() {
		return this.FONT_REGULAR;
	}

}
