/*
 * Runs the timed countdown that follows each recognized gesture and then moves calibration to the
 * next stage. The background pass reads the touch values MainActivity stored in touchX and touchY.
 * It publishes five shrinking coordinate pairs, the last one with an accuracy figure, and the UI
 * thread displays each pair. When the pass finishes, the post-execute step marks the current stage
 * done in the activity's preferences, reveals that stage's result row, loads the next gesture's
 * instructions and increments stage. After the zoom stage it wraps stage to 0 and clears every
 * pending flag.
 */
package tortatec.apps.touchscreencalibration;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

/**
 * A new instance is created for each gesture because an AsyncTask can only be executed once.
 */
class CalibrationTask extends AsyncTask<Void, Integer, Void> {
	final MainActivity activity;
	/**
	 * Values of the most recent published frame; offsetDiff is only set on the final frame.
	 */
	int offsetDiff, offsetX, offsetY;

	CalibrationTask(MainActivity activity) {
		this.activity = activity;
	}

	protected Void runCalibration(Void... params) {

		// Negative inputs are folded to positive so the countdown starts from a non-negative value
		// and moves toward zero.
		int mCurrentPositionX = Math.abs(activity.touchX);
		int mCurrentPositionY = Math.abs(activity.touchY);

		final int TOTAL_BLINKS = 5;

		// Dividing by four makes the fifth frame (i = 4) land on x - 4*(x/4), which is x % 4. For
		// x = 203 and y = 121 the steps are 50 and 30, so the frames run 203,121 then 153,91,
		// 103,61, 53,31 and finally 3,1.
		int mXStep = mCurrentPositionX / (TOTAL_BLINKS - 1);
		int mYStep = mCurrentPositionY / (TOTAL_BLINKS - 1);

		try {

			for (int i = 0; i < TOTAL_BLINKS; i++) {
				if (i == 4) {
					// Set before publishing so the UI-thread update knows this frame carries the
					// accuracy value.
					activity.accuracyShown = true;
					offsetX = mCurrentPositionX - i * mXStep;
					offsetY = mCurrentPositionY - i * mYStep;
					// Difference of the two final remainders, so it lies between 0 and 3. With 3
					// and 1 it is 2, which is shown as accuracy 98 %.
					offsetDiff = Math.abs(mCurrentPositionX - i * mXStep
							- (mCurrentPositionY - i * mYStep));
					publishProgress(offsetX, offsetY, offsetDiff);
					// The final frame stays on screen for two seconds, against one second for each
					// earlier frame, so the whole countdown lasts about six seconds.
					Thread.sleep(2000);
				} else {
					offsetX = mCurrentPositionX - i * mXStep;
					offsetY = mCurrentPositionY - i * mYStep;
					publishProgress(offsetX, offsetY);
					Thread.sleep(1000);
				}
			}

		} catch (InterruptedException e) {
			// An interrupt ends the countdown early, but the method still returns normally and the
			// stage still advances.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread through onPostExecute. Each branch saves the finished gesture's key,
	 * shows its result row and loads the next gesture's title, label and icon. These keys are the
	 * same ones MainActivity.restoreProgress reads and onClick removes.
	 */
	@SuppressLint("NewApi")
	protected void handleResult(Void result) {
		super.onPostExecute(result);

		SharedPreferences.Editor editor = activity.prefs.edit();
		if (activity.stage == 0 /* SINGLE */) {
			editor.putBoolean("single", true);
			activity.singleTapContainer.setVisibility(View.VISIBLE);
			activity.instructionImage.setImageResource(R.drawable.icon_double);
			activity.instructionTitle.setText(activity
					.getString(R.string.double_tap));
			activity.instructionLabel.setText(activity
					.getString(R.string.tap_twice));
			activity.stage++;
		} else if (activity.stage == 1 /* DOUBLE */) {
			editor.putBoolean("double", true);

			activity.doubleTapContainer.setVisibility(View.VISIBLE);
			activity.instructionImage.setImageResource(R.drawable.icon_long);
			activity.stage++;
			activity.instructionLabel.setText(activity
					.getString(R.string.press_and_hold));
			activity.instructionTitle.setText(activity
					.getString(R.string.long_press));

		} else if (activity.stage == 2 /* LONG */) {
			editor.putBoolean("long", true);

			activity.longPressContainer.setVisibility(View.VISIBLE);

			activity.stage++;
			activity.instructionLabel.setText(activity
					.getString(R.string.swipe_left));
			activity.instructionImage.setImageResource(R.drawable.icon_swipe);
			activity.instructionTitle.setText(activity
					.getString(R.string.swipe_text));

		} else if (activity.stage == 3 /* SWIPE */) {
			activity.stage++;
			activity.swipeContainer.setVisibility(View.VISIBLE);
			editor.putBoolean("swipe", true);
			activity.instructionImage.setImageResource(R.drawable.icon_pinch);
			activity.instructionLabel.setText(activity
					.getString(R.string.bring_two_fingers));
			activity.instructionTitle.setText(activity
					.getString(R.string.pinch_text));

			// From here on, test-pad touches go to the scale detector instead of the gesture
			// detector, so pinch and zoom can be recognized. The next calibrate press puts the
			// gesture listener back.
			activity.testPadContainer.setOnTouchListener(new PinchTouchListener(
					this));
		} else if (activity.stage == 4) {
			activity.stage++;
			activity.pinchContainer.setVisibility(View.VISIBLE);
			editor.putBoolean("pinch", true);
			activity.instructionImage.setImageResource(R.drawable.icon_zoom);
			activity.instructionLabel.setText(activity
					.getString(R.string.take_2_fingers));
			activity.instructionTitle.setText(activity
					.getString(R.string.zoom_text));

		} else if (activity.stage == 5) {
			editor.putBoolean("zoom", true);
			activity.zoomContainer.setVisibility(View.VISIBLE);
			activity.instructionLabel
					.setText(activity.getString(R.string.done));
			activity.instructionTitle
					.setText(activity.getString(R.string.done));

			// Stage 0 starts a new run: the pad stops taking clicks, all pending flags clear so
			// gestures are accepted again, and the instructions revert to the single-tap text
			// while they are hidden.
			activity.stage = 0;
			activity.testPadContainer.setOnClickListener(null);
			activity.singleTapPending = false;
			activity.doubleTapPending = false;
			activity.longPressPending = false;
			activity.swipePending = false;
			activity.pinchPending = false;
			activity.zoomPending = false;
			activity.calibrateButton.setEnabled(true);
			activity.instructionTitle.setText(activity
					.getString(R.string.single_tap));
			activity.instructionLabel.setText(activity
					.getString(R.string.tap_once));
			activity.instructionContainer.setVisibility(View.GONE);
			activity.instructionImage.setImageResource(R.drawable.icon_single);

			activity.clickHintText
					.setText(activity.getString(R.string.calib_success));
			activity.clickHintText.setVisibility(View.VISIBLE);
			activity.calibrateButton.setText(activity
					.getString(R.string.calibrate));

			activity.showInterstitial();
			activity.showSuccessDialog();

		}

		// apply writes asynchronously and exists from API 9 on; older versions use the blocking
		// commit instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			editor.apply();
		else
			editor.commit();

		activity.waitContainer.setVisibility(View.GONE);

		// Stage is 0 only right after the zoom stage, so the instructions stay hidden once the run
		// is complete.
		if (activity.stage != 0)
			activity.instructionContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows every published pair as x,y. Accuracy, computed as 100 minus offsetDiff, is written
	 * only on the frame the background thread flagged. The flag is cleared here so later frames
	 * leave the accuracy text alone.
	 */
	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);

		if (activity.accuracyShown) {
			if (values.length > 2)
				activity.accuracyText.setText(activity
						.getString(R.string.accuracy)
						+ (100 - values[2])
						+ " %");

			activity.accuracyText.setVisibility(View.VISIBLE);
			activity.accuracyShown = false;
		}
		activity.coordinatesText.setText(values[0] + "," + values[1]);

	}

	/**
	 * These AsyncTask callbacks only delegate to the methods above.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		return runCalibration(params);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Swaps the instructions for the wait panel while the countdown runs and hides any
		// accuracy left over from the previous stage.
		activity.instructionContainer.setVisibility(View.GONE);
		activity.waitContainer.setVisibility(View.VISIBLE);
		activity.accuracyText.setVisibility(View.INVISIBLE);
		activity.accuracyShown = false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
