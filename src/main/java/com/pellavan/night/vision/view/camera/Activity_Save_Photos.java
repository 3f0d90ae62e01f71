/*
 * Lists the files in the external-storage folder "Night Vision Camera", newest first, and shows
 * them as a grid of thumbnails. If the folder is empty or missing, it shows a no-photos text
 * instead. The sorted paths go into the static Global.files, and the adapter reads that array by
 * position, so the grid order matches the array order.
 */
package com.pellavan.night.vision.view.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class Activity_Save_Photos extends Activity {
	GridView grid_photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savedphotos);

		// The folder that Activity_Save_Photo.SaveImage writes into; listFiles is null when it is missing.
		File[] photos = new File(Environment.getExternalStorageDirectory().toString() + "/Night Vision Camera/").listFiles();
		if (photos == null) {
			photos = new File[0];
		}
		Arrays.sort(photos, new Comparator<File>() {

			@Override
			public int compare(File a, File b) {
				// Newest first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		Global.files = new String[photos.length];
		for (int i = 0; i < photos.length; i++) {
			Global.files[i] = photos[i].getAbsolutePath();
		}

		// An empty array, which is also what a missing folder gives, leaves the grid with no
		// items, so this text is the only content.
		if (Global.files.length == 0) {
			findViewById(R.id.txt_nophotos).setVisibility(View.VISIBLE);
		}
		grid_photos = findViewById(R.id.grid_photos);
		grid_photos.setAdapter(new ArrayAdapter<String>(this, 0, Global.files) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The grid may hand back a recycled view; only a newly made ImageView needs
				// setAdjustViewBounds.
				ImageView thumb = (ImageView) convertView;
				if (thumb == null) {
					thumb = new ImageView(Activity_Save_Photos.this);
					thumb.setAdjustViewBounds(true);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, which is one sixteenth of the
				// pixels; for example, a 480x640 photo becomes a 120x160 thumbnail.
				options.inSampleSize = 4;
				thumb.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				return thumb;
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
