/*
 * Saves two stage flags in the activity's preferences, then launches MainActivity. It checks that
 * only those two stage rows show, that calibrate is enabled and its hint shown, and that the
 * instruction and wait views stay hidden.
 */
package tortatec.apps.touchscreencalibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsSavedStagesAndWaitsForCalibrate() {
		// getPreferences names its file after the activity's local class name.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putBoolean("single", true).putBoolean("long", true).commit();

		// Built after the commit, so the activity reads the flags already saved.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(View.VISIBLE, a.singleTapContainer.getVisibility());
		assertEquals(View.VISIBLE, a.longPressContainer.getVisibility());
		// Rows for unsaved stages are checked only as not VISIBLE, so either INVISIBLE or GONE
		// passes.
		for (View row : new View[] { a.doubleTapContainer, a.swipeContainer, a.pinchContainer,
				a.zoomContainer })
			assertTrue(row.getVisibility() != View.VISIBLE);
		assertTrue(a.calibrateButton.isEnabled());
		assertEquals(View.VISIBLE, a.clickHintText.getVisibility());
		assertEquals(View.GONE, a.instructionContainer.getVisibility());
		assertEquals(View.GONE, a.waitContainer.getVisibility());
	}
}
