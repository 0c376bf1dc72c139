/*
 * Dialog button handler that only cancels its dialog; it serves as the success dialog's negative
 * button.
 */
package tortatec.apps.touchscreencalibration;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
