// Stand-in for the Google Mobile Ads SDK: no ad ever loads, so no event is ever raised.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
