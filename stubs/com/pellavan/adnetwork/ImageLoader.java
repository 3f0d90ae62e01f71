// Stand-in for the maker's ad library: the home menu only constructs it; Picasso loads the icons.
package com.pellavan.adnetwork;

import android.content.Context;

public class ImageLoader {
	public ImageLoader(Context context) {
	}
}
