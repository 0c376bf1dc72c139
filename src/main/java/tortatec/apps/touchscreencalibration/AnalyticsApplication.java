package tortatec.apps.touchscreencalibration;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.r;

public class AnalyticsApplication extends Application {
	private r tracker;

	/**
	 * Synchronized so concurrent callers share one tracker; it is built on first use and reused
	 * after.
	 */
	synchronized public r getTracker() {
		if (tracker == null) {
			h analytics = h.a(this);
			tracker = analytics.a(R.xml.global_tracker);
		}
		return this.tracker;
	}
}
