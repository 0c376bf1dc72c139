package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service's interstitial ad. Loading needs no network: a load holds the
 * request as the loaded ad. Having nothing to show, a shown ad closes at once, is used up, and
 * its listener hears of the close.
 */
public class j {
	final Context context;
	String adUnitId;
	private d_2 loaded;
	private a_2 listener;

	public j(Context context) {
		this.context = context;
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads an ad for the request. */
	public void a(d_2 request) {
		loaded = request;
	}

	/** Sets the listener. */
	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded != null;
	}

	/** Shows the loaded ad, which closes at once. */
	public void b() {
		if (loaded == null)
			return;
		loaded = null;
		if (listener != null)
			listener.c();
	}
}
