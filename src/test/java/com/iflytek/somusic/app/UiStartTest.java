/*
 * Drives the app's start under Robolectric against the stub host. In the normal case the splash
 * screen fetches config.aspx and hands over to the voice-search screen. With the server stopped,
 * it shows an alert instead, and the alert's positive button kills the process. Each test begins
 * from UiSupport.freshStart.
 */
package com.iflytek.somusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.Host;
import unnamed.SoMusicApp;

/** The start: splash, the server's config, the update check, then the voice-search screen. */
@RunWith(RobolectricTestRunner.class)
public class UiStartTest {
	@Before
	public void setUp() {
		UiSupport.freshStart();
	}

	@After
	public void tearDown() {
		Host.server();
	}

	@Test
	public void startFetchesConfigAndOpensVoiceScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits up to 10 s for the splash screen to start its next activity; the splash screen
		// finishes itself once it has handed over.
		Intent next = UiSupport.nextStarted(splash, 10000);
		assertEquals(SpeechSearchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The app caches the parsed config reply, and this reads the stub server's latest version
		// back from that cache.
		assertEquals("1.0", SoMusicApp.getInstance().peekConfigResult().getLatestVersion());
		assertTrue(Host.server().requests().toString().contains("/somusic/config.aspx?"));
		SpeechSearchActivity voice = Robolectric.buildActivity(SpeechSearchActivity.class, next).setup().get();
		assertFalse(voice.isFinishing());
	}

	@Test
	public void serverDownEndsInNetworkErrorDialog() {
		Host.stopServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络出现异常，请稍后再试！", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog ends the process instead of going on, so no next activity is ever
		// started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 2000));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
