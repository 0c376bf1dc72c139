package tortatec.apps.touchscreencalibration;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.f;

/**
 * After an interstitial closes, loads a fresh one so the next showInterstitial has one ready.
 */
class InterstitialReloader extends a_2 {
	final MainActivity activity;

	InterstitialReloader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void c() {
		// Load next interstitial for next showing (caching)
		super.c();
		activity.adRequest = new f()
				.b("2E04BB6A706F568BEC0AD99172A27BCC").a();
		activity.interstitialAd.a(activity.adRequest);
	}
}
