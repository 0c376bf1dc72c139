package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads service's banner: a plain view that shows its background as a placeholder
 * and loads nothing over the network.
 */
public class AdView extends View {
	d_2 request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the request of the banner to show. */
	public void a(d_2 request) {
		this.request = request;
	}
}
