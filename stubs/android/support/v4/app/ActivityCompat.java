// Stand-in for the Android support library, which no reachable registry serves with this method:
// hands the request on to the platform's Activity.requestPermissions (API 23 and later).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Unlike the support library, no fallback below API 23.
		activity.requestPermissions(permissions, requestCode);
	}
}
