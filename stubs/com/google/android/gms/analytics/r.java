package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service's tracker: writes each hit to the log instead of sending it.
 */
public class r {
	final String trackingId;

	r(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Sends a hit. */
	public void a(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit);
	}
}
