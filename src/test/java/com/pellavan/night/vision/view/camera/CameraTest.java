/*
 * Robolectric tests of the camera screen MainActivity and its preview MirrorView. They cover
 * opening the camera on resume and releasing it on pause, and a camera that cannot be opened. They
 * also cover the preview's size and centring, the scene, white-balance and focus modes set by
 * surfaceCreated, turning one preview frame into the rotated photo, and the back button. Several
 * tests read the static MirrorView.mCamera after setup(), so they depend on onResume having opened
 * the camera.
 */
package com.pellavan.night.vision.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void resumeOpensAndPreviewsTheCameraAndPauseReleasesIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Camera camera = MirrorView.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());

		// pause() runs MainActivity.onPause, which calls the preview's onPause first; the camera
		// captured above must be released there.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/** A camera that another app holds: opening it fails, as Camera.open does on a device. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraLeavesTheScreenOpenWithoutAPreview() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric creates no surface, so the callback is called by hand; with no camera it
		// must return without throwing.
		screen.mPreview.surfaceCreated(screen.mPreview.getHolder());
		screen.findViewById(R.id.btn_capture).performClick();
		// The capture click returns early while mCamera is null, so no activity may be started.
		assertNull(MirrorView.mCamera);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void fillScreenCentresThePreviewAtThePreviewSize() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MirrorView preview = controller.get().mPreview;
		// Both fields are set before resume so that the layout pass sees them; the view is
		// expected at 480 by 640, the preview size with width and height swapped.
		preview.fillScreen = true;
		preview.mPreviewSize = Camera.open().new Size(640, 480);
		controller.start().postCreate(null).resume().visible();

		View parent = (View) preview.getParent();
		assertEquals(480, preview.getWidth());
		assertEquals(640, preview.getHeight());
		// Centred in the parent: for example, a parent 1080 wide would give a left of (1080 - 480)
		// / 2 = 300.
		assertEquals((parent.getWidth() - 480) / 2, preview.getLeft());
		assertEquals((parent.getHeight() - 640) / 2, preview.getTop());
	}

	@Test
	public void surfaceCreatedTurnsOnNightModeOnlyWhereTheCameraListsIt() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.mPreview.surfaceCreated(screen.mPreview.getHolder());
		// The default parameters list no scene modes, so none is set and the scene mode stays
		// null.
		assertNull(MirrorView.mCamera.getParameters().getSceneMode());

		Camera.Parameters parameters = MirrorView.mCamera.getParameters();
		// These raw keys are the lists that getSupportedSceneModes and getSupportedWhiteBalance
		// read, so night mode and cloudy daylight now count as supported.
		parameters.set("scene-mode-values", "auto,night");
		parameters.set("whitebalance-values", "auto,cloudy-daylight");
		MirrorView.mCamera.setParameters(parameters);
		screen.mPreview.surfaceCreated(screen.mPreview.getHolder());
		assertEquals(Camera.Parameters.SCENE_MODE_NIGHT, MirrorView.mCamera.getParameters().getSceneMode());
		assertEquals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, MirrorView.mCamera.getParameters().getWhiteBalance());
	}

	@Test
	public void surfaceCreatedSetsOnlyAFocusModeThatTheCameraLists() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each row of supported modes pairs with the mode expected afterwards: fixed alone stays
		// fixed, auto alone gives auto, and continuous-video wins over auto when both are listed.
		String[][] listed = {{"fixed"}, {"auto"}, {"auto", "continuous-video"}};
		String[] chosen = {"fixed", "auto", "continuous-video"};
		for (int i = 0; i < listed.length; i++) {
			Camera.Parameters parameters = MirrorView.mCamera.getParameters();
			shadowOf(parameters).setSupportedFocusModes(listed[i]);
			// Reset to fixed on each round, so a mode left by the previous round cannot pass the
			// check.
			parameters.setFocusMode("fixed");
			MirrorView.mCamera.setParameters(parameters);
			screen.mPreview.surfaceCreated(screen.mPreview.getHolder());
			assertEquals(chosen[i], MirrorView.mCamera.getParameters().getFocusMode());
		}
	}

	@Test
	public void captureTurnsTheNextFrameIntoThePhotoAndOpensSavePhoto() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.findViewById(R.id.btn_capture).performClick();
		// An NV21 frame at the default 640x480 preview size: dark top half, bright bottom half, no colour.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Luma rows 240 to 479 become 255. Chroma 128 becomes zero after rotatedBitmap subtracts
		// 128, so each pixel is pure grey: luma 0 gives black and 255 gives white.
		Arrays.fill(frame, 640 * 240, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		shadowOf(MirrorView.mCamera).invokePreviewCallback(frame);

		Bitmap photo = MainActivity.capturedPhoto;
		assertEquals(480, photo.getWidth());
		assertEquals(640, photo.getHeight());
		// Turned clockwise as the preview shows it: the frame's top is on the right.
		assertEquals(Color.BLACK, photo.getPixel(479, 320));
		assertEquals(Color.WHITE, photo.getPixel(0, 320));
		assertNotNull(MainActivity.photoFrame);
		assertEquals(Activity_Save_Photo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOpensTheHome() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.onBackPressed();

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Start_NightCamera.class.getName(), started.getComponent().getClassName());
		// Without FLAG_ACTIVITY_CLEAR_TOP, each back press would add another home on top of the
		// old one.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}
}
