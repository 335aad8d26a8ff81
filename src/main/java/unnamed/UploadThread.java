package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a file as the request body over the connection made by openConnection, then hands the
 * response stream to the callback.
 */
public class UploadThread extends Thread {
	private String filePath = null;
	private UploadCallback callback = null;
	private HttpURLConnection conn = null;

	private void notifyError(int error) {
		if (null != callback) {
			callback.onDownloadError(error);
		}
	}

	public void cancel() {
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Must run before start(). Any IOException here is reported as error 0.
	 */
	public void openConnection(String url, String contentType) {
		try {
			Log.e(" 测试url",url);
			URL u = new URL(url);

			this.conn = (HttpURLConnection) u.openConnection();
			conn.setDoOutput(true);// post需要写数据
			conn.setDoInput(true);// post需要读数据
			conn.setRequestMethod("POST");// request method is POST
			conn.setDefaultUseCaches(false);// cannot utilize the cache
			// Redirects are not followed, so a 3xx reply reaches the status check as error 0.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			conn.setRequestProperty("Accept", contentType);
			conn.setRequestProperty("Content-type", contentType);
			conn.setRequestProperty("Connection", "close");
			if (SoMusicApp.getInstance().getProxyAuth() != null) {
				conn.setRequestProperty("Proxy-Authorization", " Basic "+SoMusicApp.getInstance().getProxyAuth());
			}

		} catch (IOException e) {
			notifyError(0);
			e.printStackTrace();
		}
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		FileInputStream fis = null;
		try {
			File f = new File(filePath);
			if(f != null && conn != null) { 
				// Content-Length must be set before connect, since request headers cannot change
				// once connected.
				conn.setRequestProperty("Content-Length", String.valueOf(f.length()));
				conn.connect();
			}
			
			// A missing file, or a connection openConnection failed to open (it reported error 0),
			// ends the thread with no callback, but finally still disconnects.
			if (!f.exists() || null == conn) {
				return;
			}
			final OutputStream os = conn.getOutputStream();
			fis = new FileInputStream(this.filePath);
			byte [] buffer = new byte[1024];
			int count = 0;
			while((count = fis.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			
			os.flush();
			os.close();
			fis.close();

			// get respones status code
			final int statusCode = this.conn.getResponseCode();
			// Status 408 maps to error 2, 404 maps to 1, and every other non-200 status maps to 0.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				if (statusCode == 408) {
					callback.onDownloadError(2);
				} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					callback.onDownloadError(1);
				} else {
					callback.onDownloadError(0);
				}

				Logger.log("StatusCode:" + statusCode);
				return;
			}

			// The callback must read the stream before returning, because finally disconnects
			// right after.
			InputStream is = this.conn.getInputStream();
			if (null != callback && null != is) {
				callback.onDownloaded(is);
			}
		} catch (IOException e) {
			notifyError(0);
			e.printStackTrace();
			return;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		
			// conn is cleared, so openConnection must run again before any later upload.
			if (null != conn) {			
				conn.disconnect();
				conn = null;
			}
		}
	}
}
