package com.daldavel.wrapper;

import android.app.Activity;

/**
 * Holds the item that runInAppPurchase records and the store's answer for it, until
 * onWindowFocusChanged has handed that answer to the engine and cleared it. The stores are not
 * part of this program: a purchase still pending when the activity comes back is answered
 * unpaid, never paid.
 */
public class WrapperInAppPurchase {

	public static final int STATE_NONE = -1;
	public static final int STATE_PAID = 0;
	public static final int STATE_UNPAID = 1;
	public static final int STATE_ERROR = 2;

	private static WrapperInAppPurchase wrapperInAppPurchase = new WrapperInAppPurchase();

	private Activity activity = null;
	private int itemNumber = 0;
	private String itemID = null;
	private int inAppState = STATE_NONE;
	private int inAppErrorValue = 0;
	private int inAppErrorCode = 0;
	private boolean isPending = false;

	public static WrapperInAppPurchase getInstance() {
		return wrapperInAppPurchase;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
	}

	public void setItemNumber(int _itemNumber) {
		itemNumber = _itemNumber;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public void setItemID(String _itemID) {
		itemID = _itemID;
	}

	public String getItemID() {
		return itemID;
	}

	public int getInAppState() {
		return inAppState;
	}

	public int getInAppErrorValue() {
		return inAppErrorValue;
	}

	public int getInAppErrorCode() {
		return inAppErrorCode;
	}

	public void clearInAppPurchase() {
		itemNumber = 0;
		itemID = null;
		inAppState = STATE_NONE;
		inAppErrorValue = 0;
		inAppErrorCode = 0;
		isPending = false;
	}

	/**
	 * A recorded item with no answer yet is with a store while the activity is away.
	 */
	public void onPause() {
		isPending = itemID != null && inAppState == STATE_NONE;
	}

	public void onResume() {
		if (isPending) {
			isPending = false;
			inAppState = STATE_UNPAID;
		}
	}
}
