/*
 * Runs the download list through one shared FileDownloader and keeps the list stored on disk.
 * Public calls, and main-thread runnables posted from the downloader's callbacks, each change the
 * list, then call changed() to save it and tell the views, then call startNext() to fill a free
 * slot. The field current marks the running task. A callback takes effect only if its task is
 * still current when the posted runnable runs. Call-state listening starts in onCreate and ends in
 * onDestroy, and onDestroy also pauses every task.
 */
package com.iflytek.somusic.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileDownloadListener;
import unnamed.DownloadTask2;
import unnamed.DownloadTaskStore;
import unnamed.ErrorMessages;
import unnamed.FileDownloader;
import unnamed.LocalBinder;
import unnamed.MessageHandler;
import unnamed.PhoneCallListener;

/**
 * 下载管理服务：保存任务列表，一次只下载一个任务（FileDownloader），其余任务排队（状态 1）。
 * 任务状态：1 等待，2 下载中，3 暂停，4 失败，5 完成。每次变化后发出 "taskchange" 广播。
 * FileDownloader 的回调来自工作线程和计时器线程，列表只在主线程上修改。
 */
public class DownloadMgrService extends Service implements FileDownloadListener {
	/**
	 * A raw list of DownloadTask2 loaded from DownloadTaskStore; each element is cast back when
	 * read.
	 */
	private List tasks = null;
	private FileDownloader downloader = null;
	/**
	 * Null when nothing is downloading; post() reads it on the callback threads while the main
	 * thread writes it.
	 */
	private volatile DownloadTask2 current = null;
	private MessageHandler handler = null;
	private Handler mainHandler = null;
	private PhoneCallListener phoneListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// A failed load leaves tasks null, and the check below replaces that with an empty
			// list so the service still starts.
			tasks = DownloadTaskStore.loadTasks(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tasks == null) {
			tasks = new ArrayList();
		}
		// post() uses this handler to move downloader callbacks onto the main thread, which owns
		// the list.
		mainHandler = new Handler(Looper.getMainLooper());
		handler = new MessageHandler(this);
		downloader = new FileDownloader();
		downloader.addListener(this);
		phoneListener = new PhoneCallListener(this, handler);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public void onDestroy() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		// Pausing before the listener is removed stops the running download and stores every
		// waiting or running task as paused.
		pauseAll();
		downloader.removeListener(this);
		super.onDestroy();
	}

	public List getTasks() {
		return tasks;
	}

	public void addTask(DownloadTask2 task) {
		tasks.add(task);
		changed();
		startNext();
	}

	/** 开始或继续任务；已有任务在下载时排队等待 */
	public void startTask(DownloadTask2 task) {
		// Starting the running task again does nothing, so the download is not restarted.
		if (current == task) {
			return;
		}
		if (current != null) {
			// Another download holds the slot, so the task waits (1), and startNext picks it up
			// later in list order.
			task.state = 1;
			changed();
			return;
		}
		current = task;
		task.state = 2;
		changed();
		downloader.startDownload(task);
	}

	public void pauseTask(DownloadTask2 task) {
		if (current == task) {
			stopCurrent();
		}
		// Only waiting, running or failed tasks become paused. For example, a queued task at 1
		// becomes 3, and startNext then skips it. A finished task keeps 5.
		if (task.state == 1 || task.state == 2 || task.state == 4) {
			task.state = 3;
		}
		changed();
		startNext();
	}

	/** 来电时暂停全部任务 */
	public void pauseAll() {
		stopCurrent();
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask2 task = (DownloadTask2) tasks.get(i);
			// Failed (4) and finished (5) tasks keep their state.
			if (task.state == 1 || task.state == 2) {
				task.state = 3;
			}
		}
		changed();
	}

	public void deleteTask(DownloadTask2 task) {
		if (current == task) {
			stopCurrent();
		}
		tasks.remove(task);
		deleteTempFile(task);
		changed();
		startNext();
	}

	public void deleteAllTasks() {
		stopCurrent();
		for (int i = 0; i < tasks.size(); i++) {
			deleteTempFile((DownloadTask2) tasks.get(i));
		}
		tasks.clear();
		changed();
	}

	/** 用系统的查看程序打开已下载的文件 */
	public void openTask(DownloadTask2 task) {
		File file = new File(task.path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "audio/*" : type);
		// A Service has no activity task of its own, so the viewer needs a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void stopCurrent() {
		// current is cleared before the stop, so post() drops any callback the downloader makes
		// while stopping.
		if (current != null) {
			current = null;
			downloader.stopDownload(false);
		}
	}

	private void startNext() {
		// The loop ends once a task starts, because startTask sets current. For example, states
		// [5, 3, 1, 1] start only the third task.
		for (int i = 0; current == null && i < tasks.size(); i++) {
			DownloadTask2 task = (DownloadTask2) tasks.get(i);
			if (task.state == 1) {
				startTask(task);
			}
		}
	}

	private void deleteTempFile(DownloadTask2 task) {
		// A finished task keeps its files; for any other task, the file at path plus ".temp" is
		// deleted.
		if (task.state != 5) {
			new File(task.path + ".temp").delete();
		}
	}

	/** 保存任务列表并通知界面刷新 */
	private void changed() {
		try {
			DownloadTaskStore.saveTasks(this, tasks);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent("taskchange"));
	}

	/** 把回调交给主线程执行，只作用于回调发生时正在下载的任务 */
	private void post(final int what, final long value, final String path) {
		// The task is captured on the callback's thread, so each result stays tied to the download
		// that produced it.
		final DownloadTask2 task = current;
		mainHandler.post(new Runnable() {
			public void run() {
				// The result is dropped if its task was stopped, deleted or replaced before the
				// main thread ran this.
				if (task == null || task != current) {
					return;
				}
				switch (what) {
				case 0:
					task.size = value;
					break;
				case 1:
					// Progress only refreshes the views: it returns before changed(), so progress
					// ticks are neither saved nor followed by startNext.
					task.progress = (int) value;
					sendBroadcast(new Intent("taskchange"));
					return;
				case 2:
					stopCurrent();
					task.state = 4;
					// The error text is looked up from the downloader's code and sent to the
					// MessageHandler; the steps below then start the next waiting task.
					handler.obtainMessage(0, ErrorMessages.getErrorMessage(DownloadMgrService.this, (int) value)).sendToTarget();
					break;
				case 3:
					current = null;
					// A null path keeps the path the task already had.
					if (path != null) {
						task.path = path;
					}
					task.state = 5;
					task.progress = 100;
					break;
				}
				changed();
				startNext();
			}
		});
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onFileReady(String path) {
		post(3, 0, path);
	}

	@Override
	public void onPercent(int progress) {
		post(1, progress, null);
	}

	@Override
	public void onStatus(int status, int errCode) {
		// Every status report is posted as a failure, with errCode as the error code.
		post(2, errCode, null);
	}

	@Override
	public void onTotalSize(long totalsize) {
		post(0, totalsize, null);
	}
}
