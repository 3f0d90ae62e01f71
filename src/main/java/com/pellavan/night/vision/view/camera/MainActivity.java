package com.pellavan.night.vision.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * The camera screen: a tap on capture turns the next preview frame into the photo that
 * Activity_Save_Photo shows.
 */
public class MainActivity extends Activity {
	// The last captured photo and the frame drawn over it, shown by Activity_Save_Photo.
	public static Bitmap capturedPhoto, photoFrame;
	MirrorView mPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nightcamera);

		// The camera is opened by the preview's onResume, so none is handed in here.
		mPreview = new MirrorView(this, (Camera) null, 90);
		FrameLayout camera_preview = findViewById(R.id.camera_preview);
		camera_preview.addView(mPreview);

		Button btn_capture = findViewById(R.id.btn_capture);
		btn_capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a camera (busy or missing) there is no frame to capture.
				if (MirrorView.mCamera == null) {
					return;
				}
				// One-shot: only the next frame is delivered, so each tap yields at most one
				// photo.
				MirrorView.mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						// Read when the frame arrives, so width and height match this frame, which
						// is width*height*3/2 bytes.
						Camera.Size size = camera.getParameters().getPreviewSize();
						capturedPhoto = rotatedBitmap(data, size.width, size.height);
						// Null when the asset cannot be read.
						photoFrame = frameBitmap();
						startActivity(new Intent(MainActivity.this, Activity_Save_Photo.class));
					}
				});
			}
		});
	}

	/**
	 * Turns an NV21 preview frame into a Bitmap turned 90 degrees clockwise, as MirrorView shows
	 * the preview.
	 */
	static Bitmap rotatedBitmap(byte[] nv21, int width, int height) {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int lum = nv21[y * width + x] & 0xff;
				// Each 2x2 block of pixels shares one V and one U byte, stored after the Y plane.
				int uv = width * height + (y >> 1) * width + (x & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				// The JPEG YCbCr coefficients; results can leave 0..255 (Y 255 with V 127 gives
				// 433), hence the clamp.
				int r = clamp(lum + 1.402f * v);
				int g = clamp(lum - 0.344f * u - 0.714f * v);
				int b = clamp(lum + 1.772f * u);
				// Source (x, y) goes to row x, column height-1-y of a bitmap height wide: with
				// 640x480, (0, 0) lands at (479, 0), the top right.
				pixels[x * height + height - 1 - y] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		// Width and height swap: a 640x480 frame gives a 480x640 bitmap.
		return Bitmap.createBitmap(pixels, height, width, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	private Bitmap frameBitmap() {
		try {
			InputStream in = getAssets().open("image/frame.png");
			Bitmap frame = BitmapFactory.decodeStream(in);
			in.close();
			return frame;
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview opens the camera here.
		mPreview.onResume();
	}

	@Override
	protected void onPause() {
		// The preview releases the camera before the activity pauses.
		mPreview.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes whatever sits above an existing home in the task, and finish closes
		// this screen too.
		Intent i = new Intent(MainActivity.this, Activity_Start_NightCamera.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
