package com.alririx.mms;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.umeng.fb.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Settings of the SMS screens, read once from R.xml.mms_config: {@code <int name="...">value</int>}.
 */
public class MmsConfig {
	private static final String TAG = "MmsConfig";
	/** Used until init has read the settings. */
	private static final int DEFAULT_MAX_TEXT_LIMIT = 200;
	private static int sMaxTextLimit = DEFAULT_MAX_TEXT_LIMIT;
	private static boolean sLoaded;

	public static synchronized void init(Context context) {
		if (sLoaded) {
			return;
		}
		sLoaded = true;
		XmlResourceParser parser = context.getResources().getXml(R.xml.mms_config);
		try {
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "int".equals(parser.getName())
						&& "maxTextLimit".equals(parser.getAttributeValue(null, "name"))) {
					sMaxTextLimit = Integer.parseInt(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read mms_config", e);
		} finally {
			parser.close();
		}
	}

	public static int getMaxTextLimit() {
		return sMaxTextLimit;
	}
}
