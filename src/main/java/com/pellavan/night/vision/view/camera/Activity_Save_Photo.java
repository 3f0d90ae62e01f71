package com.pellavan.night.vision.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Activity_Save_Photo extends Activity{
	ImageView picher_img;
	
	RelativeLayout parent,child;

	int quality=100;
	File isfile;
	String fieName;
	ImageButton save_but;
	Button share_but;
	ImageView frame_img;

	Bitmap cpture_bmp;
	Uri uri;
	protected int _splashTime = 1500;
	private Thread splashTread;
	private boolean SaveImage(String fileName, int quality, Bitmap cpturebitmap)
	{
		// The file name parameter is not used; the file is named from fieName, which onClick sets
		// before calling. Returns false when the photo could not be written.
		final String SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory().toString() + "/Night Vision Camera/";
		View v = parent.findViewById(R.id.child_rel);
		v.setDrawingCacheEnabled(true);
		cpture_bmp = v.getDrawingCache();
		try
		{
			File sddir = new File(SCREENSHOTS_LOCATIONS);
			if (!sddir.exists())
			{
				sddir.mkdirs();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);    
			File f = new File(SCREENSHOTS_LOCATIONS, fieName + ".png");
			Uri contenturi = Uri.fromFile(f);	
			scanFileIntent.setData(contenturi);
			f.createNewFile();    

			// Opened in append mode, so reusing a name would add a second image after the first; a
			// fresh UUID per save avoids that.
			FileOutputStream fo = new FileOutputStream(f,true);
			try {
				cpture_bmp.compress(Bitmap.CompressFormat.PNG,quality, bytes); 
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			// The scan broadcast is sent once the file is written, so the scanner sees the photo.
			sendBroadcast(scanFileIntent);
			return true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savenightphotos);

		NativeExpressAdView adView = findViewById(R.id.adView123);
		AdRequest adRequest = new AdRequest.Builder()

				.build();
		adView.loadAd(adRequest);
		parent=findViewById(R.id.parent_rel);
		child=findViewById(R.id.child_rel);


		picher_img=findViewById(R.id.picher_img);
		picher_img.setImageBitmap(MainActivity.capturedPhoto);

		frame_img=findViewById(R.id.frame_img);
		frame_img.setImageBitmap(MainActivity.photoFrame);

		save_but=findViewById(R.id.save_but);


		save_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The drawing cache of child_rel captures the photo and the frame overlay together
				// as drawn on screen.
				View v = parent.findViewById(R.id.child_rel);
				v.setDrawingCacheEnabled(true);
				cpture_bmp =v.getDrawingCache(); 
				fieName=UUID.randomUUID().toString();
				if (!SaveImage(fieName, quality, cpture_bmp)) {
					Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(getApplicationContext(), "Image saved",Toast.LENGTH_SHORT).show();
				// One save per screen: a second tap during the wait below would save again.
				save_but.setEnabled(false);

				// After 1500 ms, or once interrupted, the finally block opens the saved-photos
				// list, unless this screen is already finishing, and closes this screen.
				splashTread = new Thread() {
					@Override
					public void run() {
						try {
							synchronized(this){
								wait(_splashTime);
							}

						} 
						catch(InterruptedException e) {} 
						finally {

							Intent i = new Intent(Activity_Save_Photo.this,Activity_Save_Photos.class);
							// Back during the wait has closed this screen; the list then stays shut.
							if (!isFinishing())
								startActivity(i);
							finish();
							
						}
					}
				};
				splashTread.start(); 
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
