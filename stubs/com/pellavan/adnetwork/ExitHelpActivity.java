// Stand-in for the maker's ad library: its exit screen shows nothing and finishes, so the app closes.
package com.pellavan.adnetwork;

import android.app.Activity;
import android.os.Bundle;

public class ExitHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
