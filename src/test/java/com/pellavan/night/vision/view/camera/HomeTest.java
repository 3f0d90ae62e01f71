/*
 * Robolectric tests of the home screen Activity_Start_NightCamera. They cover where each button
 * leads with and without the camera and storage permissions, and the settings dialog after a
 * refused request. They also cover the connectivity check behind more apps and the promoted-apps
 * feed, the copy of bundled images to external storage, and the back button. offline() clears the
 * network before every test, so a home only reaches a feed or the store after online(true).
 */
package com.pellavan.night.vision.view.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.pellavan.adnetwork.ExitHelpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	Application app = RuntimeEnvironment.getApplication();
	ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Captured in the field initialiser, which runs before offline() clears the network, so
	 * online(true) can put this same object back.
	 */
	NetworkInfo network = manager.getActiveNetworkInfo();

	/** Offline by default, so that no home calls the feed's host. */
	@Before
	public void offline() {
		online(false);
	}

	private void online(boolean online) {
		// A null active network is what the home treats as offline, as the more-apps test checks
		// through its toast.
		shadowOf(manager).setActiveNetworkInfo(online ? network : null);
	}

	private Activity_Start_NightCamera home() {
		return Robolectric.buildActivity(Activity_Start_NightCamera.class).setup().get();
	}

	private String started(Activity_Start_NightCamera home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tapToStartWithBothPermissionsOpensTheCamera() {
		// Granted on the shadow application before the activity is built, so the click finds both
		// permissions already held.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity_Start_NightCamera home = home();
		home.findViewById(R.id.btntaptostart).performClick();
		assertEquals(MainActivity.class.getName(), started(home));
	}

	@Test
	public void tapToStartWithoutPermissionsAsksForTheCameraAndARefusalLeadsToTheSettings() {
		Activity_Start_NightCamera home = home();
		home.findViewById(R.id.btntaptostart).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		// Only CAMERA is requested here, although neither permission has been granted.
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
		// Robolectric records the permission request as a started activity with this action. It is
		// taken off the queue here, so the later getNextStartedActivity calls see only what
		// follows.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

		// A denial for request code 1 is fed back by hand; each denial shows a fresh dialog, which
		// getLatestDialog picks up.
		home.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_letdothis).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The package URI makes the settings screen open this app's own details page.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertFalse(dialog.isShowing());

		home.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_later).performClick();
		assertFalse(dialog.isShowing());
		// Choosing later only dismisses the dialog; nothing is started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void yourCreationsOpensTheSavedPhotos() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity_Start_NightCamera home = home();
		home.findViewById(R.id.btnyourcreations).performClick();
		assertEquals(Activity_Save_Photos.class.getName(), started(home));
	}

	@Test
	public void moreAppsOpensTheStoreOnlineAndSaysSoOffline() {
		Activity_Start_NightCamera home = home();
		home.findViewById(R.id.btnmoreapps).performClick();
		assertEquals("Opps !! Require internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		online(true);
		home.findViewById(R.id.btnmoreapps).performClick();
		assertEquals(Global.moreapplink, shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void promotedAppsShowTheFeedOnlineAndNothingOffline() throws Exception {
		// Offline, the ad view is collapsed to a height of 0.
		assertEquals(0, home().findViewById(R.id.adView).getLayoutParams().height);

		// The icon and the feed are local files, so their file: URIs stand in for network fetches.
		File icon = new File(app.getCacheDir(), "icon.png");
		FileOutputStream out = new FileOutputStream(icon);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File feed = new File(app.getCacheDir(), "feed.xml");
		FileWriter writer = new FileWriter(feed);
		writer.write("<items>");
		for (int i = 0; i < 6; i++) {
			String link = i == 2 ? "market://details?id=" + app.getPackageName() : "market://details?id=app" + i;
			writer.write("<item><id>" + i + "</id><name>App " + i + "</name><Applink>" + link
					+ "</Applink><iconlink>" + icon.toURI() + "</iconlink></item>");
		}
		// An item without Applink and iconlink, and with an empty name, is skipped.
		writer.write("<item><id>6</id><name></name></item></items>");
		writer.close();
		Global.Ticktostartpiplock = feed.toURI().toString();
		online(true);

		Activity_Start_NightCamera home = home();
		// gridView only appears after the feed has been read. The loop idles the main looper every
		// 20 ms, for up to 5 s, until it is set, and the extra idle below lets the grid lay out
		// its children.
		for (long end = System.currentTimeMillis() + 5000; home.gridView == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
		assertEquals(5, home.gridView.getChildCount());
		// Exact order expected by the test. App 2, whose link points at this app's own package,
		// does not appear by name, and the nameless item 6 is absent.
		String[] names = {"App 0", "App 1", "App 4", "App 3", "App 4"};
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], ((TextView) home.gridView.getChildAt(i).findViewById(R.id.appname)).getText().toString());
		}
		home.gridView.getChildAt(1).performClick();
		// A tile click opens that item's Applink.
		assertEquals("market://details?id=app1", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void homeCopiesTheBundledImagesIntoItsHiddenFolder() {
		home();
		// Only setup runs here, with no click, so the copy happens while the home starts.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".Night Vision Camera/frame.png").isFile());
	}

	@Test
	public void backOpensTheExitScreenAndClosesTheHome() {
		Activity_Start_NightCamera home = home();
		home.onBackPressed();
		assertEquals(ExitHelpActivity.class.getName(), started(home));
		assertTrue(home.isFinishing());
	}
}
