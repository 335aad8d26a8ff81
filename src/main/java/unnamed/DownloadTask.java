/*
 * Base for HTTP fetches: open builds a connection with 30-second connect and read timeouts and
 * no-cache headers, lets the subclass add a range, and then connects.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadTask {
	
	protected HttpURLConnection connection;
	
	protected URL url;
	
	public void disconnect(){
		if(connection != null){
			connection.disconnect();
			connection = null;
		}	
	}
	
	public abstract void setRange(long start, long end);

	public void open(String urlStr, long start, long end) throws IOException {
		url = new URL(urlStr);
		
		connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setDoInput(true);
		connection.setRequestProperty("Pragma", "no-cache");
		connection.setRequestProperty("Cache-Control", "no-cache");
		connection.setRequestProperty("Content-Type", "text/xml");
		// setRange runs after the headers and before connect, because request properties can no
		// longer be set once connected.
		setRange(start, end);
		connection.connect();
	}

}
