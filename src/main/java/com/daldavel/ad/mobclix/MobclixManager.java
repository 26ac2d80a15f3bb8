/*
 * Shows Mobclix ads in three slots (banner, rectangle and full screen) over a GL game view, with
 * bundled fallback images for the banner and rectangle slots. The constructor reads image and link
 * pairs from an asset properties file into two parallel image lists. create must run for a slot
 * before its setVisible method, because the layout and default view it builds are used there
 * without null checks. Show and hide requests record the new state on the calling thread and then
 * post the view work to the UI thread. Mobclix callbacks and clicks are passed to the engine as
 * numeric ids on the GL thread through WrapperJinterface.
 */
package com.daldavel.ad.mobclix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldavel.wrapper.WrapperJinterface;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance is registered as listener on every SDK view it creates, so each callback uses
 * instanceof to tell which slot it came from.
 */
public class MobclixManager implements MobclixAdViewListener, MobclixFullScreenAdViewListener {

	public static final int VERSION = 104;

	// Ad visibility
	public static final int AD_VISIBLE_NONE = 0;
	/**
	 * These three values also act as the slot selector in create: 0 is the banner, 1 the rectangle
	 * and 2 the full-screen layout.
	 */
	public static final int AD_VISIBLE_BOTH = 1;
	public static final int AD_VISIBLE_C2SAD = 2;

	// C2S Ad 뷰 ID
	public static final int AD_BANNER_ID = 12; // 배너형
	/**
	 * The numeric ids below are the values handed to WrapperJinterface.clickAdWidget, so the
	 * engine side must use the same numbers.
	 */
	public static final int AD_RECT_ID = 13; // 사각형
	public static final int AD_FULL_ID = 14; // 풀스크린
	/**
	 * Sent by onPresentAd when a full-screen ad appears; AD_FULL_FAILED is sent by the full-screen
	 * onFailedLoad.
	 */
	public static final int AD_FULL_LOADED = 15; // 풀스크린
	public static final int AD_FULL_FAILED = 30; // 풀스크린
	public static final int AD_DEFAULT_BANNER_ID = 20; // Default image
	public static final int AD_DEFAULT_RECT_ID = 21;

	private MobclixMMABannerXLAdView adBanner = null;
	private MobclixIABRectangleMAdView adRect = null;
	private MobclixFullScreenAdView interstitial = null;
	private DefaultAdView adDefaultBanner = null;
	private DefaultAdView adDefaultRect = null;

	/**
	 * Last requested mode per slot, written on the caller's thread; a request equal to the stored
	 * value returns without posting any work.
	 */
	private int isVisibleAdBanner = AD_VISIBLE_NONE;
	private int isVisibleAdRect = AD_VISIBLE_NONE;
	private int isVisibleAdFull = AD_VISIBLE_NONE;

	/**
	 * Set inside the posted UI runnable for the banner and rectangle slots, but on the calling
	 * thread for the full-screen slot.
	 */
	private boolean isBannerCreated = false;
	private boolean isRectCreated = false;
	private boolean isFullCreated = false;

	/**
	 * Only onSuccessfulLoad sets these, and nothing in this class sets them back to false, so
	 * after the first load a re-show no longer reveals the default image.
	 */
	private boolean isBannerLoaded = false;
	private boolean isRectLoaded = false;

	// C2S Full Ad ID
	public static final int AD_DEFAULT_FULL_ID = 22;

	// Banner Layout
	FrameLayout bannerLayout = null;
	// IAB Banner Layout
	FrameLayout rectLayout = null;
	// Full screen ad view
	FrameLayout fullLayout = null;

	// Banner ImageList
	private ImageList imageListBanner = new ImageList();
	/**
	 * Filled in step with imageListBanner, so index i in both lists refers to the same config
	 * entry and link.
	 */
	private ImageList imageListRect = new ImageList();

	/**
	 * Count load failures in a row per slot; onSuccessfulLoad resets them and onFailedLoad wraps
	 * them back to 0 at 3.
	 */
	private int onFailedLoadBannerCnt = 0;
	private int onFailedLoadRectCnt = 0;

	/**
	 * Sent instead of the clicked view's id when WrapperJinterface reports no usable network.
	 */
	public static final int AD_NETWORK_DISCONNECT_BANNER = 24;
	public static final int AD_NETWORK_DISCONNECT_RECT = 25;
	public static final int AD_NETWORK_DISCONNECT_FULL = 26;

	private final Activity mainActivity;
	private final GLSurfaceView glView;

	public boolean log = false;

	/**
	 * ADIMAGE must exist and hold comma-separated name,link pairs; a missing key makes the
	 * tokenizer get null and throw, and an odd token count makes the second nextToken throw.
	 */
	public MobclixManager(Activity mainActivity, GLSurfaceView glView) {
		this.mainActivity = mainActivity;
		this.glView = glView;

		Properties props = loadProperties();
		String adImage = props.getProperty("ADIMAGE");

		StringTokenizer st = new StringTokenizer(adImage, ",");
		String fileName = "";
		String packageName = "";

		// Example: "a,x,b,y" adds Advertisement/a_s.png and b_s.png to the banner list, a_l.png
		// and b_l.png to the rectangle list, each paired with link x or y.
		while (st.hasMoreElements()) {
			fileName = st.nextToken();
			packageName = st.nextToken();

			String name = fileName + "_s"; // 배너형
			imageListBanner.add(setUpDefaultAdImage(name), packageName);
			name = fileName + "_l"; // 사각형
			imageListRect.add(setUpDefaultAdImage(name), packageName);
		}

		LogI("Mobclix Module Version : v" + getVersion());
	}

	// Returns the module version
	public int getVersion() {
		return VERSION;
	}

	/**
	 * On an IOException the error is printed and the empty Properties object is returned, so the
	 * caller's ADIMAGE lookup then yields null.
	 */
	private Properties loadProperties() {
		Properties props = new Properties();
		InputStream propertyStream = null;
		try {
			propertyStream = mainActivity.getAssets().open(
					"Advertisement/config.properties");
			props.load(propertyStream);
		} catch (IOException e) {
			System.err.println("Failed to open microlog property file");
			e.printStackTrace();
		} finally {
			if (propertyStream != null) {
				try {
					propertyStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}

	/**
	 * Decodes Advertisement/<name>.png; if opening fails the stream stays null and decoding is
	 * still attempted with it.
	 */
	public Drawable setUpDefaultAdImage(String imageName) {
		Drawable adImage = null;
		InputStream is = null;
		try {
			is = mainActivity.getAssets().open(
					"Advertisement/" + imageName + ".png");

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The empty TypedValue carries no density, so the resource decoder gets no density hint
		// for the image.
		TypedValue tv = new TypedValue();
		try {
			adImage = Drawable.createFromResourceStream(
					mainActivity.getResources(), tv, is, null);
		} catch (Exception e) {
			// Fallback when resource decoding throws: a plain bitmap tagged with low density, so
			// it is scaled as a low-density image when drawn.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			bitmap.setDensity(DisplayMetrics.DENSITY_LOW);
			adImage = new BitmapDrawable(bitmap);
		}
		// The stream is closed after either decode path, and only when the open succeeded.
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return adImage;
	}

	/**
	 * The padding insets the ad inside a frame that fills the activity, which places it on screen;
	 * repeat calls move the banner or rectangle, but the full-screen frame is built once and later
	 * calls leave it unchanged.
	 */
	public void create(int ADSize, int left, int top, int right, int bottom) {

		switch (ADSize) {
		// small - 배너형(C2SAd + Default)
		case AD_VISIBLE_NONE: {
			// The created flag is checked inside the runnable, so calls queued before the first
			// one runs still build the layout only once on the UI thread.
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!isBannerCreated) {
						isBannerCreated = true;
						// default ad impl
						adDefaultBanner = new DefaultAdView(mainActivity,
								imageListBanner, AD_DEFAULT_BANNER_ID);

						bannerLayout = new FrameLayout(mainActivity);
						mainActivity.addContentView(bannerLayout,
								new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
										FrameLayout.LayoutParams.FILL_PARENT));
						// With FILL_PARENT on the frame, the four padding values are the margins
						// from each screen edge to the ad area.
						bannerLayout.setPadding(left, top, right, bottom);
						// default banner ad layout add
						bannerLayout.addView(adDefaultBanner);

						// default banner ad layout set invisible
						adDefaultBanner.setVisibility(View.GONE);
					} else {
						bannerLayout.setPadding(left, top, right, bottom);
					}
				}
			});

			break;
		}
		// middle - 사각형(C2SAd + Default)
		case AD_VISIBLE_BOTH: {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!isRectCreated) {
						isRectCreated = true;
						// default ad impl
						adDefaultRect = new DefaultAdView(mainActivity,
								imageListRect, AD_DEFAULT_RECT_ID);

						rectLayout = new FrameLayout(mainActivity);
						mainActivity.addContentView(rectLayout,
								new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
										FrameLayout.LayoutParams.FILL_PARENT));
						rectLayout.setPadding(left, top, right, bottom);
						// default iab ad layout add
						rectLayout.addView(adDefaultRect);

						// default iab ad layout set invisible
						adDefaultRect.setVisibility(View.GONE);
					} else {
						rectLayout.setPadding(left, top, right, bottom);
					}
				}
			});
			break;
		}
		// large - Full Screen
		case AD_VISIBLE_C2SAD: {
			// Unlike the other slots, the flag is set before the runnable is posted, so a second
			// call on any thread is refused at once.
			if (!isFullCreated) {
				isFullCreated = true;
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						fullLayout = new FrameLayout(mainActivity);
						mainActivity.addContentView(fullLayout,
								new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
										FrameLayout.LayoutParams.FILL_PARENT));
						fullLayout.setPadding(left, top, right, bottom);
					}
				});

			}
			break;
		}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////recieve Request
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setVisibleAdBanner(final int visible) {
		LogI("[setVisibleAdBanner]visible=" + visible + " <Request Task>");
		// Requires create(AD_VISIBLE_NONE, ...) to have run, since adDefaultBanner and
		// bannerLayout are dereferenced without checks in every branch.
		if (isVisibleAdBanner != visible) {
			isVisibleAdBanner = visible;
			switch (visible) {
			// Hiding pauses the SDK view so it stops refreshing, and uses GONE so neither view
			// keeps any layout space.
			case AD_VISIBLE_NONE:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						// adview Pause
						if (adBanner != null) {
							adBanner.pause();
							adBanner.setVisibility(View.GONE);
						}
						// default ad뷰 Invisible
						adDefaultBanner.setVisibility(View.GONE);

						LogI("[setVisibleAdBanner]visible=false <Execute Task>");
					}
				});
				break;
			// The first show builds the SDK view; the default image stays visible under it until
			// onSuccessfulLoad hides it.
			case AD_VISIBLE_BOTH:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {

						// adview가 null일경우 처음 impl 된경우
						if (adBanner == null) {
							// MobclixMMABannerXLAdView 객체 생성
							adBanner = new MobclixMMABannerXLAdView( mainActivity );
							adBanner.addMobclixAdViewListener(MobclixManager.this);
							
							// default ad뷰 visible
							adDefaultBanner.setVisibility(View.VISIBLE);
							// Added after the default view, so the frame draws the SDK banner on
							// top of the fallback image.
							bannerLayout.addView(adBanner);
						}
						// 재호출인경우
						else {
							// banner loaded가 false이면 기존 광고 노출
							// loaded === true 이면 광고의 노출이 네트워크 응답
							if (!isBannerLoaded)
								adDefaultBanner.setVisibility(View.VISIBLE);
							// Resumes the view paused by an earlier hide.
							adBanner.resume();
						}

						// 기본이미지 광고 교체
						adDefaultBanner.change();

						// adview visible.
						adBanner.setVisibility(View.VISIBLE);

						LogI("[setVisibleAdBanner]visible=true <Execute Task>");
					}
				});
				break;
			// Fallback-only mode: the SDK view is paused and made INVISIBLE rather than GONE, so
			// only the default image shows.
			case AD_VISIBLE_C2SAD:

				mainActivity.runOnUiThread(new Runnable() {
					public void run() {

						// adview Pause
						if (adBanner != null) {
							adBanner.pause();
							adBanner.setVisibility(View.INVISIBLE);
						}
						// default ad뷰 visible
						adDefaultBanner
								.setVisibility(FrameLayout.VISIBLE);

						LogI("[setVisibleAdBanner]visible=false <Execute Task>");
					}
				});

				break;
			}
		}
	}

	/**
	 * IAB Banner Ad 사각형 크기의 ad 구현
	 */
	public void setVisibleAdRect(final int visible) {
		LogI("[setVisibleAdRect]visible=" + visible + " <Request Task>");

		// Same guard as the banner: repeat requests are dropped, and create(AD_VISIBLE_BOTH, ...)
		// must have run first.
		if (isVisibleAdRect != visible) {
			isVisibleAdRect = visible;
			switch (visible) {
			case AD_VISIBLE_NONE:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						// adview Pause
						if (adRect != null) {
							adRect.pause();
							adRect.setVisibility(View.GONE);
						}

						// default ad뷰 Invisible
						adDefaultRect.setVisibility(View.GONE);

						LogI("[setVisibleAdRect]visible=false <Execute Task>");
					}

				});
				break;
			case AD_VISIBLE_BOTH:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {

						// adview가 null일경우 처음 impl 된경우
						if (adRect == null) {
							// MobclixIABRectangleMAdView 객체 생성
							adRect = new MobclixIABRectangleMAdView( mainActivity );
							adRect.addMobclixAdViewListener(MobclixManager.this);

							// The rectangle view is added before the default is shown; either
							// order leaves the SDK view drawn above the fallback image.
							rectLayout.addView(adRect);
							adDefaultRect
									.setVisibility(FrameLayout.VISIBLE);
						}
						// 재호출인경우
						else {
							// isrectloaded가 false이면 기존 광고 노출
							// loaded === true 이면 광고의 노출이 네트워크 응답
							// 로 판단할수있음
							if (!isRectLoaded)
								adDefaultRect
										.setVisibility(FrameLayout.VISIBLE);
							adRect.resume();
						}

						// 기본이미지 광고 교체
						adDefaultRect.change();

						// adview visible. (default ad뷰위에)
						adRect.setVisibility(View.VISIBLE);

						LogI("[setVisibleAdRect]visible=true <Execute Task>");
					}
				});
				break;
			case AD_VISIBLE_C2SAD:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						// adview Pause
						if (adRect != null) {
							adRect.pause();
							adRect.setVisibility(View.INVISIBLE);
						}
						// default ad뷰 visible
						adDefaultRect.setVisibility(FrameLayout.VISIBLE);

						LogI("[setVisibleAdRect]visible=false <Execute Task>");
					}
				});

				break;
			}
		}
	}

	/**
	 * Mobclix Full Screen Ad : fullscreen impl(full screen 광고 구현)
	 */
	public void setVisibleAdFull(final int visible) {
		LogI("[setVisibleAdFull]visible=" + visible + " <Request Task>");
		// Requires create(AD_VISIBLE_C2SAD, ...) only for destroy; showing uses just the SDK
		// interstitial, not fullLayout.
		if (isVisibleAdFull != visible) {
			isVisibleAdFull = visible;
			switch (visible) {
			// Hiding a full-screen ad only logs; the shown interstitial is not dismissed from
			// here.
			case AD_VISIBLE_NONE:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						LogI("[setVisibleAdFull]visible=false <Execute Task>");
					}
				});
				break;
			// The interstitial is built and given a listener once, then every show asks it to
			// fetch and present an ad.
			case AD_VISIBLE_BOTH:
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						if( interstitial == null )
                        {
                        	interstitial = new MobclixFullScreenAdView(mainActivity);
                        	interstitial.addMobclixAdViewListener(MobclixManager.this);
                        	interstitial.requestAndDisplayAd();
                        }
						else
						{
							interstitial.requestAndDisplayAd();
						}
						// Resetting to NONE on the UI thread lets the next AD_VISIBLE_BOTH request
						// pass the equality check at the top, so each call can show another ad.
						isVisibleAdFull = AD_VISIBLE_NONE;
						LogI("[setVisibleAdFull]visible=true <Execute Task>");
					}
				});
				break;
			// Fallback-only mode has no full-screen default view, so this value does nothing.
			case AD_VISIBLE_C2SAD:
				break;
			}
		}
	}

	public void destroy() {

		// Teardown is posted to the UI thread, so it runs after any show or hide work already
		// posted. Removing the listeners stops the SDK views from calling back into this manager.
		// The layouts leave the activity, and clearing the created flags lets create build them again.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Each block runs only when create built that slot, since the layout's parent is
				// dereferenced without a null check.
				if(isBannerCreated){
				// 신호 해제
				if (adBanner != null) {
					adBanner.pause();
					adBanner.removeMobclixAdViewListener(MobclixManager.this);
					adBanner.removeAllViews();
					adBanner = null;
				}
				
				if (adDefaultBanner != null)
					adDefaultBanner = null;
				
				((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
				// Clearing the SDK view reference makes the next show in that slot build a new
				// view.
				bannerLayout = null;
				isBannerCreated = false;
				}
				
				if( isRectCreated ){
				// 신호 해제(Rect)
				if (adRect != null) {
					adRect.pause();
					adRect.removeMobclixAdViewListener(MobclixManager.this);
					adRect.removeAllViews();
					adRect = null;
				}

				if (adDefaultRect != null)
					adDefaultRect = null;
				((ViewGroup) rectLayout.getParent()).removeView(rectLayout);
				rectLayout = null;
				isRectCreated = false;
				}
				
				// The interstitial only loses its listener here; later full-screen callbacks no
				// longer reach this manager.
				if( isFullCreated ){
					// 신호 해제(Full)
                    if( interstitial != null )
                    {
                        interstitial.removeMobclixAdViewListener( MobclixManager.this );
                        interstitial = null;
                    }

					if (adDefaultRect != null)
						adDefaultRect = null;
					((ViewGroup) fullLayout.getParent()).removeView(fullLayout);
					fullLayout = null;
					isFullCreated = false;
				}

			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////Callback (to JAVA)
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Click Event
	 * 
	 * @param viewId
	 */
	private void OnViewClick(final int viewId) {
		// Forwards the click to the engine on the GL thread
		glView.queueEvent(new Runnable() {
			// Offline example: a click on AD_DEFAULT_BANNER_ID (20) is sent as
			// AD_NETWORK_DISCONNECT_BANNER (24); an id that matches no branch sends nothing.
			public void run() {
				if (WrapperJinterface.isUsableNetwork()) {
					WrapperJinterface.clickAdWidget(viewId);

				} else {
					if (viewId == AD_BANNER_ID || viewId == AD_DEFAULT_BANNER_ID) {
						WrapperJinterface
								.clickAdWidget(AD_NETWORK_DISCONNECT_BANNER);
					} else if (viewId == AD_RECT_ID
							|| viewId == AD_DEFAULT_RECT_ID) {
						WrapperJinterface.clickAdWidget(AD_NETWORK_DISCONNECT_RECT);
					} else if (viewId == AD_FULL_ID
							|| viewId == AD_DEFAULT_FULL_ID) {
						WrapperJinterface.clickAdWidget(AD_NETWORK_DISCONNECT_FULL);
					}
				}
			}
		});
	}

	/**
	 * Writes to logcat under the tag "Mobclix" only while the public log flag is true.
	 */
	public void LogI(String message) {
		if (log)
			Log.i("Mobclix", message);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////SYSTEM EVENTS
	public void start() {

	}

	public void stop() {

	}

	public void resume() {

	}

	public void pause() {

	}

	// /////////////STUB DEFINED BY USER
	// ///////////////////////////////////////////////////////////////////////////////////////
	public String keywords() {
		return null;
	}

	public String query() {
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Ad Default Image List
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class ImageList extends Vector {
		private static final long serialVersionUID = 1L;
		/**
		 * One config entry: the decoded image and the link token stored beside it.
		 */
		private class Data {			
			Drawable imageRes;
			String url;

			public Data(Drawable res, String url) {
				this.imageRes = res;
				this.url = url;
			}
		}
		/**
		 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside the list; the cast
		 * assumes entries were added only through add(Drawable, String).
		 */
		public Drawable getImage(int index) {
			Data data = (Data)get(index);
			return data.imageRes;
		}
		public String getUrl(int index) {
			Data data = (Data)get(index);
			return data.url;
		}
		/**
		 * Wraps the pair in a Data entry and appends it through the raw Vector add.
		 */
		public void add(Drawable res, String url) {
			add(new Data(res, url));
		}

	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// C2S Default Ad View
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class DefaultAdView extends ImageView implements View.OnClickListener {
		/**
		 * The list is shared with the manager, not copied; index is the entry now shown, used by
		 * both change and onClick.
		 */
		private ImageList list;
		private int viewId = 0;
		private int index = 0;

		public DefaultAdView(Context context, ImageList list, int viewId) {
			super(context);
			this.list = list;
			this.viewId = viewId;
			// Picks and shows an image at once, so the list must be non-empty: RandomInt.get(0)
			// throws IllegalArgumentException.
			change();
			setOnClickListener(this);
		}

		/**
		 * Draws up to 10 random indices until one differs from the current one, else steps to the
		 * next index. Example with 3 images and index 1: draws 1 then 2 stop at 2. With one image
		 * the result is always 0; with two or more it always differs from the starting index.
		 */
		private void setRandom() {
			for (int i = 0; i < 10; i++) {
				int tempIndex = index;
				index = RandomInt.get(list.size());
				if (tempIndex != index) {
					break;
				} else if (i == 9) {
					index = (index + 1) % list.size();
				}
			}
		}

		public void change() {
			setRandom();
			super.setImageDrawable(list.getImage(index));
			// FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
			super.setScaleType(ScaleType.FIT_XY);
		}

		/**
		 * Tells the engine about the click first, then opens the link paired with the image now
		 * shown through an ACTION_VIEW intent.
		 */
		public void onClick(View v) {
			OnViewClick(viewId);
			String url = list.getUrl(index);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mainActivity.startActivity(intent);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//Default Ad Changer Thread
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class DefaultAdChanger implements Runnable {
		private Thread thread = null;
		private boolean isRunning = false;
		private int sleepTime = 10000;

		/**
		 * isRunning is set every call, but the worker thread is built and started only on the
		 * first call.
		 */
		public void start() {
			isRunning = true;
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
		}

		/**
		 * start must have been called first, since thread is null until then; the interrupt wakes
		 * the sleep so the loop sees isRunning false.
		 */
		public void stop() {
			isRunning = false;
			thread.interrupt();
		}

		@Override
		public void run() {
			// Each pass only sleeps sleepTime (10000 ms); an interrupt is printed and the loop
			// checks isRunning again.
			while (isRunning) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * One Random shared by all default views; get returns 0 to max-1 and throws
	 * IllegalArgumentException when max is 0 or less.
	 */
	static class RandomInt {
		final static Random rand = new Random();
		public static int get(int max) {
			return rand.nextInt(max);
		}
	}
	
	/**************************************************************************************************************/
	// MobclixAdViewListener - callback
	/**************************************************************************************************************/

	@Override
	public void onSuccessfulLoad(MobclixAdView view) {
		// Marks the slot loaded and resets its failure count, then hides the fallback image only
		// if that slot is currently in AD_VISIBLE_BOTH.
		if (view instanceof MobclixIABRectangleMAdView) {
			LogI("[onSuccessfulLoad]view=MobclixIABRectangleMAdView,");
			isRectLoaded = true;
			onFailedLoadRectCnt = 0;
		} else if (view instanceof MobclixMMABannerXLAdView) {
			LogI("[onSuccessfulLoad]view=MobclixMMABannerXLAdView,");
			isBannerLoaded = true;
			onFailedLoadBannerCnt = 0;
		} else {
			LogI("[onSuccessfulLoad]view=UnKnownView");
		}

		if (view instanceof MobclixIABRectangleMAdView && isVisibleAdRect == AD_VISIBLE_BOTH) {

			// The SDK view is shown directly in the callback, while hiding the default image is
			// posted to the UI thread.
			view.setVisibility(View.VISIBLE);
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					adDefaultRect.setVisibility(View.INVISIBLE);
				}
			});

		} else if (view instanceof MobclixMMABannerXLAdView && isVisibleAdBanner == AD_VISIBLE_BOTH) {

			view.setVisibility(View.VISIBLE);
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					adDefaultBanner.setVisibility(View.INVISIBLE);
				}
			});
		} else
			LogI("[onSuccessfulLoad]view is not visible");
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView view, String string) {
	}

	@Override
	public void onAdClick(MobclixAdView view) {
		System.out.println("OnAdClick");
		// SDK clicks map to AD_RECT_ID (13) or AD_BANNER_ID (20 is only for the default view, 12
		// here); other view types send nothing.
		if (view instanceof MobclixIABRectangleMAdView) {
			OnViewClick(AD_RECT_ID);
		} else if (view instanceof MobclixMMABannerXLAdView) {
			OnViewClick(AD_BANNER_ID);
		}
	}

	@Override
	public void onFailedLoad(MobclixAdView view, int errorCode) {

		// The log text is built only when logging is on; an error code outside the three listed
		// adds no error part.
		if (log) {
			StringBuffer sb = new StringBuffer("[onFailedLoad]");
			if (view instanceof MobclixIABRectangleMAdView) {
				sb.append("view=MobclixIABRectangleMAdView,");
			} else if (view instanceof MobclixMMABannerXLAdView) {
				sb.append("view=MobclixMMABannerXLAdView,");
			} else {
				sb.append("view=UnKnownView");
			}
			switch (errorCode) {
			case UNKNOWN_ERROR:
				sb.append("error=MobclixAdViewListener.UNKNOWN_ERROR");
				break;
			case UNAVAILABLE:
				sb.append("error=MobclixAdViewListener.UNAVAILABLE");
				break;
			case ADSIZE_DISABLED:
				sb.append("error=MobclixAdViewListener.ADSIZE_DISABLED");
				break;
			}
			LogI(sb.toString());
			

		}
		// Example: three failures in a row push the banner count to 3, which resets it to 0 and
		// rotates the fallback image; the rectangle count wraps the same way with no other effect.
		if (view instanceof MobclixIABRectangleMAdView) {

			  if (++onFailedLoadRectCnt >= 3) onFailedLoadRectCnt = 0;
		} else if (view instanceof MobclixMMABannerXLAdView) {

			if (++onFailedLoadBannerCnt >= 3) {
				onFailedLoadBannerCnt = 0;
				if (adDefaultBanner != null)
					adDefaultBanner.change();
			}
		}

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Mobclix Full Screen Delegate
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Logs when a MobclixFullScreenAdView has dismissed.
	 */
	@Override
	public void onDismissAd(final MobclixFullScreenAdView ad) {
		LogI("MobclixFullScreenAdView dismissed.");
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode)
	{

		// Two specific codes get their own log prefix; any code returns false.
		if( openAllocationCode == -750 )
			LogI("[onOpenAllocationLoad] admob : openAllocationCode = " + openAllocationCode);
		else if( openAllocationCode == -10100 )
			LogI("[onOpenAllocationLoad] google : openAllocationCode = " + openAllocationCode);
		else
			LogI("[onOpenAllocationLoad] openAllocationCode = " + openAllocationCode);

		return false;
	}
	
	/**
	 * Notifies the engine and logs failed loads of a MobclixFullScreenAdView.
	 */
	@Override
	public void onFailedLoad(final MobclixFullScreenAdView ad, final int errorCode) {

		// The engine is told of the failure on the GL thread, and only while the network is
		// usable.
		glView.queueEvent(new Runnable() {
			public void run() {
				if (WrapperJinterface.isUsableNetwork()) {
					WrapperJinterface.clickAdWidget(AD_FULL_FAILED);
				}
			}
		});

		LogI("MobclixFullScreenAdView failed to load with error code: " + errorCode); 

	}

	/**
	 * Logs loads of a MobclixFullScreenAdView when a MobclixFullScreenAdView is loaded.
	 */
	@Override
	public void onFinishLoad(final MobclixFullScreenAdView ad) {
		LogI("MobclixFullScreenAdView loaded.");
		if (log) {
			// The toast appears only with logging on; 10 is passed as the duration argument.
			Toast.makeText( mainActivity, "Full Screen Ad loaded.", 10 ).show();
		}
	}

	/**
	 * Notifies the engine when a MobclixFullScreenAdView is presented.
	 */
	@Override
	public void onPresentAd(final MobclixFullScreenAdView ad) {
		// Presentation is reported to the engine as AD_FULL_LOADED on the GL thread, only while
		// the network is usable.
		glView.queueEvent(new Runnable() {
			public void run() {
				if (WrapperJinterface.isUsableNetwork()) {
					WrapperJinterface.clickAdWidget(AD_FULL_LOADED);
				}
			}
		});

		LogI("MobclixFullScreenAdView presented.");
	}
}
