/*
 * Stand-in for the device's app-widget service where Robolectric's AppWidgetManager differs from
 * it: the device skips an update for a widget id that is no widget of the caller, where
 * Robolectric's manager throws. The home screen's phone-book slots are such ids. Registered in
 * src/test/resources/robolectric.properties.
 */
package com.alririx.stubs;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class AppWidgetManagerStandIn extends ShadowAppWidgetManager {
	@Override
	@Implementation
	protected void updateAppWidget(int appWidgetId, RemoteViews views) {
		if (getAppWidgetInfo(appWidgetId) != null) {
			super.updateAppWidget(appWidgetId, views);
		}
	}
}
