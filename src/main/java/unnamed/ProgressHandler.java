/*
 * Refreshes a download screen on every message, whatever it holds: the bar gets the downloaded
 * size and the label the percentage, both read through the activity's static accessors.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.DownloadApkActivtiy;

public class ProgressHandler extends Handler {
	final DownloadApkActivtiy activity;

	public ProgressHandler(DownloadApkActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		DownloadApkActivtiy.getProgressBar(activity).setProgress(DownloadApkActivtiy.getDownloadItem(activity).getDownloadedSize());
		DownloadApkActivtiy.getProgressText(activity).setText(DownloadApkActivtiy.getDownloadItem(activity).getProgress()+"%" );
	}
}
