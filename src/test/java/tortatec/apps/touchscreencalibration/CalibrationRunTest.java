/*
 * Each test launches MainActivity in Robolectric and brings it to a stage through the calibrate
 * button and its stage field. It then dispatches synthetic MotionEvents to the pad view and checks
 * the views, saved preference flags and stage number that follow. The tap and longPress helpers
 * send one-pointer events; scale sends a two-pointer sequence whose span changes in six steps. A
 * passing gesture shows the wait container. awaitCountdown then pumps the main looper until that
 * container is gone, and assertStagePassed checks the stage's row, flag, next stage, and
 * instruction texts and icon.
 */
package tortatec.apps.touchscreencalibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the calibration run with touches on the pad, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationRunTest {
	/**
	 * The activity under test and its pad view; launch replaces both before each test.
	 */
	private MainActivity a;
	private View pad;

	@Before
	public void launch() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		pad = a.testPadContainer;
	}

	@Test
	public void calibrateClearsSavedProgressAndShowsTheInstruction() {
		// These flags are saved first so the test can see calibrate remove them.
		a.prefs.edit().putBoolean("single", true).putBoolean("zoom", true).commit();
		// The row is shown first so the check below proves that calibrate hides it again.
		a.singleTapContainer.setVisibility(View.VISIBLE);

		a.calibrateButton.performClick();

		assertFalse(a.prefs.contains("single") || a.prefs.contains("zoom"));
		assertEquals(View.INVISIBLE, a.singleTapContainer.getVisibility());
		assertFalse(a.calibrateButton.isEnabled());
		assertEquals(View.GONE, a.clickHintText.getVisibility());
		assertEquals(View.VISIBLE, a.instructionContainer.getVisibility());
	}

	@Test
	public void singleTapCountsDownToTheRemaindersAndTheirAccuracy() throws Exception {
		a.calibrateButton.performClick();
		// Steps of 50 and 25 leave 3 and 2: a difference of 1, so 99 %.
		tap(203, 102, SystemClock.uptimeMillis());
		// Runs the looper tasks that are due now, so the tap's posted work lands before the
		// checks.
		idle(0);

		assertStagePassed(a.singleTapContainer, "single", 1, R.string.double_tap,
				R.string.tap_twice, R.drawable.icon_double);
		assertEquals("3,2", a.coordinatesText.getText().toString());
		assertEquals("Accuracy: 99 %", a.accuracyText.getText().toString());
		assertEquals(View.VISIBLE, a.accuracyText.getVisibility());
	}

	@Test
	public void doubleTapStage() throws Exception {
		startAt(1);
		long t = SystemClock.uptimeMillis();
		tap(100, 60, t);
		// The second tap starts 100 ms after the first, inside the platform's double-tap window,
		// so the two taps count as one double tap.
		tap(100, 60, t + 100);

		assertStagePassed(a.doubleTapContainer, "double", 2, R.string.long_press,
				R.string.press_and_hold, R.drawable.icon_long);
	}

	@Test
	public void longPressStage() throws Exception {
		startAt(2);
		// The finger is held 100 ms past the long-press timeout before it lifts.
		longPress();

		assertStagePassed(a.longPressContainer, "long", 3, R.string.swipe_text,
				R.string.swipe_left, R.drawable.icon_swipe);
	}

	@Test
	public void swipeStage() throws Exception {
		startAt(3);
		long t = SystemClock.uptimeMillis();
		// The finger moves leftward from x 300 to 50 in five 50 px steps, 10 ms apart, and lifts
		// at 60 ms: a fast 250 px swipe.
		touch(MotionEvent.ACTION_DOWN, t, t, 300, 60);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, t, t + 10 * i, 300 - 50 * i, 60);
		touch(MotionEvent.ACTION_UP, t, t + 60, 50, 60);

		assertStagePassed(a.swipeContainer, "swipe", 4, R.string.pinch_text,
				R.string.bring_two_fingers, R.drawable.icon_pinch);
	}

	@Test
	public void pinchStage() throws Exception {
		startAt(4);
		// The span shrinks from 300 to 180, bringing the fingers together; the zoom test spreads
		// them from 180 to 300.
		scale(300, 180);

		assertStagePassed(a.pinchContainer, "pinch", 5, R.string.zoom_text,
				R.string.take_2_fingers, R.drawable.icon_zoom);
	}

	@Test
	public void aGestureOfAnotherStageStartsNothing() throws Exception {
		startAt(1);
		// A long press at the double-tap stage must start no countdown and must leave the stage at
		// 1.
		longPress();
		assertEquals(View.GONE, a.waitContainer.getVisibility());
		assertEquals(1, a.stage);

		startAt(4);
		// A spreading gesture at the pinch stage must not set the pinch flag.
		scale(180, 300);
		assertEquals(View.GONE, a.waitContainer.getVisibility());
		assertFalse(a.pinchPending);
	}

	@Test
	public void zoomFinishesTheRun() throws Exception {
		// Kept to compare against the request that the activity holds after the run.
		Object firstRequest = a.adRequest;
		startAt(5);
		scale(180, 300);
		assertEquals("a countdown runs", View.VISIBLE, a.waitContainer.getVisibility());
		awaitCountdown();

		assertEquals(View.VISIBLE, a.zoomContainer.getVisibility());
		assertTrue(a.prefs.getBoolean("zoom", false));
		// After the last stage the stage goes back to 0 and every pending flag is cleared.
		assertEquals(0, a.stage);
		assertFalse(a.singleTapPending || a.doubleTapPending || a.longPressPending
				|| a.swipePending || a.pinchPending || a.zoomPending);
		assertTrue(a.calibrateButton.isEnabled());
		assertEquals("Calibrate", a.calibrateButton.getText().toString());
		assertEquals(a.getString(R.string.calib_success), a.clickHintText.getText().toString());
		assertEquals(View.VISIBLE, a.clickHintText.getVisibility());
		assertEquals(View.GONE, a.instructionContainer.getVisibility());
		assertEquals(a.getString(R.string.single_tap), a.instructionTitle.getText().toString());
		assertEquals(R.drawable.icon_single,
				shadowOf(a.instructionImage.getDrawable()).getCreatedFromResId());

		// The success dialog opened at the end shows the maker, model and Android release.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid version : "
				+ Build.VERSION.RELEASE,
				((TextView) dialog.findViewById(R.id.devInfo)).getText().toString());

		// No interstitial loads with no network, so a new one was asked for next time; one that
		// closes asks for the next as well.
		assertNotSame(firstRequest, a.adRequest);
		Object nextRequest = a.adRequest;
		// The closed callback is called by hand here, since no ad ever showed.
		a.interstitialAd.getAdListener().onAdClosed();
		assertNotSame(nextRequest, a.adRequest);
	}

	/** Calibrate, then the stage as the code keeps it, with the pad listener it has there. */
	private void startAt(int stage) {
		// Calibrate is clicked only while it is enabled. A second startAt in the same test, as in
		// aGestureOfAnotherStageStartsNothing, therefore clicks nothing.
		if (a.calibrateButton.isEnabled())
			a.calibrateButton.performClick();
		a.stage = stage;
		// Setting the stage field does not swap the listener by itself, so stages 4 and up install
		// a PinchTouchListener on the pad here.
		if (stage >= 4)
			pad.setOnTouchListener(new PinchTouchListener(new CalibrationTask(a)));
	}

	private void assertStagePassed(View row, String flag, int nextStage, int title, int label,
			int icon) throws InterruptedException {
		// The row is the stage's result view, flag its preference key, and title, label and icon
		// the resources of the next stage's instruction.
		assertEquals("a countdown runs", View.VISIBLE, a.waitContainer.getVisibility());
		awaitCountdown();
		assertEquals(View.VISIBLE, row.getVisibility());
		assertTrue(a.prefs.getBoolean(flag, false));
		assertEquals(nextStage, a.stage);
		assertEquals(a.getString(title), a.instructionTitle.getText().toString());
		assertEquals(a.getString(label), a.instructionLabel.getText().toString());
		assertEquals(icon, shadowOf(a.instructionImage.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.instructionContainer.getVisibility());
	}

	private void awaitCountdown() throws InterruptedException {
		// Waits for up to 20 s of wall-clock time, running due looper tasks and sleeping 10 ms in
		// each round. At the deadline the loop just ends, and the assertions that follow fail.
		long deadline = System.currentTimeMillis() + 20000;
		while (a.waitContainer.getVisibility() != View.GONE
				&& System.currentTimeMillis() < deadline) {
			idle(0);
			Thread.sleep(10);
		}
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by millis and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void tap(float x, float y, long t) {
		// The finger goes down and lifts 20 ms later at the same point.
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 20, x, y);
	}

	private void longPress() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 100, 60);
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), 100, 60);
		idle(0);
	}

	private void touch(int action, long down, long at, float x, float y) {
		// metaState 0. The event is recycled after dispatch returns, which hands it back to the
		// pool.
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		pad.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Two fingers about the pad's middle, their span moving in steps between the two. */
	private void scale(float fromSpan, float toSpan) {
		long t = SystemClock.uptimeMillis();
		// Puts pointer index 1 into the action's index bits, marking the second finger as the one
		// that goes down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		twoFingers(MotionEvent.ACTION_DOWN, t, t, 1, fromSpan);
		twoFingers(MotionEvent.ACTION_POINTER_DOWN | second, t, t + 10, 2, fromSpan);
		// The span is interpolated linearly: from 300 to 180, step 1 gives 280 and step 6 gives
		// 180.
		for (int i = 1; i <= 6; i++)
			twoFingers(MotionEvent.ACTION_MOVE, t, t + 10 + 10 * i, 2,
					fromSpan + (toSpan - fromSpan) * i / 6);
		twoFingers(MotionEvent.ACTION_POINTER_UP | second, t, t + 80, 2, toSpan);
		twoFingers(MotionEvent.ACTION_UP, t, t + 90, 1, toSpan);
	}

	private void twoFingers(int action, long down, long at, int count, float span) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// The fingers sit symmetrically about x 160, so their distance equals the span: a span
			// of 300 puts them at x 10 and 310.
			coords[i].x = 160 + (i == 0 ? -span : span) / 2;
			coords[i].y = 60;
		}
		// The arguments after coords are metaState 0, buttonState 0, x and y precision 1, deviceId
		// 0, edgeFlags 0, source 0 and flags 0.
		MotionEvent event = MotionEvent.obtain(down, at, action, count, props, coords, 0, 0, 1,
				1, 0, 0, 0, 0);
		pad.dispatchTouchEvent(event);
		event.recycle();
	}
}
