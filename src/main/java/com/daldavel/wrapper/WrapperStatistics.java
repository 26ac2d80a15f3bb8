/*
 * Holds one shared instance, reached through getInstance, which keeps the activity passed to
 * setActivity in a private field.
 */
package com.daldavel.wrapper;

import android.app.Activity;

public class WrapperStatistics {

	private static WrapperStatistics wrapperStatistics = new WrapperStatistics();

	private Activity activity = null;

	public static WrapperStatistics getInstance() {
		return wrapperStatistics;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
	}
}
