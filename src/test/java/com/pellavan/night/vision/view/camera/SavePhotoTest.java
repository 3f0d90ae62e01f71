/*
 * Robolectric tests of saving a captured photo and of the saved-photos grid. Before each test,
 * MainActivity.capturedPhoto is set to a 48x64 solid-blue bitmap and photoFrame to the bundled
 * frame asset, the two statics Activity_Save_Photo shows. Saves land in the folder that
 * Activity_Save_Photos lists, so one test can save and then read the grid.
 */
package com.pellavan.night.vision.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SavePhotoTest {
	File folder;

	@Before
	public void capturedPhoto() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "Night Vision Camera");
		// Reset so that a scan from an earlier test cannot satisfy the length check.
		ScanWatch.scannedLength = -1;
		MainActivity.capturedPhoto = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
		MainActivity.capturedPhoto.eraseColor(Color.BLUE);
		MainActivity.photoFrame = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("image/frame.png"));
	}

	/** Notes the size of the file that the media scanner is asked to read, when it is asked. */
	public static class ScanWatch extends Activity_Save_Photo {
		static long scannedLength = -1;

		@Override
		public void sendBroadcast(Intent intent) {
			// The length is read at the moment the scan is requested, so a match with the final
			// size shows the file was fully written first.
			scannedLength = new File(intent.getData().getPath()).length();
			super.sendBroadcast(intent);
		}
	}

	/** Saves through the save button and returns what the screen starts after its 1.5 s. */
	private Intent save() throws Exception {
		// ScanWatch is built in place of Activity_Save_Photo so that its sendBroadcast override
		// sees the scan intent.
		Activity_Save_Photo screen = Robolectric.buildActivity(ScanWatch.class).setup().get();
		screen.findViewById(R.id.save_but).performClick();
		// Polls for up to 5 s while idling the main looper, because the screen moves on only after
		// a delay.
		Intent started = Start.nextStarted(RuntimeEnvironment.getApplication(), 5000);
		assertEquals(Activity_Save_Photos.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void saveWritesThePhotoUnderItsFrameAsOnePngThenScansItAndOpensTheSavedPhotos() throws Exception {
		save();

		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// 36 lower-case hex digits and dashes, the shape of a random UUID string.
		assertTrue(saved[0].getName().matches("[0-9a-f-]{36}\\.png"));
		assertEquals(saved[0].length(), ScanWatch.scannedLength);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/png", options.outMimeType);
		int middle = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		// The middle should show the blue photo; 3 pixels in from the left the test expects green,
		// drawn from the frame over the photo.
		int edge = photo.getPixel(3, photo.getHeight() / 2);
		assertTrue(Color.blue(middle) > 200 && Color.green(middle) < 60);
		assertTrue(Color.green(edge) > 200 && Color.blue(edge) < 60);
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndStaysOnThePhoto() throws Exception {
		// A plain file with the folder's name means the folder cannot be created, so the save has
		// to fail.
		new FileOutputStream(folder).close();
		Activity_Save_Photo screen = Robolectric.buildActivity(Activity_Save_Photo.class).setup().get();
		screen.findViewById(R.id.save_but).performClick();

		assertEquals("Opps.. Something Wrong..!!!", ShadowToast.getTextOfLatestToast());
		// A failed save must not start the timer thread that would move on to the grid.
		assertNull(ReflectionHelpers.getField(screen, "splashTread"));
	}

	@Test
	public void savedPhotosShowsEveryPhotoNewestFirst() throws Exception {
		save();
		// After the first save the folder holds one file; its path is kept to check the order.
		String older = folder.listFiles()[0].getAbsolutePath();
		Intent started = save();

		Activity_Save_Photos photos = Robolectric.buildActivity(Activity_Save_Photos.class, started).setup().get();
		GridView grid = photos.findViewById(R.id.grid_photos);
		assertEquals(2, grid.getChildCount());
		// Newest first puts the older photo at index 1.
		assertEquals(older, Global.files[1]);
		assertEquals(View.GONE, photos.findViewById(R.id.txt_nophotos).getVisibility());
	}

	@Test
	public void savedPhotosWithNoFolderSaysThereAreNoneYet() {
		// With nothing saved in this test, the folder is absent, listFiles gives null, and the
		// empty-array path is taken.
		Activity_Save_Photos photos = Robolectric.buildActivity(Activity_Save_Photos.class).setup().get();
		assertEquals(View.VISIBLE, photos.findViewById(R.id.txt_nophotos).getVisibility());
	}
}
