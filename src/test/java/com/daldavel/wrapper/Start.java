package com.daldavel.wrapper;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.wrapper.module.ADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as Android would, with Robolectric as the host and its instrumentation as the
 * native engine, then makes the GL thread's first calls. Run by the README's start command, not
 * by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Started " + activity.getClass().getName() + " for " + activity.wrapperData.getPackageName()
				+ "; app running: " + activity.wrapperData.isAppRunning());
		System.out.println("Renderer: " + activity.wrapperRenderer + ", ads: " + ADManager.mobclixManager
				+ ", notice: " + activity.wrapperNotice);

		activity.wrapperRenderer.onSurfaceCreated(null, null);
		activity.wrapperRenderer.onSurfaceChanged(null, WrapperJinterface.GetRealScreenWidth(), WrapperJinterface.GetRealScreenHeight());
		activity.wrapperRenderer.onDrawFrame(null);
		System.out.println("GL first init done: display " + WrapperJinterface.GetRealScreenWidth() + "x"
				+ WrapperJinterface.GetRealScreenHeight() + ", text pixel buffer of "
				+ activity.wrapperJinterface.getPixel().length + " ints; one frame drawn");
	}
}
