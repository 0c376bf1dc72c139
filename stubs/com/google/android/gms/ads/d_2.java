package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the ads service's ad request: the test devices it was built with.
 */
public class d_2 {
	final List<String> testDevices;

	d_2(List<String> testDevices) {
		this.testDevices = testDevices;
	}
}
