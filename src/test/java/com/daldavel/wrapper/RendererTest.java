/*
 * Robolectric tests that set up MainActivity and drive its WrapperRenderer and WrapperEventHandler
 * as the GL and UI threads would, with Engine's shadows writing each native call as a string into
 * Engine.calls, which clear() empties before each test. Each test compares that list, or the
 * renderer's state, with the order the engine must see for first init, resume after a pause, a
 * start when the activity is paused before its first surface, timers and input. IntervalEngine
 * swaps in a nativeRender that also re-arms timer 2, and now() gives the clock that SetTimer's due
 * times are read against.
 */
package com.daldavel.wrapper;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daldavel.HB3DLITE.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Engine.Jinterface.class)
public class RendererTest {

	/**
	 * The engine as it keeps an interval timer: each render of timer 2 sets its next fire time, 100 ms from now.
	 */
	@Implements(WrapperRenderer.class)
	public static class IntervalEngine {
		/**
		 * Set by the timer test before any draw; nativeRender is static, so this field is its only
		 * way back to the renderer.
		 */
		static WrapperRenderer renderer;

		@Implementation
		protected static void nativeRender(int timerid) {
			// Records the call as the plain Engine shadow does, so the expected lists read the
			// same in every test.
			Engine.Renderer.nativeRender(timerid);
			// Re-arming from inside the render, while the old due time has already passed, is what
			// lets the renderer carry that timer's lateness.
			if (timerid == 2)
				renderer.SetTimer(2, now() + 100, 100);
		}
	}

	/** The time base of SetTimer, as WrapperRenderer keeps it. */
	static long now() {
		// Adds the time zone's raw offset to the shadowed wall clock; the timer test passes due
		// times on this base, so it must match the renderer's or every timer fires early or late.
		return ShadowSystem.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
	}

	@Before
	public void clear() {
		Engine.calls.clear();
	}

	@Test
	@Config(shadows = Engine.Renderer.class)
	public void firstInitRunsOnceAndResumeWaitsForTheSurfaceOrTheLastPoll() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		WrapperRenderer renderer = activity.wrapperRenderer;
		// A second onSurfaceCreated must keep the same text pixel buffer and must not run
		// nativeInit again.
		renderer.onSurfaceCreated(null, null);
		int[] pixel = activity.wrapperJinterface.getPixel();
		renderer.onSurfaceCreated(null, null);
		assertSame(pixel, activity.wrapperJinterface.getPixel());
		assertEquals(1, Collections.frequency(Engine.calls, "nativeInit()"));

		// Run once with the surface coming back after resume and once without, when the resume
		// must wait out its last poll instead.
		for (boolean surfaceReturns : new boolean[] {true, false}) {
			Engine.calls.clear();
			controller.pause();
			Engine.drainGlThread(activity.wrapperView);
			assertTrue(renderer.isPaused);
			// Set while paused and drawn at once, yet render(9) shows up only once, after
			// nativeResume, so a timer due during a pause fires only after the resume.
			renderer.SetTimer(9, 0, 0);
			renderer.onDrawFrame(null);
			controller.resume();
			long start = System.currentTimeMillis();
			while (!Engine.calls.contains("nativeResume()") && System.currentTimeMillis() - start < 5000) {
				if (surfaceReturns)
					renderer.onSurfaceChanged(null, 480, 800);
				renderer.onDrawFrame(null);
				Thread.sleep(50);
			}
			// With the surface the resume comes well within 1200 ms; without it the renderer polls
			// for at least 1200 ms before resuming anyway, still under the 5000 ms cap.
			assertEquals(surfaceReturns, System.currentTimeMillis() - start < 1200);
			Engine.drainGlThread(activity.wrapperView);
			renderer.onDrawFrame(null);
			assertEquals(Arrays.asList("nativePause()", "nativeResume()", "nativeRender(9)"), Engine.calls);
		}
	}

	@Test
	@Config(shadows = Engine.Renderer.class)
	public void leftBeforeItsFirstSurfaceTheGameStartsWhenTheSurfaceComes() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		WrapperRenderer renderer = controller.get().wrapperRenderer;
		// The surface needs the UI thread, so a pause must not wait for it (tried off that thread first).
		Thread pause = new Thread(renderer::onPause);
		pause.setDaemon(true);
		pause.start();
		// The join bounds the wait to 5 s, so a pause that blocks fails the assert below instead
		// of hanging the run, and the daemon flag keeps that thread from holding the JVM open.
		pause.join(5000);
		assertFalse(pause.isAlive());
		controller.pause().resume();
		renderer.onSurfaceCreated(null, null);
		renderer.SetTimer(9, 0, 0);
		renderer.onDrawFrame(null);
		// No nativePause or nativeResume is recorded: pausing and resuming before the first
		// surface leave the engine alone, and preInit, init and the timer run once the surface
		// exists.
		assertEquals(Arrays.asList("nativePreInit(320, 470)", "nativeInit()", "nativeRender(9)"), Engine.calls);
	}

	@Test
	@Config(shadows = IntervalEngine.class)
	public void timersFireWhenDueOneShotsOnceAndIntervalsCarryTheirLateness() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Stored on IntervalEngine so its static nativeRender can re-arm timer 2 on this renderer.
		WrapperRenderer renderer = IntervalEngine.renderer = activity.wrapperRenderer;
		renderer.onSurfaceCreated(null, null);
		long start = now();
		renderer.SetTimer(1, start + 100, 0);
		renderer.SetTimer(2, start + 50, 100);
		renderer.SetTimer(3, start + 1000, 0);
		// Setting timer 3 again moves its due time to +100 in the same slot; with 4 set and then
		// unset, slots 0 to 2 hold timers 1, 2 and 3, so maxIndex is 2.
		renderer.SetTimer(3, start + 100, 0);
		renderer.SetTimer(4, start + 10, 0);
		renderer.UnsetTimer(4);
		// maxIndex is private, so reflection reads it.
		Field maxIndex = WrapperRenderer.class.getDeclaredField("maxIndex");
		maxIndex.setAccessible(true);
		assertEquals(2, maxIndex.getInt(renderer));

		// 2 fires 30 ms late, so it is due 70 ms after, not 100; 1 and 3 fire once, freeing slot 0 for 5.
		for (int step : new int[] {80, 60, 10, 1000}) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(step));
			if (step == 1000)
				renderer.SetTimer(5, now(), 0);
			renderer.onDrawFrame(null);
			Engine.calls.add("frame");
		}
		// From start: at 80 timer 2 (due 50) fires 30 ms late and asks for now+100, which the
		// renderer sets to 150; at 140 only 1 and 3 (due 100) fire; at 150 timer 2 fires; at 1150
		// timers 5 and 2.
		assertEquals(Arrays.asList("nativeRender(2)", "frame", "nativeRender(1)", "nativeRender(3)", "frame",
				"nativeRender(2)", "frame", "nativeRender(5)", "nativeRender(2)", "frame"), Engine.calls);
	}

	@Test
	@Config(shadows = Engine.Renderer.class)
	public void touchesAndKeysReachTheEngineInOrderUnlessHeldOrUnderTheInputBox() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WrapperEventHandler events = activity.wrapperEventHandler;
		View view = activity.wrapperView;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// Pointer 0 goes down at (10, 20); the next event adds pointer 1 at (30, 40), named by
		// index in the action's pointer bits.
		view.dispatchTouchEvent(touch(ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(ACTION_MOVE, 11, 21, 31, 41));
		activity.wrapperRenderer.onDrawFrame(null);
		// pointCount follows the pointers down: two here, one after the pointer-up, none after the
		// up.
		assertEquals(2, events.pointCount);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		view.dispatchTouchEvent(touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 11, 21, 31, 41));
		activity.wrapperRenderer.onDrawFrame(null);
		assertEquals(1, events.pointCount);
		view.dispatchTouchEvent(touch(ACTION_UP, 11, 21));
		activity.wrapperRenderer.onDrawFrame(null);
		assertEquals(0, events.pointCount);

		// The key B and the touch while events are held, and the touch while the input controls
		// show, never reach the list.
		events.setHoldEvent(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		view.dispatchTouchEvent(touch(ACTION_DOWN, 1, 2));
		events.setHoldEvent(false);
		activity.showInputControls(true);
		view.dispatchTouchEvent(touch(ACTION_DOWN, 1, 2));
		activity.showInputControls(false);
		activity.wrapperRenderer.onDrawFrame(null);
		// Touches pack x into the high 16 bits and y into the low ones, e.g. (10, 20) gives
		// 10*65536+20 = 655380, with the pointer count last; keys carry KEYCODE_A, 29. The
		// pointer-up still reports two pointers, the up only pointer 0.
		assertEquals(Arrays.asList("nativeEvent(80000007, 29, 0, 0)", "nativeEvent(80000001, 655380, 0, 1)",
				"nativeEvent(80000004, 655380, 1966120, 2)", "nativeEvent(80000005, 720917, 2031657, 2)",
				"nativeEvent(80000008, 29, 0, 0)", "nativeEvent(80000006, 720917, 2031657, 2)",
				"nativeEvent(80000003, 720917, 0, 1)"), Engine.calls);
	}

	/** A touch of one or two pointers at x, y pairs. */
	private static MotionEvent touch(int action, int... xy) {
		// An odd trailing value is dropped by the division; pointer ids run 0 to count-1 in pair
		// order.
		int count = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times 0, no meta or button state, precision 1, and zero device, edge flags, source
		// and flags.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
