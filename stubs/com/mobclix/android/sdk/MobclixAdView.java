// Stand-in for the Mobclix ad SDK (an ad service, not part of this program). It serves no ad:
// each request, made when the view is shown and on each resume, answers its listeners with a
// failed load (UNAVAILABLE).
package com.mobclix.android.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

public class MobclixAdView extends FrameLayout {

	private final CopyOnWriteArrayList<MobclixAdViewListener> listeners = new CopyOnWriteArrayList<MobclixAdViewListener>();
	private boolean paused = false;

	public MobclixAdView(Activity activity) {
		super(activity);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void removeMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.remove(listener);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		requestAd();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestAd();
	}

	private void requestAd() {
		post(new Runnable() {
			public void run() {
				if (paused)
					return;
				for (MobclixAdViewListener listener : listeners)
					listener.onFailedLoad(MobclixAdView.this, MobclixAdViewListener.UNAVAILABLE);
			}
		});
	}
}
