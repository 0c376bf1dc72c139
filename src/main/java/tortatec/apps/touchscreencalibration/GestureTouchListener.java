/*
 * Test-pad touch listener that passes every event to the activity's GestureDetector and reports
 * whether the detector consumed it.
 */
package tortatec.apps.touchscreencalibration;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	GestureTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
