/*
 * One shared instance, from getInstance, which keeps the activity given to setActivity in a
 * private field.
 */
package com.daldavel.wrapper.module;

import android.app.Activity;

public class SnsManager {

	private static SnsManager snsManager = new SnsManager();

	private Activity activity = null;

	public static SnsManager getInstance() {
		return snsManager;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
	}
}
