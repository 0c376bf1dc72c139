/*
 * Tests the options menu and the success dialog of MainActivity under Robolectric. launch turns on
 * debug logging for the GAv4 tag, starts the activity and fills a RoboMenu through
 * onCreateOptionsMenu. choose selects items from that menu, and press clicks a button on the
 * latest alert dialog. assertOpened reads the next started intent, and assertHit polls the GAv4
 * log for the tracker's hit line. onlyOpens registers a single viewer for chosen link schemes, so
 * the tests can see which link the app falls back to.
 */
package tortatec.apps.touchscreencalibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MenuAndDialogTest {
	/**
	 * The store page path shared by the http and https links; each use adds the scheme in front.
	 */
	private static final String STORE = "://play.google.com/store/apps/details?id=";
	private MainActivity a;
	private Menu menu;

	@Before
	public void launch() {
		// Set before the activity starts, so GAv4 debug lines are recorded from the first hit on.
		ShadowLog.setLoggable("GAv4", Log.DEBUG);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
	}

	@Test
	public void menuLinksOpenTheirPagesAndLogTheirEvents() {
		choose(R.id.rate);
		assertOpened("market://details?id=tortatec.apps.touchscreencalibration");
		assertHit("Rate menu");

		choose(R.id.memorycleaner);
		assertOpened("market://details?id=tortatec.apps.quickcleanfree");
		assertHit("memory cleaner");

		choose(R.id.other_ad);
		assertOpened("market://details?id=com.streamster");
		assertHit("other ad");
	}

	@Test
	public void shareOffersTheStoreLinkAsText() {
		choose(R.id.share);

		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Touchscreen Calibration\n\nhttps" + STORE
				+ "tortatec.apps.touchscreencalibration\n",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertHit("Share App");
	}

	@Test
	public void withoutAStoreAppTheWebPageOpens() {
		// Only web schemes resolve, so market links fail and each item must fall back to its web
		// page: http for rate and memory cleaner, https for the other ad.
		onlyOpens("http", "https");

		choose(R.id.rate);
		assertOpened("http" + STORE + "tortatec.apps.touchscreencalibration");
		choose(R.id.memorycleaner);
		assertOpened("http" + STORE + "tortatec.apps.quickcleanfree");
		choose(R.id.other_ad);
		assertOpened("https" + STORE + "com.streamster");
	}

	@Test
	public void withoutABrowserTheOtherAppOpensInTheStore() {
		// Only market resolves, so the other ad opens through its store link.
		onlyOpens("market");

		choose(R.id.other_ad);
		assertOpened("market://details?id=com.streamster");
	}

	@Test
	public void rateNowLogsAndOpensTheStorePage() {
		a.showSuccessDialog();
		press(DialogInterface.BUTTON_POSITIVE);

		assertHit("Rate dialog");
		assertOpened("market://details?id=tortatec.apps.touchscreencalibration");
	}

	@Test
	public void okDismissesTheDialog() {
		a.showSuccessDialog();
		AlertDialog dialog = press(DialogInterface.BUTTON_NEGATIVE);

		assertFalse(dialog.isShowing());
		// A null here means OK started no activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** The device has one app, which views links of these schemes. */
	private void onlyOpens(String... schemes) {
		ShadowPackageManager pm = shadowOf(a.getPackageManager());
		ComponentName viewer = new ComponentName("org.example.viewer", "Viewer");
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes) {
			filter.addDataScheme(scheme);
		}
		pm.addIntentFilterForActivity(viewer, filter);
		// With checks on, starting an intent that no registered activity resolves fails instead of
		// being recorded.
		shadowOf(a.getApplication()).checkActivities(true);
	}

	private void choose(int id) {
		// onOptionsItemSelected must report the item as handled.
		assertTrue(a.onOptionsItemSelected(menu.findItem(id)));
	}

	private AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs the work that the click posted, so its effects are in place before the test checks
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private void assertOpened(String uri) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	/** The tracker sent a hit of category RELEASE with the event as action; its thread logs it. */
	private static void assertHit(String event) {
		// Polls for up to 10 s, yielding between scans, and rereads every GAv4 log line in each
		// scan. The trailing comma in each match keeps one event name from matching a longer name
		// that starts with it.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GAv4"))
				if (log.msg.startsWith("Hit delivery requested")
						&& log.msg.contains(" ea=" + event + ",") && log.msg.contains(" ec=RELEASE,"))
					return;
			Thread.yield();
		}
		throw new AssertionError("no hit for " + event);
	}
}
