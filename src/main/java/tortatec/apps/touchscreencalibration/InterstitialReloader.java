/*
 * Interstitial listener that, each time the ad is closed, builds a new request, stores it in the
 * activity's adRequest field and starts loading the next ad.
 */
package tortatec.apps.touchscreencalibration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialReloader extends AdListener {
	final MainActivity activity;

	InterstitialReloader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		// Load next interstitial for next showing (caching)
		super.onAdClosed();
		activity.adRequest = new AdRequest.Builder()
				.addTestDevice("2E26D3F627B52ED15D24BCB724AC5FE1").build();
		activity.interstitialAd.loadAd(activity.adRequest);
	}
}
