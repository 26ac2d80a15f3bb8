/*
 * Runs Notice's banner bar inside the launched activity against a local server that counts each
 * request by kind and app id. Before each test, Notice's statics are put back through reflection,
 * so every activity launch behaves as a fresh process. Tests call Notice on the GL thread through
 * engine() and wait for its network threads with await(). They then compare the resultPostNotice
 * codes in Engine.calls with the server's counts. The bar's views are found by their position in
 * the content view.
 */
package com.daldavel.wrapper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.wrapper.module.Notice;

import example.promo.PromotionServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Notice against the promotion server replacement (stubs/example/promo), which each test starts
 * afresh on this machine's ports 80 and 443.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Jinterface.class, Engine.Renderer.class})
public class NoticeTest {

	// The launched activity's package, which the live server's request lines carry as the app id.
	private static final String LIVE = "com.daldavel.HB3DLITE";
	private PromotionServer server;
	private MainActivity activity;
	private Notice notice;

	@Before
	public void launch() throws Exception {
		// Started from the banners listing. @After stops it, and some tests stop and restart it
		// themselves.
		server = new PromotionServer(Paths.get("stubs/example/promo/banners.txt")).start();
		// Notice keeps these in statics; they start as in a new process.
		set("isUseTestServer", false);
		set("initialResult", true);
		set("count", 0);
		set("bannerImg", null);
		// The nested PropertyUtil holds its own instance in a static, reached through its binary
		// name with $.
		Field seen = Class.forName(Notice.class.getName() + "$PropertyUtil").getDeclaredField("m_propertyUtil");
		seen.setAccessible(true);
		seen.set(null, null);
		launchActivity();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void launchActivity() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		notice = activity.wrapperNotice;
		// Launch's own calls are dropped, so each test compares only what follows.
		Engine.calls.clear();
	}

	private static void set(String name, Object value) throws ReflectiveOperationException {
		Field field = Notice.class.getDeclaredField(name);
		field.setAccessible(true);
		// The fields are static, so the receiver is null.
		field.set(null, value);
	}

	/** Calls Notice on the GL thread, as the engine does, and lets the UI and GL work it posts run. */
	private void engine(Runnable call) throws InterruptedException {
		activity.wrapperView.queueEvent(call);
		Engine.drainGlThread(activity.wrapperView);
		// idle(0) runs only the UI tasks already due, leaving delayed ones for later idles.
		idle(0);
	}

	/** Waits until what Notice sends from its own threads has arrived, then lets the work it posts run. */
	private void await(BooleanSupplier arrived) throws InterruptedException {
		// Polls every 20 ms for up to 10 s. On timeout it simply returns, and the assertion after
		// it reports the failure.
		for (long end = System.currentTimeMillis() + 10000; !arrived.getAsBoolean() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		idle(0);
	}

	private void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The GL queue is drained after the looper, because UI tasks can queue more GL work.
		Engine.drainGlThread(activity.wrapperView);
	}

	/** The bar that Notice adds to the content view: news button, then the banner with its close button. */
	private ViewGroup bar() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The bar is the content view's last child, added after the activity's own layout.
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	private View news() {
		return bar().getChildAt(0);
	}

	private View banner() {
		return ((ViewGroup) bar().getChildAt(1)).getChildAt(0);
	}

	private View close() {
		return ((ViewGroup) bar().getChildAt(1)).getChildAt(1);
	}

	@Test
	public void initializeNoticeFetchesBannersFromTheLiveServerBuildsTheBarAndIsReady() throws Exception {
		engine(() -> notice.initializeNotice(0, 0, 0));

		// One request and a ready result of 0; the bar is built but left invisible until
		// showNotice.
		assertEquals(asList("resultPostNotice(0)"), Engine.calls);
		assertEquals(1, server.count("request " + LIVE));
		// the server lists 11 banners; Notice keeps 10 and fetches each one's portrait image
		assertEquals(10, server.count("image banner_ver.png"));
		assertEquals(View.INVISIBLE, bar().getVisibility());
		assertNotNull(((ImageView) banner()).getDrawable());
	}

	@Test
	public void theTestServerAnswersUseTestServerExAndOnlyTheFirstChoiceTakesEffect() throws Exception {
		// The test server is chosen first. The later useTestServer call and the initialize still
		// make only one request, for test.app, and a single result of 0 between them.
		engine(() -> notice.useTestServerEx("test.app"));
		engine(notice::useTestServer);
		engine(() -> notice.initializeNotice(0, 0, 0));

		assertEquals(1, server.count("request test.app"));
		assertEquals(0, server.count("request " + LIVE));
		assertEquals(asList("resultPostNotice(0)"), Engine.calls);
		assertNotNull(((ImageView) banner()).getDrawable());
	}

	@Test
	public void withoutANetworkInitializeNoticeGivesTheConnectErrorAndNoReady() throws Exception {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// A disconnected mobile network makes initialize report -2 without any request reaching
		// the server.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));

		engine(() -> notice.initializeNotice(0, 0, 0));

		assertEquals(asList("resultPostNotice(-2)"), Engine.calls);
		assertEquals(0, server.count("request " + LIVE));
	}

	@Test
	public void onWifiAloneWithNoMobileRadioTheBannersLoad() throws Exception {
		// No mobile network info at all, but Wi-fi in the COMPLETED state, is still enough for the
		// banners to load.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

		engine(() -> notice.initializeNotice(0, 0, 0));

		assertEquals(asList("resultPostNotice(0)"), Engine.calls);
		assertEquals(1, server.count("request " + LIVE));
	}

	@Test
	public void noServerOrAReplyMarkedFailGivesTheBackOfficeError() throws Exception {
		// Across both calls the engine gets -3, then 0, then -3: a failure with no server
		// listening, and another for an app id the server has no banners for.
		server.stop();
		engine(() -> notice.initializeNotice(0, 0, 0));
		server.start();
		engine(() -> notice.useTestServerEx("unknown.app"));

		assertEquals(asList("resultPostNotice(-3)", "resultPostNotice(0)", "resultPostNotice(-3)"), Engine.calls);
	}

	@Test
	public void showNoticeSlidesTheBarInOpensANewBannerOnceAndHidesItAfterTheDelay() throws Exception {
		engine(notice::hideNotice); // before the bar is built: nothing to hide
		engine(() -> notice.initializeNotice(0, 0, 0));
		// showNotice makes the bar visible. A second later the new banner is open and one OPEN has
		// reached the server.
		engine(notice::showNotice);
		assertEquals(View.VISIBLE, bar().getVisibility());
		idle(1000);
		assertTrue(notice.bannerState());
		await(() -> server.count("open " + LIVE) == 1);
		assertEquals(1, server.count("open " + LIVE));
		idle(5000); // the delay of banners.txt
		assertFalse(notice.bannerState());

		// The next launch gets the same banners, which config.properties holds as seen.
		assertTrue(new String(Files.readAllBytes(activity.getFilesDir().toPath().resolve("config.properties"))).contains("101=101"));
		// A second launch gets the same banners marked as seen, so show leaves the banner closed,
		// and the news button is visible.
		launchActivity();
		engine(() -> notice.initializeNotice(0, 0, 0));
		engine(notice::showNotice);
		idle(1000);
		assertFalse(notice.bannerState());
		assertEquals(View.VISIBLE, news().getVisibility());

		engine(notice::hideNotice);
		assertEquals(View.INVISIBLE, bar().getVisibility());
		ViewGroup built = bar();
		// The bar built earlier is kept in a local so it can be checked after destroyNotice
		// empties it.
		engine(notice::destroyNotice);
		assertEquals(0, built.getChildCount());
		engine(notice::hideNotice); // after destroyNotice: nothing to hide
	}

	@Test
	public void newsAndCloseToggleTheBannerAndABannerClickOpensItsPageAndSendsAction() throws Exception {
		engine(() -> notice.initializeNotice(0, 0, 0));
		engine(notice::showNotice);
		idle(1000); // slid in and opened
		// Close hides the banner, and news opens it again, which sends the second OPEN for this
		// app.
		close().performClick();
		idle(1000);
		assertFalse(notice.bannerState());
		news().performClick();
		idle(1000);
		assertTrue(notice.bannerState());
		await(() -> server.count("open " + LIVE) == 2);

		// A banner tap opens its page with ACTION_VIEW and sends one ACTION with the banner's id,
		// taken from the page URL; the engine gets 1.
		banner().performClick();
		await(() -> Engine.calls.size() == 2);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String bid = view.getDataString().replace("http://promo.example/banner/", "");
		assertEquals(2, server.count("open " + LIVE));
		assertEquals(1, server.count("action " + LIVE + " 1/" + bid));
		assertEquals(asList("resultPostNotice(0)", "resultPostNotice(1)"), Engine.calls);

		// The test server has no banners for this app id, so it refuses its request and its ACTION.
		engine(() -> notice.useTestServerEx("unknown.app"));
		banner().performClick();
		await(() -> Engine.calls.size() == 5);
		assertEquals(asList("resultPostNotice(0)", "resultPostNotice(1)", "resultPostNotice(-3)", "resultPostNotice(-1)",
				"resultPostNotice(-4)"), Engine.calls);
	}

	@Test
	public void resumeAsksAgainOnlyWithoutBannersAndResetOpensTheNextShow() throws Exception {
		// Two resumes on a fresh Notice make one request and report 2 once.
		engine(notice::resume);
		engine(notice::resume);
		assertEquals(1, server.count("request " + LIVE));
		assertEquals(asList("resultPostNotice(2)"), Engine.calls);

		engine(() -> notice.initializeNotice(0, 0, 0));
		engine(notice::showNotice);
		idle(1000);
		assertTrue(notice.bannerState());
		// A second show on the same banners leaves the banner closed; reset makes the next show
		// open it again, which sends a second OPEN.
		engine(notice::showNotice);
		idle(1000);
		assertFalse(notice.bannerState());
		engine(notice::reset);
		engine(notice::showNotice);
		idle(1000);
		assertTrue(notice.bannerState());
		await(() -> server.count("open " + LIVE) == 2);
	}

	@Test
	public void aSilentServerHoldsNoTapOnTheScreenAndItsFailuresStillReachTheEngine() throws Exception {
		engine(() -> notice.initializeNotice(0, 0, 0));
		engine(notice::showNotice);
		idle(1000);
		close().performClick();
		idle(1000);
		await(() -> server.count("open " + LIVE) == 1);
		server.stop();
		// A socket on 443 that accepts connections but never answers; the thread below closes it
		// after 3 s.
		ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> { // closing it after 3 s resets the calls that wait on it
			try {
				Thread.sleep(3000);
				silent.close();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}).start();
		// Each tap must return within 1 s, which shows the tap does not wait on the silent server.
		for (View tapped : new View[] {news(), banner()}) { // OPEN, then ACTION
			long start = System.currentTimeMillis();
			tapped.performClick();
			assertTrue(System.currentTimeMillis() - start < 1000);
			idle(1000);
		}
		// Four results arrive in all, two of them -3 and one -4, and the banner's page still
		// opens.
		await(() -> Engine.calls.size() == 4);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, Collections.frequency(Engine.calls, "resultPostNotice(-3)"));
		assertTrue(Engine.calls.contains("resultPostNotice(-4)"));
	}
}
