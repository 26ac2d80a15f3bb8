package com.daldavel.wrapper;

/**
 * One touch or key event on its way to the engine. For touches, param1 and param2 are the first
 * and second pointer's position, x in the high 16 bits and y in the low 16 bits; for keys, param1
 * is the key code.
 */
public class EventItem {

	private final int type;
	private final int param1;
	private final int param2;
	private final int touchCount;

	public EventItem(int type, int param1, int param2, int touchCount) {
		this.type = type;
		this.param1 = param1;
		this.param2 = param2;
		this.touchCount = touchCount;
	}

	public int getType() {
		return type;
	}

	public int getParam1() {
		return param1;
	}

	public int getParam2() {
		return param2;
	}

	public int getTouchCount() {
		return touchCount;
	}
}
