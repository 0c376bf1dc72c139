/*
 * Scale-gesture callbacks that detect the pinch step (stage 4) and the zoom step (stage 5) by
 * comparing finger spans at the start and end of a gesture.
 */
package tortatec.apps.touchscreencalibration;

import android.content.Context;
import android.util.Log;
import android.view.ScaleGestureDetector;

public class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final MainActivity activity;
	/**
	 * Finger distance in pixels when the current scale gesture began.
	 */
	public float startSpan;
	Context context;

	public PinchZoomListener(MainActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		return true;

	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		startSpan = detector.getCurrentSpan();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// A gesture ending with a smaller span counts as a pinch in stage 4, and one ending with a
		// larger span counts as a zoom in stage 5. The opposite direction or an equal span does
		// nothing.
		if (activity.stage == 4 && !activity.pinchPending) {
			if (detector.getCurrentSpan() < startSpan) {
				activity.pinchPending = true;
				Log.d("mytags", "pinch");
				// The two spans become CalibrationTask's inputs. With 400 and 150 the steps are
				// 100 and 37, the countdown ends at 0 and 2, and accuracy reads 98 %.
				activity.touchX = (int) startSpan;
				activity.touchY = (int) detector.getCurrentSpan();
				new CalibrationTask(activity).execute();
			}
		} else if (activity.stage == 5 && !activity.zoomPending) {
			if (detector.getCurrentSpan() > startSpan) {
				activity.zoomPending = true;
				Log.d("mytags", "zoom");
				activity.touchX = (int) startSpan;
				activity.touchY = (int) detector.getCurrentSpan();
				new CalibrationTask(activity).execute();
			}
		}
	}

}
