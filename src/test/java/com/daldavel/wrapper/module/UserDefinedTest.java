/*
 * Calls WrapperUserDefined's static engine entry points against a set-up MainActivity and checks
 * each effect through Robolectric's shadows: the view intents started, the Tapjoy manager's ids
 * and the dialogs shown.
 */
package com.daldavel.wrapper.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.HB3DLITE.R;
import com.daldavel.wrapper.WrapperUserDefined;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserDefinedTest {

	@Test
	public void engineCallsOpenPagesHandOnTheDeviceIdAndShowTheUdidDialogs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// About and more games both open this resource URL.
		String page = activity.getString(R.string.DaldaVel_URL);
		WrapperUserDefined.GotoAboutDaldavel();
		assertView(page, shadow);
		WrapperUserDefined.GotoMoreGames();
		assertView(page, shadow);
		WrapperUserDefined.GotoGetFullVersion();
		// The full version opens the market page of the package id com.example.game.
		assertView("market://details?id=com.example.game", shadow);

		// The device id is set on the shadowed TelephonyManager first, so SetTapjoyUserID reads it
		// back as the user id, beside level "0" and publisher id "googleglobal".
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		WrapperUserDefined.SetTapjoyUserID();
		TapjoyManager tapjoy = TapjoyManager.getInstance();
		assertEquals(Arrays.asList("356938035643809", "0", "googleglobal"), Arrays.asList(tapjoy.userID, tapjoy.level, tapjoy.publisherUserID));

		WrapperUserDefined.ErrorDialog();
		assertEquals(96, (int) shadow.getLastShownDialogId());
		WrapperUserDefined.ConfirmDialog();
		assertEquals(97, (int) shadow.getLastShownDialogId());
		// Dialog 97 is shown over 96 without dismissing it, so both stay showing.
		assertTrue(shadow.getDialogById(96).isShowing() && shadow.getDialogById(97).isShowing());
	}

	private static void assertView(String uri, ShadowActivity shadow) {
		// Takes the next started intent off the shadow's queue, so each page call is checked once
		// and in order.
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
