/*
 * Robolectric tests drive MobclixManager through a real MainActivity, with the Engine shadows
 * recording each native call. launch builds the activity fresh for every test. The helpers read a
 * slot layout's padding, which children are visible, which asset its default image matches, and
 * the URL a click opens. engine() first runs the main looper and then drains the GL thread, so
 * calls that are posted through either of them are in the list before it is read.
 */
package com.daldavel.wrapper;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.ad.mobclix.MobclixManager;
import com.daldavel.wrapper.module.ADManager;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Jinterface.class, Engine.Renderer.class})
public class AdsTest {

	private MainActivity activity;
	private MobclixManager ads;
	private ViewGroup content;

	@Before
	public void launch() {
		// calls is static and shared by every test in the run, so it is emptied before each test.
		Engine.calls.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This is a static field that the activity's setup fills in, so it is read only after
		// setup() has run.
		ads = ADManager.mobclixManager;
		content = activity.findViewById(android.R.id.content);
	}

	/** Creates the banner (0), rectangle (1) and full-screen (2) layouts, added in that order after main.xml's. */
	private void createAll() {
		ads.create(0, 1, 2, 3, 4);
		ads.create(1, 5, 6, 7, 8);
		ads.create(2, 9, 10, 11, 12);
	}

	private ViewGroup layout(int slot) {
		// Child 0 of the content view is main.xml's layout, and create adds the slots after it in
		// the order createAll calls them.
		return (ViewGroup) content.getChildAt(1 + slot);
	}

	private String padding(int slot) {
		View v = layout(slot);
		return v.getPaddingLeft() + "," + v.getPaddingTop() + "," + v.getPaddingRight() + "," + v.getPaddingBottom();
	}

	/** The default ad's and the ad view's visibility in a slot. */
	private String shown(int slot) {
		ViewGroup l = layout(slot);
		// Reads "none" as long as no ad view has been added to the slot, for example straight
		// after create.
		return l.getChildAt(0).getVisibility() + "," + (l.getChildCount() > 1 ? l.getChildAt(1).getVisibility() : "none");
	}

	/** The asset that the slot's default ad shows, e.g. "hb3d_s". */
	private String image(int slot) throws Exception {
		ImageView view = (ImageView) layout(slot).getChildAt(0);
		// The shown bitmap is compared pixel for pixel with each decoded asset, and null is
		// returned when none of them match.
		for (String name : new String[] {"hb3d_s", "sliceit_s", "hb3d_l", "sliceit_l"})
			if (((BitmapDrawable) view.getDrawable()).getBitmap()
					.sameAs(BitmapFactory.decodeStream(activity.getAssets().open("Advertisement/" + name + ".png"))))
				return name;
		return null;
	}

	private String clickDefault(int slot) {
		layout(slot).getChildAt(0).performClick();
		// Each click starts an activity, and getNextStartedActivity consumes it, so each call
		// reads that click's own intent.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private List<String> engine() throws Exception {
		// Posted work on the main looper runs first, and then the GL queue is drained.
		shadowOf(Looper.getMainLooper()).idle();
		Engine.drainGlThread(activity.wrapperView);
		return Engine.calls;
	}

	private void networkDown() {
		// With the mobile network info removed and no other network set,
		// WrapperRenderer.isUsableNetwork reports false, as DeviceTest also checks.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	@Test
	public void createLaysOutTheBannerRectangleAndFullScreenWithHiddenDefaultAds() throws Exception {
		createAll();

		// The four children are main.xml's layout plus the three slots.
		assertEquals(4, content.getChildCount());
		assertEquals("1,2,3,4", padding(0));
		assertEquals("5,6,7,8", padding(1));
		assertEquals("9,10,11,12", padding(2));
		assertEquals(GONE + ",none", shown(0));
		// The banner slot shows an "_s" image and the rectangle slot shows an "_l" image.
		assertTrue(image(0).endsWith("_s"));
		assertTrue(image(1).endsWith("_l"));
		// an image that the config names and the assets lack gives an empty default ad
		assertNull(ads.setUpDefaultAdImage("missing_s"));
	}

	@Test
	public void aSecondCreateMovesTheBannerAndRectangleOnly() {
		createAll();
		ads.create(0, 4, 3, 2, 1);
		ads.create(1, 8, 7, 6, 5);
		ads.create(2, 0, 0, 0, 0);

		// The count stays at 4, so a second create reuses the layouts. Slot 2 keeps its first
		// padding even though new padding was passed.
		assertEquals(4, content.getChildCount());
		assertEquals("4,3,2,1", padding(0));
		assertEquals("8,7,6,5", padding(1));
		assertEquals("9,10,11,12", padding(2));
	}

	@Test
	public void eachConfigPairGivesABannerAndARectangleImageOpeningItsUrl() throws Exception {
		createAll();
		Set<String> seen = new HashSet<>();
		// Each turn checks both slots and then flips each default image with setVisible(1). After
		// two turns, all four names have been seen.
		for (int turn = 0; turn < 2; turn++) {
			for (int slot = 0; slot < 2; slot++) {
				String name = image(slot);
				seen.add(name);
				// The expected URL is the publisher prefix plus the name without its two-character
				// suffix, so "hb3d_s" opens ".../hb3d".
				assertEquals("http://www.publisher.example/" + name.substring(0, name.length() - 2), clickDefault(slot));
			}
			ads.setVisibleAdBanner(1); // shows each default ad's other image
			ads.setVisibleAdRect(1);
		}
		assertEquals(Set.of("hb3d_s", "sliceit_s", "hb3d_l", "sliceit_l"), seen);
	}

	@Test
	public void setVisibleShowsAndHidesTheBannerAsksForAnInterstitialAndDestroyLetsCreateBuildAgain() throws Exception {
		createAll();
		ads.setVisibleAdBanner(1);
		// The ad view is added to the slot the first time the banner is shown.
		assertTrue(layout(0).getChildAt(1) instanceof MobclixMMABannerXLAdView);
		assertEquals(VISIBLE + "," + VISIBLE, shown(0));
		ads.setVisibleAdBanner(2);
		// State 2 keeps the default ad visible and makes the ad view INVISIBLE. State 0 sets both
		// to GONE.
		assertEquals(VISIBLE + "," + INVISIBLE, shown(0));
		ads.setVisibleAdBanner(0);
		assertEquals(GONE + "," + GONE, shown(0));

		ads.setVisibleAdFull(1);
		ads.setVisibleAdFull(1);
		// Both full-screen requests report id 30. Unlike the rectangle below, a repeated call here
		// is not ignored.
		assertEquals(List.of("clickAdWidget(30)", "clickAdWidget(30)"), engine());

		ads.destroy();
		createAll();
		// After destroy, create builds the layouts again: there are four children and no ad view
		// in slot 0.
		assertEquals(4, content.getChildCount());
		assertEquals(GONE + ",none", shown(0));
	}

	@Test
	public void theRectangleFollowsItsStatesAndARepeatedStateIsIgnored() throws Exception {
		createAll();
		ads.setVisibleAdRect(1);
		String first = image(1);
		ads.setVisibleAdRect(1);
		assertEquals(first, image(1));
		assertEquals(VISIBLE + "," + VISIBLE, shown(1));
		ads.setVisibleAdRect(2);
		assertEquals(VISIBLE + "," + INVISIBLE, shown(1));
		ads.setVisibleAdRect(0);
		assertEquals(GONE + "," + GONE, shown(1));
		ads.setVisibleAdRect(1);
		assertEquals(VISIBLE + "," + VISIBLE, shown(1));
		// Hiding and then showing again moves the rectangle to its other image, while the repeated
		// state 1 above left it unchanged.
		assertNotEquals(first, image(1));
	}

	@Test
	public void aDefaultAdClickReportsItsIdAndOpensItsUrl() throws Exception {
		createAll();
		ads.setVisibleAdBanner(1);
		String url = "http://www.publisher.example/" + image(0).replace("_s", "");

		assertEquals(url, clickDefault(0));
		// A banner click with a network up reports id 20 once.
		assertEquals(List.of("clickAdWidget(20)"), engine());
	}

	@Test
	public void withoutANetworkADefaultAdClickReportsTheNetworkDownId() throws Exception {
		createAll();
		networkDown();
		clickDefault(0);
		clickDefault(1);
		// Without a network, a banner click reports 24 and a rectangle click reports 25.
		assertEquals(List.of("clickAdWidget(24)", "clickAdWidget(25)"), engine());
	}

	@Test
	public void everyThirdFailedLoadChangesTheDefaultBannerAndALoadHidesItUnderTheShownAd() throws Exception {
		createAll();
		ads.setVisibleAdBanner(1);
		String first = image(0);
		MobclixAdView ad = (MobclixAdView) layout(0).getChildAt(1);
		// This drain handles the first failure. The resume at 898 gives the second failure, which
		// leaves the image unchanged, and the resume at 901 gives the third, which changes it.
		engine(); // the first request, made when the ad view was attached, failed
		ad.resume();
		engine();
		assertEquals(first, image(0));
		ad.resume();
		engine();
		assertNotEquals(first, image(0));

		// After a successful load, the default ad goes INVISIBLE under the ad. Once the banner is
		// hidden and shown again, the default stays GONE.
		ads.onSuccessfulLoad(ad);
		assertEquals(INVISIBLE + "," + VISIBLE, shown(0));
		ads.setVisibleAdBanner(0);
		ads.setVisibleAdBanner(1);
		assertEquals(GONE + "," + VISIBLE, shown(0));
	}

	@Test
	public void theFullScreenFailureAndPresentationReachTheEngineOnlyWithANetwork() throws Exception {
		// No create is needed for this: presenting a full-screen ad with a network up reports 15.
		ads.onPresentAd(new MobclixFullScreenAdView(activity));
		assertEquals(List.of("clickAdWidget(15)"), engine());

		networkDown();
		ads.setVisibleAdFull(1);
		ads.onPresentAd(new MobclixFullScreenAdView(activity));
		// calls is cumulative, so the unchanged one-entry list shows that neither
		// setVisibleAdFull(1) nor this presentation reported anything without a network.
		assertEquals(List.of("clickAdWidget(15)"), engine());
	}
}
