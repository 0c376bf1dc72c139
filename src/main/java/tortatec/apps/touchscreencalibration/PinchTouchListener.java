/*
 * Test-pad touch listener installed at the swipe stage that passes each event to the activity's
 * ScaleGestureDetector, reached through its task.
 */
package tortatec.apps.touchscreencalibration;

import android.view.MotionEvent;
import android.view.View;

class PinchTouchListener implements View.OnTouchListener {
	final CalibrationTask task;

	PinchTouchListener(CalibrationTask calibrationTask) {
		this.task = calibrationTask;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return task.activity.scaleDetector.onTouchEvent(event);

	}
}
