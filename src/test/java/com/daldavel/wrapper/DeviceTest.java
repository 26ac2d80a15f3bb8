/*
 * Device-facing checks run against Robolectric shadows. Connectivity and Wi-Fi shadows are changed
 * step by step to follow WrapperRenderer.isUsableNetwork, WrapperUserDefined.IsNetwork and
 * WrapperJinterface.GetActiveWifi. An accelerometer shadow feeds timed samples to the activity's
 * listener, and the test reads GyroManager.getGyro. The ActivityManager shadow's process list is
 * set to test WrapperUtility.isActivateHackApp.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.daldavel.HB3DLITE.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void networkChecksFollowMobileAndWifi() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Robolectric's default connectivity counts as usable, but the Wi-Fi supplicant state is
		// not COMPLETED, so GetActiveWifi gives 0.
		assertTrue(WrapperRenderer.isUsableNetwork());
		assertEquals(0, WrapperJinterface.GetActiveWifi());

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(WrapperRenderer.isUsableNetwork());
		assertFalse(WrapperUserDefined.IsNetwork());

		// A connected Wi-Fi network restores IsNetwork. GetActiveWifi also needs the WifiInfo's
		// supplicant state to be COMPLETED.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertTrue(WrapperUserDefined.IsNetwork());
		assertEquals(1, WrapperJinterface.GetActiveWifi());
	}

	@Test
	public void accelerometerEventsMoveTheGyroTowardEachSampleByTheTimedStep() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the activity is built, so that the activity's listener
		// registration can find it.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowSensorManager sensors = shadowOf(activity.sensorManager);
		assertTrue(sensors.hasListener(activity.gyroManager, accelerometer));

		// The first event, or one after a long gap, lands on its sample; 20 ms later the step is 20 * 0.007.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 2, 0}).build());
		assertArrayEquals(new float[] {0, 2, 0}, GyroManager.getGyro(), 1e-4f);
		// The expected values equal each axis moving by 0.14 of its gap to the sample. From
		// (0,2,0) toward (10,0,5) that gives 1.4, 1.72 and 0.7. From there, 1.4+0.14*8.6=2.604,
		// 1.72-0.14*1.72=1.4792 and 0.7+0.14*4.3=1.302.
		for (float[] expected : new float[][] {{1.4f, 1.72f, 0.7f}, {2.604f, 1.4792f, 1.302f}}) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {10, 0, 5}).build());
			assertArrayEquals(expected, GyroManager.getGyro(), 1e-4f);
		}
	}

	@Test
	public void aListedHackAppRunningIsDetected() {
		Context context = RuntimeEnvironment.getApplication();
		// With no processes set, no listed name can match.
		assertFalse(WrapperUtility.isActivateHackApp(context));
		// The app's own process comes first, so the loop has to pass over an unlisted name before
		// it reaches the match.
		RunningAppProcessInfo ours = new RunningAppProcessInfo(context.getPackageName(), 1, null);
		RunningAppProcessInfo hack = new RunningAppProcessInfo("cn.maocai.gamekiller", 2, null);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(ours, hack));
		assertTrue(WrapperUtility.isActivateHackApp(context));
	}
}
