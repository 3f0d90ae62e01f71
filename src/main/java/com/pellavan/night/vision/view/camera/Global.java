/*
 * Holds mutable process-wide state as public static fields: camera dimensions, cached bitmaps,
 * store and feed URLs, and details of one app entry. It also offers a network-availability check.
 * Any class can read or overwrite these fields directly, and nothing synchronizes access to them.
 */
package com.pellavan.night.vision.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Global {

	/**
	 * These stay 0 until some caller assigns them.
	 */
	public static int CAMERA_WIDTH;
	public static int CAMERA_HEIGHT;
	/**
	 * Null until assigned, so readers must check for null first.
	 */
	public static String files[] = null;
	public static boolean istab = false;
	/**
	 * Starts with width 233, height 140 and home 1; position defaults to 0.
	 */
	public static int witdh = 233,hight = 140,position,home = 1;
	/**
	 * Static bitmap references keep their pixels alive until they are reassigned.
	 */
	public static Bitmap localBitmap2 = null;
	public static Bitmap localBitmap1 = null;
	public static Bitmap localBitmap3 = null;
	public static Bitmap tmpbitmap = null;
	public static Bitmap bmp,bitmap;

	/**
	 * Each link ends in "id=", so a package name must be appended to complete it.
	 */
	public static String link1 = "https://play.google.com/store/apps/details?id=";
	public static String link2 = "https://play.google.com/store/apps/details?id=";
	public static String link3 = "https://play.google.com/store/apps/details?id=";
	public static String link4 = "https://play.google.com/store/apps/details?id=";
	public static String link5 = "https://play.google.com/store/apps/details?id=" +
			"m";
	public static String moreapplink = "market://search?q=pub:" + "Sample+Studio";
	public static String applink = "https://play.google.com/store/apps/details?id=";
	
	public static String ExitURL = "http://ads.example/Grass/exit.xml";
	public static String HelptodeveloperURL = "http://ads.example/Grass/helptodev.xml";
	public static String TicktostartURL = "http://ads.example/Grass/ticktostart.xml";
	public static String Ticktostartpiplock = "http://ads.example/Grass/ticktostartpiplock.xml";
	public static String TicktostartURL2 = "http://ads.example/Grass/ticktostart2.xml";

	public static String HoriZontal_URL = "http://ads.example/Grass/horizontalads.xml";
	
	public static String GIFT_URL = "http://ads.example/Grass/gifturl.xml";

	/**
	 * Returns true whenever getActiveNetworkInfo gives any NetworkInfo, and false when it gives
	 * null; the caller needs the network-state permission.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;

	}

	/**
	 * These start as empty strings rather than null, so reading them before assignment yields "".
	 */
	public static String appspackage = "", appsname = "", appslink = "", appsicon = "";


}
