/*
 * Static helpers that open a web page or a market link in a viewer, post the activity's two error
 * and confirm dialogs onto the UI thread, report network state through WrapperRenderer, and pass
 * the device id to an imported module's user-ID call. The URL, market and dialog methods use the
 * static activity, so setActivity must run before any of them.
 */
package com.daldavel.wrapper;

import android.content.Intent;
import android.net.Uri;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.HB3DLITE.R;
import com.daldavel.wrapper.module.TapjoyManager;

public class WrapperUserDefined {

	private static WrapperUserDefined wrapperUserDefined = new WrapperUserDefined();
	
	private static MainActivity activity = null;
	
	private static String DALDAVEL_URI = "http://www.publisher.example";
	private static final String MARKET_URI = "market://details?id=com.example.game";
	
	public static WrapperUserDefined getInstance() {
		return wrapperUserDefined;
	}
	
	public void setActivity(MainActivity _activity) {
		activity = _activity;
	}
	
	public static void GotoAboutDaldavel ()
	{
    	// The URL comes from the string resource.
    	String url = activity.getResources().getString(R.string.DaldaVel_URL);
    	// ACTION_VIEW lets the system pick a handler for the parsed URL.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
    	activity.startActivity(intent);
    }
	
	public static void GotoMoreGames ()
	{
		// Reads the same string resource as GotoAboutDaldavel, so both open the same page.
		String url = activity.getResources().getString(R.string.DaldaVel_URL);
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
    	activity.startActivity(intent);
    }
	
	public static void YOUR_CUSTOM_FUNCTION ()
	{
		System.out.println("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!");
	}
	
	public static void ErrorDialog ()
	{
		// The dialog is posted to the UI thread, since the caller's thread is not known here.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.ShowErrorDialog_UDID();
			}
		});
	}
	
	public static void ConfirmDialog ()
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.ShowConfirmDialog_UDID();
			}
		});
	}
	
	public static void GotoGetFullVersion()
	{
		Uri uri = Uri.parse(MARKET_URI);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
	
	public static boolean IsNetwork()
	{
		// Refreshes onNetwork; the result then equals this call's return value.
		WrapperRenderer.isUsableNetwork();
		if (WrapperRenderer.onNetwork)
			return true;
		else
			return false;
	}
	
	public static void SetTapjoyUserID()
	{
		String uid = (String)WrapperJinterface.GetUDID();
		String level = "0";
		String publisherUserID = "googleglobal";
		TapjoyManager.getInstance().SetUserID(uid, level, publisherUserID);
	}
	
	// Native Functions
	public static native void nativeFocusChanged(boolean hasFocus);
}
