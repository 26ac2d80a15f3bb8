// Stand-in for the Mobclix ad SDK (an ad service, not part of this program): the rectangle ad view.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixIABRectangleMAdView extends MobclixAdView {
	public MobclixIABRectangleMAdView(Activity activity) {
		super(activity);
	}
}
