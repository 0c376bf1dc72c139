package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the analytics service: one instance an app, making trackers from their xml
 * settings.
 */
public class h {
	private static h instance;
	private final Context context;

	private h(Context context) {
		this.context = context;
	}

	/** The app's instance. */
	public static synchronized h a(Context context) {
		if (instance == null)
			instance = new h(context.getApplicationContext());
		return instance;
	}

	/** A tracker for the tracking id that the xml resource's ga_trackingId string gives. */
	public r a(int xmlId) {
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next())
				if (e == XmlPullParser.START_TAG && "ga_trackingId".equals(
						parser.getAttributeValue(null, "name")))
					trackingId = parser.nextText();
		} catch (Exception ex) {
			throw new IllegalArgumentException("unreadable tracker settings", ex);
		} finally {
			parser.close();
		}
		return new r(trackingId);
	}
}
