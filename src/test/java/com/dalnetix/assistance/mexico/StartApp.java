/*
 * Resolves the launcher intent from the package manager, builds that activity through setup and
 * visible, then walks its decor view to print the texts and draws it into a bitmap saved as PNG.
 */
package com.dalnetix.assistance.mexico;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: the application named in the manifest, then the
 * launcher activity, set up and shown. It prints the texts on the screen and writes a
 * screenshot to target/start.png, on a tall phone screen so that the whole home shows. Not a
 * test: it asserts nothing.
 *
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The class name of the launcher component is loaded by reflection; asSubclass throws if
		// it is not an Activity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window, so the decor view has been laid out and has the nonzero
		// width and height the bitmap needs.
		Activity activity = Robolectric.buildActivity(home, launcher).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + app.getClass().getSimpleName() + " started " + home.getSimpleName());
		printTexts(screen);
		// Under the native graphics mode set on the class, draw renders real pixels into this ARGB
		// bitmap.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, so target must exist there.
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped with all its children, so only texts a user could
		// see are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts print nothing. A view can be both a TextView and a ViewGroup, and then both
		// checks apply.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
