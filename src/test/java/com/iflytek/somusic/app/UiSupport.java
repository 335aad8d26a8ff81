package com.iflytek.somusic.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import stubs.Host;
import unnamed.SoMusicApp;

/** Shared by the Ui tests: each test starts as a freshly installed app in a new process. */
public final class UiSupport {
	/** The app's download folder; the app names it relative to the working directory, "/" on a phone. */
	static final File FOLDER = new File("sdcard/哎姆乐搜");

	private UiSupport() {
	}

	/** The device as after install, with the app's static state as in a new process. */
	public static void freshStart() throws Exception {
		Host.setUp();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowProcess.clearKilledProcesses();
		setStatic(SoMusicApp.class, "instance", null);
		setStatic(SplashActivity.class, "appContext", null);
		setStatic(com.iflytek.somusic.app.lovemusic.BaseActivity.class, "musicList", null);
		setStatic(com.iflytek.somusic.app.lovemusic.BaseActivity.class, "selectedTab", 0);
		setStatic(unnamed.CallStateListener.class, "instance", null);
		SpeechSearchActivity.exitRequested = false;
		delete(FOLDER);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Runs the app until the activity starts another one, and returns that intent. */
	public static Intent nextStarted(Activity activity, long timeoutMs) {
		Intent[] next = new Intent[1];
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs));
		return next[0];
	}

	/** The voice-search screen as the start opens it. */
	public static SpeechSearchActivity voiceScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Robolectric.buildActivity(SpeechSearchActivity.class, nextStarted(splash, 10000)).setup().get();
	}

	public static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	public static byte[] read(String file) throws Exception {
		return Files.readAllBytes(new File(FOLDER, file).toPath());
	}
}
