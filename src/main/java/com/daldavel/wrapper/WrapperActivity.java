/*
 * Abstract base for the app's main activity. It holds the process-wide dialog codes and flags, and
 * it takes manager objects from their getInstance methods when it is constructed; GyroManager is
 * one of them, and its static filter state is shared. It also holds per-instance parallel arrays
 * that describe up to 32 on-screen text inputs. The progress display, billing network sockets,
 * in-app purchase, background, skin and download views, and the text-input controls are declared
 * abstract, so each subclass supplies them. The int ids passed to those input methods fit the
 * 32-slot arrays declared here.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldavel.wrapper.module.ADManager;
import com.daldavel.wrapper.module.Notice;
import com.daldavel.wrapper.module.SnsManager;
import com.daldavel.wrapper.module.TapjoyManager;

public abstract class WrapperActivity extends Activity {
	
	/**
	 * Both are compile-time false constants, so any test of them is settled when the code is
	 * built, not at run time.
	 */
	public static final boolean ISKORVER = false;
	public static final boolean ISJPNVER = false; 
	
	/**
	 * Dialog codes. Every value in this list is distinct, and a new code must not reuse one.
	 */
	public static final char Dialog_type_sdcard_notice = 17;
	public static final char Dialog_type_Formally_Down = 49;
	public static final char Dialog_type_sdcard_error = 18;
	public static final char Dialog_type_wifi_notice = 19;
	public static final char Dialog_type_wifi_not_active = 20;
	public static final char Dialog_type_wifi_re_check = 21;
	public static final char Dialog_type_download_error = 22;
	
	public static final char Dialog_type_SKT_LGU_ARM_ERROR = 32;
	public static final char Dialog_type_KT_ARM_ERROR = 33;
	
	public static final char Dialog_type_C2SCERT_SMSASK = 102;
	public static final char Dialog_type_C2SCERT_SMSConnecting = 103;
	public static final char Dialog_type_C2SCERT_SMSFail = 104;
	public static final char Dialog_type_C2SCERT_SMSSuccess = 105;
	
	public static final char Dialog_Google_Licensing_Error = 48;
	
	public static final char Dialog_type_UDID_CONFIRM = 97;
	public static final char Dialog_type_License = 16;
	
	public static final char Dialog_type_UDID_ERROR = 96;
	public static final char Dialog_type_KT_NET_CONNECT_DISABLE_DUN = 86;
	
	/**
	 * The KT connection codes, including DUN at 86, use every value from 80 through 89, so a new
	 * code must come from outside that block.
	 */
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_NON_EAP_AKA = 80;
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_KAF_E_USER_CANCELLED = 85;
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_WLAN_DISABLED = 82;
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_WLAN_DISCONNECT = 81;
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_INTERNET = 88;
	public static final char Dialog_type_KT_NET_CONNECT_ERROR = 89;	
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_ROAMINGINTERNET = 87;
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_WIFI_PRIVATE = 84;	
	public static final char Dialog_type_KT_NET_CONNECT_ERROR_WCDMA_ONLY = 83;
	
	/**
	 * Static, so one message is shared by every instance in the process; it is null until
	 * something assigns it.
	 */
	protected static String resMsg = null;
		
	protected WrapperRenderer wrapperRenderer;
	protected GLSurfaceView wrapperView;

	/**
	 * Both start null and nothing here sets them, so a subclass must assign them before
	 * registering a sensor listener.
	 */
	protected SensorManager sensorManager = null;	
	protected Sensor accelerometer_sensor = null;	
	/**
	 * Field initializers run when each activity object is built; GyroManager.getInstance returns
	 * one static object, so every activity shares the same filtered gyro array.
	 */
	protected GyroManager gyroManager = GyroManager.getInstance();
	protected SoundManager soundManager = SoundManager.getInstance();
	protected WrapperData wrapperData = WrapperData.getInstance();
	protected WrapperUserDefined wrapperUserDefined = WrapperUserDefined.getInstance();
	protected WrapperJinterface wrapperJinterface = WrapperJinterface.getInstance();
	protected WrapperStatistics wrapperStatistics = WrapperStatistics.getInstance();
	protected AudioManager audioManager = null;
	protected WrapperEventHandler wrapperEventHandler = WrapperEventHandler.getInstance();
	protected WrapperInAppPurchase wrapperInAppPurchase = WrapperInAppPurchase.getInstance();
	protected SnsManager wrapperFacebook = SnsManager.getInstance();
	protected ADManager wrapperAD = ADManager.getInstance();
	/**
	 * Unlike the fields around it, this is not fetched from a getInstance method and stays null
	 * until a subclass creates it.
	 */
	protected Notice wrapperNotice = null;
	protected TapjoyManager wrapperTapjoy = TapjoyManager.getInstance();
	
	/**
	 * Not initialized here, so both default to 0 until the volume levels are saved.
	 */
	protected int previousMediaVolInGame;
	protected int previousMediaVolOutOfGame;
	
	/**
	 * Sizes every per-input array below, so a valid slot index runs from 0 to 31; an index of 32
	 * or more throws ArrayIndexOutOfBoundsException.
	 */
	protected final int MAX_NUM_OF_EDITTEXT = 32;
	protected EditText   g_focusededitText = null;
	/**
	 * Parallel arrays: index i in each one describes the same text input. Elements start as null,
	 * false or 0, so an unused slot reads as empty.
	 */
	protected EditText   g_editText[] = new EditText[MAX_NUM_OF_EDITTEXT]; 
	protected TextWatcher g_TextWatcher[] = new TextWatcher[MAX_NUM_OF_EDITTEXT];
	protected String     g_Text[] = new String[MAX_NUM_OF_EDITTEXT];
	protected FrameLayout   g_frameLayout[] = new FrameLayout[MAX_NUM_OF_EDITTEXT];
	protected boolean    g_checkflag[] = new boolean[MAX_NUM_OF_EDITTEXT];
	/**
	 * Only the outer array is allocated; each row stays null until a frame array is stored for
	 * that slot.
	 */
	protected int        g_frameData[][] = new int[MAX_NUM_OF_EDITTEXT][];
	protected int        g_BackColor[] = new int[MAX_NUM_OF_EDITTEXT];
	protected int        g_TextColor[] = new int[MAX_NUM_OF_EDITTEXT];
	protected int        g_keyboardType[] = new int[MAX_NUM_OF_EDITTEXT];
	protected int 		 g_userInputCB[] = new int[MAX_NUM_OF_EDITTEXT];
	/**
	 * Both flags start false for each new activity instance.
	 */
	protected boolean 	 g_justSecureChanged = false;
	protected boolean	 g_justkeyboardChanged = false;
	
	/**
	 * Public static flags shared by all code in the process and all false at class load; they are
	 * not reset when a new activity is created.
	 */
	public static boolean isGoingtostartActivity = false;
	public static boolean FOCUS_CHANGED = false;
	public static boolean GXG_CHECK_FLAG = false;
	public static boolean DSP_CHECK_FLAG = false;
	public static boolean GXG_STARTED = false;
	
	protected String AppID = null;
	protected String ArmID = null;

	/**
	 * Public and mutable, so other code can change the text encoding after the activity is
	 * constructed.
	 */
	public String TextEncodingType = "UTF-8";

	
	
	/**
	 * Hooks that each concrete subclass must implement. This class only declares them and calls
	 * none of them itself.
	 */
	abstract public void ProgressBarStatus(int cur, int total);
	abstract public void NetBillConnect(int platform);
	abstract public int  NetBillGetStatus();
	abstract public void NetBillSocketWrite(byte[] buf, int n, int platform);
	abstract public void NetBillSocketRead(byte[] buf, int n, int platform);
	abstract public void NetBillClose(int platform);
	abstract public void NetBillSocketConnect(String host, int port, boolean secure, int platform);
	abstract public void NetBillSocketClose(int platform);
	abstract public void InitializeProgressStatus(String totalsize_str);
	abstract public void InitializeExitButton();
	abstract public void runInAppPurchase(int itemNumber, String itemID, int byMarket);
	abstract public void initializeBackgroundImage();
	abstract public void dismissBackgroundImage();
	abstract public void showInputControls(boolean show);
	abstract public void setEditTextInputType(int type);
	abstract public void setBackgroundImageProperty(int ViewPortFlag);
	abstract public void initializeDownloadView();
	abstract public void showDownloadView(boolean show);
	abstract public void setSkinProperty(int ViewPortFlag);
	//Input Control
	abstract public int UicCreateTextInput(int x, int y, int width, int height, int type, int cb);
	abstract public int UicDestroyTextInput(int id);
	/**
	 * Property accessors come in set/get pairs keyed by the input id. The FRAME setter takes an
	 * int array, and its getter returns one.
	 */
	abstract public int UicSetTextInputProperty_FRAME(int id, int data[]);
	abstract public int[] UicGetTextInputProperty_FRAME(int id);
	abstract public int UicSetTextInputProperty_TEXT(int id, String str);
	abstract public Object UicGetTextInputProperty_TEXT(int id);
	abstract public int UicSetTextInputProperty_SECURE(int id, boolean isPassword);
	abstract public int UicGetTextInputProperty_SECURE(int id);
	abstract public int UicSetTextInputProperty_FOCUS(int id, boolean isFocused);
	abstract public int UicGetTextInputProperty_FOCUS(int id);
	abstract public int UicGetTextInputProperty_KEYBOARD_TYPE(int id);
	abstract public int UicSetTextInputProperty_KEYBOARD_TYPE(int id, int keyboard);
	abstract public int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int id, int align);
	abstract public int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int id);
	abstract public int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int id, int align);
	abstract public int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int id);
	abstract public int UicGetTextInputProperty_TEXT_LENGTH(int id);
	abstract public int UicSetTextInputProperty_TEXT_SIZE(int id, int size);
	abstract public int UicGetTextInputProperty_TEXT_SIZE(int id);
	abstract public int UicSetTextInputProperty_TEXT_COLOR(int id, int color);
	abstract public int UicGetTextInputProperty_TEXT_COLOR(int id);
	abstract public int UicSetTextInputProperty_BACK_COLOR(int id, int color);
	abstract public int UicGetTextInputProperty_BACK_COLOR(int id);

}
