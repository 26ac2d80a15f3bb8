package com.daldavel.wrapper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class WrapperUtility {

	/**
	 * Packages of known game-hacking tools (memory editors and speed changers).
	 */
	private static final List<String> HACK_APPS = Arrays.asList(
			"com.cih.game_cih",
			"cn.maocai.gamekiller",
			"org.sbtools.gamehack",
			"catch_.me_.if_.you_.can_",
			"com.xxAssistant");

	/**
	 * True while one of the known hacking tools runs on the device.
	 */
	public static boolean isActivateHackApp(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (HACK_APPS.contains(process.processName))
				return true;
		}
		return false;
	}
}
