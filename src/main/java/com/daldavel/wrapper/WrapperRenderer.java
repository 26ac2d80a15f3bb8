/*
 * Drives a native engine from a GLSurfaceView. The GL thread initializes the engine once in
 * onSurfaceCreated. Each later onDrawFrame passes queued input events to nativeEvent, fires due
 * timers through nativeRender, then calls nativeReDraw. UI-thread lifecycle calls work with the GL
 * thread through isPaused and isNative, which make frame work stop while pause, resume or shutdown
 * waits as queued GL-thread work. Timers live in parallel fixed arrays that share one index, and
 * maxIndex bounds every scan of them.
 */
package com.daldavel.wrapper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.view.View;

import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WrapperRenderer implements GLSurfaceView.Renderer
{
	private final int MAX_NUM_OF_TIMER = 32;
	/**
	 * One-element arrays, so the same array objects passed to nativeInit carry every later value
	 * that UpdateCurTime writes.
	 */
	private long[] SystemCurrentTime = new long[1];
	private int[] AppUpTime = new int[1];
	/**
	 * Slot i holds a timer while timerList[i] != 0, so 0 marks a free slot; maxIndex is the
	 * highest slot that may be in use, or -1 when none is.
	 */
	private int[] timerList = new int[MAX_NUM_OF_TIMER];
	private long[] intervaltimeList = new long[MAX_NUM_OF_TIMER];
	private long[] firetimeList = new long[MAX_NUM_OF_TIMER];
	/**
	 * Lateness left over from a timer's last firing, which lets the next firing come that many
	 * milliseconds early; see the worked example in process.
	 */
	private long[] losstimeList = new long[MAX_NUM_OF_TIMER];
	private int maxIndex = -1;
	
	private long initialTime = -1;
	/**
	 * Raw zone offset in milliseconds, added to the wall clock so all times here are local.
	 */
	private int GMTOffsetTime = -1;
	private int pauseBGMID = -1;
	
	protected volatile boolean isRendererInit = false;
	protected boolean isRendererRestart = false;
	protected boolean isPaused = false;
	/**
	 * True while a native pause, resume or shutdown is pending; frames do no work until it clears.
	 */
	protected volatile boolean isNative = false;
	protected boolean isFinish = false;
	
	protected static Activity activity;
	public static boolean onNetwork = false;
	protected WrapperJinterface wrapperJinterface;
	protected WrapperEventHandler wrapperEventHandler;
	protected WrapperData wrapperData;
	protected SoundManager soundManager;
	protected GLSurfaceView wrapperView;
	
	// Constructor
	public WrapperRenderer(GLSurfaceView _wrapperView, final Activity _activity)
	{
		wrapperJinterface = WrapperJinterface.getInstance();
		wrapperEventHandler = WrapperEventHandler.getInstance();
		soundManager = SoundManager.getInstance();
		wrapperData = WrapperData.getInstance();
		wrapperView = _wrapperView;
       
		wrapperView.setRenderer(this);
		wrapperView.setFocusableInTouchMode(true);
		wrapperView.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			@Override 
			public void onFocusChange(View view, boolean hasFocus) { 
				wrapperEventHandler.ResetPointCount();
			} 
		}); 
		
		activity = _activity;
	}
	
	/**
	 * With texture storing enabled, drops pending events, queues onNativePause on the GL thread
	 * and pauses the view; otherwise the whole engine is shut down through onDestroy.
	 */
	public void onPause()
	{
		// Before onSurfaceCreated has finished first-time init the engine has nothing to pause, and
		// waiting here would hold the UI thread that the surface needs.
		if (!isRendererInit)
			return;

		if (!isPaused)
		{
			if (WrapperJinterface.GetTexStoreEnable())
			{
				while (!wrapperEventHandler.isEventEmpty())
					wrapperEventHandler.getEvent();

				wrapperView.queueEvent(
					new Runnable() {
						public void run() {
							onNativePause();
						}
					}
				);
				 
				// Set before wrapperView.onPause so frames already running stop at their next
				// isPaused check.
				isPaused = true;
				 
				wrapperView.onPause();
				wrapperView.setOnTouchListener(null);
			}
			else
			{
				onDestroy();
			}
		}
	}
	 
	/**
	 * On a resume after a pause, a background thread checks every 300 ms, up to 7 times. It queues
	 * onNativeResume once a surface callback sets isRendererRestart, or at i == 6 (about 2.1 s).
	 * Example: a surface reported before the second check gives a resume at about 600 ms. isNative
	 * stays true until then, so no frames run.
	 */
	public void onResume()
	{
		wrapperView.setOnTouchListener(wrapperEventHandler);

		// Cleared so that only a surface callback after this resume counts.
		isRendererRestart = false;
		wrapperView.onResume();
	     
		while (!wrapperEventHandler.isEventEmpty())
			wrapperEventHandler.getEvent();

		if (isPaused)
		{
			isPaused = false;
			isNative = true;
	     		
			Thread delayThread = new Thread() {
				public void run() {
					for (int i = 0; i < 7; i++)
					{
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (isPaused)
							return;
			            
						if (isRendererRestart || 6 <= i)
						{
							wrapperView.queueEvent(
								new Runnable() {
									public void run() {
										onNativeResume();
										isNative = false;
									}
								}
							);
							break;
						}
					}
				}
			};
			delayThread.start();
		}
	}
	   
	/**
	 * Needs the static activity set by the constructor; also caches the result in onNetwork.
	 */
	public static boolean isUsableNetwork()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ((mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) || (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()))
		{
			onNetwork = true;
			return true;
		}
		else
		{
			onNetwork = false;
			return false;
		}
	}
	
	protected void onNativePause()
	{
		UpdateCurTime();
		nativePause();
		soundManager.StopCurrent(false);
		pauseBGMID = soundManager.GetCurrentPlaying(true);

		// BGM is paused and remembered only when GetCurrentState reports 0; otherwise the id is
		// dropped so that onNativeResume leaves that sound alone.
		if (soundManager.GetCurrentState(pauseBGMID) == 0)
		{
			soundManager.SoundPause(pauseBGMID);
		}
		else
			pauseBGMID = -1;
	}
	
	protected void onNativeResume()
	{
		// Sound and native resume are skipped entirely when the app is not marked running.
		if (wrapperData.isAppRunning())
		{
			if (pauseBGMID != -1)
			{
				soundManager.SoundResume(pauseBGMID);
				pauseBGMID = -1;
			}
		
			UpdateCurTime();
			nativeResume();
		}
	}
	
	/**
	 * Frees all timer slots, then hands shutdown to the GL thread. The queued task spins until
	 * isNative is true, and that happens only after queueEvent returns. The UI thread then spins
	 * until nativeDone clears the flag, and only after that pauses the view and sets isFinish.
	 */
	public void onDestroy()
	{
		isPaused = true;
	      
		for (int i = 0; i <= maxIndex; i++)
			timerList[i] = 0;
	     
		maxIndex = -1;
	     
		activity.runOnUiThread(
				new Runnable() {
					public void run() {
						wrapperView.queueEvent(
							new Runnable() {
								public void run() {
									while (!isNative) ;
									UpdateCurTime();
									nativeDone();
									isNative = false;
								}
							}
						);
						isNative = true;
						while (isNative) ;

						wrapperView.onPause();

						isFinish = true;
					}
				}
		);
	}
	
	public void onDrawFrame(GL10 gl)
	{
		if (isPaused || isNative)
			return;
			
		process();

		// Checked again because process can hit a pause while it is running.
		if (isPaused || isNative)
			return;
		     
		nativeReDraw();
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		isRendererRestart = true;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Set on every surface creation, including recreations after a pause, which onResume's
		// poll waits for.
		isRendererRestart = true;

		if (!isRendererInit)
		{
			wrapperJinterface.initialize();

			GMTOffsetTime = TimeZone.getDefault().getRawOffset();
			// initialTime is set before UpdateCurTime, so AppUpTime starts near 0.
			initialTime = System.currentTimeMillis() + GMTOffsetTime;
			UpdateCurTime();

			wrapperJinterface.setDisplay();
	    		  
	    	// Three values filled by nativePreInit; a nonzero third value becomes the true flag
	    	// for setTextViewHeight.
	    	int[] eInfo = new int[3];
	    	nativePreInit(eInfo, WrapperJinterface.GetRealScreenWidth(), WrapperJinterface.GetRealScreenHeight());
	    	wrapperJinterface.setTextViewHeight(eInfo[0], eInfo[1], eInfo[2] != 0);
	    	wrapperJinterface.setTextViewAdditionalLine();
	    	wrapperJinterface.initTextView(activity);
	    	wrapperJinterface.setPixel();
	    	nativeInit(SystemCurrentTime, AppUpTime, wrapperJinterface.getPixel(), GyroManager.getGyro());
	    	isRendererInit = true;
		}
	}
	
	protected void process()
	{
		while (!wrapperEventHandler.isEventEmpty())
		{
			if (isPaused || isNative)
				return;
		
			EventItem item = wrapperEventHandler.getEvent();

			// The pointer count is published before nativeEvent and lowered by one after a
			// release.
			wrapperEventHandler.SetPointCount(item.getTouchCount());
			UpdateCurTime();
			nativeEvent(item.getType(), item.getParam1(), item.getParam2(), item.getTouchCount());

			// release events reduce the active pointer count
			if (item.getType() == WrapperEventHandler.EVENT_TOUCH_RELEASE || item.getType() == WrapperEventHandler.EVENT_TOUCH2_RELEASE)
				wrapperEventHandler.SetPointCount(item.getTouchCount()-1);
		}
	
		UpdateCurTime();

		for (int i = 0; i <= maxIndex; i++)
		{
			if (isPaused || isNative)
				return;

			// Example: firetime 1000, now 1030, loss 0 gives 30, so the timer fires. If it is
			// re-armed with interval 100, the loss becomes 30 % 100 = 30.
			long losstime = SystemCurrentTime[0] - firetimeList[i] + losstimeList[i];
		        
			if (timerList[i] != 0 && losstime >= 0)
			{
				// Cleared before the callback; if nativeRender leaves it at 0 (nothing re-armed
				// it, for example through SetTimer), the slot is freed.
				firetimeList[i] = 0;
				nativeRender(timerList[i]);

				if (firetimeList[i] == 0)
				{
					timerList[i] = 0;
					intervaltimeList[i] = 0;
					firetimeList[i] = 0;
					losstimeList[i] = 0;
					
					if (i == maxIndex)
					{
						// Moves maxIndex down past trailing free slots: with slots 0 and 3 in use,
						// freeing 3 leaves maxIndex at 0.
						do {
							maxIndex--;
						} while (maxIndex >= 0 && timerList[maxIndex] == 0);
					}
				}
				else if (intervaltimeList[i] != 0)
					losstimeList[i] = losstime % intervaltimeList[i];

				UpdateCurTime();
			}
		}
	}
	
	/**
	 * Returns the first free slot and raises maxIndex to it if needed; returns -1 when all 32
	 * slots are in use.
	 */
	private int getAvailableIndex()
	{
		for (int i = 0; i < timerList.length; i++)
		{
			if (timerList[i] == 0)
			{
				if (maxIndex < i)
					maxIndex = i;

				return i;
			}
		}
		return -1;
	}
	
	/**
	 * firetime is compared against SystemCurrentTime, so it uses the same local millisecond clock.
	 * An existing timer ID is re-armed in its own slot and its carried loss is reset.
	 */
	public void SetTimer(int timerID, long firetime, long intervaltime)
	{
		for (int i = 0; i <= maxIndex; i++)
		{
			if (timerList[i] == timerID)
			{
				intervaltimeList[i] = intervaltime;
				firetimeList[i]     = firetime;
				losstimeList[i]     = 0;
				return;
			}
		}

		int idx = getAvailableIndex();
		timerList[idx] = timerID;
		intervaltimeList[idx] = intervaltime;
		firetimeList[idx]     = firetime;
		losstimeList[idx]     = 0;
	}
	
	public void UnsetTimer(int timerID)
	{
		for (int i = 0; i <= maxIndex; i++)
		{
			if (timerList[i] == timerID)
			{
				timerList[i] = 0;
				intervaltimeList[i] = 0;
				firetimeList[i]     = 0;
				losstimeList[i]     = 0;

				if (i == maxIndex)
				{
					do {
						maxIndex--;
					} while (maxIndex >= 0 && timerList[maxIndex] == 0);
					return;
				}
			}
		}
	}
	
	public void UpdateCurTime()
	{
		SystemCurrentTime[0] = System.currentTimeMillis() + GMTOffsetTime;
		// Milliseconds since init, narrowed to int.
		AppUpTime[0] = (int)(SystemCurrentTime[0] - initialTime);
	}
	
	public void Flush()
	{

	}
	
	public void setPaused(boolean _isPaused)
	{
		isPaused = _isPaused;
	}
    
	private static native void nativeResume();
	private static native void nativePause();
	private static native void nativeDone();
	private static native void nativeInit(long[] time, int[] apptime, int[] pixel, float[] gyro);
	private static native void nativePreInit(int[] info, int width, int height);
	private static native void nativeReDraw();
	private static native void nativeRender(int timerid);
	private static native void nativeEvent(int typeId, int pointer1, int pointer2, int touchCount);
}
