package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's event hit builder.
 */
public class l {
	private final Map<String, String> hit = new HashMap<String, String>();

	public l() {
		hit.put("&t", "event");
	}

	/** Sets the category. */
	public l a(String category) {
		hit.put("&ec", category);
		return this;
	}

	/** Sets the action. */
	public l b(String action) {
		hit.put("&ea", action);
		return this;
	}

	/** Builds the hit. */
	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
