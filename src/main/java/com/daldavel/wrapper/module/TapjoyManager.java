package com.daldavel.wrapper.module;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Tapjoy, an ad service, is not part of this program: this keeps the ids it would hand on.
 */
public class TapjoyManager {

	private static TapjoyManager tapjoyManager = new TapjoyManager();

	private Activity activity = null;
	private GLSurfaceView glView = null;
	String userID = null;
	String level = null;
	String publisherUserID = null;

	public static TapjoyManager getInstance() {
		return tapjoyManager;
	}

	public void setActivity(Activity _activity, GLSurfaceView _glView) {
		activity = _activity;
		glView = _glView;
	}

	public void SetUserID(String uid, String _level, String _publisherUserID) {
		userID = uid;
		level = _level;
		publisherUserID = _publisherUserID;
	}
}
