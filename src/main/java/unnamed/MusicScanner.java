/*
 * Collects absolute paths of music files under external storage by recursive descent, and reports
 * them as one ScanResult, or as a message when the card cannot be read. The volatile stopped flag,
 * set by stop() from another thread, ends the walk early and suppresses the report.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the SD card for music files. start() blocks, so it runs on a worker thread; it reports once
 * through the listener, unless stop() came first.
 */
public class MusicScanner {
	private static final String[] EXTENSIONS = { ".mp3", ".wma", ".wav", ".aac", ".m4a", ".amr", ".ogg", ".mid", ".flac" };
	private ScanStateListener listener;
	private volatile boolean stopped = false;

	public void setListener(ScanStateListener listener) {
		this.listener = listener;
	}

	public void start() {
		File root = Environment.getExternalStorageDirectory();
		// Unmounted, missing or unreadable storage ends the scan with a message instead of an
		// empty result.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || root == null || !root.canRead()) {
			if (!stopped && listener != null) {
				listener.showMessage("无法读取SD卡: " + root);
			}
			return;
		}
		List paths = new ArrayList();
		scan(root, paths);
		if (!stopped && listener != null) {
			listener.onScanResult(new ScanResult(paths));
		}
	}

	public void stop() {
		stopped = true;
	}

	private void scan(File dir, List paths) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting each listing makes the collected paths come out in a repeatable order.
		Arrays.sort(files);
		for (int i = 0; i < files.length && !stopped; i++) {
			File file = files[i];
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scan(file, paths);
			} else if (isMusic(file.getName())) {
				paths.add(file.getAbsolutePath());
			}
		}
	}

	private boolean isMusic(String name) {
		// Matching ignores case, so "Song.MP3" counts as music.
		String lower = name.toLowerCase();
		for (int i = 0; i < EXTENSIONS.length; i++) {
			if (lower.endsWith(EXTENSIONS[i])) {
				return true;
			}
		}
		return false;
	}
}
