/*
 * Serves as the app's start screen: it picks a layout by screen size, keeps an interstitial ad
 * loaded, wires three buttons and copies bundled images from the assets "image" folder into a
 * folder on external storage. When online, DownloadXML fetches an XML list of apps in the
 * background; onPostExecute turns each complete item element into a ticktostart entry in arr_tick,
 * and Setdata shows them in a grid through the Tickstest adapter. The start and saved-photos
 * buttons first pass the runtime permission checks, and a denial reported to
 * onRequestPermissionsResult leads to a dialog that opens the app's settings page.
 */
package com.pellavan.night.vision.view.camera;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pellavan.adnetwork.ExitHelpActivity;
import com.pellavan.adnetwork.ImageLoader;
import com.pellavan.adnetwork.ticktostart;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Activity_Start_NightCamera extends Activity {

	/**
	 * Static, so the list outlives this activity; onPostExecute replaces it with a new list on
	 * each download, and the grid adapter keeps whichever list it was built with.
	 */
	public static ArrayList<ticktostart> arr_tick = new ArrayList<ticktostart>();


	GridView gridView;

	InterstitialAd mInterstitialAd;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.istab = isTablet(this);

		Display display = getWindowManager().getDefaultDisplay();
		// Width and height are in pixels of the default display and are kept in Global; the width
		// also picks the layout below.
		Global.CAMERA_WIDTH = display.getWidth();
		Global.CAMERA_HEIGHT = display.getHeight();


		
		// The tablet check wins first; otherwise a narrow screen gets the low-density layout, so a
		// 320-pixel-wide phone gets startnightphotoldpi and a 720-pixel-wide one gets
		// startlocketphotoactivity.
		if (Global.istab) {
			setContentView(R.layout.startnightphoto);

		} else if(Global.CAMERA_WIDTH < 350){
			setContentView(R.layout.startnightphotoldpi);

		} else {
			setContentView(R.layout.startlocketphotoactivity);

		}


		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
		// Reloading on close keeps a fresh ad ready for the next showInterstitial call.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitial();
			}
		});

		loadInterstitial();



		// This market link to the app itself is what Tickstest compares feed entries against to
		// spot the app's own entry.
		Global.appspackage="market://details?id="+getPackageName();


		// Offline, the ad container's height is zeroed so the empty block takes no space; online,
		// Setdata fills it once the feed arrives.
		if (Global.isNetworkConnected(this)) {
			new DownloadXML().execute(Global.Ticktostartpiplock);
		} else {
			RelativeLayout adLayout = findViewById(R.id.adView);
			ViewGroup.LayoutParams params = adLayout.getLayoutParams();
			params.height = 0;
		}

		Button btntaptostart =findViewById(R.id.btntaptostart);
		Button btnyourcreations =findViewById(R.id.btnyourcreations);
		Button btnmoreapps=findViewById(R.id.btnmoreapps);
		btnmoreapps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(Global.isNetworkConnected(Activity_Start_NightCamera.this)){
					try {
						Intent goToMarket =
								new Intent(Intent.ACTION_VIEW,Uri.parse(Global.moreapplink));  
						startActivity(goToMarket); 


					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();		
					}
				}else{
					Toast.makeText(getApplicationContext(), "Opps !! Require internet connection",Toast.LENGTH_SHORT).show();

				}
			}				
		});

		btnyourcreations.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isWrite returns false while it requests the permission, so this tap does nothing
				// and the user has to tap again after granting.
				if(isWrite()){
					Global.home = 0;
					Intent i =new Intent(Activity_Start_NightCamera.this, Activity_Save_Photos.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					// The interstitial is shown over the newly started list if one is loaded;
					// otherwise a load is started for a later tap.
					showInterstitial();
				}

			}
		});

		btntaptostart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The && short-circuits: with the camera permission missing, only it is requested
				// on this tap, and storage is asked for on a later tap.
				if(iscamera()&&isWrite()){
					Global.home = 1;
					Intent i =new Intent(Activity_Start_NightCamera.this, MainActivity.class);	
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);

				}}
		});

		Foldername = "." + getResources().getString(R.string.app_name);
		secureImagesvoltpath = Environment.getExternalStorageDirectory() + "/" + Foldername;
		// The folder must exist before CopyAssets runs, since its FileOutputStream calls fail
		// inside a missing folder.
		createSecuredirectoryifNotExist();
		CopyAssets();
	}

	private String Foldername ="";
	String secureImagesvoltpath ="";
	/**
	 * Copies each file under the assets "image" folder into the storage folder, overwriting a file
	 * of the same name; a file that fails to copy is logged and the loop goes on to the next one.
	 */
	private void CopyAssets() {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("image");
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}

		for (String filename : files) {
			System.out.println("File name => " + filename);
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open("image/" + filename); 
				out = new FileOutputStream(
						Environment.getExternalStorageDirectory().toString()
						+ "/" + Foldername + "/" + filename);
				copyFile(in, out);
				// Streams are nulled after closing so the catch block closes only those still
				// open.
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
				// Close what the failed copy left open.
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException ioe) {
				}
			}
		}
	}
	/**
	 * Moves data in 1024-byte chunks until read returns -1, writing only the count actually read,
	 * so a short last chunk of, say, 300 bytes is not padded; the caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	public void createSecuredirectoryifNotExist() {
		File dir = new File(secureImagesvoltpath);

		// A plain file at that path fails the isDirectory test, mkdirs then returns false, and
		// only the "not created" message appears.
		if ((dir.exists()) && (dir.isDirectory()) ) {
			System.out.println("Directory exist");
		} else {
			try {
				if (dir.mkdirs()) {
					System.out.println("Directory created");
				} else {
					System.out.println("Directory is not created");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Downloads and parses the XML feed off the main thread, then builds the entry list back on
	 * the main thread.
	 */
	private class DownloadXML extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


		@Override
		protected Void doInBackground(String... Url) {
			try {
				// Url[0] is the single address passed to execute.
				URL url = new URL(Url[0]);
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// keep the remote document from pulling in external entities
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// parser does not support these features
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				doc.getDocumentElement().normalize();
				// The field is set only on success; after any failure it keeps its earlier value,
				// null on a first run, and onPostExecute then returns with an empty list.
				nodelist = doc.getElementsByTagName("item");

			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			// The list is replaced before the null check, so a failed download leaves arr_tick
			// empty rather than holding old entries.
			arr_tick= new ArrayList<ticktostart>();
			if (nodelist == null) {
				return;
			}
			for (int temp = 0; temp < nodelist.getLength(); temp++) {

				Node nNode = nodelist.item(temp);

				ticktostart tickss = new ticktostart();

				// An item element that lacks id, name, Applink or iconlink, or their text, is
				// skipped.
				Element eElement = (Element) nNode;

				tickss.id = getNode("id", eElement);
				tickss.name = getNode("name", eElement);
				tickss.Applink = getNode("Applink", eElement);

				tickss.iconlink = getNode("iconlink", eElement);
				if (tickss.id == null || tickss.name == null || tickss.Applink == null || tickss.iconlink == null) {
					continue;
				}

				// temp counts item positions in the feed, skipped ones included, so the fifth item
				// element supplies the Global apps link, name and icon, and only when it is
				// complete.
				if(temp==4){
					Global.appslink=tickss.Applink;
					Global.appsname=tickss.name;
					Global.appsicon=tickss.iconlink;
				}

				arr_tick.add(tickss);
			}

			Setdata();
		}
	}
	Tickstest adapter;
	NodeList nodelist ;

	@Override
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		// Back opens the exit screen and finishes this one.
		Intent i=new Intent(Activity_Start_NightCamera.this,ExitHelpActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	public static boolean isTablet(Context context) {
		// The size bits of screenLayout are masked out and compared in their ordered scale, so
		// large and xlarge screens count as tablets while small and normal do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	/**
	 * Returns the text of the first child of the first sTag element, or null when there is none.
	 */
	private static String getNode(String sTag, Element eElement) {

		Node nTag = eElement.getElementsByTagName(sTag).item(0);
		if (nTag == null || !nTag.hasChildNodes()) {
			return null;
		}
		NodeList nlList = nTag.getChildNodes();

		Node nValue = nlList.item(0); 

		// Only the first child counts; when it is an element rather than text, getNodeValue yields
		// null and onPostExecute skips the item.
		return nValue.getNodeValue();
	}



	/**
	 * Does nothing when the network was lost since the download began; otherwise it inflates the
	 * grid layout into the ad container and binds it to arr_tick.
	 */
	private void Setdata(){

		if(Global.isNetworkConnected(this)){
			RelativeLayout adLayout = findViewById(R.id.adView);
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.adview_layout, null);
			adLayout.addView(v);
			gridView = v.findViewById(R.id.gridView1);

			adapter = new Tickstest(arr_tick,this);
			gridView.setAdapter(adapter);
		}
	}
	/**
	 * Shown full screen on a transparent background and not closed by outside touches; "later"
	 * only dismisses it, while the other button opens this app's system settings page so the
	 * permission can be granted there.
	 */
	private void permission_Dialog() {
		final Dialog permission_Dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		permission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		permission_Dialog.setContentView(R.layout.permission_dialog);
		permission_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		permission_Dialog.setCanceledOnTouchOutside(false);
		
		Button btn_later =permission_Dialog.findViewById(R.id.btn_later);
		Button btn_letdothis=permission_Dialog.findViewById(R.id.btn_letdothis);
		
		btn_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				permission_Dialog.dismiss();
				
			}
		});	
		
		btn_letdothis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				permission_Dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
				Toast.makeText(getApplicationContext(),"Please Give Permission First !!!",Toast.LENGTH_SHORT).show();
				
			}
		});
		permission_Dialog.show();

	}
	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Only the first result is checked, which fits isWrite and iscamera asking for one
			// permission per request.
			if(grantResults.length > 0 && grantResults[0]!=PackageManager.PERMISSION_GRANTED)
			{
			permission_Dialog();
			}
		
	}
	@SuppressLint("NewApi")
	public boolean isWrite() {
		// Below Android 6.0 permissions are granted at install time, so there is nothing to ask
		// for at run time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else 
			if(checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				// The answer to this request arrives later in onRequestPermissionsResult;
				// returning false makes the calling tap do nothing.
				ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE},1);
				return false;

			}else{
				return true;
			}
	}

	@SuppressLint("NewApi")
	public boolean iscamera() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else 
			if(checkSelfPermission(CAMERA) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{CAMERA},1);
				return false;

			}else{
				return true;
			}
	}




	/**
	 * Binds feed entries to grid cells: each cell shows an app name and an icon loaded by Picasso,
	 * and a tap opens the entry's store link.
	 */
	public class Tickstest extends ArrayAdapter<ticktostart> {
		private Context context;
		private List<ticktostart> CntList;
		private LayoutInflater.Filter ContactFilter;
		private List<ticktostart> OrgContactList;

		/**
		 * CntList and OrgContactList both refer to the list passed in.
		 */
		public Tickstest(List<ticktostart> cntList, Context ctx) {
			super(ctx,R.layout.adview_listitem, cntList);
			this.CntList = cntList;
			this.context = ctx;
			this.OrgContactList = cntList;
			imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public int getCount() {
			return CntList.size()-1;
		}

		@Override
		public ticktostart getItem(int position) {
			return CntList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return CntList.get(position).hashCode();
		}
		public ImageLoader imageLoader;

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			try{

				final ticktostart c = CntList.get(position);

				String name = c.name;			
				String iconlink = c.iconlink;
				String Applink = c.Applink;

				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.adview_listitem, null);


				TextView title = v.findViewById(R.id.appname);				
				ImageView thumb_image=v.findViewById(R.id.appicon);
				// The app's own entry shows the name and icon taken from the fifth feed item
				// instead of its own fields.
				if(Applink.equalsIgnoreCase(Global.appspackage)){

					title.setText(Global.appsname);
					Picasso.with(context).load(Global.appsicon).into(thumb_image);
				}else{
					title.setText(name);			
					Picasso.with(context).load(iconlink).into(thumb_image);
				}

				// The tag carries the entry to the click handler, which reads it back from the
				// clicked view.
				v.setTag(c);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						ticktostart temp = (ticktostart)arg0.getTag();

						// Each branch first tries the link as given; if starting it throws, for
						// instance when nothing handles market links, the market prefix is
						// rewritten to the Play Store web address and tried once more, with a
						// toast if that fails too.
						if(temp.Applink.equalsIgnoreCase(Global.appspackage)){
							try{
								String AppsLink=Global.appslink;
								Intent goToMarket =
										new Intent(Intent.ACTION_VIEW, Uri.parse(AppsLink));  
								startActivity(goToMarket); 
							}catch(Exception e){
								try{
									String AppsLink=Global.appslink.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
									Intent goToMarket =
											new Intent(Intent.ACTION_VIEW, Uri.parse(AppsLink));  
									startActivity(goToMarket); 
								}catch(Exception ewe){
									Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();		
								}
							}

						}else{
							try{
								String AppsLink=temp.Applink;
								Intent goToMarket =
										new Intent(Intent.ACTION_VIEW, Uri.parse(AppsLink));  
								startActivity(goToMarket); 
							}catch(Exception e){
								try{
									String AppsLink=temp.Applink.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
									Intent goToMarket =
											new Intent(Intent.ACTION_VIEW, Uri.parse(AppsLink));  
									startActivity(goToMarket); 
								}catch(Exception ewe){
									Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();		
								}

							}
						}

					}				
				});
			}catch(Exception e){
				System.out.println(e.toString());

			}

			return v;
		}

	}
	/**
	 * Shows a loaded interstitial; otherwise it only starts loading one, so nothing appears on
	 * this call.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			loadInterstitial();
		}
	}
	/**
	 * Skips a new request while an ad is already loaded.
	 */
	private void loadInterstitial() {
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}

	}



}
