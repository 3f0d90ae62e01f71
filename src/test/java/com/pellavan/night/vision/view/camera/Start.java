package com.pellavan.night.vision.view.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start: Robolectric plays the device. It starts the manifest's MAIN/LAUNCHER activity and
 * follows each activity that the app itself starts, pressing nothing; for each screen it prints
 * the activity's class and the texts on it and writes a PNG of its window into target/.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent of the manifest's MAIN/LAUNCHER activity, or null if there is none.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> previous = null;
		while (intent != null) {
			if (previous != null) {
				// Takes the last screen out of the foreground as a device would; only a screen
				// that finished is destroyed.
				previous.pause().stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
			}
			// asSubclass throws if the started class is not an Activity.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs through visible, so the window has a size to draw into.
			previous = Robolectric.buildActivity(screen, intent).setup();
			View window = previous.get().getWindow().getDecorView();
			System.out.println("== " + screen.getName());
			show(window);
			// createBitmap throws on a window with zero width or height.
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			// Relative to the working directory; target/ exists when run through Maven.
			FileOutputStream out = new FileOutputStream("target/" + screen.getSimpleName() + ".png");
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The walk ends at the first screen that starts nothing within 5 s.
			intent = nextStarted(app, 5000);
		}
	}

	/** Prints the texts shown, and gives each SurfaceView the surface that a device would create. */
	private static void show(View view) {
		// A hidden view and all its children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				// Reports the view's laid-out size as the surface size.
				callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The next activity that the app starts within the given time, or null. */
	static Intent nextStarted(Application app, long millis) throws InterruptedException {
		// Idles the main looper every 20 ms, so that work posted by other threads also runs before
		// each check.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			// Each started intent is taken off the queue, so one start is returned only once.
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		return null;
	}
}
