/*
 * Base for the app's HTTP requests: execute starts an HttpDownloader writing into a fresh
 * in-memory stream with this object as listener, and onComplete hands the bytes to the subclass's
 * parseResponse, then passes the result tagged with requestType to the RequestListener. Subclasses
 * set requestType before calling execute. After cancel, neither success nor error reaches the
 * listener, though a completed download is still parsed.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Downloads a URL into memory, lets the subclass parse the bytes, and reports the result with the
 * subclass's request type.
 */
public abstract class BaseRequest implements HttpDownloadListener {
	private RequestListener listener = null;
	private ByteArrayOutputStream outStream = null;
	private HttpDownloader client = null;
	private boolean cancelled = false;
	/**
	 * Stays -1 unless a subclass sets it; it is only passed through to the listener.
	 */
	private int requestType = -1;

	private void deliverResult(Object result) {
		try {
			outStream.flush();
			outStream.close();

			if (null != listener&&!cancelled) {
				listener.onSuccess(result, requestType);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected abstract Object parseResponse(ByteArrayOutputStream outStream);

	@Override
	public void onComplete() {
		Object result = parseResponse(outStream);
		deliverResult(result);
	}

	@Override
	public void onError(int errorCode) {
		if (null != listener&&!cancelled) {
			listener.onError(errorCode, requestType);
		}
	}

	public void execute(String url) {
		Log.i("somusic","request url:" + url);
		Logger.log(">>> request url : " + url);
		
		client = new HttpDownloader();
		client.setListener(this);
		outStream = new ByteArrayOutputStream();
		outStream.reset();
		client.start(url, outStream);
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		cancelled = true;
		client.stop();
	}

	@Override
	public void onProgress(long progress) {
	}
	protected void setRequestType(int requestType) {
		this.requestType = requestType;
	}
}
