package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's ad listener.
 */
public class a_2 {
	/** The ad was closed. */
	public void c() {
	}
}
