/*
 * Runs one record-and-upload round: startTask starts AudioRecorder and opens the upload
 * connection, and stop finishes the recording, which through onComplete starts UploadThread to
 * post the file; onDownloaded parses the reply with ListParser. Failures reach the listener as
 * stage -1 from the recorder, 2 from the upload and 3 from parsing. The temp file is deleted after
 * each outcome.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RecordTask implements RecordCallback, UploadCallback {
	private AudioRecorder recorder;
	private UploadThread uploader;
	private RecordResultListener listener = null;
	private boolean cancelled = false;

	public RecordTask() {
		recorder = new AudioRecorder();
		uploader = new UploadThread();
	}

	public void clearListener() {
		listener = null;
	}

	@Override
	public void onError(int errorCode) {
		if(!cancelled) {
			if (null != listener) {
				listener.onFailure(-1, errorCode);
			}
		}
		deleteTempFile();
	}

	@Override
	public void onDownloaded(InputStream is) {
		try {
			final List<String> result = ListParser.parse(is);
			if (null != result && result.size() > 0) {
				String[] rs = result.toArray(new String[result.size()]);
				if (null != listener) {
					listener.onResult(rs);
				}
			} else {
				Log.i("debug", "is null");
				if (null != listener) {
					// An empty list and a parse exception both report stage 3, code 15.
					listener.onFailure(3, 15);
				}
			}
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure(3, 15);
			}

			e.printStackTrace();
			Log.i("debug", "parse:" + e.getMessage());
		}

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		deleteTempFile();
	}

	@Override
	public void onComplete(String filePath) {
		if (null != filePath) {
			uploader.setFilePath(filePath);
			// A Thread starts only once, so each RecordTask can upload a single recording.
			uploader.start();
		}
	}

	public void setListener(RecordResultListener listener) {
		this.listener = listener;
	}

	public boolean startTask(String url, int type) {
		Log.i("url",url);
		recorder.setCallback(this);
		uploader.setCallback(this);
		if (!recorder.startRecord(type)) {
			return false;
		}

		uploader.openConnection(url, "audio/amr");
		return true;
	}
	
	public void stop() {
		recorder.stopRecording();
		recorder.notifyFinished();
	}

	public void stopRecording() {
		recorder.stopRecording();
	}

	@Override
	public void onDownloadError(int errorCode) {
		if(!cancelled) {
			if (null != listener) {
				listener.onFailure(2, errorCode);
			}
		}
		deleteTempFile();
	}
	
	/**
	 * Stops recording without notifyFinished, so no upload starts, and drops the listener.
	 */
	public void cancel() {
		clearListener();
		recorder.stopRecording();
		deleteTempFile();
	}

	public void destroy() {
		clearListener();
		// cancelled silences error reports; with the cleared listener, no later result is
		// delivered either.
		cancelled = true;
		uploader.cancel();
		deleteTempFile();
	}
	
	public void deleteTempFile() {
		File f = new File("/sdcard/somusic_record.temp");
		f.delete();
	}
}
