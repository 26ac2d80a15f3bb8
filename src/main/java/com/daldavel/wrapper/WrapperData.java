package com.daldavel.wrapper;

import android.content.res.AssetManager;

/**
 * The app's shared facts: its package, APK path and assets, and whether it runs in front.
 */
public class WrapperData {

	/**
	 * The game's files lie in this asset folder, each name ending in RES_NAME_APPEND.
	 */
	public static final String GAME_ASSETS_PATH = "Game";
	public static final String RES_NAME_APPEND = ".png";

	private static WrapperData wrapperData = new WrapperData();

	private String packageName = null;
	private String apkFilePath = null;
	private AssetManager assetManager = null;
	/**
	 * Written on the UI thread and read on the GL thread.
	 */
	private volatile boolean isAppRunning = false;

	public static WrapperData getInstance() {
		return wrapperData;
	}

	public void setPackageName(String _packageName) {
		packageName = _packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setApkFilePath(String _apkFilePath) {
		apkFilePath = _apkFilePath;
	}

	public void setAssetManager(AssetManager _assetManager) {
		assetManager = _assetManager;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public void setAppRunning(boolean running) {
		isAppRunning = running;
	}

	public boolean isAppRunning() {
		return isAppRunning;
	}
}
