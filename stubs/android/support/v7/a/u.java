package android.support.v7.a;

import android.app.Activity;

/**
 * Stand-in for the support library's action-bar activity: the platform Activity, whose action bar
 * the theme gives.
 */
public class u extends Activity {
	/** The action bar; its calls throw where the theme gives none. */
	public a h() {
		return new a(getActionBar());
	}
}
