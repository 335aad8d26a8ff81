/*
 * Downloads one URL into an in-memory buffer under a 30-second timeout and reports the bytes and a
 * caller-given file name to a DownloadCallback. start() arms a TimeoutTimer and starts an
 * HttpDownloader, with this session listening to both. Completion, error and timeout each stop the
 * timer first. The volatile finished flag is set by cancel() and blocks every later callback, so a
 * timeout reports onError once and a late completion is dropped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class DownloadSession implements HttpDownloadListener, TimeoutListener {
    private HttpDownloader downloader;
    private DownloadCallback callback;
    private ByteArrayOutputStream buffer;
    private String fileName;
    private TimeoutTimer timer;
    private volatile boolean finished;

    public DownloadSession() {
        downloader = new HttpDownloader();
        buffer = new ByteArrayOutputStream();
        fileName = null;
    }

    public void onComplete() {
        stopTimer();
        // finished is set only by cancel(), also on a timeout, so no callback follows either.
        if (callback != null && !finished) {
            // toByteArray() still returns the data although the downloader closed the stream
            // before calling onComplete, because closing a ByteArrayOutputStream has no effect.
            callback.onSuccess(buffer.toByteArray(), fileName);
        }
    }

    public void onError(int code) {
        stopTimer();
        if (callback != null && !finished) {
            callback.onError();
        }
    }

    @Override
    public void onProgress(long total) {
        
    }

    public synchronized void start(String url, String fileName, DownloadCallback callback) {
        this.callback = callback;
        this.fileName = fileName;
        finished = false;
        timer = new TimeoutTimer();
        timer.setListener(this);
        timer.start(30 * 1000);
        downloader.setListener(this);
        // The downloader calls back on its own worker thread, and the timer on its own thread, so
        // DownloadCallback never runs on the thread that called start().
        downloader.start(url, buffer);
    }

    public void cancel() {
        stopTimer();
        finished = true;
        downloader.stop();
    }
    
    @Override
    public void onTimeout() {
        if (callback != null && !finished) {
            cancel();
            callback.onError();
        }
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            // Nulling the timer turns later calls, such as cancel() after onComplete(), into
            // no-ops.
            timer.cancel();
            timer = null;
        }
    }
}
