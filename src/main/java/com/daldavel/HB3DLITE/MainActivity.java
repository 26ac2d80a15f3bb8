/*
 * Runs a native game inside an Android activity built on WrapperActivity. onCreate connects the GL
 * surface view, the renderer, the helper objects and the system services, and sets up a built-in
 * text-entry panel before the lifecycle callbacks take over. onPause and onResume stop and restart
 * the renderer, the accelerometer listener and event delivery, and use short-delayed background
 * threads to swap the music volume between an in-game level and an out-of-game level. Dialogs
 * chosen by id take the user through license, SD card and Wi-Fi checks before the native download
 * starts, while layout helpers place the progress block, the exit button and the skin margins
 * around the game viewport. The Uic methods manage floating text inputs by slot index: they record
 * values at once on the calling thread and apply view changes later on the UI thread.
 */
package com.daldavel.HB3DLITE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.wrapper.WrapperActivity;
import com.daldavel.wrapper.WrapperData;
import com.daldavel.wrapper.WrapperJinterface;
import com.daldavel.wrapper.WrapperRenderer;
import com.daldavel.wrapper.WrapperUtility;
import com.daldavel.wrapper.module.Notice;

import java.io.File;
import java.io.InputStream;

public class MainActivity extends WrapperActivity {

	private static final float __APP_PACKAGE_SIZE = 1.91f;
	private static final float __APP_SND_SIZE = 1.24f;
	
	static {
		// Runs once when the class is initialised, so the native library is loaded before onCreate
		// or any other instance method runs.
		System.loadLibrary("game");
	}
	
	/**
	 * onCreate sets this static handle. The anonymous listeners and helper objects then use it as
	 * their Context and Activity.
	 */
	public static MainActivity mainactivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// This must be assigned before the helper setters below, because each of them receives it
		// as its activity.
		mainactivity = this;
		wrapperData.setPackageName(this.getPackageName());
		// Every findViewById in this class looks up ids from this layout, so no lookup can come
		// before this call.
		setContentView(R.layout.main);
		
		wrapperView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
		// The renderer is built from the view and the activity. The same pair is handed to
		// WrapperJinterface further down, so both share one renderer.
		wrapperRenderer = new WrapperRenderer(wrapperView, mainactivity);
		
		wrapperAD.setActivity(mainactivity, wrapperView);
		wrapperNotice = new Notice(mainactivity, wrapperView);
		wrapperTapjoy.setActivity(mainactivity, wrapperView);
		wrapperUserDefined.setActivity(mainactivity);
		wrapperJinterface.setActivity(mainactivity);
		wrapperStatistics.setActivity(mainactivity);
		wrapperInAppPurchase.setActivity(mainactivity);
		wrapperFacebook.setActivity(mainactivity);

		wrapperJinterface.setGLSurfaceView(wrapperView, wrapperRenderer);
		
		// Keeps the display on only while this window is visible, so the game screen does not dim
		// during play or a long download.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sensorManager = (SensorManager) mainactivity.getSystemService(SENSOR_SERVICE);
		// Only the sensor is fetched here. The gyroManager listener is registered in onResume and
		// unregistered in onPause, so readings flow only while the activity is in front.
		accelerometer_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		TelephonyManager telephonyManager = (TelephonyManager) mainactivity.getSystemService(TELEPHONY_SERVICE);
		wrapperJinterface.setTelephonyManager(telephonyManager);
		
		soundManager.setActivity(mainactivity);
		
		WifiManager wifiManager = (WifiManager) mainactivity.getSystemService(WIFI_SERVICE);
		wrapperJinterface.setWifiManager(wifiManager);
		
		audioManager = (AudioManager)mainactivity.getSystemService(Context.AUDIO_SERVICE);
		// The current music volume is recorded as the in-game level, which onResume's delayed
		// thread later restores. setVolumeControlStream makes the hardware volume keys adjust the
		// music stream while this activity is in front.
		previousMediaVolInGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mainactivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		FrameLayout layout = (FrameLayout)findViewById(R.id.hideDefaultInputContainer);
		EditText editField = (EditText) findViewById(R.id.userinput);
		Button enterButton = (Button) findViewById(R.id.enter);
		Button cancelButton = (Button) findViewById(R.id.cancel);

		// 0xBB000000 is black at alpha 0xBB, about 73% opaque, so the game stays faintly visible
		// behind the input panel.
		layout.setBackgroundColor(0xBB000000);
		editField.setText(null);
		// Widths are percentages of the display width, rounded to the nearest pixel. On a
		// 720-pixel-wide display the field gets 720*64/100+0.5 = 461.3, so 461 px, and each button
		// gets 720*32/100+0.5 = 230.9, so 230 px.
		setControlWidthbyPercent(editField, 64);
		setControlWidthbyPercent(enterButton, 32);
		setControlWidthbyPercent(cancelButton, 32);
		setEditTextOnKeyListener(editField);
		setDefaultEditTextTextChangedListener(editField);
		setButtonOnClickListener();

		// This is the first point where the app is marked as running. onPause clears the flag and
		// onResume sets it again.
		wrapperData.setAppRunning(true);

		PackageManager packManager = mainactivity.getPackageManager();

        try {
            // sourceDir is the path of the installed APK. If the lookup throws, only the stack
            // trace is printed and the APK path is never set.
            ApplicationInfo appInfo = packManager.getApplicationInfo(wrapperData.getPackageName(), 0);

			wrapperData.setApkFilePath(appInfo.sourceDir);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		//delete directory for C2S resources
		removeFileRecursive("/data/data/" + wrapperData.getPackageName() + "/C2S_Res/");
		// Both paths end with "/" because removeFileRecursive builds each child path by appending
		// the child's name straight onto the parent path.
		removeFileRecursive("/sdcard/Android/data/" + wrapperData.getPackageName() + "/files/SE/");
		
		// initializeBackgroundImage opens its image through this asset manager, so it has to be
		// set before that method is called.
		wrapperData.setAssetManager(mainactivity.getAssets());
		InitializeSecurityModule();
	}
	
	private void InitializeSecurityModule() {
	}

	/**
	 * Deletes depth-first: children go first, then the entry itself. A path that does not exist is
	 * ignored. Every child gets "/" appended, even a plain file, and java.io.File drops trailing
	 * separators, so "a.bin/" still names the file. The return value of delete is ignored, so if a
	 * child stays behind the parent's delete also fails without notice.
	 */
	private void removeFileRecursive(String path) {
		File thisfile = new File(path);
		if(thisfile.exists()) {
			//a directory is emptied first, then deleted itself
			if(thisfile.isDirectory()) {
    			String[] childfiles = thisfile.list();
    			// File.list() returns null when the entry cannot be listed, for example on an I/O
    			// error, so the null check skips the loop in that case.
    			if(childfiles != null)
    				for(int i = 0; i < childfiles.length; i++) {
    					removeFileRecursive(path + childfiles[i] + "/");
    				}
			}
			thisfile.delete();
		}
	}
	
	//---IMPLEMENTS WRAPPERJINTERFACE WRAPPER JINTERFACE FUNCTION ----------------------------------------------------
	
	@Override
	public void setBackgroundImageProperty(int ViewPortFlag) {
		ImageView imageView = (ImageView) findViewById(R.id.image_bg);
		// The flag means 1 = top (start), 2 = centre and 3 = bottom (end), the same meaning
		// setSkinProperty uses. Any other value leaves the scale type as it is.
		switch(ViewPortFlag){
		case 1:
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			break;
		case 2:
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		case 3:
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
        	break;
		}	
	}

	//---IMPLEMENTS WRAPPERJINTERFACE --------------------------------------------------
	@Override
	public void initializeBackgroundImage(){
		InputStream is;
		// The asset opened is GAME_ASSETS_PATH + "/" + this name + RES_NAME_APPEND.
		String imagefilename = "MainBackgroundImage";
		
		final ImageView imageView = (ImageView) findViewById(R.id.image_bg);
		// load background image
		try {
			is = wrapperData.getAssetManager().open(WrapperData.GAME_ASSETS_PATH + "/" + imagefilename + WrapperData.RES_NAME_APPEND);
			// The stream is closed right after decoding. Any exception, such as a missing asset,
			// prints the trace and returns early, so the image stays hidden.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The bitmap is assigned on the calling thread, but the view is only made visible from a
		// Runnable posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				imageView.setVisibility(View.VISIBLE);
			}
		});
			
	}
	
	@Override
	public void dismissBackgroundImage() {
		ImageView imageView = (ImageView) findViewById(R.id.image_bg);
		// Uses GONE rather than INVISIBLE, so the image view stops taking up layout space.
		imageView.setVisibility(View.GONE);			
	}	

	@Override
	public void ProgressBarStatus(int cur, int total){
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress_bar);
		// The division is done in double and then truncated. For example, cur 3 of total 8 gives
		// 37.5, which becomes 37. A total of 0 does not throw: it gives Infinity, which casts to
		// Integer.MAX_VALUE, or NaN when cur is also 0, which casts to 0.
		progress.setProgress((int)(100.0 * cur / total));
	}
	
	@Override
	public void InitializeProgressStatus(String totalsize_str){
		TextView progress_text = (TextView) findViewById(R.id.progress_text);
		progress_text.setText(totalsize_str);
		// Passing 0 of 1 resets the bar to empty without dividing by zero.
		ProgressBarStatus(0,1);
		
		RelativeLayout progresslayout = (RelativeLayout) findViewById(R.id.ProgressStatus);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)progresslayout.getLayoutParams();
		View skin_bottom = mainactivity.findViewById(R.id.Skin_for_CENTER_BOTTOM);
		// If the bottom skin is GONE, the progress block pins to the parent's bottom edge;
		// otherwise it sits just above the skin. So setSkinProperty should settle the skin's
		// visibility before this runs.
		if(skin_bottom.getVisibility() == View.GONE)
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		else
		    rlp.addRule(RelativeLayout.ABOVE, skin_bottom.getId());
		progresslayout.setLayoutParams(rlp);		
	}	

	/**
	 * Builds an intent that opens the store client named by the package string, so the caller can
	 * send the user to a product or search page. It returns null when there is no package manager
	 * or that client is not installed.
	 */
	public static Intent requestCollaboration( Context context, String AID, int nType)
	{
		PackageManager pm = context.getPackageManager();	
		Intent intent = null;
		if( pm != null )
		{
			intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
			if( intent != null )
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction( "COLLAB_ACTION");
				// The URI extra is the string's bytes in the platform default charset. nType 0
				// gives "PRODUCT_VIEW/<AID>/0", so AID "X" becomes "PRODUCT_VIEW/X/0". nType 1
				// gives a fixed search string. Any other nType adds no URI extra.
				if( nType == 0 )
				{
					intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + AID + "/0").getBytes() );
				}
				else if( nType == 1 )
				{
					intent.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/1/ExampleSoft".getBytes() );
				}
				intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
				
			}
		}
		return intent;
	}
	
	//---IMPLEMENTS WRAPPERACTIVITY ACTIVITY CONTROL FUNCTION -------------------------------------

	@Override
	protected void onPause() {
		// The steps mirror onResume in reverse. The app is marked as not running and events are
		// held before the sensor, keyboard and in-app purchase are paused, and the renderer is
		// paused last.
		super.onPause();

		wrapperData.setAppRunning(false);
		wrapperEventHandler.setHoldEvent(true);
		isGoingtostartActivity = true;

		// Removing the accelerometer listener stops sensor callbacks while the activity is not in
		// front.
		sensorManager.unregisterListener(gyroManager);
		wrapperEventHandler.ResetPointCount();
		
		// The keyboard is hidden against the GL view's window token. That works for the built-in
		// panel and for the floating inputs, because all of them live in the same window.
		if(WrapperJinterface.IsShowInputControls || g_focusededitText != null){
			InputMethodManager IMM = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
		}
		wrapperInAppPurchase.onPause();

		// After 400 ms this thread saves the current music volume as the in-game level and
		// restores the out-of-game level. onResume's thread waits 450 ms, so in a quick pause and
		// resume the order still holds: pause at 0 runs at 400, resume at 100 runs at 550.
		Thread delayedThread = new Thread() {
			  @Override
			  public void run() {
					try {
						sleep(400);
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					previousMediaVolInGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousMediaVolOutOfGame, 0);
			  }
		};

		delayedThread.start();

		wrapperRenderer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The renderer restarts first, before the volume swap, the sensor and input are brought
		// back.
		wrapperRenderer.onResume();
		
		// This thread mirrors the one in onPause. It first records the volume the user had outside
		// the game, then restores the level that was saved as the in-game one.
		Thread delayedThread = new Thread() {
			  @Override
			  public void run() {			
					try {
						sleep(450);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					previousMediaVolOutOfGame = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousMediaVolInGame, 0);
			  }
		};

		delayedThread.start();
		
		// The same listener is re-registered at the fastest rate, which pairs with the
		// unregistration in onPause.
		sensorManager.registerListener(gyroManager, accelerometer_sensor, SensorManager.SENSOR_DELAY_FASTEST);

		wrapperInAppPurchase.onResume();
		wrapperEventHandler.ResetPointCount();
		// The keyboard is reopened for whichever input had it: the focused floating input if there
		// is one, otherwise the built-in field. The 500 ms delay makes the request land after the
		// 450 ms volume thread.
		if(WrapperJinterface.IsShowInputControls || g_focusededitText != null){
			EditText edit;
			if(g_focusededitText == null)
				edit = (EditText) findViewById(R.id.userinput);
			else
				edit = g_focusededitText;
			final EditText text = edit;
			Thread showSoftkeyboard = new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					InputMethodManager IMM = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					IMM.showSoftInput(text, InputMethodManager.SHOW_FORCED);
				}
			};
			
			showSoftkeyboard.start();
		}
		
		// These flags are cleared only once everything else has resumed, which keeps events held
		// until the activity is fully back.
		isGoingtostartActivity = false;
		wrapperEventHandler.setHoldEvent(false);
		wrapperData.setAppRunning(true);
		
		// If WrapperUtility.isActivateHackApp returns true, the process ends immediately.
		if( WrapperUtility.isActivateHackApp(mainactivity) == true )
			System.exit(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Sound is stopped right away. About 450 ms later the whole process ends, so static fields
		// such as mainactivity and the loaded library start fresh on the next launch.
		soundManager.StopAll(true);

		Thread delayedThread = new Thread() {
			  @Override
			  public void run() {		
					try {
						sleep(450);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(0);
			  }
		};
		delayedThread.start();
	}

	//---IMPLEMENTS WRAPPERACTIVITY DIALOG/TEXTINPUT/AD/NOTICE FUNCTION
	//-----------------------------------------------------------------------------------
	
	// consumes every key so the dialogs cannot be dismissed by the keys
	private DialogInterface.OnKeyListener DialogKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		}
	};
	
	/**
	 * finish() leads to onDestroy, and its delayed System.exit ends the process. So every button
	 * wired to this listener quits the app.
	 */
	private DialogInterface.OnClickListener ClicktoFinish = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	};

	/**
	 * AlertDialog buttons dismiss their dialog by themselves, so this empty listener only closes
	 * the dialog.
	 */
	private DialogInterface.OnClickListener ClicktoClose = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	};	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == Dialog_type_UDID_ERROR) {
			Dialog dialog1 = new AlertDialog.Builder(this) 
			.setIcon(R.drawable.alert_dialog_icon) 
			.setTitle("Error") 
			.setMessage(resMsg) 
			.setPositiveButton("Accept", ClicktoFinish)
			.setOnKeyListener(DialogKeyListener)
			.create(); 
			
			return dialog1;
		}
		
		else if (id == Dialog_type_UDID_CONFIRM) {
		Dialog dialog = new AlertDialog.Builder(this) 
			.setIcon(R.drawable.alert_dialog_icon) 
			.setTitle("Notice") 
			.setMessage(resMsg) 
			.setPositiveButton("Accept", ClicktoClose)
			.setOnKeyListener(DialogKeyListener)
			.create(); 
			return dialog;
		}
		
		else if (id == Dialog_type_Formally_Down) {
		Dialog dialog = new AlertDialog.Builder(this) 
			.setIcon(R.drawable.alert_dialog_icon) 
			.setTitle("정식판 다운로드") 
			.setMessage(resMsg) 
			.setPositiveButton("이동", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				   try {
					   // The call is inside try, so a missing store client or a failed start only
					   // prints an error and leaves the dialog closed.
					   Intent intent = requestCollaboration( mainactivity, "YOUR_STORE_AID", 0 );
						startActivity( intent );
					} catch (Exception e) {
						System.out.println( ">>> onClick()..Err");
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    }
			})
			.setOnKeyListener(DialogKeyListener)
			.create(); 
			return dialog;
		}
		else if (id == Dialog_type_License) {
			// Each string piece is joined into resMsg just before the builder reads it.
			String INSTALLGUIDE = 
					"Install Guide\n\n"+
	                "Please make sure your SD-Card is inserted " +
	                "before installing this game. More than 3.15 MB space is " +
	                "required to download the additional resources within your SD-Card.\n\n\n";
			String RECOMMENDATIONS = "Recommendations\n\n";
			String RECOMMENDATIONS_1 = 
					"* Installing additional resources will not affect any data loss " +
					"to the players with previous versions.\n";
			RECOMMENDATIONS += RECOMMENDATIONS_1;
			
			String RECOMMENDATIONS_2 = 
					"* If this screen appears, even if you have successfully loaded the game " +
					"after downloading the additional resources, check the status of your SD-Card " +
					"and restart your application.\n";
			RECOMMENDATIONS += RECOMMENDATIONS_2;
			
			String RECOMMENDATIONS_3 = 
					"* If your SD-Card does not hold any problem, this might have occurred due to the " +
					"few possible malfunctions. Please re-install the additional resources.\n";
			RECOMMENDATIONS += RECOMMENDATIONS_3;
			
			String LICENSETERMS_LICENSE = 
					"\n\nLicense Terms\n\n"+
					"Please read the below License Terms carefully and if you do not accept " +
					"these terms, you shall not install and use this game software.\n\n"+
					"1. LICENSE\n\n" +
					"ExampleSoft grants you a non-exclusive, non-transferable, limited right and " +
					"license to install and use the software.\n"+
					"Any terms and the rights granted to you, the user, by ExampleSoft do not give " +
					"you any title to or ownership of this game software and " +
					"should not be construed as a sale or transfer of any intellectual property " +
					"rights in or to this game software.\n\n";
			LICENSETERMS_LICENSE += 
					
					"2. RESTRICTIONS:\n\n"+
					"You shall not,\n"+
					"1) Use, copy, transfer or distribute this game software or part of it;\n"+
					"2) Modify, merge, translate, decompile or reverse engineer or " +
					"create derivative works out of this game software;\n" +
					"3) Rent, loan, charge or otherwise deal in this game software or any " +
					"part or interest therein or under this License Terms;\n" +
					"4) Use the software for any illegal or immoral purposes;\n" +
					"5) Sell, license, distribute or otherwise transfer this software or and copies " +
					"without the express consent of us.\n\n" +
					"Installation will be proceeded if you accept these License Terms.";
			
			resMsg =  INSTALLGUIDE + RECOMMENDATIONS + LICENSETERMS_LICENSE;
			
			return new AlertDialog.Builder(mainactivity) 
			.setIcon(R.drawable.alert_dialog_icon) 
			.setTitle("License") 
			.setMessage(resMsg) 

			.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {
					// Accepting the license leads on to the SD card notice, which is the next step
					// toward the download.
					showDialog(Dialog_type_sdcard_notice);
				} 
			}) 
			
			.setNegativeButton("Decline", ClicktoFinish)
			.setOnKeyListener(DialogKeyListener)
			.create(); 
			
		}
		else if (id == Dialog_type_sdcard_notice) {
			
			resMsg = "Additional resources will be downloaded to your SD card.\nDo you agree?"; 
			
			return new AlertDialog.Builder(mainactivity) 
				.setIcon(R.drawable.alert_dialog_icon) 
				.setTitle("SD-Card Notice") 
				.setMessage(resMsg) 

				.setPositiveButton("Agree", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only MEDIA_MOUNTED, meaning mounted with read and write access, moves on
						// to the Wi-Fi check. Any other storage state shows the SD card error,
						// whose button quits the app.
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == true){
							// Only a result of exactly 1 counts as an active Wi-Fi connection.
							if (WrapperJinterface.GetActiveWifi() == 1){
								showDialog(Dialog_type_wifi_notice);
							}
							else{
								showDialog(Dialog_type_wifi_not_active);
							}
						}
						else {
							showDialog(Dialog_type_sdcard_error);
						}
					} 
				}) 

				.setNegativeButton("Disagree", ClicktoFinish)
				.setOnKeyListener(DialogKeyListener)
				.create(); 
		}
		else if (id == Dialog_type_sdcard_error) {
			
			resMsg = "Unwritable SD-card.\nYou need a writable SD-card."; 
			
			return new AlertDialog.Builder(mainactivity) 
				.setIcon(R.drawable.alert_dialog_icon) 
				.setTitle("SD-Card Error") 
				.setMessage(resMsg) 

				.setPositiveButton("ACCEPT", ClicktoFinish)
				.setOnKeyListener(DialogKeyListener)
				.create(); 
			
		}
		else if (id == Dialog_type_wifi_notice) {
			
			resMsg = "Wi-fi connection is available, now.\nDo you want to download the additional resources by using Wi-fi networks?"; 
			
			return new AlertDialog.Builder(mainactivity) 
				.setIcon(R.drawable.alert_dialog_icon) 
				.setTitle("Wi-fi Notice") 
				.setMessage(resMsg) 

				.setPositiveButton("Agree", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						// The native download starts only from the wifi_notice dialog or from one
						// of the two "Use 3G Network" buttons.
						wrapperJinterface.callNativeDownloadProcess();
					} 
				}) 

				.setNegativeButton("Disagree", ClicktoFinish)
				.setOnKeyListener(DialogKeyListener)
				.create(); 
		}
		else if (id == Dialog_type_wifi_not_active) {
			
			resMsg = "Currently, Wi-fi connection is not available. Use 3g Networks " +
					 "or go to the 'Settings' to check your Wi-fi Networks."; 
			
			return new AlertDialog.Builder(mainactivity) 
				.setIcon(R.drawable.alert_dialog_icon) 
				.setTitle("Wi-fi Error") 
				.setMessage(resMsg) 

				.setPositiveButton("Retry", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						// Retry checks Wi-Fi again. On success it shows the normal Wi-Fi notice;
						// otherwise it shows the re-check dialog, which offers only 3G or
						// quitting.
						if (WrapperJinterface.GetActiveWifi() == 1){
							showDialog(Dialog_type_wifi_notice);
						}
						else{
							showDialog(Dialog_type_wifi_re_check);
						}
					} 
				})
				.setNeutralButton("Use 3G Network", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						wrapperJinterface.callNativeDownloadProcess();
					} 
				})
				.setNegativeButton("Exit", ClicktoFinish)				
				.setOnKeyListener(DialogKeyListener)
				.create(); 
		}
		else if (id == Dialog_type_wifi_re_check) {
			
			resMsg = "Still, unable to connect to Wi-fi networks. Would you like to " +
					 "use 3g networks to download it?"; 
			
			return new AlertDialog.Builder(mainactivity) 
				.setIcon(R.drawable.alert_dialog_icon) 
				.setTitle("Wi-fi recheck error") 
				.setMessage(resMsg) 

				.setPositiveButton("Use 3G Network", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {
						wrapperJinterface.callNativeDownloadProcess();
					} 
				}) 

				.setNegativeButton("Refuse", ClicktoFinish)
				.setOnKeyListener(DialogKeyListener)
				.create(); 
		}
		else if (id == Dialog_type_download_error) {
			
			resMsg = "Download failed. Please restart application."; 
			
			return new AlertDialog.Builder(mainactivity) 
				.setIcon(R.drawable.alert_dialog_icon) 
				.setTitle("Download error") 
				.setMessage(resMsg) 

				.setPositiveButton("ACCEPT", ClicktoFinish)
				.setOnKeyListener(DialogKeyListener)
				.create(); 
			
		}
		
		return null;
	}
	
	public void ShowErrorDialog_UDID(){
		
		// resMsg is set before showDialog because onCreateDialog reads it when it builds this
		// dialog.
		resMsg = "Information about your device cannot be retrieved due to an unstable platform status.\n" +
		         "Please restart the application.\n(According to your device, you may need to restart the application multiple.)" ;
		mainactivity.showDialog(Dialog_type_UDID_ERROR);
		
	}

	public void ShowConfirmDialog_UDID(){
		
		resMsg = "The device information was successfully retrieved.\n" +
		         "This process will be skipped from now on." ;
		mainactivity.showDialog(Dialog_type_UDID_CONFIRM);
		
	}
	
	public void ShowAskToChangeDialog(){
		
		// The message is read by the Formally_Down branch, whose positive button opens the store
		// page through requestCollaboration.
		resMsg = "무제한 정식판을 다운로드 하시겠습니까?\n정식판 다운로드 페이지로 이동 합니다.";
		mainactivity.showDialog(Dialog_type_Formally_Down);
		
	}
		
	public void ShowC2SCertDialog_SMS(){
		
		mainactivity.showDialog(Dialog_type_C2SCERT_SMSASK);
		
	}	

	@Override
	public int NetBillGetStatus() {
		return 0;
	}

	@Override
	public void NetBillConnect(int platform) {
		switch(platform){
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
		
	}

	@Override
	public void NetBillSocketConnect(String addr, int port, boolean _mode,
			int platform) {
		switch(platform){
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
		
	}

	@Override
	public void NetBillSocketWrite(byte[] buf, int len, int platform) {
		switch(platform){
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}		
	}

	@Override
	public void NetBillSocketRead(byte[] buf, int len, int platform) {
		switch(platform){
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}		
	}

	@Override
	public void NetBillSocketClose(int platform) {
		switch(platform){
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}		
	}

	@Override
	public void NetBillClose(int platform) {
		switch(platform){
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}		
	}

	//---IMPLEMENTS WRAPPERACTIVITY INAPPPURCHASE FUNCTION ---------------------------------------------
	//-------------------------------------------------------------------------------------------------
	@Override
	public void runInAppPurchase(int itemNumber, String itemID, int byMarket) {
		// The item number and id are stored in wrapperInAppPurchase so that onWindowFocusChanged
		// can report them back along with the purchase result.
		wrapperInAppPurchase.setItemNumber(itemNumber);
		wrapperInAppPurchase.setItemID(itemID);
		runOnUiThread(new Runnable() {
			public void run() {
				switch(byMarket){
				case 1:
					
					break;
					
				case 2:
					
					break;
				}
			}
		});
	}

	//---IMPLEMENTS WRAPPERJINTERFACE USER INPUT FUNCTION ------------------------------
	
	@Override
	public void showInputControls(boolean show) {
		FrameLayout layout = (FrameLayout)findViewById(R.id.hideDefaultInputContainer);
		// Shows or hides the built-in input panel, and tells the event handler which state it is
		// in.
		layout.setVisibility(show? View.VISIBLE : View.GONE);
		
		wrapperEventHandler.setShowInputControls(show);
		
		InputMethodManager IMM = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hiding drops the keyboard and gives focus back to the GL view, so game input works
		// again.
		if(!show){
			IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
			wrapperView.requestFocus();
		}
		else {
			EditText editField = (EditText) findViewById(R.id.userinput);
			// The field starts with userInputStringOrigin, and the cursor goes to its end. For
			// "abc" the selection is 3.
			editField.setText(WrapperJinterface.userInputStringOrigin);
			editField.setSelection(WrapperJinterface.userInputStringOrigin.length());
			editField.requestFocus();
			IMM.showSoftInput(editField, InputMethodManager.SHOW_FORCED);
		}
	}
	
	@Override
	public void InitializeExitButton() {
		Button exit_btn = (Button) findViewById(R.id.DView_Exit_Btn);
		
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)exit_btn.getLayoutParams();
		View skin_top = mainactivity.findViewById(R.id.Skin_for_CENTER_TOP);
		// Works like the progress block in InitializeProgressStatus, but at the top: the button
		// pins to the parent's top, or sits below the top skin when that skin is shown.
		if(skin_top.getVisibility() == View.GONE)
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		else
			rlp.addRule(RelativeLayout.BELOW, skin_top.getId());
		exit_btn.setLayoutParams(rlp);	
	}

	@Override
	public void showDownloadView(boolean show) {
		Button exit_btn = (Button) findViewById(R.id.DView_Exit_Btn);
		RelativeLayout progresslayout = (RelativeLayout) findViewById(R.id.ProgressStatus);

		// The exit button and the progress block are always shown or hidden together.
		if(show){
			exit_btn.setVisibility(View.VISIBLE);
			progresslayout.setVisibility(View.VISIBLE);
		}
		else {
			exit_btn.setVisibility(View.GONE);
			progresslayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void initializeDownloadView() {
		final Button ExitButton = (Button) findViewById(R.id.DView_Exit_Btn);
		ExitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The exit button asks native code to stop the download, so a user can abort it.
				wrapperJinterface.callNativeForceStopDownload();
			}
		});
	}

	@Override
	public void setSkinProperty(int ViewPortFlag) {
		// The rates are the share of the real screen the game does not cover, in percent. For
		// example, a real height of 1280 with a game height of 1080 gives 200/1280*100 = 15.625.
		int screen_height = WrapperJinterface.GetRealScreenHeight();
		int game_height = WrapperJinterface.GetScreenHeight();
		int screen_width = WrapperJinterface.GetRealScreenWidth();
		int game_width = WrapperJinterface.GetScreenWidth();
		
		double rate_height = (double)(screen_height - game_height) / screen_height * 100;
        double rate_width = (double)(screen_width - game_width) / screen_width *100;
        
		final View skin_top = findViewById(R.id.Skin_for_CENTER_TOP);
		final View skin_bottom = findViewById(R.id.Skin_for_CENTER_BOTTOM);
		// Start (1) puts the game at the top, so all the spare height goes to the bottom skin, and
		// end (3) does the reverse. Centre (2) splits it in half: 7.8125% each, which is
		// 1280*7.8125/100+0.5 = 100.5, so 100 px. When the heights are equal, the top and bottom
		// skins are left as they are.
		if(screen_height != game_height){
			switch(ViewPortFlag){
			case 1: //start
				skin_bottom.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_bottom, rate_height);
				break;
			case 2: //center
				skin_top.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_top, rate_height/2);
				skin_bottom.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_bottom, rate_height/2);
				break;
			case 3: //end
				skin_top.setVisibility(View.VISIBLE);
				setControlHeightbyPercent(skin_top, rate_height);
				break;
			}
		}
		
		final View skin_center_left = findViewById(R.id.Skin_for_CENTER_LEFT);
		final View skin_center_right = findViewById(R.id.Skin_for_CENTER_RIGHT);
		// Side skins are used only in centre mode, each taking half the spare width. Every other
		// case hides both.
		if(screen_width != game_width){
			if(ViewPortFlag == 2){
				skin_center_left.setVisibility(View.VISIBLE);
				skin_center_right.setVisibility(View.VISIBLE);
				setControlWidthbyPercent(skin_center_left, rate_width/2);
				setControlWidthbyPercent(skin_center_right, rate_width/2);
			}else{
				skin_center_left.setVisibility(View.GONE);
				skin_center_right.setVisibility(View.GONE);
			}
		}else{
			skin_center_left.setVisibility(View.GONE);
			skin_center_right.setVisibility(View.GONE);
		}
	}
	
	private void setControlWidthbyPercent(View v, double percent) {
		Display disp = getWindowManager().getDefaultDisplay();
		
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. The
		// percentage is converted against the default display's width, not the real screen width
		// used in setSkinProperty.
		lp.width = (int) ((disp.getWidth() * percent / 100) + 0.5);
		v.setLayoutParams(lp);				
	}	
	
	private void setControlHeightbyPercent(View v, double percent) {
		Display disp = getWindowManager().getDefaultDisplay();
		
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = (int) ((disp.getHeight() * percent / 100) + 0.5);
		v.setLayoutParams(lp);		
	}
	
	private void setControlWidthbyPixel(View v, int width) {
		// The view must already have layout params. UicCreateTextInput adds the edit text to its
		// frame before calling this, and FrameLayout.addView supplies default params.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = width;
		v.setLayoutParams(lp);				
	}	

	private void setControlHeightbyPixel(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);	
	}	
	
	
	/**
	 * The field is cleared and the result is stored in the static userInputString before native
	 * code is told input is over, so the native side reads the final value.
	 */
	private void UserInputOver(EditText editField, String userInput){
		editField.setText(null);
		WrapperJinterface.userInputString = userInput;
		wrapperJinterface.callNativeDefaultUserInput();
	}
	
	private void setEditTextOnKeyListener(EditText edit){
		edit.setOnKeyListener(new View.OnKeyListener() {            
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	        	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            	// Enter sends the typed text and consumes the key, so no newline is inserted.
	            	if (KeyEvent.KEYCODE_ENTER == keyCode) {
						EditText editField = (EditText) findViewById(R.id.userinput);
						UserInputOver(editField, editField.getText().toString());
	               	 	return true;
	            	}
	            	// Back sends the original text, so native code sees the value unchanged.
	            	// Returning false lets the Back key continue on to other handlers.
	            	if (KeyEvent.KEYCODE_BACK == keyCode) {
						EditText editField = (EditText) findViewById(R.id.userinput);
						UserInputOver(editField, WrapperJinterface.userInputStringOrigin);
	            	}
	        	}
	        	return false;
	        }    
	    });
	}
	
	private void setButtonOnClickListener(){
		Button enterButton = (Button) findViewById(R.id.enter);
		enterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The Enter button does the same as the Enter key, and Cancel does the same as
				// Back.
				EditText editField = (EditText) findViewById(R.id.userinput);
				UserInputOver(editField, editField.getText().toString());
			}
    	});
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EditText editField = (EditText) findViewById(R.id.userinput);
				UserInputOver(editField, WrapperJinterface.userInputStringOrigin);
			}
    	});
	}

	private void setDefaultEditTextTextChangedListener(EditText edit){
		edit.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count){
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
	private void setEditTextFocusChangedListener(EditText edit, final int index){
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				// g_focusededitText is what onPause and onResume use to pick which input's
				// keyboard to hide or show again.
				if(focused)
					g_focusededitText = (EditText) view;
				else
					g_focusededitText = null;
				// Native code gets status 0 when focus is gained and 1 when it is lost. The text
				// watcher uses 2 for a text change.
				wrapperJinterface.callNativeUserInput(g_userInputCB[index], index, focused? 0 : 1);
			}
		});
	}
	
	private void setEditTextTextChangedListener(EditText edit, final int index){
		g_TextWatcher[index] = new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// a change caused by switching the input type is not reported
				if(g_justSecureChanged || g_justkeyboardChanged){
					if(g_justSecureChanged)
						g_justSecureChanged = false;
					else if(g_justkeyboardChanged)
						g_justkeyboardChanged = false;
				}
				else {
					// The text is cached in g_Text, so UicGetTextInputProperty_TEXT can answer
					// without touching the view.
					g_Text[index] = g_editText[index].getText().toString();
					wrapperJinterface.callNativeUserInput(g_userInputCB[index], index, 2);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}
			public void afterTextChanged(Editable s) {
			}
		};
		// Keeping this exact watcher instance lets UicDestroyTextInput remove it later.
		edit.addTextChangedListener(g_TextWatcher[index]);
	}
	
	/**
	 * Returns the lowest free slot. For example, flags true, false, true give 1. If all
	 * MAX_NUM_OF_EDITTEXT slots are taken, it returns -1.
	 */
	private int GetAvailableIndexOfEditText() {
		for(int i = 0; i < MAX_NUM_OF_EDITTEXT; i++)
			if(g_checkflag[i] == false)
				return i;
		return -1;
	}
	
	@Override
	public int UicCreateTextInput(int x, int y, int w, int h, int type, int cb) {
		final int index   = GetAvailableIndexOfEditText();
		// Slot bookkeeping is done synchronously on the caller's thread, so the getters work with
		// the returned handle right away, even before the views exist.
		g_checkflag[index] = true;
		g_Text[index] = "";
		g_frameData[index] = new int[4];
		g_frameData[index][0] = x;
		g_frameData[index][1] = y;
		g_frameData[index][2] = w;
		g_frameData[index][3] = h;
		// These colours are recorded for the getters only. The view keeps its own default colours
		// until the colour setters run.
		g_BackColor[index] = 0xFFFFFFFF;
		g_TextColor[index] = 0xFF000000;
		g_keyboardType[index] = 0;
		
		runOnUiThread(new Runnable() {
			@Override
			public synchronized void run() {
				g_frameLayout[index] = new FrameLayout(mainactivity);
				// The frame fills the whole container, and the edit text is placed by the frame's
				// left and top padding. For example, x 40 and y 100 put a w by h field 40 px from
				// the left and 100 px from the top.
				g_frameLayout[index].setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				g_editText[index] = new EditText(mainactivity);
				g_frameLayout[index].addView(g_editText[index]);
				g_frameLayout[index].setPadding(g_frameData[index][0], g_frameData[index][1], 0, 0);
				g_editText[index].setPadding(0, 0, 0, 0);
				setControlWidthbyPixel(g_editText[index], g_frameData[index][2]);
				setControlHeightbyPixel(g_editText[index], g_frameData[index][3]);
				
				FrameLayout layout = (FrameLayout)findViewById(R.id.InputContainer);
				layout.addView(g_frameLayout[index]);
				
				// Type 0 is single-line plain text and type 1 is multi-line text. Any other type
				// keeps EditText's default input type.
				if(type == 0){
					g_editText[index].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
				}
				else if(type == 1){
					g_editText[index].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}

				// The callback id is stored before the listeners are attached, because both of
				// them pass g_userInputCB[index] to native code.
				g_userInputCB[index] = cb;
				setEditTextTextChangedListener(g_editText[index], index);
				setEditTextFocusChangedListener(g_editText[index], index);
			}
		});
		return index;
	}
	
	@Override
	public int UicDestroyTextInput(final int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		// The listeners are detached before the slot is released, so the focus change and view
		// removal that follow send no callbacks for this handle.
		g_editText[handle].setOnFocusChangeListener(null);
		g_editText[handle].removeTextChangedListener(g_TextWatcher[handle]);
		g_TextWatcher[handle] = null;
		// The slot is marked free at once, before the posted Runnable removes the views.
		g_checkflag[handle] = false;
		g_Text[handle] = null;
		g_frameData[handle] = null;
		runOnUiThread(new Runnable() {
			@Override
			public synchronized void run() {
				g_frameLayout[handle].removeView(g_editText[handle]);
				FrameLayout layout = (FrameLayout)findViewById(R.id.InputContainer);
				layout.removeView(g_frameLayout[handle]);
				InputMethodManager IMM = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
				wrapperView.requestFocus();
				g_editText[handle] = null;
				g_frameLayout[handle] = null;
				g_userInputCB[handle] = 0;
			}
		});
		return 0;
	}
	
	@Override
	public int UicSetTextInputProperty_TEXT(final int handle, String text) {
		if(g_checkflag[handle] == false)
			return -1;
		// The text is cached first, so the getter returns it at once. When setText runs on the UI
		// thread, the watcher reports the change to native code with status 2.
		g_Text[handle] = text;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() { 
				g_editText[handle].setText(g_Text[handle]);
			} 
		});
		return 0;
	}
	
	@Override
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(final int handle, final int align) {
		if(g_checkflag[handle] == false)
			return -1;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				int beforeGravity = g_editText[handle].getGravity();
				// Only the horizontal bits are cleared, so the vertical alignment is kept. Codes
				// are 2 = centre, 3 = left, 4 = right; any other code leaves the gravity
				// unchanged.
				beforeGravity = beforeGravity & (~Gravity.HORIZONTAL_GRAVITY_MASK);
				switch(align){
				case 2:
					g_editText[handle].setGravity(beforeGravity | Gravity.CENTER_HORIZONTAL);
					break;
				case 3:
					g_editText[handle].setGravity(beforeGravity | Gravity.LEFT);
					break;
				case 4:
					g_editText[handle].setGravity(beforeGravity | Gravity.RIGHT);
					break; 
				}
			} 
		});
		return 0;		
	}
	
	@Override
	public int UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(final int handle, final int align) {
		if(g_checkflag[handle] == false)
			return -1;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				int beforeGravity = g_editText[handle].getGravity();
				// Only the vertical bits are cleared, so the horizontal alignment is kept. Codes
				// are 0 = top, 1 = bottom, 2 = centre, and the getter below maps them back the
				// same way.
				beforeGravity = beforeGravity & (~Gravity.VERTICAL_GRAVITY_MASK);
				switch(align){
				case 0:
					g_editText[handle].setGravity(beforeGravity | Gravity.TOP);
					break;
				case 1:
					g_editText[handle].setGravity(beforeGravity | Gravity.BOTTOM);
					break;
				case 2:
					g_editText[handle].setGravity(beforeGravity | Gravity.CENTER_VERTICAL);
					break; 
				}
			} 
		});
		return 0;
	}
	
	@Override
	public int UicSetTextInputProperty_FRAME(final int handle, int[] frame) {
		if(g_checkflag[handle] == false)
			return -1;
		// frame needs at least four entries: x, y, width and height. They are copied into the
		// slot's existing array, which UicGetTextInputProperty_FRAME returns directly.
		g_frameData[handle][0] = frame[0];
		g_frameData[handle][1] = frame[1];
		g_frameData[handle][2] = frame[2];
		g_frameData[handle][3] = frame[3];
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				g_frameLayout[handle].setPadding(g_frameData[handle][0], g_frameData[handle][1], 0, 0);
				setControlWidthbyPixel(g_editText[handle], g_frameData[handle][2]);
				setControlHeightbyPixel(g_editText[handle], g_frameData[handle][3]);
			} 
		});
		return 0;
	}
	
	@Override
	public int UicSetTextInputProperty_TEXT_COLOR(final int handle, int color) {
		if(g_checkflag[handle] == false)
			return -1;
		// Cached so the getter reports the value at once, before the Runnable applies it.
		g_TextColor[handle] = color;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				g_editText[handle].setTextColor(g_TextColor[handle]);
			} 
		});
		return 0;
	}
	
	@Override
	public int UicSetTextInputProperty_BACK_COLOR(final int handle, int color) {
		if(g_checkflag[handle] == false)
			return -1;
		g_BackColor[handle] = color;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				g_editText[handle].setBackgroundColor(g_BackColor[handle]);
			} 
		});

		return 0;
	}

	@Override
	public int UicSetTextInputProperty_KEYBOARD_TYPE(int handle, int type) {
		// Type codes are 0 = text, 1 = URI, 2 = email and 3 = number. Anything outside 0 to 3
		// returns -1 and changes nothing.
		if(g_checkflag[handle] == false || type < 0 || type > 3)
			return -1;
		g_keyboardType[handle] = type;
		
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				int beforeType = g_editText[handle].getInputType();
				switch(g_keyboardType[handle]){
					case 0:
						// Each case does nothing if the field is already in that mode. When the
						// class itself changes, g_justkeyboardChanged is set so the watcher
						// ignores the resulting text change.
						if((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL)
							break;
						if((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT){
							g_justkeyboardChanged = true;
							beforeType = beforeType & ~InputType.TYPE_MASK_CLASS;
							beforeType = beforeType | InputType.TYPE_CLASS_TEXT;	
						}
						
						// Replacing the variation bits would lose the password setting, so the
						// secure state is read first and put back. For example, a text input of
						// 0x81 stays 0x81.
						boolean isPassword = UicGetTextInputProperty_SECURE(handle) == 1? true : false;
						
						beforeType = beforeType & ~InputType.TYPE_MASK_VARIATION;
						if(isPassword)
							beforeType = beforeType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
						else
							beforeType = beforeType | InputType.TYPE_TEXT_VARIATION_NORMAL;
						
						g_editText[handle].setInputType(beforeType);
						break;
					case 1:
						if((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI)
							break;
						if((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT){
							g_justkeyboardChanged = true;
							beforeType = beforeType & ~InputType.TYPE_MASK_CLASS;
							beforeType = beforeType | InputType.TYPE_CLASS_TEXT;	
						}
						beforeType = beforeType & ~InputType.TYPE_MASK_VARIATION;
						beforeType = beforeType | InputType.TYPE_TEXT_VARIATION_URI;
						g_editText[handle].setInputType(beforeType);
						break;
					case 2:
						if((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
							break;
						if((beforeType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT){
							g_justkeyboardChanged = true;
							beforeType = beforeType & ~InputType.TYPE_MASK_CLASS;
							beforeType = beforeType | InputType.TYPE_CLASS_TEXT;	
						}
						beforeType = beforeType & ~InputType.TYPE_MASK_VARIATION;
						beforeType = beforeType | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
						g_editText[handle].setInputType(beforeType);
						break;
					case 3:
						if((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
							break;
						// Number mode sets the class and clears all variation bits, while other
						// flag bits are kept. For example, plain text 0x1 becomes 0x2.
						g_justkeyboardChanged = true;
						beforeType = beforeType & ~InputType.TYPE_MASK_CLASS;
						beforeType = beforeType | InputType.TYPE_CLASS_NUMBER;
						beforeType = beforeType & ~InputType.TYPE_MASK_VARIATION;
						g_editText[handle].setInputType(beforeType);
						break;
				}
			} 
		});
		
		return 0;
	}

	@Override
	public int UicSetTextInputProperty_SECURE(final int handle, final boolean isPassword) {
		if(g_checkflag[handle] == false)
			return -1;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				int beforeType = g_editText[handle].getInputType();
				if(isPassword){
					// Nothing changes if the field is already in the requested state. Turning
					// secure on ORs in 0x80, so plain text 0x1 becomes 0x81, and turning it off
					// clears only that bit.
					if(UicGetTextInputProperty_SECURE(handle) == 0){
						// The watcher's skip flag is set only when the field is plain normal text
						// at that moment.
						if((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL)
							g_justSecureChanged = true;
						beforeType = beforeType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
						g_editText[handle].setInputType(beforeType);
					}
				}
				else {
					if(UicGetTextInputProperty_SECURE(handle) == 1){
						if((beforeType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && (beforeType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_NORMAL)
							g_justSecureChanged = true;
						beforeType = beforeType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD;
						g_editText[handle].setInputType(beforeType);
					}
				}
			} 
		});
		return 0;
	}

	@Override
	public int UicSetTextInputProperty_FOCUS(final int handle, final boolean isFocused) {
		if(g_checkflag[handle] == false)
			return -1;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				if(isFocused){
					// Gaining focus forces the keyboard open. Losing focus hides the keyboard and
					// moves focus to the GL view, which makes the focus listener report status 1.
					if(g_editText[handle].hasFocus() == false){
						g_editText[handle].requestFocus();
						InputMethodManager IMM = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						IMM.showSoftInput(g_editText[handle], InputMethodManager.SHOW_FORCED);
					}
				}
				else {
					if(g_editText[handle].hasFocus()){
						InputMethodManager IMM = (InputMethodManager) mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						IMM.hideSoftInputFromWindow(wrapperView.getWindowToken(), 0);
						wrapperView.requestFocus();
					}
				}
			} 
		});
		return 0;
	}

	@Override
	public int UicSetTextInputProperty_TEXT_SIZE(final int handle, final int size) {
		if(g_checkflag[handle] == false)
			return -1;
		runOnUiThread(new Runnable() {
			@Override 
			public synchronized void run() {
				// The size is set in raw pixels. The TEXT_SIZE getter reads getTextSize, which is
				// also in pixels, and truncates it to an int.
				g_editText[handle].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			} 
		});
		return 0;
	}

	@Override
	public Object UicGetTextInputProperty_TEXT(int handle) {
		if(g_checkflag[handle] == false)
			return null;
		// Returns the cached string, which the TEXT setter and the text watcher keep up to date,
		// rather than reading the view.
		return g_Text[handle];
	}
	
	@Override
	public int UicGetTextInputProperty_TEXT_LENGTH(final int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		return g_Text[handle].length();
	}

	@Override
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		// Only the horizontal bits are looked at. Any gravity other than centre, left or right
		// returns -1.
		int beforeGravity = g_editText[handle].getGravity();
		beforeGravity = beforeGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		switch(beforeGravity){
			case Gravity.CENTER_HORIZONTAL:
				return 2;
			case Gravity.LEFT:
				return 3;
			case Gravity.RIGHT:
				return 4;
		}
		return -1;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		int beforeGravity = g_editText[handle].getGravity();
		beforeGravity = beforeGravity & Gravity.VERTICAL_GRAVITY_MASK;
		switch(beforeGravity){
			case Gravity.CENTER_VERTICAL:
				return 2;
			case Gravity.TOP:
				return 0;
			case Gravity.BOTTOM:
				return 1;
		}
		return -1;
	}
	
	@Override
	public int[] UicGetTextInputProperty_FRAME(int handle) {
		if(g_checkflag[handle] == false)
			return null;
		// This returns the stored array itself, so writing into it changes the slot's recorded
		// frame.
		return g_frameData[handle];
	}

	@Override
	public int UicGetTextInputProperty_TEXT_COLOR(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		return g_TextColor[handle];
	}

	@Override
	public int UicGetTextInputProperty_BACK_COLOR(final int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		return g_BackColor[handle];
	}

	@Override
	public int UicGetTextInputProperty_KEYBOARD_TYPE(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		return g_keyboardType[handle];
	}

	@Override
	public int UicGetTextInputProperty_SECURE(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		int type = g_editText[handle].getInputType();
		// This returns 1 when all of TYPE_TEXT_VARIATION_PASSWORD's bits are set in the input type,
		// and 0 otherwise.
		return (type & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD? 1 : 0;
	}

	@Override
	public int UicGetTextInputProperty_FOCUS(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		// Returns 1 if the field currently has focus and 0 if not.
		return g_editText[handle].hasFocus() == true? 1 : 0;
	}

	@Override
	public int UicGetTextInputProperty_TEXT_SIZE(int handle) {
		if(g_checkflag[handle] == false)
			return -1;
		return (int)g_editText[handle].getTextSize();
	}
	
	@Override
	public void setEditTextInputType(int type){
		EditText edit = (EditText) findViewById(R.id.userinput);
		TextView textView = (TextView) findViewById(R.id.InputInfoText);
		// Type 0 gives short-message text with the InfoElse hint, and type 1 gives a numeric
		// keyboard with the InfoTel hint. Other values change neither the field nor the hint.
		switch(type){
		case 0:
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
			textView.setText(R.string.InfoElse);
			break;
		case 1:
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			textView.setText(R.string.InfoTel);
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are not sent to the game, so they keep adjusting the music stream. Back is
		// sent to the game but consumed here, so the default Back action of finishing the activity
		// never runs.
		if(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)
			wrapperEventHandler.getKeyDown(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The same volume-key filter as onKeyDown. Every key-up still goes on to the superclass.
		if(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)
			wrapperEventHandler.getKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The isActivateHackApp check runs only when the window gains focus.
		if (hasFocus && WrapperUtility.isActivateHackApp(mainactivity) == true)
			System.exit(0);
		
		else if(!FOCUS_CHANGED) {
			FOCUS_CHANGED = true;
		}
		else {
			wrapperView.queueEvent(new Runnable() {
				public void run() {
					WrapperJinterface.nativeFocusChanged(hasFocus);
				}
			});
			
			if(hasFocus == true){
				// On regaining focus, a purchase state of 0, 1 or 2 is reported once and then
				// cleared. The values are copied into finals first, so the queued callback still
				// has them after clearInAppPurchase resets the helper.
				final int inAppState = wrapperInAppPurchase.getInAppState();
				switch(inAppState){
				case 0:
				case 1:
				case 2:
					final int itemNumber = wrapperInAppPurchase.getItemNumber();
					final String itemID = wrapperInAppPurchase.getItemID();
					final int errorValue = wrapperInAppPurchase.getInAppErrorValue();
					final int errorCode = wrapperInAppPurchase.getInAppErrorCode();
					wrapperView.queueEvent(new Runnable() {
						public void run() {
							WrapperJinterface.callInAppResultCB(inAppState, itemNumber, itemID, errorValue, errorCode);
						}
					});
					wrapperInAppPurchase.clearInAppPurchase();
					break;
				}
			}
		}
	}
}
