/*
 * Records microphone audio as AMR to a fixed temp file on external storage, capped at 500 KB or
 * the free space if that is smaller. startRecord checks the storage state, tries AMR output and,
 * if only prepare fails, retries once with 3GP; failures are reported to the RecordCallback as
 * numeric codes. setCallback must run before startRecord, since callback is used without a null
 * check. The MediaRecorder lives only between a start and stopRecording, which resets, releases
 * and clears it.
 */
package unnamed;

import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder implements OnErrorListener, OnInfoListener {
	private MediaRecorder recorder;
	private RecordCallback callback = null;

	private final long maxFileSize;

	public AudioRecorder() {
		this.recorder = null;
		maxFileSize = 500 * 1024;
	}

	/**
	 * Returns false on failure; when it has already released the recorder (recorder null) the
	 * error was reported, otherwise only prepare failed.
	 */
	private boolean startRecording(int type, int format) {
		recorder = new MediaRecorder();
		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(format);

		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// limit the recording to the free space on the sdcard
		final long freeSpace = getFreeSpace();
		// With the 512000-byte cap, 300000 free bytes limit the file to 300000; zero or negative
		// free space fails with code 4; 600000 free keeps the cap.
		if (freeSpace > 0 && freeSpace < maxFileSize) {
			recorder.setMaxFileSize(getFreeSpace());
		} else if (freeSpace < maxFileSize) {
			stopRecording();
			callback.onError(4);
			return false;
		} else {
			recorder.setMaxFileSize(maxFileSize);
		}
        try {
            File soundFile = new File("/sdcard/somusic_record.temp");
            if (soundFile.createNewFile()) {
                Log.e("*****123987456******","文件创建成功：/sdcard/somusic_record.temp");
                Log.e("*****123987456******","文件创建成功："+soundFile.getPath());
                Log.e("*****123987456******","文件创建成功");
            }
        } catch (IOException e) {
            e.printStackTrace();
            stopRecording();
            callback.onError(12);
            return false;
        }
		recorder.setOutputFile("/sdcard/somusic_record.temp");
		// A prepare failure returns false with the recorder still held, which is what lets
		// startRecord retry with 3GP.
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		recorder.start();

		return true;
	}

	private long getFreeSpace() {
		File sdcardRoot = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(sdcardRoot.getPath());
		Logger.log("sdcard root:" + sdcardRoot.getAbsolutePath());
		// Both factors are widened to long before multiplying, so a large card does not overflow
		// int.
		long blocksize = (long) stat.getBlockSize();
		long availableBlocks = (long) stat.getAvailableBlocks();
		return availableBlocks * blocksize;

	}

	public void stopRecording() {
		if (null != recorder) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	public void setCallback(RecordCallback callback) {
		this.callback = callback;
	}

	public boolean startRecord(int type) {
		String storageState = Environment.getExternalStorageState();

		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			if (storageState.equals(Environment.MEDIA_SHARED)) {
				callback.onError(13);
			} else {
				callback.onError(5);
			}
			return false;
		} else {
			if (startRecording(type, MediaRecorder.OutputFormat.AMR_NB)) {
				return true;
			} else if (recorder == null) {
				// the error is reported already, and the same checks would fail again
				return false;
			} else {
				// fall back to 3GP output
				stopRecording();
				return startRecording(type, MediaRecorder.OutputFormat.THREE_GPP);
			}
		}
	}

	public void notifyFinished() {
		callback.onComplete("/sdcard/somusic_record.temp");
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
			Log.i("somusic", "record error");
			callback.onError(12);
			stopRecording();
			break;

		}

	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
		// Reaching the size cap only reports code 4; the recorder is not stopped here.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			callback.onError(4);
		}
	}
}
