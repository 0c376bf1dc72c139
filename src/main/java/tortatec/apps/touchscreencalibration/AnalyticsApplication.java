/*
 * Application subclass that builds one analytics Tracker from the global_tracker config on first
 * request and returns that same instance to every caller afterwards.
 */
package tortatec.apps.touchscreencalibration;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
	private Tracker tracker;

	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return this.tracker;
	}
}
