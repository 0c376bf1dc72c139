/*
 * Hosts the calibration screen and drives its six-stage gesture sequence: single tap, double tap,
 * long press, swipe, pinch and zoom. Pressing calibrate clears saved results and wires the test
 * pad to a GestureDetector. Each gesture callback accepts only its own stage, guarded by a pending
 * flag; it stores input in touchX and touchY and starts a CalibrationTask, which advances stage
 * when it finishes. Results persist as booleans in the activity's private preferences and are
 * restored on create, while ads, analytics events and store links sit alongside this flow.
 */
package tortatec.apps.touchscreencalibration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, View.OnClickListener {

	TextView coordinatesText, accuracyText, clickHintText;
	TextView instructionTitle, instructionLabel;
	RelativeLayout instructionContainer, testPadContainer, waitContainer;
	ImageView instructionImage;
	Button calibrateButton;
	/**
	 * Result rows, one per gesture, made visible as each stage completes.
	 */
	RelativeLayout singleTapContainer, doubleTapContainer, longPressContainer,
			swipeContainer, pinchContainer, zoomContainer;

	/**
	 * Assigned in restoreProgress; onClick and CalibrationTask both edit it, so restoreProgress
	 * must run before either of them.
	 */
	SharedPreferences prefs;

	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;

	// 0 single, 1 double, 2 long, 3 swipe, 4 pinch, 5 zoom
	int stage = 0;

	private Tracker tracker;

	/**
	 * Input for the next CalibrationTask: a view-relative tap position for the touch gestures, or
	 * the start and end finger spans for pinch and zoom.
	 */
	int touchX, touchY;

	InterstitialAd interstitialAd;
	AdRequest adRequest;
	AdView adView;
	/**
	 * Set by the CalibrationTask background pass on its last frame and cleared by its progress
	 * update.
	 */
	boolean accuracyShown = false;

	/**
	 * Sends a plain-text share containing the app's store link through a chooser; any exception is
	 * ignored.
	 */
	private void shareApp() {
		try {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"Touchscreen Calibration\n\n"
							+ "https://play.google.com/store/apps/details?id="
							+ getPackageName() + "\n");
			startActivity(Intent.createChooser(intent, "Share Via"));

		} catch (final Exception e) {
		}
	}

	/**
	 * Inflates the success layout, fills in the device maker, model and OS release, and shows it
	 * with rate and dismiss buttons.
	 */
	void showSuccessDialog() {
		final LayoutInflater li = getLayoutInflater();

		final View dialogView = li
				.inflate(R.layout.success_layout, null);

		final TextView dTvDevInfo = (TextView) dialogView
				.findViewById(R.id.devInfo);

		dTvDevInfo.setText(Build.MANUFACTURER + " " + Build.MODEL + "\n"
				+ "Android version : " + Build.VERSION.RELEASE);

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.calib_success)).setView(dialogView)
				.setPositiveButton("Rate Now", new RateClickListener(this))
				.setNegativeButton("Ok", new CancelClickListener(this)).show();

	}

	/**
	 * Truncates the float view coordinates to ints for CalibrationTask.
	 */
	public void saveTouchPosition(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
	}

	/**
	 * Depends on tracker, which onCreate assigns; every event uses the same category with the
	 * given action.
	 */
	public void trackEvent(String event) {
		tracker.send(new HitBuilders.EventBuilder().setCategory("RELEASE").setAction(event)
				.build());
	}

	/**
	 * Loads the banner and the first interstitial with separate requests, then attaches the
	 * listener that reloads the interstitial after each close.
	 */
	public void setupAds() {
		adView = (AdView) findViewById(R.id.adView);
		AdRequest bannerRequest = new AdRequest.Builder()
				.addTestDevice("2E26D3F627B52ED15D24BCB724AC5FE1").build();
		// Start loading the ad.
		adRequest = new AdRequest.Builder()
				.addTestDevice("2E26D3F627B52ED15D24BCB724AC5FE1")
				.build();
		adView.loadAd(bannerRequest);
		// Interstitial ads
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new InterstitialReloader(this));

	}

	/**
	 * Shows the interstitial if one is ready; otherwise starts a fresh load so a later call may
	 * find one.
	 */
	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			adRequest = new AdRequest.Builder()
					.addTestDevice("2E26D3F627B52ED15D24BCB724AC5FE1").build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Reveals the result rows for stages already completed, reading the flags CalibrationTask
	 * saved; a missing key counts as false.
	 */
	public void restoreProgress() {
		prefs = getPreferences(MODE_PRIVATE);
		if (prefs.getBoolean("single", false))
			singleTapContainer.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("double", false))
			doubleTapContainer.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("long", false))
			longPressContainer.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("swipe", false))
			swipeContainer.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("pinch", false))
			pinchContainer.setVisibility(View.VISIBLE);
		if (prefs.getBoolean("zoom", false))
			zoomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates both detectors with this activity as listener, looks up the views and applies the
	 * bundled font. Only the calibrate button gets a click listener here; the test pad is wired up
	 * in onClick.
	 */
	public void setupViews() {

		gestureDetector = new GestureDetector(this, this);
		scaleDetector = new ScaleGestureDetector(this,
				new PinchZoomListener(this, this));
		gestureDetector.setOnDoubleTapListener(this);
		gestureDetector.setIsLongpressEnabled(true);
		// TypeFace
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/quattr.ttf");

		TextView tvTitle = (TextView) findViewById(R.id.testPadTitle);

		clickHintText = ((TextView) findViewById(R.id.click_on_calibrate));
		instructionTitle = (TextView) findViewById(R.id.instr_name);
		instructionLabel = (TextView) findViewById(R.id.instr_label);
		coordinatesText = (TextView) findViewById(R.id.coOrdinates);
		accuracyText = (TextView) findViewById(R.id.accuracy);
		waitContainer = (RelativeLayout) findViewById(R.id.waitText);

		instructionImage = (ImageView) findViewById(R.id.instr_image);

		calibrateButton = (Button) findViewById(R.id.calibrate);
		instructionContainer = (RelativeLayout) findViewById(R.id.instruction_container);
		testPadContainer = (RelativeLayout) findViewById(R.id.testPadContainer);

		singleTapContainer = (RelativeLayout) findViewById(R.id.singleTapContainer);
		doubleTapContainer = (RelativeLayout) findViewById(R.id.doubleTapContainer);
		longPressContainer = (RelativeLayout) findViewById(R.id.longPressContainer);
		swipeContainer = (RelativeLayout) findViewById(R.id.swipeContainer);
		pinchContainer = (RelativeLayout) findViewById(R.id.pinchContainer);
		zoomContainer = (RelativeLayout) findViewById(R.id.zoomContainer);

		// set typeface

		calibrateButton.setTypeface(face);
		coordinatesText.setTypeface(face);
		accuracyText.setTypeface(face);

		clickHintText.setTypeface(face);
		instructionLabel.setTypeface(face);
		instructionTitle.setTypeface(face);

		((TextView) findViewById(R.id.waitTextVal)).setTypeface(face);
		((TextView) findViewById(R.id.singleTitle)).setTypeface(face);
		((TextView) findViewById(R.id.singleResult)).setTypeface(face);
		((TextView) findViewById(R.id.doubleTitle)).setTypeface(face);
		((TextView) findViewById(R.id.doubleResult)).setTypeface(face);
		((TextView) findViewById(R.id.longTitle)).setTypeface(face);
		((TextView) findViewById(R.id.longResult)).setTypeface(face);
		((TextView) findViewById(R.id.swipeTitle)).setTypeface(face);
		((TextView) findViewById(R.id.swipeResult)).setTypeface(face);
		((TextView) findViewById(R.id.pinchTitle)).setTypeface(face);
		((TextView) findViewById(R.id.pinchResult)).setTypeface(face);
		((TextView) findViewById(R.id.zoomTitle)).setTypeface(face);
		((TextView) findViewById(R.id.zoomResult)).setTypeface(face);

		calibrateButton.setOnClickListener(this);
		tvTitle.setTypeface(face);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Calibrate press: removes all six result keys, hides the rows and sends pad touches to
		// the gesture detector. This also replaces the pinch listener left behind by an earlier
		// run.
		if (v.getId() == R.id.calibrate) {
			trackEvent("calibrate");
			SharedPreferences.Editor edit = prefs.edit();
			edit.remove("single");
			edit.remove("double");
			edit.remove("long");
			edit.remove("swipe");
			edit.remove("pinch");
			edit.remove("zoom");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				edit.apply();
			else
				edit.commit();

			singleTapContainer.setVisibility(View.INVISIBLE);
			doubleTapContainer.setVisibility(View.INVISIBLE);
			longPressContainer.setVisibility(View.INVISIBLE);
			swipeContainer.setVisibility(View.INVISIBLE);
			pinchContainer.setVisibility(View.INVISIBLE);
			zoomContainer.setVisibility(View.INVISIBLE);

			// Pad clicks drive the single-tap stage, while the touch listener feeds the other
			// gestures.
			testPadContainer.setOnClickListener(this);
			testPadContainer.setOnTouchListener(new GestureTouchListener(this));
			// Stays disabled until CalibrationTask re-enables it after the zoom stage.
			calibrateButton.setEnabled(false);
			clickHintText.setVisibility(View.GONE);
			instructionContainer.setVisibility(View.VISIBLE);
		}
		// This branch stores no position itself: onSingleTapUp already did so inside the touch
		// listener, which runs before the view's click fires.
		if (v.getId() == R.id.testPadContainer) {
			if (stage == 0 && !singleTapPending) {
				singleTapPending = true;
				Log.d("mytags", "single tap");
				new CalibrationTask(this).execute();

			}

		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Get tracker.
		tracker = ((AnalyticsApplication) getApplication()).getTracker();
		// Colouring the action bar is best effort; any exception is swallowed so onCreate carries
		// on.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		} catch (Exception e) {

		}

		setupAds();

		setupViews();

		// Must follow setupViews, because it uses the containers found there and it assigns prefs
		// for onClick.
		restoreProgress();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * One flag per stage. While a flag is set, further tasks for that stage are blocked until the
	 * zoom stage's completion clears all the flags.
	 */
	boolean singleTapPending, doubleTapPending, longPressPending,
			swipePending, pinchPending, zoomPending;

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Only stage 1 reacts, but a double tap in any stage is reported as consumed.
		if (stage == 1 && !doubleTapPending) {
			doubleTapPending = true;
			Log.d("mytags", "double tap");
			saveTouchPosition(e);
			new CalibrationTask(this).execute();
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the touch unconsumed, so the view's own click handling still sees
		// it.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Any fling starts the swipe-stage task, and the recorded position is where the fling
		// began.
		if (stage == 3 && !swipePending) {
			swipePending = true;
			Log.d("mytags", "swipe");
			saveTouchPosition(e1);
			new CalibrationTask(this).execute();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

		// Stage 2 only; the pending flag stops a second long press from starting another task
		// while one is running.
		if (stage == 2 && !longPressPending) {
			longPressPending = true;
			Log.d("mytags", "long press");
			saveTouchPosition(e);
			new CalibrationTask(this).execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		final int id = item.getItemId();
		// Each menu action is logged before it runs. The store entries try a market URI first and
		// fall back to a browser URL if no app can handle it.
		if (id == R.id.rate) {
			trackEvent("Rate menu");
			rateApp();
		} else if (id == R.id.memorycleaner) {
			trackEvent("memory cleaner");
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=tortatec.apps.quickcleanfree"));
			try {
				startActivity(intent);
			} catch (final ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id=tortatec.apps.quickcleanfree")));
			}

		} else if (id == R.id.other_ad) {
			trackEvent("other ad");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.streamster"));
			try {
				startActivity(intent);
			} catch (final ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.streamster")));
			}
		} else if (id == R.id.share) {
			trackEvent("Share App");
			shareApp();

		} else {
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Stores the tap position for the stage-0 click handler; returning false leaves the event
		// unconsumed.
		saveTouchPosition(e);
		return false;
	}

	/**
	 * Opens this app's store listing, falling back to the web page when no app handles market
	 * URIs.
	 */
	public void rateApp() {
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=tortatec.apps.touchscreencalibration"));
		try {
			startActivity(intent);
		} catch (final ActivityNotFoundException anfe) {
			// apps market not present on device, open by browser
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=tortatec.apps.touchscreencalibration")));
		}
	}

}
