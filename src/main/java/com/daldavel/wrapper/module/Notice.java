/*
 * Shows a promotional overlay on top of an activity that draws through a GLSurfaceView. The
 * overlay is a small tab plus a banner panel holding a banner image and a close button, and it
 * slides in and out from one of ten screen positions. initializeNotice records the position and
 * offsets. setLotate measures the screen, picks pixel sizes and asset names, then either rebuilds
 * the views or asks the server for a banner list. create builds the view tree, and imgChange picks
 * a random banner and loads its bitmap. Taps toggle the panel through animationIn and
 * animationOut, and a tap on the banner opens its link. Results go back through
 * postNoticeCallBack, which queues them on the GL thread.
 */
package com.daldavel.wrapper.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldavel.wrapper.WrapperJinterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state is static, so every Notice instance shares the same activity, placement, banner list
 * and server flags. The view references and the created, visible and animating flags belong to
 * each instance.
 */
public class Notice {
	
	public static final int VERSION = 121;
	private static final String LOG_TAG = "Notice";
	/**
	 * LogI writes only while this is true, so every log line in the class stays silent as written.
	 */
	private static final boolean LOG = false;
	
	/**
	 * Result codes passed to WrapperJinterface.resultPostNotice. Zero and positive values report
	 * success; negative values report failure.
	 */
	private static final int POST_NOTICE_SUCCESS_READY = 0;
	private static final int POST_NOTICE_SUCCESS_ACTION = 1;
	private static final int POST_NOTICE_SUCCESS_RELOAD = 2;
	private static final int POST_NOTICE_FAIL_HTTP_ERROR = -1;
	private static final int POST_NOTICE_FAIL_CONNECT_ERROR = -2;
	private static final int POST_NOTICE_FAIL_BACKOFFICE = -3;
	private static final int POST_NOTICE_FAIL_ACTION_SEND = -4;
	
	/**
	 * Placement codes. TOP and BOTTOM slide the panel in from the right edge and TOPLEFT and
	 * BOTTOMLEFT from the left. The CEILING codes drop it from above and the GROUND codes raise it
	 * from below, as the switches in animationIn and animationOut show.
	 */
	private static final int LOCATION_TOP = 0;
	private static final int LOCATION_BOTTOM = 1;
	private static final int LOCATION_TOPLEFT = 2;
	private static final int LOCATION_BOTTOMLEFT = 3;
	private static final int LOCATION_CEILINGRIGHT = 4;
	private static final int LOCATION_CEILINGCENTER = 5;
	private static final int LOCATION_CEILINGLEFT = 6;
	private static final int LOCATION_GROUNDRIGHT = 7;
	private static final int LOCATION_GROUNDCENTER = 8;
	private static final int LOCATION_GROUNDLEFT = 9;
	
	/**
	 * Orientation codes given to initializeNotice and setLotate. On phone-sized screens 90 and 270
	 * select the landscape sizes and 0 and 180 the portrait sizes; any other value leaves the
	 * earlier sizes in place.
	 */
	private static final int ORIENTATION_0 = 0;
	private static final int ORIENTATION_90 = 1;
	private static final int ORIENTATION_180 = 2;
	private static final int ORIENTATION_270 = 3;
	
	/**
	 * Request kinds for sendToServer, each with its own endpoint and payload. REQUEST (0) is also
	 * the message code for the auto-hide timer in mHandler.
	 */
	private static final int REQUEST = 0;
	private static final int ACTION = 1;
	private static final int OPEN = 2;
	
	/**
	 * deviceState values. They decide which of a banner's three image URLs is downloaded and
	 * shown: portrait phone, landscape phone or tablet (PAD).
	 */
	private static final int VERTICAL = 0;//세로
	private static final int HORIZONTAL = 1;//가로
	
	private static final int PAD = 2;
	
	/**
	 * Written only in setLotate. The fall-through orientation cases use it to keep 90 apart from
	 * 270 and 0 apart from 180.
	 */
	private static int orientationState = 0;
	private static int deviceState = 0;
	
	private static int bannerLocation = 0;
	/**
	 * Starts true and becomes false when a connectivity check or request setup fails. While it is
	 * false, initializeNotice does not post READY, and nothing in this class sets it back to true.
	 */
	private static boolean initialResult = true;

	/**
	 * Padding applied to noticeBar. initializeNotice gives the offset value to the one side that
	 * matches the placement and sets the other three to zero.
	 */
	private static int offsetTop = 0;
	private static int offsetBottom = 0;
	private static int offsetLeft = 0;
	private static int offsetRight = 0;
	/**
	 * Margins around the tab inside newsLayout, used only by the two CENTER placements in create.
	 * A positive offset becomes leftMargin and a negative one becomes rightMargin as its
	 * magnitude: -40 gives rightMargin 40.
	 */
	private static int leftMargin = 0;
	private static int topMargin = 0;
	private static int rightMargin = 0;
	private static int bottomMargin = 0;
	
	/**
	 * 1 means no unseen banner. setISOPENED sets it to 0 when the server lists a banner id not yet
	 * saved, and reset() also sets it to 0. While it is 0, the end of showNotice's slide opens the
	 * panel once and sets it back to 1. ACTION sends it as "type".
	 */
	private static int ISOPENED = 1;
	/**
	 * Set to 1 as soon as sendToServer starts a request, and not cleared when the request ends. A
	 * further REQUEST is skipped while it is 1, so callers set it to 0 before asking again;
	 * destroyNotice clears it too.
	 */
	private static int ISCONNECTED = 0;
	
	/**
	 * Number of valid entries in banner, capped at 10 during parsing. 0 means no banners, which
	 * stops imgChange and lets showNotice and resume act on the empty case.
	 */
	private static int count = 0;
	
	/**
	 * Seconds that an auto-opened panel stays out. The server replaces the value, and showNotice
	 * waits delay * 1000 ms, so the default 10 gives 10000 ms.
	 */
	private static int delay = 10;
	
	/**
	 * Replaced as a whole by each successful REQUEST parse, and set to null with count 0 when
	 * parsing fails.
	 */
	private static Banner [] banner = null;
	
	/**
	 * Ids of the banner that imgChange picked last; ACTION and OPEN send them.
	 */
	private static int pid = 0;
	private static int bid = 0;
	
	/**
	 * Link opened when the banner image is tapped. An empty value makes the tap do nothing.
	 */
	private static String NOTICE_URL = "";
	
	/**
	 * Bitmap currently shown in noticeBanner. It is shared by all instances and can be null before
	 * any banner has loaded.
	 */
	private static Bitmap bannerImg = null;
	
	/**
	 * Asset names under NoticeImage/. setLotate rewrites them to match the placement and the
	 * screen class.
	 */
	private static String NEWSBUTTON_IN = "imgNotice_News_In.png";
	private static String NEWSBUTTON_OUT = "imgNotice_News_Out.png";
	private static String CLOSEBUTTON = "imgNotice_Close.png";
	/**
	 * appid sent to the test endpoints in place of the package name; useTestServerEx replaces it.
	 */
	private static String TestAppID = "YOUR_TEST_APP_ID";
	
	private static Activity activity = null;
	private static GLSurfaceView glView = null;
	/**
	 * Once set by useTestServer or useTestServerEx, every later request goes to the test
	 * endpoints; nothing here turns it off.
	 */
	private static boolean isUseTestServer = false;
	private static PropertyUtil propertyUtil = null;
	
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0;
	
	/**
	 * Pixel sizes computed in setLotate. The banner sizes also serve as slide distances and as the
	 * negative padding that keeps a closed panel off screen.
	 */
	private static int newsButtonWidth = 0;
	private static int newsButtonHeight = 0;
	private static int bannerLayoutWidth = 0;
	private static int bannerLayoutHeight = 0;
	
	/**
	 * True from the end of create until destroyNotice runs; showNotice, hideNotice and imgChange
	 * only touch the views while it is true.
	 */
	private boolean isBannerCreated = false;
	/**
	 * True while the banner panel is open. The timer, the tab clicks and bannerState all read it.
	 */
	private boolean isBannerVisible = false;
	/**
	 * True while a slide runs. Clicks and the auto-hide timer are ignored in the meantime so that
	 * two animations never overlap.
	 */
	private boolean isAnimation = false;
	
	private NoticeView newsButton = null;
	private NoticeView noticeBanner = null;
	private NoticeView closeButton = null;
	
	private LinearLayout noticeBar = null;
	private FrameLayout bannerLayout = null;
	private FrameLayout newsLayout = null;
	
	
	/**
	 * Stores the activity and the view in static fields, so the most recently built Notice
	 * supplies them to all static helpers. It must run before any other call; initializeNotice
	 * normally comes next.
	 */
	public Notice(Activity _activity, GLSurfaceView _glView)
	{
		activity = _activity;
		glView = _glView;
		LogI("Notice Module Version : v"+getVersion());
	}
	
	public int getVersion()
	{
		return VERSION;
	}
	
	/**
	 * Runs in a fixed order: offsets, then setLotate (metrics and possibly the first server
	 * request), then a rebuild and a banner pick, and last the READY callback. destroyNotice and
	 * create are posted with runOnUiThread, so off the UI thread they may run after this method
	 * returns.
	 */
	public void initializeNotice(int orientation, int location, int offsetVal)
	{	
		bannerLocation = location;
		
		LogI("bannerLocation = "+bannerLocation);
	
		//bannerLocation offset
		switch(bannerLocation)
		{	
		// Each placement takes offsetVal on one side only. For example, TOP with 20 gives top
		// padding 20 and 0 on the other three sides.
		case LOCATION_TOP :
		case LOCATION_TOPLEFT :
			offsetTop = offsetVal;
			offsetBottom = 0;
			offsetLeft = 0;
			offsetRight = 0;
			break;
		case LOCATION_BOTTOM :
		case LOCATION_BOTTOMLEFT :
			offsetTop = 0;
			offsetBottom = offsetVal;
			offsetLeft = 0;
			offsetRight = 0;
			break;
		case LOCATION_CEILINGLEFT :
		case LOCATION_GROUNDLEFT :
			offsetTop = 0;
			offsetBottom = 0;
			offsetLeft = offsetVal;
			offsetRight = 0;
			break;
		case LOCATION_CEILINGRIGHT :
		case LOCATION_GROUNDRIGHT :
			offsetTop = 0;
			offsetBottom = 0;
			offsetLeft = 0;
			offsetRight = offsetVal;
			break;
		case LOCATION_CEILINGCENTER :
		case LOCATION_GROUNDCENTER :
			offsetTop = 0;
			offsetBottom = 0;
			offsetLeft = 0;
			offsetRight = 0;
			// The CENTER placements use no padding. Their offset moves the tab sideways through a
			// margin instead, and an offset of 0 leaves both margins unchanged.
			if (offsetVal>0) leftMargin = offsetVal;
			else if (offsetVal<0) rightMargin = (offsetVal *-1);
			break;
		}
		
		// Must come first, because create and imgChange rely on the sizes, asset names and
		// deviceState it sets.
		setLotate(orientation);
		
		// Tears down any existing bar so that create, which returns early once isBannerCreated is
		// true, builds a fresh one with the new placement.
		destroyNotice();
		create();
		imgChange();
		
		// Skipped once a connectivity or request-setup failure has cleared initialResult; the
		// failure callback has already been posted instead.
		if(initialResult) {
			postNoticeCallBack(POST_NOTICE_SUCCESS_READY);
		}
	}	
	

	/**
	 * Slides the closed bar into view so only the tab shows. Nothing happens when no banner has
	 * arrived and no image is loaded. Example on a portrait phone at density 2: the banner width
	 * is 600 and the tab width 46. For TOP the bar moves from x 646 to 600, so the tab comes in
	 * from the right edge while the panel stays off screen.
	 */
	public void showNotice()
	{	
		LogI("Show Notice");
		if (count == 0 && bannerImg == null) {
			LogI("Banner Image is Nothing");
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Keeps the overlay above the GL view and any other content added later.
					noticeBar.bringToFront();
					// An open panel is marked closed and the tab gets its closed-state image, so
					// every call starts from the closed state.
					if(isBannerVisible) {
						isBannerVisible = false;
						newsButton.setImageBitmap(setUpDefaultAdImage(NEWSBUTTON_OUT));
					}
					if(isBannerCreated) {
						// Resets to the base offsets so that the translation starts from the plain
						// layout.
						noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						//logo애니메이션!
						TranslateAnimation inFromStart = null;
						switch(bannerLocation)
						{	
						case LOCATION_TOP :
						case LOCATION_BOTTOM :
							inFromStart = new TranslateAnimation(bannerLayoutWidth + newsButtonWidth, bannerLayoutWidth, 0.0f, 0.0f);
							break;
						case LOCATION_TOPLEFT :
						case LOCATION_BOTTOMLEFT :
							inFromStart = new TranslateAnimation(-bannerLayoutWidth - newsButtonWidth, -bannerLayoutWidth, 0.0f, 0.0f);
							break;
						case LOCATION_CEILINGLEFT :
						case LOCATION_CEILINGRIGHT :
						case LOCATION_CEILINGCENTER :
							inFromStart = new TranslateAnimation(0.0f, 0.0f, -bannerLayoutHeight - newsButtonHeight, -bannerLayoutHeight);
							break;
						case LOCATION_GROUNDLEFT :
						case LOCATION_GROUNDRIGHT :
						case LOCATION_GROUNDCENTER :
							inFromStart = new TranslateAnimation(0.0f, 0.0f, bannerLayoutHeight + newsButtonHeight, bannerLayoutHeight);
							break;
						}
						// fillBefore shows the start position at once; fillAfter(false) drops the
						// translation at the end, so onAnimationEnd replaces it with padding.
						inFromStart.setDuration(300);
						inFromStart.setFillBefore(true);
						inFromStart.setFillAfter(false);
						inFromStart.setInterpolator(new AccelerateInterpolator());
						inFromStart.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {
								// Sets the flag before the first frame so that clicks during the
								// slide are ignored.
								isAnimation = true;
								newsButton.setVisibility(View.VISIBLE);
								noticeBar.setVisibility(View.VISIBLE);
							}
							public void onAnimationRepeat(Animation animation) {
							}
							@SuppressWarnings("deprecation")
							public void onAnimationEnd(Animation animation) {
								
								// Uses a negative padding equal to the banner size to keep the
								// panel off screen once the translation is dropped. This matches
								// the end state of animationOut.
								switch(bannerLocation)
								{	
								case LOCATION_TOP :
								case LOCATION_BOTTOM :
									noticeBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
									break;
								case LOCATION_TOPLEFT :
								case LOCATION_BOTTOMLEFT :
									noticeBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
									break;
								case LOCATION_CEILINGLEFT :
								case LOCATION_CEILINGRIGHT :
								case LOCATION_CEILINGCENTER :
									noticeBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
									break;
								case LOCATION_GROUNDLEFT :
								case LOCATION_GROUNDRIGHT :
								case LOCATION_GROUNDCENTER :
									noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
									break;
								}
								isBannerVisible = false;
								isAnimation = false;
								
								LogI("newsButtonWidth : "+newsButtonWidth);
								LogI("newsButtonHeight : "+newsButtonHeight);
								LogI("bannerLayoutWidth : "+bannerLayoutWidth);
								LogI("bannerLayoutHeight : "+bannerLayoutHeight);
								LogI("screenWidth : "+screenWidth);
								LogI("screenHeight : "+screenHeight);
								
								
								// An unseen banner opens the panel by itself once and starts the
								// auto-hide timer. mHandler closes the panel after delay seconds
								// unless the user has already closed it or a slide is running.
								if(ISOPENED == 0)
								{
									isBannerVisible = true;
									ISOPENED = 1;
									animationIn();
									LogI("Timer Start");
									try {
										mHandler.sendEmptyMessageDelayed(REQUEST, delay * 1000);
									} catch(Exception e) {
										e.printStackTrace();
										LogI("Timer Error");
									}
								}
							}
						});
						// Made visible before the animation starts so its first frame is drawn.
						newsButton.setVisibility(View.VISIBLE);
						noticeBar.setVisibility(View.VISIBLE);
						noticeBar.startAnimation(inFromStart);
					}
				}
			});
		}
	}
	
	/**
	 * Hides the bar and cancels a pending auto-hide, without changing the open or closed flags, so
	 * a later showNotice restarts from the closed state.
	 */
	public void hideNotice()
	{
		LogI("Hide Notice");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(noticeBar != null && isBannerCreated) {
					mHandler.removeMessages(REQUEST);
					noticeBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * Reads the display metrics and sorts the screen by its shorter side: 700 pixels or less
	 * counts as a phone. For example, 480x800 is a phone and 720x1280 a tablet. Sizes convert dp
	 * to pixels with rounding: 23 dp at density 1.5 gives (int)(34.5 + 0.5) = 35. After that it
	 * rebuilds an existing bar, or otherwise asks for banners.
	 */
	public void setLotate(int orientation)
	{
		//screen setting
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		LogI("Density : "+density);
		
		// phone-sized screen: the shorter side is at most 700 pixels
		if(
				screenHeight > screenWidth ?  screenWidth <= 700 : screenHeight <= 700
		) {
			newsButtonWidth = (int) (23.0F * density + 0.5f);
			newsButtonHeight = (int) (60.0F * density + 0.5f);
			switch(bannerLocation)
			{	
			case LOCATION_TOP :
			case LOCATION_BOTTOM :
				NEWSBUTTON_IN = "imgNotice_News_In.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out.png";
				break;
			case LOCATION_TOPLEFT :
			case LOCATION_BOTTOMLEFT :
				NEWSBUTTON_IN = "imgNotice_News_In_Left.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out_Left.png";
				break;
			case LOCATION_CEILINGCENTER :
			case LOCATION_CEILINGLEFT :
			case LOCATION_CEILINGRIGHT :
				NEWSBUTTON_IN = "imgNotice_News_CeilingIn.png";
				NEWSBUTTON_OUT = "imgNotice_News_CeilingOut.png";
				break;
			case LOCATION_GROUNDCENTER :
			case LOCATION_GROUNDLEFT :
			case LOCATION_GROUNDRIGHT :
				NEWSBUTTON_IN = "imgNotice_News_GroundIn.png";
				NEWSBUTTON_OUT = "imgNotice_News_GroundOut.png";
				break;
			}
			CLOSEBUTTON = "imgNotice_Close.png";
			
			// ORIENTATION_90 falls through into ORIENTATION_270 and ORIENTATION_0 into
			// ORIENTATION_180, so each pair shares its sizes and deviceState.
			switch(orientation)
			{
			case ORIENTATION_90 :
				orientationState = ORIENTATION_90;
			case ORIENTATION_270 :
				if(orientationState != ORIENTATION_90) {
					orientationState = ORIENTATION_270;
				}
				bannerLayoutWidth = (int) (450.0F * density + 0.5f);
				bannerLayoutHeight = (int) (100.0F * density + 0.5f);
				deviceState = HORIZONTAL;
				LogI("deviceState = HORIZONTAL");
				break;
			case ORIENTATION_0 :
				orientationState = ORIENTATION_0;
			case ORIENTATION_180 :
				if(orientationState != ORIENTATION_0) {
					orientationState = ORIENTATION_180;
				}
				bannerLayoutWidth = (int) (300.0F * density + 0.5f);
				bannerLayoutHeight = (int) (100.0F * density + 0.5f);
				deviceState = VERTICAL;
				LogI("deviceState = VERTICAL");
				break;
			// Unknown orientation values keep the earlier banner sizes and deviceState.
			default:
				break;
			}	
		}
		else
		{// tablet-sized screen
			switch(bannerLocation)
			{	
			case LOCATION_TOP :
			case LOCATION_BOTTOM :
				NEWSBUTTON_IN = "imgNotice_News_In@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out@2x.png";
				break;
			case LOCATION_TOPLEFT :
			case LOCATION_BOTTOMLEFT :
				NEWSBUTTON_IN = "imgNotice_News_In_Left@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out_Left@2x.png";
				break;
			case LOCATION_CEILINGCENTER :
			case LOCATION_CEILINGLEFT :
			case LOCATION_CEILINGRIGHT :
				NEWSBUTTON_IN = "imgNotice_News_CeilingIn@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_CeilingOut@2x.png";
				break;
			case LOCATION_GROUNDCENTER :
			case LOCATION_GROUNDLEFT :
			case LOCATION_GROUNDRIGHT :
				NEWSBUTTON_IN = "imgNotice_News_GroundIn@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_GroundOut@2x.png";
				break;
			}
			CLOSEBUTTON = "imgNotice_Close@2x.png";
			newsButtonWidth = (int) (31.0F * density + 0.5f);
			newsButtonHeight = (int) (80.0F * density + 0.5f);
			bannerLayoutWidth = (int) (450.0F * density + 0.5f);
			bannerLayoutHeight = (int) (150.0F * density + 0.5f);
			deviceState = PAD;
			LogI("deviceState = PAD");
		}
		
		
		
		// When the bar already exists it is rebuilt on the UI thread with the new sizes and shown
		// again. Otherwise the banner list is requested on the calling thread.
		if(isBannerCreated ) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					destroyNotice();
					create();
					imgChange();
					showNotice();
				}
			});
		} else { 
			try {
				// Cleared so that sendToServer does not skip this REQUEST as a duplicate.
				ISCONNECTED = 0;
				sendToServer(REQUEST);
				imgChange();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				// An exception here also stops initializeNotice from posting READY.
				initialResult = false;
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
		}
	}
	
	/**
	 * Builds the bar only once per create/destroy cycle. noticeBar is a LinearLayout holding the
	 * tab and bannerLayout, and bannerLayout stacks the banner image and the close button. The
	 * child order puts the tab next to the panel edge that faces the screen. The final lp places
	 * the bar in the activity's content, for example top-right for TOP. The bar is added
	 * invisible, and showNotice reveals it.
	 */
	private void create() 
	{
		activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				if(!isBannerCreated) { 
					noticeBar = new LinearLayout(activity);
					bannerLayout = new FrameLayout(activity);
					newsLayout = new FrameLayout(activity);
					FrameLayout.LayoutParams lp = null;
					switch(bannerLocation)
					{	
					case LOCATION_TOP :
					case LOCATION_TOPLEFT :
						noticeBar.setGravity(Gravity.BOTTOM);
						noticeBar.setOrientation(LinearLayout.HORIZONTAL);
						break;
					case LOCATION_BOTTOM :
					case LOCATION_BOTTOMLEFT :
						noticeBar.setGravity(Gravity.TOP);
						noticeBar.setOrientation(LinearLayout.HORIZONTAL);
						break;
					case LOCATION_CEILINGRIGHT :
					case LOCATION_GROUNDRIGHT :
						noticeBar.setGravity(Gravity.LEFT);
						noticeBar.setOrientation(LinearLayout.VERTICAL);
						break;
					case LOCATION_CEILINGCENTER :
					case LOCATION_GROUNDCENTER :
						noticeBar.setGravity(Gravity.CENTER);
						noticeBar.setOrientation(LinearLayout.VERTICAL);
						break;
					case LOCATION_CEILINGLEFT :
					case LOCATION_GROUNDLEFT :
						noticeBar.setGravity(Gravity.RIGHT);
						noticeBar.setOrientation(LinearLayout.VERTICAL);
						break;
					}
					noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					
					newsButton = new NoticeView(activity, NEWSBUTTON_OUT);
					closeButton = new NoticeView(activity, CLOSEBUTTON);
					noticeBanner = new NoticeView(activity, bannerImg);
					// Right gravity puts the close button over the banner's right side. The same
					// lp is reused for the horizontal placements' children.
					lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
					// Leaves 10 pixels of space on the close button's left and bottom.
					closeButton.setPadding(10, 0, 0, 10);
					bannerLayout.addView(noticeBanner, lp);
					bannerLayout.addView(closeButton, lp);
					//noticeBar addView
					switch(bannerLocation)
					{	
					case LOCATION_TOP :
						noticeBar.addView(newsButton, 0, lp);
						noticeBar.addView(bannerLayout, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
						break;
					case LOCATION_BOTTOM :
						noticeBar.addView(newsButton, 0, lp);
						noticeBar.addView(bannerLayout, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
						break;
					case LOCATION_TOPLEFT :
						noticeBar.addView(bannerLayout, 0, lp);
						noticeBar.addView(newsButton, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
						break;
					case LOCATION_BOTTOMLEFT :
						noticeBar.addView(bannerLayout, 0, lp);
						noticeBar.addView(newsButton, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
						break;
					case LOCATION_CEILINGRIGHT :
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
						noticeBar.addView(bannerLayout, 0, lp);
						noticeBar.addView(newsButton, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
						break;
					case LOCATION_CEILINGCENTER :
						// The CENTER placements wrap the tab in newsLayout, which fills the bar's
						// width, so the left or right margin shifts the tab away from the centre.
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						noticeBar.addView(bannerLayout, 0, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
						newsLayout.addView(newsButton, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						noticeBar.addView(newsLayout, 1, lp);
						
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER);
						break;
					case LOCATION_CEILINGLEFT :
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
						noticeBar.addView(bannerLayout, 0, lp);
						noticeBar.addView(newsButton, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
						break;
					case LOCATION_GROUNDRIGHT :
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
						noticeBar.addView(newsButton, 0, lp);
						noticeBar.addView(bannerLayout, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
						break;
					case LOCATION_GROUNDCENTER :
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
						newsLayout.addView(newsButton, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						noticeBar.addView(newsLayout, 0, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						noticeBar.addView(bannerLayout, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
						break;
					case LOCATION_GROUNDLEFT :
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
						noticeBar.addView(newsButton, 0, lp);
						noticeBar.addView(bannerLayout, 1, lp);
						lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
						break;
					}
					// Adds the bar as an extra layer over the existing content; lp holds the
					// placement's corner or edge from the switch above.
					activity.addContentView(noticeBar, lp);
					noticeBar.setVisibility(View.INVISIBLE);
					isBannerCreated = true;
					LogI("Created");
				}
			}
		});
	}
	
	/**
	 * Posted to the UI thread and active only once the bar exists. It cancels the auto-hide timer,
	 * clears ISCONNECTED and detaches the bar from its parent.
	 */
	public void destroyNotice()
	{
		LogI("Destroy");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(isBannerCreated) {
					mHandler.removeMessages(REQUEST);
					ISCONNECTED = 0;//가상으로 커넥션을 끊어줌
					newsButton = null;
					closeButton = null;
					if(bannerLayout != null) {
						bannerLayout.removeAllViews();
						bannerLayout = null;
					}
					if(noticeBar != null) {
						((ViewGroup) noticeBar.getParent()).removeView(noticeBar);
						noticeBar.removeAllViews();
						noticeBar = null;
					}
					isBannerCreated = false;
				}
			}
		});
	}
	
	/**
	 * Switches to the test endpoints on the first call only, requests banners, builds the bar if
	 * needed and picks an image; later calls do nothing.
	 */
	public void useTestServer() 
	{
		LogI("Use Test Server");
		if (!isUseTestServer) {
			isUseTestServer = true;
			ISCONNECTED = 0;
			try {
				sendToServer(REQUEST);
				if(!isBannerCreated) {
					create();
				}
				imgChange();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
		}
	}
	
	/**
	 * Same as useTestServer, but the given id is sent as appid to the test endpoints.
	 */
	public void useTestServerEx(String strAppID)
	{
		LogI("Use Test Server");
		if (!isUseTestServer) {
			isUseTestServer = true;
			ISCONNECTED = 0;
			TestAppID = strAppID;
			try {
				sendToServer(REQUEST);
				if(!isBannerCreated) {
					create();
				}
				imgChange();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
		}
	}

	/**
	 * Marks a banner as unseen, so the next showNotice opens the panel by itself once.
	 */
	public void reset() 
	{
		ISOPENED = 0;
		LogI("Reset");
	}
	
	public void suspend() 
	{
		LogI("Suspend");
	}
	
	/**
	 * Requests banners again only when none are held. RELOAD is posted after the attempt whatever
	 * its outcome, so a failure yields both a failure callback and RELOAD.
	 */
	public void resume()
	{
		LogI("Resume");
		if(count == 0) {// reconnect only when no banners were received
			try {				
				ISCONNECTED = 0;
				sendToServer(REQUEST);
				imgChange();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
			}
			postNoticeCallBack(POST_NOTICE_SUCCESS_RELOAD);
		}
	}

	/**
	 * Returns true only while the banner panel is open, not merely while the tab is visible.
	 */
	public boolean bannerState()
	{
		return isBannerVisible;
	}
	
	/**
	 * Runs the callback on the GL thread through queueEvent, whatever thread reports the result.
	 */
	private void postNoticeCallBack(final int callBackType)
	{
		glView.queueEvent(new Runnable() {
			public void run() {
				WrapperJinterface.resultPostNotice(callBackType);
			}
		});
	}
	
	/**
	 * A Handler built without a Looper, so it uses the looper of the thread that constructs this
	 * Notice. Every message closes an open panel that is not mid-slide; showNotice sends the only
	 * message, REQUEST.
	 */
	private Handler mHandler = new Handler()
	{		
		@Override
		public void handleMessage(Message msg) 
		{
			if(isBannerVisible && !isAnimation)
			{
				isBannerVisible = false;
				animationOut();
				LogI("Timer End");
			}
		}
	};
	
	/**
	 * An ImageView that stretches its bitmap to its bounds (FIT_XY) and handles its own clicks.
	 * onClick tells the tab, close button and banner apart by comparing the clicked view with the
	 * instance fields.
	 */
	class NoticeView extends ImageView implements View.OnClickListener
	{
		public NoticeView(Context context, String imgName) {
			super(context);
			super.setScaleType(ScaleType.FIT_XY);
			super.setImageBitmap(setUpDefaultAdImage(imgName));
			setOnClickListener(this);
		}

		/**
		 * The bitmap can be null when no banner has loaded, which leaves the view empty.
		 */
		public NoticeView(Context context, Bitmap img) {
			super(context);
			super.setScaleType(ScaleType.FIT_XY);
			super.setImageBitmap(img);
			setOnClickListener(this);
		}

		/**
		 * Clicks during a slide are ignored. The tab and the close button both toggle the panel,
		 * and opening first picks a new random banner through imgChange. A banner tap opens its
		 * link and reports ACTION.
		 */
		public void onClick(View v)
		{
			if(!isAnimation)
			{
				if(v == newsButton || v == closeButton) {
					if(isBannerVisible) {
						isBannerVisible = false;
						animationOut();
					} else {
						isBannerVisible = true;
						imgChange();
						animationIn();
					}
				} else if(v == noticeBanner)
				{
					// The page opens and ACTION goes to the server on a thread of its own, so the
					// server call does not hold the UI thread.
					new Thread(new Runnable() {
						public void run() {
							if(!NOTICE_URL.equals(""))
							{
								try {
									//not market url
									if(!(NOTICE_URL.substring(0,4)).equals("http")){
										NOTICE_URL = "http://"+NOTICE_URL;
									}
									Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NOTICE_URL));
									activity.startActivity(marketIntent);
									// A return of 0 posts SUCCESS_ACTION and anything else posts
									// FAIL_ACTION_SEND. Non-OK replies have already posted
									// HTTP_ERROR inside sendToServer, so two callbacks arrive.
									int ret = sendToServer(ACTION);
									if(ret == 0)
									{
										LogI("Send To Server Action Success");
										postNoticeCallBack(POST_NOTICE_SUCCESS_ACTION);
									} else {
										LogI("Send To Server Action Failed");
										postNoticeCallBack(POST_NOTICE_FAIL_ACTION_SEND);
									}
								} catch(Exception e) {
									LogI("ACTION_VIEW Failed");
									postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
								}
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * A lazily created singleton over a properties file in the app's files directory. setISOPENED
	 * uses it to remember which banner ids have already been seen. The constructor loads the file
	 * and keeps its input and output streams open for the object's lifetime.
	 */
	static class PropertyUtil
	{
		private final String PROPERTIY_FILE = "/config.properties";

		private static PropertyUtil m_propertyUtil;
		private static InputStream is = null; //asset inputstream
		private static File m_profile = null; //profile file object
		private static FileInputStream m_fis = null; //profile file inputstream
		private static FileOutputStream m_fos = null; //profile file outputstream
		private static Properties m_pros = null; //property file object

		/** private constructor: opens and loads the profile file **/
		private PropertyUtil()
		{
			// Resolves to the files directory followed by "/config.properties", and needs the
			// static activity to be set already.
			m_profile = new File(activity.getFilesDir().getPath()+PROPERTIY_FILE);
			LogI("m_profile Path : "+activity.getFilesDir().getPath()+PROPERTIY_FILE);

			//property instance
			m_pros = new Properties();

			try
			{
				if(!m_profile.getParentFile().exists()) {
					m_profile.getParentFile().mkdir();
				}
				//프로파일 파일이 존재 하지 않으면 생성
				if(!m_profile.exists()) {
					m_profile.createNewFile();
				}
				//프로퍼티
				m_fis = new FileInputStream(m_profile);
				// Opened in append mode, so each storeProperty writes the whole table after the
				// existing text. On the next load, later duplicate keys override earlier ones.
				m_fos = new FileOutputStream(m_profile, true);
				m_pros.load(m_fis);//profile file load
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogI("Property File Load Failed -> " + e.getMessage());
			}
			finally
			{
				if(is != null)
				{
					try
					{
						is.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}

					is = null;
				}
			}
		}

		/** synchronized singleton **/
		public static synchronized PropertyUtil getInstance()
		{
			if(m_propertyUtil == null)
				m_propertyUtil = new PropertyUtil();

			return m_propertyUtil;
		}

		/**
		 * Returns null for a key that is not present, which setISOPENED treats as an unseen
		 * banner.
		 */
		public String getProperty(String key)
		{
			return m_pros.getProperty(key);
		}

		public void setProperty(String key, String value)
		{
			m_pros.setProperty(key, value);
		}

		public void clearProperty()
		{
			m_pros.clear();
		}


		//프로퍼티 저장하는 함수
		public void storeProperty(String comment)
		{
			try
			{
				m_pros.store(m_fos, comment);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				LogI("Property File Save Failed -> " + e.getMessage());
			}
		}

		/**
		 * Removes the file but leaves the loaded table and the open streams as they are.
		 */
		public void deleteFile()
		{
			m_profile.delete();
		}
	}
	
	/**
	 * One banner from the server response. Each entry holds three image URLs; parsing downloads
	 * only the variant for the current deviceState, and imgChange downloads the others when first
	 * needed.
	 */
	class Banner
	{
		int _pid = 0;
		int _bid = 0;
		Bitmap _bannerImgVer = null;
		Bitmap _bannerImgHor = null;
		Bitmap _bannerImgPad = null;
		String _bannerImgVerUrl = "";
		String _bannerImgHorUrl = "";
		String _bannerImgPadUrl = "";
		String _downurl = "";
		
		Banner() {}
	}
	
	/**
	 * Each banner id missing from the property file is saved with itself as key and value, and
	 * ISOPENED becomes 0. Example: the file holds 7 and the server sends 7 and 9, so 9 is added
	 * and ISOPENED becomes 0. When every id is known, ISOPENED keeps its earlier value. The table
	 * is then written out.
	 */
	private void setISOPENED()
	{		
		propertyUtil = PropertyUtil.getInstance();
		String savedBid = null;
		for(int i=0;i<count;i++)
		{
			savedBid = propertyUtil.getProperty(Integer.toString(banner[i]._bid));

			if(savedBid == null)
			{
				propertyUtil.setProperty(Integer.toString(banner[i]._bid), Integer.toString(banner[i]._bid));
				ISOPENED = 0;
			}
			LogI("setISOPENED savedBid = "+savedBid+", ISOPENED = "+ISOPENED);
		}
		
		propertyUtil.storeProperty(null);
	}
	
	/**
	 * Closes the panel. The bar goes back to its base padding and slides one banner size toward
	 * its hidden edge. At the end the tab shows its closed-state image and the negative padding
	 * keeps the panel off screen once the translation is dropped.
	 */
	private void animationOut()
	{
		LogI("animationOut");
		activity.runOnUiThread(new Runnable()
		{
			@SuppressWarnings("deprecation")
			public void run() {
				TranslateAnimation out = null;
				switch(bannerLocation)
				{	
				case LOCATION_TOP :
				case LOCATION_BOTTOM :
					noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					out = new TranslateAnimation(0.0f, bannerLayoutWidth, 0.0f, 0.0f);
					break;
				case LOCATION_TOPLEFT :
				case LOCATION_BOTTOMLEFT :
					noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					out = new TranslateAnimation(0.0f, -bannerLayoutWidth, 0.0f, 0.0f);
					break;
				case LOCATION_CEILINGLEFT :
				case LOCATION_CEILINGRIGHT :
				case LOCATION_CEILINGCENTER :
					noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -bannerLayoutHeight);
					break;
				case LOCATION_GROUNDLEFT :
				case LOCATION_GROUNDRIGHT :
				case LOCATION_GROUNDCENTER :
					noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					out = new TranslateAnimation(0.0f, 0.0f, 0.0f, bannerLayoutHeight);
					break;
				}
				out.setDuration(300);
				out.setFillBefore(false);
				out.setFillAfter(false);
				out.setInterpolator(new AccelerateInterpolator());
				out.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						isAnimation = true;
						LogI("isAnimation = "+isAnimation);
					}
					public void onAnimationRepeat(Animation animation) {
					}
					@SuppressWarnings("deprecation")
					public void onAnimationEnd(Animation animation) {
						newsButton.setImageBitmap(setUpDefaultAdImage(NEWSBUTTON_OUT));
						newsButton.setVisibility(View.VISIBLE);
						switch(bannerLocation)
						{	
						case LOCATION_TOP :
						case LOCATION_BOTTOM :
							noticeBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
							break;
						case LOCATION_TOPLEFT :
						case LOCATION_BOTTOMLEFT :
							noticeBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
							break;
						case LOCATION_CEILINGLEFT :
						case LOCATION_CEILINGRIGHT :
						case LOCATION_CEILINGCENTER :
							noticeBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
							break;
						case LOCATION_GROUNDLEFT :
						case LOCATION_GROUNDRIGHT :
						case LOCATION_GROUNDCENTER :
							noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
							break;
						}
						isAnimation = false;
						LogI("isAnimation = "+isAnimation);
					}
				});
				noticeBar.startAnimation(out);
			}
		});
	}
	
	/**
	 * Opens the panel. It starts from the hidden padding and slides one banner size back to 0. At
	 * the start the padding returns to the base offsets, so the panel is laid out on screen while
	 * the translation still begins from the hidden side. At the end the tab is hidden and given
	 * its open-state image.
	 */
	private void animationIn()
	{
		LogI("animationIn");
		activity.runOnUiThread(new Runnable()
		{
			@SuppressWarnings("deprecation")
			public void run() {
				TranslateAnimation in = null;
				switch(bannerLocation)
				{	
				case LOCATION_TOP :
				case LOCATION_BOTTOM :
					noticeBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
					in = new TranslateAnimation(bannerLayoutWidth, 0.0f, 0.0f, 0.0f);
					break;
				case LOCATION_TOPLEFT :
				case LOCATION_BOTTOMLEFT :
					noticeBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
					in = new TranslateAnimation(-bannerLayoutWidth, 0.0f, 0.0f, 0.0f);
					break;
				case LOCATION_CEILINGLEFT :
				case LOCATION_CEILINGRIGHT :
				case LOCATION_CEILINGCENTER :
					noticeBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
					in = new TranslateAnimation(0.0f, 0.0f, -bannerLayoutHeight, 0.0f);
					break;
				case LOCATION_GROUNDLEFT :
				case LOCATION_GROUNDRIGHT :
				case LOCATION_GROUNDCENTER :
					noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
					in = new TranslateAnimation(0.0f, 0.0f, bannerLayoutHeight, 0.0f);
					break;
				}
				in.setDuration(300);
				in.setFillBefore(false);
				in.setFillAfter(false);
				in.setInterpolator(new AccelerateInterpolator());
				in.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						isAnimation = true;
						LogI("isAnimation = "+isAnimation);
						switch(bannerLocation)
						{	
						case LOCATION_TOP :
						case LOCATION_BOTTOM :
							noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						case LOCATION_TOPLEFT :
						case LOCATION_BOTTOMLEFT :
							noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						case LOCATION_CEILINGLEFT :
						case LOCATION_CEILINGRIGHT :
						case LOCATION_CEILINGCENTER :
							noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						case LOCATION_GROUNDLEFT :
						case LOCATION_GROUNDRIGHT :
						case LOCATION_GROUNDCENTER :
							noticeBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						}
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						newsButton.setVisibility(View.INVISIBLE);
						newsButton.setImageBitmap(setUpDefaultAdImage(NEWSBUTTON_IN));
						isAnimation = false;
						LogI("isAnimation = "+isAnimation);
					}
				});
				noticeBar.startAnimation(in);
			}
		});
		// OPEN is sent on a thread of its own right after the animation is posted, so the server
		// call does not hold the UI thread. A non-zero result is only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					int ret = sendToServer(OPEN);
					if(ret == 0)
					{
						LogI("Send To Server Open Success");
					} 
					else
					{
						LogI("Send To Server Open Failed");
					}
				} catch(Exception e) {
					LogI("OPEN_VIEW Failed");
					// Only an exception posts a failure callback here; a non-zero return is just
					// logged.
					postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
				}
			}
		}).start();
	}
	
	/**
	 * Picks a banner uniformly at random, so with count 3 the index is 0, 1 or 2. Its ids and link
	 * become current. Its image for the current deviceState is downloaded on first use and cached
	 * in the entry, and a failed download returns early with bannerImg unchanged. Nothing happens
	 * while count is 0.
	 */
	private void imgChange()
	{
		LogI("imgChange");
		if(count!=0)
		{
			try{
				Random rand = new Random();
				int randNum = rand.nextInt(count);
				
				LogI("randNum : "+randNum);
				
				pid = banner[randNum]._pid;
				bid = banner[randNum]._bid;
				NOTICE_URL = banner[randNum]._downurl;
				
				//deviceState에 따라서 ImageSetting
				switch(deviceState)
				{
				case VERTICAL :
					if(banner[randNum]._bannerImgVer == null) {
						banner[randNum]._bannerImgVer = getDataFromUrl(banner[randNum]._bannerImgVerUrl);
						if(banner[randNum]._bannerImgVer == null) {
							return;
						}
					}
					bannerImg = banner[randNum]._bannerImgVer;
					break;
				case HORIZONTAL :
					if(banner[randNum]._bannerImgHor == null) {
						banner[randNum]._bannerImgHor = getDataFromUrl(banner[randNum]._bannerImgHorUrl);
						if(banner[randNum]._bannerImgHor == null) {
							return;
						}
					}
					bannerImg = banner[randNum]._bannerImgHor;
					break;
				case PAD :
					if(banner[randNum]._bannerImgPad == null) {
						banner[randNum]._bannerImgPad = getDataFromUrl(banner[randNum]._bannerImgPadUrl);
						if(banner[randNum]._bannerImgPad == null) {
							return;
						}
					}
					bannerImg = banner[randNum]._bannerImgPad;
					break;
				}
				// Posted to the UI thread because this method is also called from non-UI threads.
				if(isBannerCreated) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							noticeBanner.setImageBitmap(bannerImg);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogI("imgChange Failed");
			}
		}
	}
	/**
	 * Loads an image from the assets folder NoticeImage/ and returns null when the file is missing
	 * or cannot be decoded. The bitmap is marked DENSITY_DEFAULT, so a drawable made from it is
	 * sized by scaling from that density to the screen's.
	 */
	private static Bitmap setUpDefaultAdImage(String fileName)
	{
		InputStream imgStream = null;	
		try 
		{
			imgStream = activity.getAssets().open("NoticeImage/" + fileName);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
		Bitmap bitmap = null;
    	try {
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inSampleSize = 1;
    		bitmap = BitmapFactory.decodeStream(imgStream, null, options); 
    		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
    	} catch (Exception e) {
    		bitmap = null;
    	}
    	    	
    	try {		
			if (imgStream != null) {
				imgStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Sends one POST and returns 0 for an "OK" reply to ACTION or OPEN. It returns 1 when there is
	 * no network, a duplicate REQUEST or a payload failure, 2 for "FAIL|2" or "FAIL|3", and 3 for
	 * any other reply. A REQUEST never returns 0; its result is the banner array and count, and
	 * its callers ignore the return value. It runs on the calling thread.
	 */
	private int sendToServer(int sendType) throws Exception
	{
		int ret = 1;
		String verifyString = "";
		String responseStr = "";
		String URL = "";
		JSONObject jsonObject = new JSONObject();
		final ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		
		// If mobile data is not connected (or there is no mobile radio) and the Wi-Fi supplicant
		// state is anything but COMPLETED, no request is made. initialResult becomes false, so
		// initializeNotice will not post READY, and 1 is returned.
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE);
		if(mobileNetworkInfo == null || !mobileNetworkInfo.isConnected()) { 
			if(wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
				initialResult = false;
				postNoticeCallBack(POST_NOTICE_FAIL_CONNECT_ERROR);
				return 1;
			}
		}
		
		if(ISCONNECTED == 1 && sendType == REQUEST) {// 이미 새로운 배너를 받고 있으면..재연결 시키지 않는다
			return 1;
		} else {
			// Set for every kind of request and left at 1 afterwards, so only a caller's explicit
			// reset allows the next REQUEST.
			ISCONNECTED = 1;
		}
		
		switch(sendType)
		{
		case REQUEST :
			//create json data
			try {
				if(isUseTestServer) {
					URL = "http://sdev.promo.example/common/promotion/request.c2s";
					jsonObject.put("appid", TestAppID);
				} else {
					URL = "https://s.promo.example/common/promotion/request.c2s";
					jsonObject.put("appid", activity.getPackageName());
				}
				jsonObject.put("udid", GetUDID());
				jsonObject.put("ver", 2);
				verifyString = jsonObject.toString();
				LogI("verifyString : "+verifyString);
			} catch(Exception e) {
				e.printStackTrace();
				LogI("create json data Failed");
				return 1;
			}
			
			break;
		case ACTION :
			//create json data
			try {
				
				if(isUseTestServer) {
					URL = "http://sdev.promo.example/common/promotion/action.c2s";
					jsonObject.put("appid", TestAppID);
				} else {
					URL = "https://s.promo.example/common/promotion/action.c2s";
					jsonObject.put("appid", activity.getPackageName());
				}
				jsonObject.put("udid", GetUDID());
				jsonObject.put("pid", pid);
				jsonObject.put("bid", bid);
				// Sends the current ISOPENED value with the click report.
				jsonObject.put("type", ISOPENED);
				verifyString = jsonObject.toString();
				LogI("verifyString : "+verifyString);
			} catch(Exception e) {
				e.printStackTrace();
				LogI("create json data Failed");
				return 1;
			}
			
			break;
		case OPEN :
			try {
				
				if(isUseTestServer) {
					URL = "http://sdev.promo.example/common/promotion/open.c2s";
					jsonObject.put("appid", TestAppID);
				} else {
					URL = "https://s.promo.example/common/promotion/open.c2s";
					jsonObject.put("appid", activity.getPackageName());
				}
				jsonObject.put("udid", GetUDID());
				jsonObject.put("pid", pid);
				jsonObject.put("bid", bid);
				verifyString = jsonObject.toString();
				LogI("verifyString : "+verifyString);
			} catch(Exception e) {
				e.printStackTrace();
				LogI("create json data Failed");
				return 1;
			}
			
			break;
		}
		// The lowercase hex SHA-1 of the JSON body, 40 characters, sent in the C2S_DATA_VERIFY
		// header next to that body.
		String verifyResultStr = getHashHex(verifyString.getBytes(), "SHA-1");
		
		try
		{
            HttpParams httpParameters = new BasicHttpParams();
            // 3000 ms limits for connecting and for each socket read. A timeout throws into the
            // outer catch, which posts FAIL_BACKOFFICE.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
        	StringEntity entity = new StringEntity(verifyString,"UTF-8");
        	HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(URL);
			httpPost.setHeader("Content-type", "text/html");
			httpPost.addHeader("C2S_DATA_VERIFY", verifyResultStr);
			LogI("verifyResultStr : "+verifyResultStr);
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
		   	HttpEntity httpEntity = response.getEntity();
		    responseStr = EntityUtils.toString(httpEntity);
			
			switch(sendType)
			{
			case REQUEST :
				//parsing json data
				JSONObject toBeParsed  = new JSONObject(responseStr);
				
				// A server count of 15 keeps 10 banners and reads only the first 10 array entries.
				// An array shorter than count throws inside the loop below, which clears the
				// banners and posts FAIL_BACKOFFICE.
				count = toBeParsed.getInt("count");			
				if(count>10) // at most 10 banners are kept
				{
					count=10;
				}
				
				LogI("count : "+count);

				delay = toBeParsed.getInt("delay");
				LogI("delay : "+delay);

				JSONArray jArray = toBeParsed.getJSONArray("banner");
				LogI("jArray : "+jArray);
				
				try {
					banner = new Banner[count];
					for(int i=0;i<count;i++)
					{
						banner[i] = new Banner();
						banner[i]._pid = jArray.getJSONObject(i).getInt("pid");
						banner[i]._bid = jArray.getJSONObject(i).getInt("bid");
						banner[i]._bannerImgVerUrl = jArray.getJSONObject(i).getString("imageurl_ver");
						banner[i]._bannerImgHorUrl = jArray.getJSONObject(i).getString("imageurl_hor");
						banner[i]._bannerImgPadUrl = jArray.getJSONObject(i).getString("imageurl_pad");
						// Only the image for the current screen class is fetched now, which keeps
						// this response from waiting on three downloads per banner.
						switch(deviceState)
						{
						case VERTICAL :
							banner[i]._bannerImgVer = getDataFromUrl(jArray.getJSONObject(i).getString("imageurl_ver"));
							break;
						case HORIZONTAL :
							banner[i]._bannerImgHor = getDataFromUrl(jArray.getJSONObject(i).getString("imageurl_hor"));
							break;
						case PAD :
							banner[i]._bannerImgPad = getDataFromUrl(jArray.getJSONObject(i).getString("imageurl_pad"));
							break;
						}
						banner[i]._downurl = jArray.getJSONObject(i).getString("downurl");					
						LogI("banner["+i+"]._pid = "+banner[i]._pid);
						LogI("banner["+i+"]._bid = "+banner[i]._bid);
						LogI("banner["+i+"]._bannerImgVer= "+banner[i]._bannerImgVerUrl);
						LogI("banner["+i+"]._bannerImgHor= "+banner[i]._bannerImgHorUrl);
						LogI("banner["+i+"]._bannerImgPad= "+banner[i]._bannerImgPadUrl);
						LogI("banner["+i+"]._downurl = "+banner[i]._downurl);
					}
					// Runs only after every banner has been parsed, so a failed parse never marks
					// ids as seen.
					setISOPENED();
				} catch(Exception e)  {
					e.printStackTrace();
					LogI("REQUEST To Server Failed");
					banner = null;
					count = 0;
					postNoticeCallBack(POST_NOTICE_FAIL_BACKOFFICE);
				}
				break;
			case ACTION :
			case OPEN :
				// ACTION and OPEN replies are read by their prefix: "OK" gives 0, "FAIL|1" gives
				// 1, "FAIL|2" or "FAIL|3" gives 2, and anything else gives 3. Every non-OK reply
				// also posts FAIL_HTTP_ERROR.
				if(responseStr.substring(0, 2).equals("OK"))
				{
					ret = 0;
					LogI("Send Action OK : "+responseStr);
				}
				else if((responseStr.substring(0, 6)).equals("FAIL|1")){
					ret = 1;
					LogI("Send Action Failed 1 : "+responseStr);
					postNoticeCallBack(POST_NOTICE_FAIL_HTTP_ERROR);
				}
				else if((responseStr.substring(0, 6)).equals("FAIL|2") || (responseStr.substring(0, 6)).equals("FAIL|3")){
					ret = 2;
					LogI("Send Action Failed 2 : "+responseStr);
					postNoticeCallBack(POST_NOTICE_FAIL_HTTP_ERROR);
				}
				else
				{
					ret = 3;
					postNoticeCallBack(POST_NOTICE_FAIL_HTTP_ERROR);
				}
				break;
			}
		}
		catch (Exception e)
		{
			// Network, HTTP or JSON errors leave ret at 1 and post FAIL_BACKOFFICE.
			e.printStackTrace();
			if(sendType == REQUEST) {
				LogI("REQUEST To Server Failed");
			} else if(sendType == ACTION) {
				LogI("ACTION To Server Failed");
			} else {
				LogI("Send To Server Failed");
			}
			postNoticeCallBack(POST_NOTICE_FAIL_BACKOFFICE);
		}
		LogI("responseStr : "+responseStr);
		LogI("requestToServer ret : "+ret);
		return ret;
	}
	//SHA 결과 hex값 얻는 과정
	private static byte [] getHash(byte [] data, String algorithm) {
		// Returns null when the algorithm name is not available.
		byte [] ret = null;
		try {
			MessageDigest verify = MessageDigest.getInstance(algorithm);
			verify.update(data);
			ret = verify.digest();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Formats each digest byte as two lowercase hex digits, with negative bytes shown unsigned:
	 * 0x0a gives "0a" and -1 gives "ff". A 20-byte SHA-1 digest becomes 40 characters.
	 */
	private static String getHashHex(byte [] data, String algorithm) {
		String ret ="";
		byte [] hash = getHash(data, algorithm);
		for(int i=0;i<hash.length;i++) {
			ret += String.format("%02x", hash[i]);
		}
		return ret;
	}
	/**
	 * Uses the telephony device ID as UDID.
	 * @return device ID, or "NULLERROR" if none is available
	 */
	private static Object GetUDID(){
		String UDID = null;
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		if(UDID==null || UDID.equals("NULLERROR")){
			UDID = telephonyManager.getDeviceId();
			if(UDID == null){
				UDID = "NULLERROR";
			}
		}
		return UDID;
	  }
	
	/**
	 * Downloads and decodes an image on the calling thread. It returns null for a malformed URL,
	 * an I/O error or data that cannot be decoded. The finally block closes the stream and the
	 * connection in every case. Like the asset loader, it marks the bitmap DENSITY_DEFAULT.
	 */
	private static Bitmap getDataFromUrl(String url) 
	{
    	if(url.equals(null))
    	{
    		return null;
    	}
		InputStream is = null;
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL targeturl = new URL(url);
			connection = (HttpURLConnection) targeturl.openConnection();
			is = connection.getInputStream();
			
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
	    		options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeStream(is, null, options);
				bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}catch (Exception e) {
				 bitmap = null;
			}
		} catch (MalformedURLException e) {
			bitmap = null;
		} catch (IOException e) {
			bitmap = null;
		} finally {
			if (is != null) {
				try { 
					is.close(); 
				}catch(Exception ignored){}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}
	
	/**
	 * Logs at info level under the "Notice" tag only when LOG is true; callers still build the
	 * message string either way.
	 */
	private static void LogI(String msg)
	{
		if (LOG) {
			Log.i(LOG_TAG, msg);
		}
	}
}
