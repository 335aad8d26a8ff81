/*
 * Fetches a URL as a single string, using the base class's connection setup with no range. Lines
 * are joined with their line breaks dropped, and the caught I/O failures all yield an empty
 * string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

public class HttpTextFetcher extends DownloadTask{

	private InputStream inputStream;
	private BufferedReader reader;
	
	/**
	 * Decodes with the platform default charset.
	 */
	public String readAll(InputStream inputStream) {
		reader = new BufferedReader(new InputStreamReader(inputStream));
		
		String line = "";
		String content = "";	 
 		
		try {
			line = reader.readLine();
			
			while (line != null) {
				content += line;
				line = reader.readLine();
			}
			
		} catch (Exception e) {
			return "";
		}
		
		return content;
	}
	
	public String fetch(String urlStr){		
		String result = "";
		
		try {
			// The range arguments have no effect here, because this class's setRange does nothing.
			open(urlStr, -1, -1);
			
			try {
				inputStream = connection.getInputStream();
			}catch (Exception e) {
				inputStream = null;
			}
			
			if(inputStream == null){
				return "";
			}

			result = readAll(inputStream);		

		}catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
			
			return "";
		}finally{
			if(reader != null){
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
			
			if(connection != null){
				connection.disconnect();
				connection = null;
			}
			url = null;
		}
		
		return result;
	}

	@Override
	public void setRange(long start, long end) {
		//Nothing
	}
	
}
