/*
 * Drives MainActivity under Robolectric with the Engine shadows standing in for the native side,
 * and the assertions read each engine call as a string in Engine.calls. Each test gets a fresh
 * activity through setup, with Engine.calls emptied so only the test's own calls are compared.
 * Tests reach the activity through its lifecycle controller, its public methods and views, and its
 * dialogs. Dialogs appear only after the main looper has run, which is why show and click idle it.
 * The static game-screen size that some tests set is reset after each one.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.HB3DLITE.MainActivity;
import com.daldavel.HB3DLITE.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Jinterface.class, Engine.Renderer.class})
public class MainActivityTest {

	// Kept so tests can pause, resume and change window focus on the same activity that setup
	// created.
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// Cleared once before setup and once after it, because launch records engine calls of its
		// own; the second clear drops them, so each test's list starts empty.
		Engine.calls.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Engine.calls.clear();
	}

	@After
	public void resetEngineValues() {
		// These are statics, so a game area set by gameArea would otherwise carry into later tests
		// in the same process.
		WrapperJinterface.gameScreenWidth = 0;
		WrapperJinterface.gameScreenHeight = 0;
	}

	private void idle() {
		// Runs the tasks posted to the main looper; dialogs and the dialogs chained from their
		// buttons exist only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> engineCallsAfterGlThread() throws InterruptedException {
		// Runs what was queued onto the GL view's thread, so calls posted there reach
		// Engine.calls. The list itself is returned, so removeIf on the result edits Engine.calls.
		Engine.drainGlThread(activity.wrapperView);
		return Engine.calls;
	}

	@Test
	public void pauseHoldsInputAndStopsTheGameAndResumeUndoesIt() throws Exception {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		Thread.sleep(600); // the launch's resume has kept the volume from outside the game
		int outside = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Picks an in-game volume that differs from the outside one, so the restore is visible: an
		// outside volume of 3 gives 4, and any other gives 3.
		int inGame = outside == 3 ? 4 : 3;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, inGame, 0);
		activity.wrapperRenderer.onSurfaceCreated(null, null);

		controller.pause();
		// A key sent while paused must not be queued, which isEventEmpty checks. The gyro listener
		// must be off and the renderer paused, and after the wait the outside volume must be back.
		activity.wrapperEventHandler.getKeyDown(KeyEvent.KEYCODE_A);
		assertFalse(activity.wrapperData.isAppRunning());
		assertTrue(activity.wrapperEventHandler.isEventEmpty());
		assertFalse(shadowOf(activity.sensorManager).hasListener(activity.gyroManager));
		assertTrue(activity.wrapperRenderer.isPaused);
		Thread.sleep(600);
		assertEquals(outside, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Resume reverses each of those: the same key is now queued, the gyro listener is
		// registered again, and after the wait the in-game volume is restored.
		controller.resume();
		activity.wrapperEventHandler.getKeyDown(KeyEvent.KEYCODE_A);
		assertTrue(activity.wrapperData.isAppRunning());
		assertFalse(activity.wrapperEventHandler.isEventEmpty());
		assertTrue(shadowOf(activity.sensorManager).hasListener(activity.gyroManager));
		assertFalse(activity.wrapperRenderer.isPaused);
		Thread.sleep(600);
		assertEquals(inGame, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void defaultInputBoxGivesTheTypedTextOnEnterAndTheOriginalOnCancelOrBack() {
		// The original text is what the box shows when opened and what cancel and Back hand back.
		WrapperJinterface.userInputStringOrigin = "origin";
		activity.showInputControls(true);
		View box = activity.findViewById(R.id.hideDefaultInputContainer);
		EditText field = activity.findViewById(R.id.userinput);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(WrapperJinterface.IsShowInputControls);
		assertEquals("origin", field.getText().toString());

		field.setText("typed");
		// The enter button hands the typed text to userInputString and empties the field for the
		// next use.
		activity.findViewById(R.id.enter).performClick();
		assertEquals("typed", WrapperJinterface.userInputString);
		assertEquals("", field.getText().toString());

		field.setText("keyed");
		// The Enter key on the field ends input the same way as the button.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("keyed", WrapperJinterface.userInputString);

		field.setText("dropped");
		// Cancel discards the typed text and restores the original.
		activity.findViewById(R.id.cancel).performClick();
		assertEquals("origin", WrapperJinterface.userInputString);

		// Cleared first, so the check after Back proves that Back set it.
		WrapperJinterface.userInputString = "";
		field.setText("dropped");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("origin", WrapperJinterface.userInputString);
		// Each of the four endings (button, Enter key, cancel and Back) calls the engine once.
		assertEquals(Arrays.asList("callNativeDefaultUserInput()", "callNativeDefaultUserInput()",
				"callNativeDefaultUserInput()", "callNativeDefaultUserInput()"), Engine.calls);

		activity.showInputControls(false);
		assertEquals(View.GONE, box.getVisibility());
		assertFalse(WrapperJinterface.IsShowInputControls);
	}

	@Test
	public void editTextInputTypeSwitchesBetweenTextAndNumber() {
		EditText field = activity.findViewById(R.id.userinput);
		TextView info = activity.findViewById(R.id.InputInfoText);
		// Type 1 selects a number keyboard with the InfoTel hint, and type 0 selects a
		// short-message text keyboard with the InfoElse hint.
		activity.setEditTextInputType(1);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		assertEquals(activity.getString(R.string.InfoTel), info.getText().toString());
		activity.setEditTextInputType(0);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, field.getInputType());
		assertEquals(activity.getString(R.string.InfoElse), info.getText().toString());
	}

	@Test
	public void textInputsKeepEachPropertyTheEngineSets() {
		// Handles count up from 0 in creation order, and each input is added to InputContainer.
		// The last argument comes back as the first value of callNativeUserInput in the next test.
		int first = activity.UicCreateTextInput(10, 20, 200, 40, 0, 7);
		int second = activity.UicCreateTextInput(0, 0, 100, 30, 1, 8);
		assertEquals(0, first);
		assertEquals(1, second);
		assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.InputContainer)).getChildCount());

		// Setters return 0 on success, and the length getter follows the text: 5 for hello.
		assertEquals(0, activity.UicSetTextInputProperty_TEXT(second, "hello"));
		assertEquals("hello", activity.UicGetTextInputProperty_TEXT(second));
		assertEquals(5, activity.UicGetTextInputProperty_TEXT_LENGTH(second));
		assertArrayEquals(new int[] {10, 20, 200, 40}, activity.UicGetTextInputProperty_FRAME(first));
		activity.UicSetTextInputProperty_FRAME(first, new int[] {1, 2, 300, 50});
		assertArrayEquals(new int[] {1, 2, 300, 50}, activity.UicGetTextInputProperty_FRAME(first));
		activity.UicSetTextInputProperty_TEXT_COLOR(first, 0xFF00FF00);
		activity.UicSetTextInputProperty_BACK_COLOR(first, 0xFF0000FF);
		assertEquals(0xFF00FF00, activity.UicGetTextInputProperty_TEXT_COLOR(first));
		assertEquals(0xFF0000FF, activity.UicGetTextInputProperty_BACK_COLOR(first));
		// Horizontal alignments 2 to 4 round-trip. The vertical loop then shows that setting the
		// vertical alignment leaves the horizontal one at its last value, 4.
		for (int align = 2; align <= 4; align++) {
			activity.UicSetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(first, align);
			assertEquals(align, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(first));
		}
		for (int align = 0; align <= 2; align++) {
			activity.UicSetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(first, align);
			assertEquals(align, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_VERTICAL(first));
			assertEquals(4, activity.UicGetTextInputProperty_TEXT_ALIGNMENT_HORIZONTAL(first));
		}
		// Keyboard types 0 to 3 are accepted with 0; type 4 is refused with -1, and the previous
		// type, 3, stays.
		for (int type = 0; type <= 3; type++) {
			assertEquals(0, activity.UicSetTextInputProperty_KEYBOARD_TYPE(first, type));
			assertEquals(type, activity.UicGetTextInputProperty_KEYBOARD_TYPE(first));
		}
		assertEquals(-1, activity.UicSetTextInputProperty_KEYBOARD_TYPE(first, 4));
		assertEquals(3, activity.UicGetTextInputProperty_KEYBOARD_TYPE(first));
		activity.UicSetTextInputProperty_KEYBOARD_TYPE(first, 0);
		// Secure and focus read back as the ints 1 or 0, and focusing one input leaves the other
		// at 0.
		activity.UicSetTextInputProperty_SECURE(first, true);
		assertEquals(1, activity.UicGetTextInputProperty_SECURE(first));
		activity.UicSetTextInputProperty_SECURE(first, false);
		assertEquals(0, activity.UicGetTextInputProperty_SECURE(first));
		activity.UicSetTextInputProperty_FOCUS(first, true);
		assertEquals(1, activity.UicGetTextInputProperty_FOCUS(first));
		assertEquals(0, activity.UicGetTextInputProperty_FOCUS(second));
		activity.UicSetTextInputProperty_TEXT_SIZE(first, 24);
		assertEquals(24, activity.UicGetTextInputProperty_TEXT_SIZE(first));

		// Destroy returns 0 once and -1 for a handle already freed. Afterwards the getters give
		// null or -1, the same as for handle 5, which was never created.
		assertEquals(0, activity.UicDestroyTextInput(first));
		assertEquals(-1, activity.UicDestroyTextInput(first));
		assertNull(activity.UicGetTextInputProperty_TEXT(first));
		assertEquals(-1, activity.UicGetTextInputProperty_TEXT_SIZE(first));
		assertEquals(-1, activity.UicSetTextInputProperty_TEXT(5, "never created"));
		assertNull(activity.UicGetTextInputProperty_FRAME(5));
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.InputContainer)).getChildCount());
		// One input remains in the container, and the next create takes the freed handle 0 rather
		// than 2.
		assertEquals("a freed handle is used again", first, activity.UicCreateTextInput(0, 0, 1, 1, 0, 9));
	}

	@Test
	public void typingAndFocusReachTheEngineWithTheInputsCallback() {
		int handle = activity.UicCreateTextInput(0, 0, 100, 30, 0, 7);
		activity.UicSetTextInputProperty_FOCUS(handle, true);
		// Focus, typing and unfocus each report to the engine with callback 7 and handle 0,
		// differing only in the last value: 0, then 2, then 1.
		activity.g_editText[handle].append("x");
		assertEquals("x", activity.UicGetTextInputProperty_TEXT(handle));
		activity.UicSetTextInputProperty_FOCUS(handle, false);
		assertEquals(Arrays.asList("callNativeUserInput(7, 0, 0)", "callNativeUserInput(7, 0, 2)",
				"callNativeUserInput(7, 0, 1)"), Engine.calls);
		// Unfocusing also clears the activity's focused-input field.
		assertNull(activity.g_focusededitText);
	}

	// Opens a dialog by id and returns it once the looper has run.
	private AlertDialog show(int id) {
		activity.showDialog(id);
		return latest();
	}

	private AlertDialog latest() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Idling after the click lets a dialog chained to this button appear before latest() is read.
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	// Compares the title exactly but only the start of the message.
	private static void assertDialog(AlertDialog dialog, String title, String messageStart) {
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(messageStart));
	}

	private void setWifi(boolean connected) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// COMPLETED leads the download chain to the Wi-fi Notice, and DISCONNECTED leads it to the
		// Wi-fi errors.
		shadowOf(info).setSupplicantState(connected ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void licenseChainLeadsToTheDownloadByCardAndWifiState() {
		// With a mounted card and Wi-fi off, the chain goes from License to the SD-Card Notice to
		// Wi-fi Error, each reached from the previous dialog's positive button.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setWifi(false);
		AlertDialog license = show(16);
		assertDialog(license, "License", "Install Guide");
		click(license, DialogInterface.BUTTON_POSITIVE);
		AlertDialog sdCard = latest();
		assertDialog(sdCard, "SD-Card Notice", "Additional resources");
		click(sdCard, DialogInterface.BUTTON_POSITIVE);
		AlertDialog wifiError = latest();
		assertDialog(wifiError, "Wi-fi Error", "Currently, Wi-fi");

		// Retrying from the error with Wi-fi still off gives the recheck error, whose positive
		// button still starts the download once.
		click(wifiError, DialogInterface.BUTTON_POSITIVE);
		AlertDialog recheck = latest();
		assertDialog(recheck, "Wi-fi recheck error", "Still, unable");
		click(recheck, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("callNativeDownloadProcess()"), Engine.calls);

		// With Wi-fi now up, the same error's retry leads to the Wi-fi Notice instead.
		setWifi(true);
		click(wifiError, DialogInterface.BUTTON_POSITIVE);
		AlertDialog wifiNotice = latest();
		assertDialog(wifiNotice, "Wi-fi Notice", "Wi-fi connection is available");
		// Confirming the card notice again with Wi-fi up leaves the same Wi-fi Notice object as
		// the latest dialog.
		click(sdCard, DialogInterface.BUTTON_POSITIVE);
		assertSame(wifiNotice, latest());
		// The notice's positive button and the error's neutral button each add one engine call,
		// making 3 with the earlier download.
		click(wifiNotice, DialogInterface.BUTTON_POSITIVE);
		click(wifiError, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(3, Engine.calls.size());

		// With the card unmounted, the same button leads to the SD-Card Error, and only confirming
		// that error finishes the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(sdCard, DialogInterface.BUTTON_POSITIVE);
		AlertDialog cardError = latest();
		assertDialog(cardError, "SD-Card Error", "Unwritable SD-card");
		assertFalse(activity.isFinishing());
		click(cardError, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void declineAndErrorDialogsFinishTheGameAndNoticeOnlyCloses() {
		// Id 22 opens the download error. Id 97 opens a Notice whose message is not checked and
		// whose positive button only dismisses it.
		assertDialog(show(22), "Download error", "Download failed");
		AlertDialog confirm = show(97);
		assertDialog(confirm, "Notice", "");
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());
		activity.ShowErrorDialog_UDID();
		AlertDialog error = latest();
		assertDialog(error, "Error", "Information about your device");
		// The UDID error consumes Back and stays open; only its positive button finishes the
		// activity.
		assertTrue(error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertTrue(error.isShowing());
		click(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storeDialogOpensTheStoreAppWhenInstalledAndLogsTheErrorWhenNot() {
		// The package in which the dialog's positive button looks for a launcher activity.
		String store = "com.skt.skaf.A000Z00040";
		activity.ShowAskToChangeDialog();
		AlertDialog ask = latest();
		assertDialog(ask, "정식판 다운로드", "무제한 정식판");

		// System.out is swapped for a buffer to catch the error line printed when no launcher
		// resolves. It is restored in finally even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click(ask, DialogInterface.BUTTON_POSITIVE);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains(">>> onClick()..Err"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Registering a launcher activity for the store package lets the lookup succeed, so the
		// click now starts an activity with COLLAB_ACTION and the product path as a byte-array
		// extra.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = store;
		launcher.activityInfo.name = store + ".A000Z00040";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(store), launcher);
		click(ask, DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", started.getAction());
		assertEquals("PRODUCT_VIEW/YOUR_STORE_AID/0", new String(started.getByteArrayExtra("com.skt.skaf.COL.URI")));
	}

	@Test
	public void backgroundImageShowsTheGameAssetAndTakesEachPlacement() {
		ImageView image = activity.findViewById(R.id.image_bg);
		// The image is shown with a drawable. Flags 1, 2 and 3 map in order to FIT_START,
		// FIT_CENTER and FIT_END, which the loop checks through types[flag - 1].
		activity.initializeBackgroundImage();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		ImageView.ScaleType[] types = {ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END};
		for (int flag = 1; flag <= 3; flag++) {
			activity.setBackgroundImageProperty(flag);
			assertEquals(types[flag - 1], image.getScaleType());
		}
		activity.dismissBackgroundImage();
		assertEquals(View.GONE, image.getVisibility());
	}

	/** The engine's game area, as shares of the display. */
	private void gameArea(double widthShare, double heightShare) {
		// setDisplay runs first so that the real screen getters have values to scale. On a 480 by
		// 800 display, shares of 0.75 and 0.8 would give a 360 by 640 game area, truncated by the
		// int cast.
		activity.wrapperJinterface.setDisplay();
		WrapperJinterface.gameScreenWidth = (int) (WrapperJinterface.GetRealScreenWidth() * widthShare);
		WrapperJinterface.gameScreenHeight = (int) (WrapperJinterface.GetRealScreenHeight() * heightShare);
	}

	@Test
	public void downloadViewShowsProgressAboveAShownSkinAndExitStopsTheDownload() {
		RelativeLayout status = activity.findViewById(R.id.ProgressStatus);
		ProgressBar bar = activity.findViewById(R.id.progress_bar);
		// With no skin set, the status bar is aligned to the parent's bottom. ProgressBarStatus(3,
		// 4) gives 75, the done share as a percent.
		activity.InitializeProgressStatus("3.15 MB");
		assertEquals("3.15 MB", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
		assertEquals(0, bar.getProgress());
		int[] rules = ((RelativeLayout.LayoutParams) status.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		activity.ProgressBarStatus(3, 4);
		assertEquals(75, bar.getProgress());

		// With a half-height game area and skin 2, whose top and bottom skins show, the status is
		// placed above the bottom skin and the exit button below the top skin.
		gameArea(1, 0.5);
		activity.setSkinProperty(2);
		activity.InitializeProgressStatus("1 MB");
		activity.InitializeExitButton();
		rules = ((RelativeLayout.LayoutParams) status.getLayoutParams()).getRules();
		assertEquals(R.id.Skin_for_CENTER_BOTTOM, rules[RelativeLayout.ABOVE]);
		View exit = activity.findViewById(R.id.DView_Exit_Btn);
		assertEquals(R.id.Skin_for_CENTER_TOP, ((RelativeLayout.LayoutParams) exit.getLayoutParams()).getRules()[RelativeLayout.BELOW]);

		// showDownloadView switches the exit button and the status together.
		activity.showDownloadView(true);
		assertEquals(View.VISIBLE, exit.getVisibility());
		assertEquals(View.VISIBLE, status.getVisibility());
		// After initializeDownloadView, a click on the exit button asks the engine to stop the
		// download.
		activity.initializeDownloadView();
		exit.performClick();
		assertEquals(Arrays.asList("callNativeForceStopDownload()"), Engine.calls);
		activity.showDownloadView(false);
		assertEquals(View.GONE, exit.getVisibility());
		assertEquals(View.GONE, status.getVisibility());
	}

	@Test
	public void skinsFillTheDisplayAroundASmallerGameArea() {
		View top = activity.findViewById(R.id.Skin_for_CENTER_TOP);
		View bottom = activity.findViewById(R.id.Skin_for_CENTER_BOTTOM);
		View left = activity.findViewById(R.id.Skin_for_CENTER_LEFT);
		View right = activity.findViewById(R.id.Skin_for_CENTER_RIGHT);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		gameArea(0.75, 0.8);
		// The percent of each display side left outside the game area: shares of 0.75 and 0.8 give
		// about 25 and 20.
		double rateHeight = 100.0 - 100.0 * WrapperJinterface.GetScreenHeight() / WrapperJinterface.GetRealScreenHeight();
		double rateWidth = 100.0 - 100.0 * WrapperJinterface.GetScreenWidth() / WrapperJinterface.GetRealScreenWidth();

		// Skin 1 shows only the bottom skin, with all of the leftover height rounded by adding 0.5
		// before the cast: a display 800 high at 20 percent gives 160.
		activity.setSkinProperty(1);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.GONE, top.getVisibility());
		assertEquals((int) (height * rateHeight / 100 + 0.5), bottom.getLayoutParams().height);
		assertEquals(View.GONE, left.getVisibility());

		// Skin 2 splits the leftover height between top and bottom and shows the side skins, each
		// taking half of the leftover width: a display 480 wide at 25 percent gives 60 on each
		// side.
		activity.setSkinProperty(2);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals((int) (height * rateHeight / 2 / 100 + 0.5), top.getLayoutParams().height);
		assertEquals((int) (height * rateHeight / 2 / 100 + 0.5), bottom.getLayoutParams().height);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals((int) (width * rateWidth / 2 / 100 + 0.5), right.getLayoutParams().width);

		// Skin 3 gives the top skin all of the leftover height and hides both sides.
		activity.setSkinProperty(3);
		assertEquals((int) (height * rateHeight / 100 + 0.5), top.getLayoutParams().height);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
	}

	@Test
	public void keysReachTheGameExceptVolumeAndBackIsConsumed() throws Exception {
		// Back is consumed on key down without finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		// The volume keys queue no game event. The frame drawn afterwards delivers what was
		// queued, so only Back's down and up reach nativeEvent; the 4 in those calls is
		// KEYCODE_BACK.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.wrapperRenderer.onDrawFrame(null);
		assertEquals(Arrays.asList("nativeEvent(80000007, 4, 0, 0)", "nativeEvent(80000008, 4, 0, 0)"), Engine.calls);
	}

	@Test
	public void windowFocusReachesTheEngineAfterTheFirstChange() throws Exception {
		// With the flag false, the first focus change makes no engine call; each change after it
		// reports the new focus value.
		WrapperActivity.FOCUS_CHANGED = false;
		controller.windowFocusChanged(true);
		assertEquals(0, engineCallsAfterGlThread().size());
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertEquals(Arrays.asList("nativeFocusChanged(false)", "nativeFocusChanged(true)"), engineCallsAfterGlThread());
	}

	@Test
	public void aPurchaseLeftWithTheStoreReachesTheEngineUnpaidOnceAtFocus() throws Exception {
		WrapperActivity.FOCUS_CHANGED = true;
		activity.wrapperRenderer.onSurfaceCreated(null, null);
		// The purchase is started and left pending. After the pause and resume, a focus change
		// delivers its result once, after that change's own focus call, and the next focus change
		// delivers none.
		activity.runInAppPurchase(3, "gold", 1);
		controller.windowFocusChanged(true);
		controller.pause().resume();
		controller.windowFocusChanged(true);
		controller.windowFocusChanged(true);
		// Keeps only the focus and in-app calls, editing Engine.calls itself through the returned
		// list.
		engineCallsAfterGlThread().removeIf(call -> !call.startsWith("nativeF") && !call.startsWith("callInApp"));
		assertEquals(Arrays.asList("nativeFocusChanged(true)", "nativeFocusChanged(true)",
				"callInAppResultCB(1, 3, gold, 0, 0)", "nativeFocusChanged(true)"), Engine.calls);
		// The purchase's item id is cleared once the result has been sent.
		assertNull(activity.wrapperInAppPurchase.getItemID());
	}
}
