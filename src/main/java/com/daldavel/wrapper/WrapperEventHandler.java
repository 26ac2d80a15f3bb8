/*
 * Incoming input is turned into queued EventItems. onTouch maps each MotionEvent action to a touch
 * type and packs up to two pointer positions, and getKeyDown and getKeyUp queue key codes. Both
 * paths go through addEvent, which drops events while the hold flag set by setHoldEvent is on.
 * onTouch also drops every touch while WrapperJinterface.IsShowInputControls is true. The consumer
 * polls getEvent until it returns null, and calls isEventEmpty to check first.
 */
package com.daldavel.wrapper;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turns the GL view's touches and the activity's keys into EventItems. The UI thread adds them
 * and WrapperRenderer.process drains them on the GL thread.
 */
public class WrapperEventHandler implements View.OnTouchListener {

	public static final int EVENT_TOUCH_PRESS = 0x80000001;
	public static final int EVENT_TOUCH_MOVE = 0x80000002;
	public static final int EVENT_TOUCH_RELEASE = 0x80000003;
	public static final int EVENT_TOUCH2_PRESS = 0x80000004;
	public static final int EVENT_TOUCH2_MOVE = 0x80000005;
	public static final int EVENT_TOUCH2_RELEASE = 0x80000006;
	public static final int EVENT_KEY_DOWN = 0x80000007;
	public static final int EVENT_KEY_UP = 0x80000008;

	private static WrapperEventHandler wrapperEventHandler = new WrapperEventHandler();

	/**
	 * A lock-free queue lets one thread add events while another polls them, without any further
	 * locking.
	 */
	private final ConcurrentLinkedQueue<EventItem> eventQueue = new ConcurrentLinkedQueue<EventItem>();
	/**
	 * Volatile so that a change made by setHoldEvent is seen by whichever thread next runs
	 * addEvent.
	 */
	private volatile boolean isHoldEvent = false;
	/**
	 * Pointers the engine holds as pressed.
	 */
	volatile int pointCount = 0;

	public static WrapperEventHandler getInstance() {
		return wrapperEventHandler;
	}

	/**
	 * While held (the app is paused), new input is dropped.
	 */
	public void setHoldEvent(boolean hold) {
		isHoldEvent = hold;
	}

	/**
	 * While the default input box shows, touches stay away from the game.
	 */
	public void setShowInputControls(boolean show) {
		WrapperJinterface.IsShowInputControls = show;
	}

	public void SetPointCount(int count) {
		pointCount = count;
	}

	public void ResetPointCount() {
		pointCount = 0;
	}

	public boolean isEventEmpty() {
		return eventQueue.isEmpty();
	}

	/**
	 * Removes and returns the oldest event, or null when the queue is empty.
	 */
	public EventItem getEvent() {
		return eventQueue.poll();
	}

	public void getKeyDown(int keyCode) {
		addEvent(EVENT_KEY_DOWN, keyCode, 0, 0);
	}

	public void getKeyUp(int keyCode) {
		addEvent(EVENT_KEY_UP, keyCode, 0, 0);
	}

	/**
	 * Always returns true, consuming the event so the view keeps delivering the rest of the
	 * gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// The touch is consumed and no event is queued, so the game never sees it.
		if (WrapperJinterface.IsShowInputControls)
			return true;

		int count = event.getPointerCount();
		int type;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			type = EVENT_TOUCH_PRESS;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			type = EVENT_TOUCH2_PRESS;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with two or more pointers down is reported as a second-pointer move.
			type = count > 1 ? EVENT_TOUCH2_MOVE : EVENT_TOUCH_MOVE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			type = EVENT_TOUCH2_RELEASE;
			break;
		// A cancel is reported as a release, so the engine is not left with a pointer held down.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			type = EVENT_TOUCH_RELEASE;
			break;
		// Other actions are consumed without queueing anything.
		default:
			return true;
		}
		// Only pointers 0 and 1 are sent, and touchCount is capped at 2. With three fingers down,
		// the event carries the first two positions and a count of 2.
		int second = count > 1 ? position(event, 1) : 0;
		addEvent(type, position(event, 0), second, Math.min(count, 2));
		return true;
	}

	/**
	 * The float coordinates are truncated to int, x is shifted into the high half, and y is masked
	 * to 16 bits so it cannot spill into x's half. For x=300.7 and y=500.2 this gives
	 * (300<<16)|500 = 0x012C01F4.
	 */
	private static int position(MotionEvent event, int pointer) {
		return ((int) event.getX(pointer) << 16) | ((int) event.getY(pointer) & 0xFFFF);
	}

	/**
	 * While held, the event is dropped outright, not saved for later.
	 */
	private void addEvent(int type, int param1, int param2, int touchCount) {
		if (!isHoldEvent)
			eventQueue.add(new EventItem(type, param1, param2, touchCount));
	}
}
