/*
 * Downloads an HTTP resource into a caller-supplied OutputStream on one worker thread, reading it
 * through RangedInputStream in 50 KiB ranged requests. startFrom() records the start offset and
 * starts that thread. run() opens the stream and reports the total length through
 * HttpDownloadListener.onProgress, then transfer() copies 5 KiB reads until the total is reached
 * and calls onComplete. probe() is separate and synchronous: it sends a one-byte range request and
 * passes the extension, total length and final URL to a ResponseListener. Download errors go
 * through notifyDownloadError, which reports and then calls abort(). abort() sets aborted, clears
 * the download listeners, stops the loop and closes both streams, and every notify method checks
 * aborted first.
 */
package unnamed;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader implements Runnable {
    private URL  url ;

    private HttpURLConnection connection;

    /**
     * Used only by probe(); RangedInputStream sets its own connect timeout.
     */
    private final int connectTimeout = 20 * 1000; // 连接超时

    private final int bufferSize = 5 * 1024; // 读写缓冲区

    /**
     * Both flags are volatile because stop() and cancel() set them from caller threads while the
     * worker reads them; aborted silences callbacks and stopped ends the copy loop.
     */
    private volatile boolean aborted;
    private volatile boolean stopped;
    private RangedInputStream input = null;
    private OutputStream output = null;
    /**
     * Counts from the start of the resource, including the resume offset, so it can be compared
     * directly with the total length.
     */
    private long downloaded;  // 从起始位置已下载的数据长度
    private Thread worker ; // 获取资源的线程
    private byte buffer[] = new byte[bufferSize];;
    /**
     * Not volatile, and no method here sets it back to false, so once pause() is called every
     * later loop pass sleeps.
     */
    private boolean paused = false;

    // --- listeners
    private HttpDownloadListener listener = null;
    private ProgressListener progressListener = null;
    private WriteListener writeListener = null;

    private ResponseListener responseListener = null;

    private int readTimeout = 20 * 1000;

    public HttpDownloader() {
        downloaded = 0;
        stopped = false;
        aborted = false;
        // A Thread can be started only once, so each instance runs one download; a second
        // startFrom() throws IllegalThreadStateException.
        worker = new Thread(this);
    }

    /**
     * Makes transfer() sleep one second after each read; reading itself continues.
     */
    public void pause() {
        paused = true;
    }

    public void setWriteListener(WriteListener listener) {
        writeListener = listener;
    }

    public void setListener(HttpDownloadListener listener) {
        this.listener = listener;
    }

    public void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    /**
     * Blocks the calling thread on the network, unlike startFrom(), which hands the work to the
     * worker thread.
     */
    public void probe(String resourceUrl) {
        try {
            if (resourceUrl == null) {
                notifyResponseError(0);
            } else {
                url =  new URL(resourceUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setRequestProperty("Connection", "close"); // 禁止使用 Keep-Alive 保持连接
                // A one-byte range lets the server's Content-Range carry the full size without
                // sending the body.
                connection.setRequestProperty("RANGE", "bytes=0-0");
                if(SoMusicApp.getInstance().getProxyAuth() != null) {
                    connection.setRequestProperty("Proxy-Authorization", " Basic "+ SoMusicApp.getInstance().getProxyAuth());
                }
                connection.connect();
                String contentType = connection.getContentType();
                // If a WAP page comes back, the request is repeated once on a new connection, and
                // that retry sends no Proxy-Authorization header.
                if (contentType != null && contentType.startsWith("text/vnd.wap.wml")) {
                    connection.disconnect();
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("RANGE", "bytes=0-0");
                    connection.connect();
                }
                int responseCode = connection.getResponseCode();

                Logger.log("responseCode : "+ responseCode);

                // Both 200 and 206 count as success; a 404 reports code 1, and any other status or
                // an IOException reports code 0.
                if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    long contentLength = 0;

                    String contentRange = connection.getHeaderField("Content-Range");
                    if (contentRange == null) {
                        contentLength = connection.getContentLength();
                    } else {
                        // The total is the text after the slash, so "bytes 0-0/348160" gives
                        // 348160; a reply without Content-Range uses Content-Length instead.
                        contentLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
                    }
                    String realUrl = connection.getURL().toString();   //重定向后的URL
                    String extension = MimeTypeMap.getFileExtensionFromUrl(realUrl);
                    // The extension comes from the URL after redirects and falls back to "amr"
                    // when the lookup returns null.
                    if(extension == null){
                       extension = "amr";
                    }

                    Logger.log("contentLength : "+ contentLength);
                    Logger.log("Get contentLength : "+ connection.getContentLength());
                    Logger.log("Content type : " + ((extension == null) ? "null" : extension));

                    notifyResponse(extension, contentLength,realUrl);
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    notifyResponseError(1);
                } else {
                    notifyResponseError(0);
                }
            }
        } catch (IOException e) {
            notifyResponseError(0);
            e.printStackTrace();
        }  finally {
            // Runs on every path, after the listener has already been notified.
            disconnectQuietly();
        }
    }

    public void start(String resourceUrl, OutputStream out) {
        startFrom(resourceUrl, out, 0);
    }

    public void startFrom(String resourceUrl, OutputStream out, long offset) {
        output = out;
        // The offset becomes both the first Range start and the starting count, so progress
        // reports absolute positions.
        downloaded = offset;

        if (resourceUrl == null) {
            notifyDownloadError(0);
        } else {
            try {
                Log.i("somusic", resourceUrl);
                url =  new URL(resourceUrl);
                worker.start();
            } catch (MalformedURLException e) {
                // A malformed URL reports code 3 on the caller's thread, before any worker runs.
                notifyDownloadError(3);
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting true ends transfer() after the current read; connect() then closes the streams
     * without any completion or error callback.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;

    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Only silences callbacks: the worker keeps reading until the total is reached, and onComplete
     * is then suppressed.
     */
    public void cancel() {
        aborted = true;
    }

    /**
     * A full abort from the calling thread; closing the streams may make the worker's read throw,
     * and that error report is suppressed because aborted is already set.
     */
    public void stop() {
        abort();
    }

    /*
     * 执行线程任务
     */
    public void run() {
        connect();
    }

    private void connect() {
        try {
            // A new stream is made for each run, starting at downloaded, so a resume offset
            // becomes the first Range start.
            input = new RangedInputStream(url, downloaded);

            input.open();
            String contentType = input.getContentType();
            // Closes and re-requests the same first range once when a WAP page is returned.
            if (contentType != null && contentType.startsWith("text/vnd.wap.wml")) {
                // 返回 WAP 页面时重新打开连接
                input.closeStream();
                input.open();
            }
            int responseCode = input.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                long total = input.getTotalLength();
                Log.i("somusic", ">>> total length: " + total);
                // A non-positive total, such as -1 when the length is unknown, is reported as code
                // 1.
                if (total > 0) {
                    notifyTotal(total);
                    transfer(total);
                } else {
                    notifyDownloadError(1);
                }
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                notifyDownloadError(1);
            } else {
                notifyDownloadError(0);
            }
        } catch (IOException e) {
            notifyDownloadError(0);
            e.printStackTrace();
        } finally {
            // The caller's OutputStream is closed here in every case, so the caller must not
            // expect to write to it afterwards.
            closeStreams();
            disconnectQuietly();
        }
    }


    /**
     * 传输数据 
     *
     * @param total 文件总长度
     */
    private void transfer(long total) {
        // Example: resuming at 100,000 of 150,000 bytes takes nine 5,120-byte reads and one of
        // 3,920; the next pass sees downloaded equal total and completes.
        while (!isStopped()) {
            if (downloaded < total) {
                try {
                    int bytes = input.read(buffer);
                    Log.i("somusic", ">>> read bytes: " + bytes);
                    if (bytes != -1) {
                        downloaded += bytes;
                        output.write(buffer, 0, bytes);
                        output.flush();
                        notifyProgress(downloaded); // 通知进度
                        notifyFlush();
                    } else {
                        // A -1 before the total is reached ends the loop with neither onComplete
                        // nor onError.
                        break;
                    }
                } catch (IOException e) {
                    // Reports error 0 and aborts, which ends the loop.
                    notifyDownloadError(0);
                    e.printStackTrace();
                }
            } else {
                // Runs on the worker thread; notifyComplete closes the streams before the listener
                // is called.
                notifyComplete();
                break;
            }

            if (paused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyResponse(String extension, long length, String realUrl) {
        if (!aborted && responseListener != null) {
            responseListener.onHeader(extension, length,realUrl);
        }
    }


    private void notifyResponseError(int code) {
        if (!aborted && responseListener != null) {
            responseListener.onErrorCode(code);
            // Aborts only when the error was actually delivered; with no ResponseListener, nothing
            // is aborted.
            abort();
        }
    }

    private void notifyTotal(long total) {
        if (!aborted && listener != null) {
            listener.onProgress(total);
        }
    }

    private void notifyProgress(long downloaded) {
        if (!aborted && progressListener != null) {
            progressListener.onProgress(downloaded);
        }
    }

    private void notifyFlush() {
        if (!aborted && writeListener != null) {
            writeListener.onFlush();
        }
    }

    private void notifyComplete() {
        if (!aborted && listener != null) {
            // Closing first means the output has all its bytes flushed and closed by the time
            // onComplete runs.
            closeStreams();
            listener.onComplete();
        }
    }

    private void notifyDownloadError(int code) {
        if (!aborted && listener != null) {
            listener.onError(code);
        }
        // Runs even when nothing was reported, so any download error stops the transfer.
        abort();
    }

    /**
     * 中止下载
     */
    private void abort() {
        aborted = true;
        // responseListener is kept, but every response notification still checks aborted.
        listener = null;
        progressListener = null;
        writeListener = null;
        
        setStopped(true);
        closeStreams();
    }


    /**
     * 关闭流 
     */
    private void closeStreams() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭连接 
     */
    private void disconnectQuietly() {
        // Only probe() sets connection; the download path uses RangedInputStream's own connection.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

}
