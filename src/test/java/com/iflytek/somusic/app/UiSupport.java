package com.iflytek.somusic.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import stubs.Host;

/** Shared by the Ui tests: each test starts as a freshly installed app in a new process. */
public final class UiSupport {
	/** The app's download folder; the app names it relative to the working directory, "/" on a phone. */
	static final File FOLDER = new File("sdcard/哎姆乐搜");

	private UiSupport() {
	}

	/** The device as after install, the app in a new process, its download folder empty. */
	public static void freshStart() {
		Host.setUp();
		ShadowProcess.clearKilledProcesses();
		delete(FOLDER);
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
