package com.daldavel.wrapper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The Java side that the native engine calls, and the engine's own methods that Java calls.
 * Public static fields are written by the engine.
 */
public class WrapperJinterface {

	private static WrapperJinterface wrapperJinterface = new WrapperJinterface();

	private static Activity activity = null;
	private static GLSurfaceView glView = null;
	private static WrapperRenderer renderer = null;
	private static TelephonyManager telephonyManager = null;
	private static WifiManager wifiManager = null;

	public static boolean IsShowInputControls = false;
	/**
	 * The default input box starts with userInputStringOrigin, and Cancel or Back give it back;
	 * userInputString holds the answer.
	 */
	public static String userInputStringOrigin = "";
	public static String userInputString = "";

	/**
	 * The game's own area within the display, written by the engine; 0 until it does, and then
	 * the whole display counts.
	 */
	public static int gameScreenWidth = 0;
	public static int gameScreenHeight = 0;
	/**
	 * Whether the engine keeps its textures over a pause; written by the engine.
	 */
	public static boolean texStoreEnable = true;

	private static int realScreenWidth = 0;
	private static int realScreenHeight = 0;

	private TextView textView = null;
	private int textSize = 0;
	private int textViewHeight = 0;
	private boolean textBold = false;
	private int[] pixel = null;

	public static WrapperJinterface getInstance() {
		return wrapperJinterface;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
	}

	public void setGLSurfaceView(GLSurfaceView _glView, WrapperRenderer _renderer) {
		glView = _glView;
		renderer = _renderer;
	}

	public void setTelephonyManager(TelephonyManager _telephonyManager) {
		telephonyManager = _telephonyManager;
	}

	public void setWifiManager(WifiManager _wifiManager) {
		wifiManager = _wifiManager;
	}

	public static int GetRealScreenWidth() {
		return realScreenWidth;
	}

	public static int GetRealScreenHeight() {
		return realScreenHeight;
	}

	public static int GetScreenWidth() {
		return gameScreenWidth != 0 ? gameScreenWidth : realScreenWidth;
	}

	public static int GetScreenHeight() {
		return gameScreenHeight != 0 ? gameScreenHeight : realScreenHeight;
	}

	public static boolean GetTexStoreEnable() {
		return texStoreEnable;
	}

	public static int GetActiveWifi() {
		return wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED ? 1 : 0;
	}

	/**
	 * @return the telephony device ID, or "NULLERROR" if none is available
	 */
	public static Object GetUDID() {
		String UDID = telephonyManager.getDeviceId();
		return UDID == null ? "NULLERROR" : UDID;
	}

	public static boolean isUsableNetwork() {
		return WrapperRenderer.isUsableNetwork();
	}

	/**
	 * Clears what an earlier session left: the text view, its buffer and the input answer.
	 */
	public void initialize() {
		textView = null;
		pixel = null;
		userInputString = "";
	}

	public void setDisplay() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		realScreenWidth = metrics.widthPixels;
		realScreenHeight = metrics.heightPixels;
	}

	/**
	 * The engine's text is drawn at size pixels, in a view height pixels high.
	 */
	public void setTextViewHeight(int size, int height, boolean bold) {
		textSize = size;
		textViewHeight = height;
		textBold = bold;
	}

	/**
	 * One line more, so the descenders of the last line are not cut off.
	 */
	public void setTextViewAdditionalLine() {
		textViewHeight += textSize;
	}

	public void initTextView(Activity _activity) {
		textView = new TextView(_activity);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		textView.setTextColor(Color.WHITE);
		textView.setWidth(realScreenWidth);
		textView.setHeight(textViewHeight);
	}

	/**
	 * The ARGB buffer that the text view is drawn into, one int a pixel.
	 */
	public void setPixel() {
		pixel = new int[realScreenWidth * textViewHeight];
	}

	public int[] getPixel() {
		return pixel;
	}

	// Native Functions
	public static native void nativeFocusChanged(boolean hasFocus);
	public static native void callInAppResultCB(int state, int itemNumber, String itemID, int errorValue, int errorCode);
	public static native void resultPostNotice(int result);
	public static native void clickAdWidget(int viewId);
	public static native void callNativeDefaultUserInput();
	public static native void callNativeUserInput(int cb, int index, int code);
	public static native void callNativeDownloadProcess();
	public static native void callNativeForceStopDownload();
}
