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

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void resumeOpensAndPreviewsTheCameraAndPauseReleasesIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Camera camera = MirrorView.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());

		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void surfaceCreatedTurnsOnNightModeOnlyWhereTheCameraListsIt() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.mPreview.surfaceCreated(screen.mPreview.getHolder());
		assertNull(MirrorView.mCamera.getParameters().getSceneMode());

		Camera.Parameters parameters = MirrorView.mCamera.getParameters();
		parameters.set("scene-mode-values", "auto,night");
		parameters.set("whitebalance-values", "auto,cloudy-daylight");
		MirrorView.mCamera.setParameters(parameters);
		screen.mPreview.surfaceCreated(screen.mPreview.getHolder());
		assertEquals(Camera.Parameters.SCENE_MODE_NIGHT, MirrorView.mCamera.getParameters().getSceneMode());
		assertEquals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, MirrorView.mCamera.getParameters().getWhiteBalance());
	}

	@Test
	public void captureTurnsTheNextFrameIntoThePhotoAndOpensSavePhoto() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.findViewById(R.id.btn_capture).performClick();
		// An NV21 frame at the default 640x480 preview size: dark top half, bright bottom half, no colour.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 640 * 240, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		shadowOf(MirrorView.mCamera).invokePreviewCallback(frame);

		Bitmap photo = MainActivity.bmp11;
		assertEquals(480, photo.getWidth());
		assertEquals(640, photo.getHeight());
		// Turned clockwise as the preview shows it: the frame's top is on the right.
		assertEquals(Color.BLACK, photo.getPixel(479, 320));
		assertEquals(Color.WHITE, photo.getPixel(0, 320));
		assertNotNull(MainActivity.bmppp);
		assertEquals(Activity_Save_Photo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOpensTheHome() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.onBackPressed();

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Start_NightCamera.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}
}
