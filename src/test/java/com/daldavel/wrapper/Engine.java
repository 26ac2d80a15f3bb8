/*
 * call turns each shadowed native call into a string in the shared calls list, and tests clear
 * that list themselves. The shadows may run on the GL thread, while the test reads the list on its
 * own thread. drainGlThread gives the order a test relies on: once it returns, every event queued
 * on the view before the call has run, so those calls are recorded.
 */
package com.daldavel.wrapper;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine as the tests see it: shadows that stand where its methods are and record
 * each call, in order, as "name(arg, ...)". Use with
 * {@code @Config(shadows = {Engine.Jinterface.class, Engine.Renderer.class})}.
 */
public class Engine {

	/**
	 * Synchronized because the GL thread and the test thread may both touch the list.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String name, Object... args) {
		// For example, nativeEvent with 0x80000001, 5, 0 and 1 is recorded as
		// "nativeEvent(80000001, 5, 0, 1)".
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		calls.add(sb.append(')').toString());
	}

	/**
	 * Waits until the GL thread has run everything queued on view before this call.
	 */
	public static void drainGlThread(GLSurfaceView view) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The latch task goes into the same queue as earlier events, behind them, so it counts
		// down only after they have run.
		view.queueEvent(done::countDown);
		// The five-second bound makes a GL thread that is not running fail the test instead of
		// hanging it.
		if (!done.await(5, TimeUnit.SECONDS))
			throw new AssertionError("GL thread did not run its queue");
	}

	@Implements(WrapperJinterface.class)
	public static class Jinterface {
		@Implementation
		protected static void nativeFocusChanged(boolean hasFocus) {
			call("nativeFocusChanged", hasFocus);
		}

		@Implementation
		protected static void callInAppResultCB(int state, int itemNumber, String itemID, int errorValue, int errorCode) {
			call("callInAppResultCB", state, itemNumber, itemID, errorValue, errorCode);
		}

		@Implementation
		protected static void resultPostNotice(int result) {
			call("resultPostNotice", result);
		}

		@Implementation
		protected static void clickAdWidget(int viewId) {
			call("clickAdWidget", viewId);
		}

		@Implementation
		protected static void callNativeDefaultUserInput() {
			call("callNativeDefaultUserInput");
		}

		@Implementation
		protected static void callNativeUserInput(int cb, int index, int code) {
			call("callNativeUserInput", cb, index, code);
		}

		@Implementation
		protected static void callNativeDownloadProcess() {
			call("callNativeDownloadProcess");
		}

		@Implementation
		protected static void callNativeForceStopDownload() {
			call("callNativeForceStopDownload");
		}
	}

	@Implements(WrapperRenderer.class)
	public static class Renderer {
		@Implementation
		protected static void nativeResume() {
			call("nativeResume");
		}

		@Implementation
		protected static void nativePause() {
			call("nativePause");
		}

		@Implementation
		protected static void nativeInit(long[] time, int[] apptime, int[] pixel, float[] gyro) {
			// Only the name is recorded. The arrays are left out.
			call("nativeInit");
		}

		@Implementation
		protected static void nativePreInit(int[] info, int width, int height) {
			// The info array is left out, and only the size is recorded.
			call("nativePreInit", width, height);
		}

		@Implementation
		protected static void nativeRender(int timerid) {
			call("nativeRender", timerid);
		}

		@Implementation
		protected static void nativeEvent(int typeId, int pointer1, int pointer2, int touchCount) {
			// The type is written in hex so it matches the WrapperEventHandler constants as they
			// are written.
			call("nativeEvent", Integer.toHexString(typeId), pointer1, pointer2, touchCount);
		}
	}
}
