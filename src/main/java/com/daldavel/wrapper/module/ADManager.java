package com.daldavel.wrapper.module;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.daldavel.ad.mobclix.MobclixManager;

public class ADManager {

	private static ADManager adManager = new ADManager();

	/**
	 * The ads of the running activity, which the engine calls.
	 */
	public static MobclixManager mobclixManager = null;

	public static ADManager getInstance() {
		return adManager;
	}

	public void setActivity(Activity activity, GLSurfaceView glView) {
		mobclixManager = new MobclixManager(activity, glView);
	}
}
