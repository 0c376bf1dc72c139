/*
 * Success-dialog positive button that logs a rate event and opens the app's store page through the
 * activity.
 */
package tortatec.apps.touchscreencalibration;

import android.content.DialogInterface;

class RateClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.trackEvent("Rate dialog");
		activity.rateApp();
	}
}
