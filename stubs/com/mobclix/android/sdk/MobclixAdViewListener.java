// Stand-in for the Mobclix ad SDK (an ad service, not part of this program): the listener of an
// ad view, with the callbacks MobclixManager takes.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	int UNKNOWN_ERROR = 0;
	int UNAVAILABLE = -503;
	int ADSIZE_DISABLED = -999999;

	void onSuccessfulLoad(MobclixAdView view);

	void onFailedLoad(MobclixAdView view, int errorCode);

	void onAdClick(MobclixAdView view);

	void onCustomAdTouchThrough(MobclixAdView view, String string);

	boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode);

	String keywords();

	String query();
}
