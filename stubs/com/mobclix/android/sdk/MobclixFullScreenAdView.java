// Stand-in for the Mobclix ad SDK (an ad service, not part of this program): the full-screen ad.
// It serves no ad: each request answers its listeners with a failed load (UNAVAILABLE).
package com.mobclix.android.sdk;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

public class MobclixFullScreenAdView {

	private final Activity activity;
	private final CopyOnWriteArrayList<MobclixFullScreenAdViewListener> listeners = new CopyOnWriteArrayList<MobclixFullScreenAdViewListener>();

	public MobclixFullScreenAdView(Activity activity) {
		this.activity = activity;
	}

	public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		listeners.add(listener);
	}

	public void removeMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		listeners.remove(listener);
	}

	public void requestAndDisplayAd() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (MobclixFullScreenAdViewListener listener : listeners)
					listener.onFailedLoad(MobclixFullScreenAdView.this, MobclixAdViewListener.UNAVAILABLE);
			}
		});
	}
}
