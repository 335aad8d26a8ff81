/*
 * Covers the app's menu and update flows under Robolectric against the Host server: the startup
 * update check, the download screen handing an APK to the installer, the skin list and skin
 * choice, the about screen, exit, the family-app download and phone calls during these flows. Each
 * test begins with UiSupport.freshStart, and most open the voice screen through
 * UiSupport.voiceScreen. Menu items are clicked by index: 0 opens skins, 1 checks for updates, 2
 * exits and 3 opens about. downloadsToInstaller is shared by the update and family-app tests; it
 * runs the download screen, checks the installer intent and compares the saved file byte for byte
 * with what the server serves.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.somusic.app.lovemusic.AboutActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import unnamed.CallStateListener;
import unnamed.SkinUtils;

/** The menu of the BaseActivity screens (update, skin, about, exit) and the family-app button. */
@RunWith(RobolectricTestRunner.class)
public class UiMenuTest {
	/**
	 * Kept so tests can read the intents the splash screen starts.
	 */
	private SplashActivity splash;

	@Before
	public void setUp() {
		UiSupport.freshStart();
	}

	@After
	public void tearDown() {
		Host.server();
	}

	/** Starts the app and returns the dialog the update check ends in. */
	private AlertDialog startDialog() {
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to 10 s for the update check to end in any alert dialog.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Gives the button's handler 50 ms of host time to start its work.
		Host.run(50);
	}

	/** Runs DownloadApkActivtiy to its installer hand-over; the file must hold the server's bytes. */
	private static void downloadsToInstaller(Intent download, String file) throws Exception {
		DownloadApkActivtiy screen = Robolectric.buildActivity(DownloadApkActivtiy.class, download).setup().get();
		// Waits up to 10 s for the download to finish and the installer intent to be started.
		Intent installer = UiSupport.nextStarted(screen, 10000);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The package MIME type makes the view intent open the package installer.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("哎姆乐搜/" + file));
		String url = ((unnamed.UpdateInfo) download.getSerializableExtra("downloadItem")).getUrl();
		// The saved file must hold exactly the bytes the server serves at the item's URL.
		assertArrayEquals(UiSupport.fetch(url), UiSupport.read(file));
		Host.run(300);
		// After another 300 ms no second intent exists, so the installer was started only once.
		assertNull("installer started once", shadowOf(screen).getNextStartedActivity());
		ProgressBar bar = screen.findViewById(R.id.progressBarId);
		// The progress bar ends full, with progress equal to its max.
		assertEquals(bar.getMax(), bar.getProgress());
	}

	@Test
	public void optionalUpdateIsDownloadedToInstaller() throws Exception {
		Host.server().addAppPackage("1.1", "1.0");
		AlertDialog dialog = startDialog();
		assertEquals("发现新版本1.1，是否更新？", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent download = UiSupport.nextStarted(splash, 1000);
		assertEquals(DownloadApkActivtiy.class.getName(), download.getComponent().getClassName());
		downloadsToInstaller(download, "哎姆乐搜_1.1.apk");
	}

	@Test
	public void forcedUpdateCancelEndsTheApp() {
		// Both arguments here are 2.0, where the optional test uses 1.1 and 1.0; this leads to the
		// dialog whose title is checked next.
		Host.server().addAppPackage("2.0", "2.0");
		AlertDialog dialog = startDialog();
		assertEquals("必须更新", shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the forced update kills the app's process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void menuUpdateCheckSaysLatest() {
		shadowOf(UiSupport.voiceScreen()).clickMenuItem(1);
		// No package was added to the server, so the check reports that the app is already up to
		// date.
		assertEquals("当前已是最新版本!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDownloadErrorShowsNetworkDialog() {
		Host.server().addAppPackage("1.1", "1.0");
		// The update endpoint fails, so the download screen opened below hits a server error.
		Host.server().fail("update.aspx", 500);
		click(startDialog(), AlertDialog.BUTTON_POSITIVE);
		Robolectric.buildActivity(DownloadApkActivtiy.class, UiSupport.nextStarted(splash, 1000)).setup();
		assertTrue(Host.waitFor(() -> "网络异常".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
	}

	@Test
	public void skinListShownAndInstalledSkinChosen() {
		PackageInfo skin = new PackageInfo();
		skin.packageName = "com.iflytek.lovemusic.search.skin.blue";
		skin.versionName = "1.0";
		skin.applicationInfo = new ApplicationInfo();
		skin.applicationInfo.packageName = skin.packageName;
		// Registers a package with the skin name prefix, so the skin list treats that skin as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(skin);
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		shadowOf(voice).clickMenuItem(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The list is filled from the server, so the test waits up to 10 s for the second row's
		// name.
		assertTrue(Host.waitFor(() -> "海蓝".equals(((TextView) dialog.findViewById(R.id.skin2_name)).getText().toString()), 10000));
		assertEquals("草绿", ((TextView) dialog.findViewById(R.id.skin3_name)).getText().toString());
		// The third skin is not installed and shows a download button, while the installed second
		// skin shows a select button.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.skin3_download).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.skin2_select).getVisibility());
		// Only this app's own package has resources under the host, so the choice made is the default skin.
		SkinUtils.saveSkinName(voice, skin.packageName);
		// A non-default name is saved and appContext is cleared, so the assertions below show the
		// choice wrote both again.
		SplashActivity.appContext = null;
		dialog.findViewById(R.id.skin1_select).performClick();
		assertEquals(voice.getPackageName(), SkinUtils.getSkinName(voice));
		// Choosing the first skin resets appContext to the app's own package.
		assertEquals(voice.getPackageName(), SplashActivity.appContext.getPackageName());
	}

	@Test
	public void skinListFetchedAgainAfterAFailedFetch() {
		Host.server().fail("QuerySkin.aspx", 500);
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		shadowOf(voice).clickMenuItem(0);
		assertTrue(Host.waitFor(() -> Host.server().requests().stream().anyMatch(r -> r.contains("/QuerySkin.aspx")), 10000));
		Host.run(500);
		// After the failed fetch the second row's name stays empty.
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.skin2_name)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// The reset brings back normal replies, so reopening the menu must fetch the list again.
		Host.server().reset();
		shadowOf(voice).clickMenuItem(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.waitFor(() -> "海蓝".equals(((TextView) dialog.findViewById(R.id.skin2_name)).getText().toString()), 10000));
	}

	@Test
	public void aboutShowsServerText() {
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		shadowOf(voice).clickMenuItem(3);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, UiSupport.nextStarted(voice, 1000)).setup().get();
		// The catalogue stores line breaks as backslash-n, and the screen must show them as real
		// newlines.
		String expected = Host.server().catalogue().value("about").replace("\\n", "\n");
		TextView text = about.findViewById(R.id.about);
		assertTrue(Host.waitFor(() -> expected.equals(text.getText().toString()), 10000));
		// The version label shows the app's version, 1.0.
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void emptyAboutShowsFailureToast() {
		Host.server().fail("queryaboutcontent.aspx", 500);
		Robolectric.buildActivity(AboutActivity.class).setup();
		// A failed about request ends in the failure toast instead of empty text.
		assertTrue(Host.waitFor(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void exitAsksThenEndsTheProcess() {
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		// Back asks before exiting; the negative button leaves both the process and the activity
		// running.
		voice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(voice.isFinishing());
		shadowOf(voice).clickMenuItem(2);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// Confirming exit from menu item 2 kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void familyAppIsDownloadedToInstaller() throws Exception {
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		voice.findViewById(R.id.entryAiMuBtn).performClick();
		Intent download = UiSupport.nextStarted(voice, 10000);
		// The family-app button starts the download screen with updateType 4.
		assertEquals(4, download.getIntExtra("updateType", -1));
		downloadsToInstaller(download, "imusicshare_1.0.apk");
	}

	@Test
	public void callEndingStartsNoSkinDownloadTheUserDidNotConfirm() {
		SpeechSearchActivity voice = UiSupport.voiceScreen();
		shadowOf(voice).clickMenuItem(0);
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(Host.waitFor(() -> "草绿".equals(((TextView) list.findViewById(R.id.skin3_name)).getText().toString()), 10000));
		list.findViewById(R.id.skin3_download).performClick();
		// The first download click asks for confirmation, and the negative answer declines it.
		ShadowDialog.getLatestDialog().findViewById(R.id.skin_download_negative).performClick();
		list.findViewById(R.id.skin3_download).performClick();
		// A second click asks again, and this question stays unanswered during the call.
		Dialog ask = ShadowDialog.getLatestDialog();
		CallStateListener.getInstance(voice).onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
		// Off-hook then idle is a call ending, which must not start the skin download.
		CallStateListener.getInstance(voice).onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		Host.run(300);
		// No request for the skin APK was made while the question was open.
		assertFalse(Host.server().requests().toString().contains("skin.green_1.0.apk"));
		ask.findViewById(R.id.skin_download_positive).performClick();
		assertTrue(Host.waitFor(() -> Host.server().requests().toString().contains("skin.green_1.0.apk"), 10000));
		// Cancels the running download so it does not continue past the test.
		ask.findViewById(R.id.skin_downloading_cancel).performClick();
	}

	/** The update screen turns the lock screen off while it is open, and back on when it closes. */
	@Test
	public void updateScreenGivesTheLockScreenBackWhenClosed() {
		Host.server().addAppPackage("1.1", "1.0");
		click(startDialog(), AlertDialog.BUTTON_POSITIVE);
		ActivityController<DownloadApkActivtiy> screen = Robolectric.buildActivity(DownloadApkActivtiy.class,
				UiSupport.nextStarted(splash, 1000)).setup();
		KeyguardManager keyguard = (KeyguardManager) splash.getSystemService(Context.KEYGUARD_SERVICE);
		// While the download screen is open the keyguard is disabled, as read through a new lock.
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		UiSupport.nextStarted(screen.get(), 10000);
		// The screen finishes once it has started the installer.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// Full teardown of the screen enables the keyguard again.
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		// nor does a later call's end start the download again for the closed screen
		int requests = Host.server().requests().size();
		CallStateListener.getInstance(splash).onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
		CallStateListener.getInstance(splash).onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		Host.run(500);
		assertEquals(requests, Host.server().requests().size());
	}

	/** WPSTextView draws with no text yet, and a line of Latin letters asks for no more than its width. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textViewDrawsEmptyAndKeepsLatinTextWithinItsWidth() {
		WPSTextView view = new WPSTextView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 200);
		// The first draw happens before any text is set, at a fixed size of 300 by 200.
		view.draw(canvas);
		view.setText("abcdefghijklmnopqrstuvwxyz abcdefghijklmnopqrstuvwxyz abcdefghijklmnopqrstuvwxyz");
		view.draw(canvas);
		// With up to 2000 px allowed, the view must still measure at no more than 300 px wide.
		view.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
		assertTrue(view.getMeasuredWidth() <= 300);
	}

	@Test
	public void updateAlreadyDownloadedGoesToTheInstallerOnce() throws Exception {
		Host.server().addAppPackage("1.1", "1.0");
		click(startDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent download = UiSupport.nextStarted(splash, 1000);
		downloadsToInstaller(download, "哎姆乐搜_1.1.apk");
		// A second download screen for the same item finds the file already saved and goes
		// straight to the installer.
		DownloadApkActivtiy again = Robolectric.buildActivity(DownloadApkActivtiy.class, download).setup().get();
		assertEquals(Intent.ACTION_VIEW, UiSupport.nextStarted(again, 10000).getAction());
		Host.run(300);
		assertNull("installer started once", shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void updateServerGoneAfterTheDownloadStartedShowsNetworkDialogAndStops() throws Exception {
		// Port 0 lets the system pick a free port; the socket listens only on loopback with a
		// backlog of 1.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread answer = new Thread(() -> {
			try (Socket c = server.accept()) {
				server.close(); // every later connection is refused
				c.getInputStream().read(new byte[8192]);
				// The reply claims bytes 0 to 0 of 2048 and sends one body byte, so the download
				// stops far short of the full length and any retry is refused.
				c.getOutputStream().write(("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-0/2048\r\n"
						+ "Content-Length: 1\r\n\r\nx").getBytes("US-ASCII"));
			} catch (IOException e) {
				// the download sees the connection end
			}
		});
		answer.start();
		unnamed.UpdateInfo item = new unnamed.UpdateInfo();
		item.setAppName("哎姆乐搜_1.1.apk");
		item.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/update.aspx");
		item.updateType = 1;
		Robolectric.buildActivity(DownloadApkActivtiy.class, new Intent(RuntimeEnvironment.getApplication(),
				DownloadApkActivtiy.class).putExtra("downloadItem", item).putExtra("updateType", 1)).setup();
		answer.join(5000);
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s until no thread's stack trace contains Downloader.run, which shows
		// the download stopped instead of retrying.
		while (Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("Downloader.run"))) {
			assertTrue("the download stopped retrying", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The broken download must end in the network-error alert within 10 s.
		assertTrue(Host.waitFor(() -> "网络异常".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
	}
}
