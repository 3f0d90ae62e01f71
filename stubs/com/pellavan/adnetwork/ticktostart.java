// Stand-in for the maker's ad library: one promoted app of the feed that the home menu downloads.
package com.pellavan.adnetwork;

public class ticktostart {
	public String id, name, Applink, iconlink;
}
