/*
 * Downloads an update package into a fixed file on external storage, resuming from the file's
 * current length, and then passes it to SkinUtils.installApk. run checks storage and connects to
 * learn the full length. It then loops: check the saved version marker, reconnect with a range
 * starting at the file's length, and stream one chunk until end of response or stop. The version,
 * context, listener, input stream and running flag are static fields shared by all instances, and
 * the constructor overwrites them. A save.properties marker records the version so that a partial
 * file from another version is emptied.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.Properties;

/**
 * 
 * 
 *下载器
 */
public class Downloader extends DownloadTask implements Runnable {
	
	private BufferedInputStream bufferedInput;

	private RandomAccessFile randomAccessFile;

	private static InputStream inputStream;

	private File targetFile;
	
	private static UpdateInfo updateInfo;

	private static Context context;
	
	private int contentLength;
		
	private long startOffset;
		
	private long chunkSize;
	
	/**
	 * Pause after each buffer is written, which throttles the transfer; zero or less disables it.
	 */
	private int sleepMillis = 50;
	
	public static boolean running = true;
	
	/**
	 * Static, so it must be set through setListener before run; ConnectFailedNotifier reads it as
	 * well.
	 */
	static DownloadListener listener;

	public Downloader(UpdateInfo info, Context con){
		context = con;
		updateInfo = info;
		running = true;
	}
		
	public static void checkDownloadedFile(File f){
		if(!f.exists()){
			return;
		}
		
		// A length different from the total marks a partial file. For a total of 1,000,000 and a
		// file of 300,000, the downloaded size becomes 300,000 and counting resumes there. An
		// equal length means the file is complete and it is installed.
		if(f.length() != updateInfo.getTotalSize()){		
			updateInfo.setDownloadedSize((int)f.length());
		}else{
			System.out.println("install more ");
			SkinUtils.installApk(context, updateInfo.getAppName(), updateInfo.updateType);
		}
	}
		
	public static void stop(){
		running = false;
		writeSaveProperties();
	}
	
	/**
	 * Makes sure a partial file belongs to the version being fetched. With no marker, one is
	 * written for the current version and the data file is recreated empty. If the marker's
	 * version differs from updateInfo's, the data file is emptied so bytes of two versions never
	 * mix.
	 */
	public static void checkSaveVersion(){
		SkinUtils.makeDirs("sdcard/哎姆乐搜/");
		
		File saveProperties = new File("sdcard/哎姆乐搜/save.properties");
		
		File saveFile = new File("sdcard/哎姆乐搜/" + updateInfo.getAppName());
		
		FileInputStream in = null;
		
		try {
			if(!saveProperties.exists()){
				writeSaveProperties();
				
				if(saveFile.exists()){
					saveFile.delete();
				}
				
				saveFile.createNewFile();
			}
					
			Properties p = new Properties();
			in = new FileInputStream(saveProperties);
			p.load(in);
			
			if(updateInfo != null){
				if(p != null && p.getProperty("version" ) != null){
					if(updateInfo.getVersionCode() != Integer.parseInt(p.getProperty("version").trim())){
						
						if(saveFile.exists()){
							saveFile.delete();
						}
						
						saveFile.createNewFile();
					}
				}		
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void writeSaveProperties(){
		SkinUtils.makeDirs("sdcard/哎姆乐搜/");
		
		File saveProperties = new File("sdcard/哎姆乐搜/save.properties");
		
		FileOutputStream out = null;

		try {
			if(!saveProperties.exists()){
				saveProperties.createNewFile();
			}
			
			out = new FileOutputStream(saveProperties);

			Properties p = new Properties();
			p.setProperty("version", updateInfo.getVersionCode()+"");				
			p.save(out, "");
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out != null){
				try {
					out.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void disconnect() {
		if(connection != null){
			connection.disconnect();
		}
		
		if(inputStream != null){
			try {
				inputStream.close();
				inputStream = null;
			}catch (IOException e) {
				e.printStackTrace();
			}		
		}
		
		if(randomAccessFile != null){
			try {
				randomAccessFile.close();
				randomAccessFile = null;
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(bufferedInput != null){
			try {
				bufferedInput.close();
				bufferedInput = null;
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setRange(long start, long end) {
		// Requests bytes from start through end inclusive; connect passes the file length and that
		// length plus chunkSize.
		connection.setRequestProperty("range", "bytes= " + start + "-"+ end);
	}

	public void setListener(DownloadListener listener){
		Downloader.listener = listener;
	}

	/**
	 * Streams the open response into the file in 50 KB reads. The total starts at the resumed
	 * size: with 300,000 bytes saved and a 51,200-byte read, the total becomes 351,200, which is
	 * 35.12 percent of 1,000,000.
	 */
	public void download() {
		SkinUtils.makeDirs("sdcard/哎姆乐搜/");
		
		byte buffer[] = new byte[1024 * 50];
		
		int read = -1;
		int totalSize = 0;
		
		bufferedInput = new BufferedInputStream(inputStream);
		
		File downloadFile = new File("sdcard/哎姆乐搜/" + updateInfo.getAppName());
		
		try {	
			if(!downloadFile.exists()){
				downloadFile.createNewFile();
			}
			
			if(updateInfo.getDownloadedSize() != 0){
				totalSize = updateInfo.getDownloadedSize();
			}
			
			listener.onDownloadStart();
			
			randomAccessFile = new RandomAccessFile(downloadFile, "rw");
			
			// Seeking to the end appends the new bytes after what earlier passes stored.
			randomAccessFile.seek(downloadFile.length());
			
			DecimalFormat df = new DecimalFormat("###.00");
			
			while(running){
				read = bufferedInput.read(buffer);
				
				if(read != -1){
					if(sleepMillis > 0){
						Thread.sleep(sleepMillis);
					}
					
					randomAccessFile.write(buffer, 0, read);
					
					totalSize += read;
					
					updateInfo.setProgress(Double.parseDouble(df.format((float)totalSize / updateInfo.getTotalSize() * 100)));
					updateInfo.setDownloadedSize(totalSize);
					
					listener.onProgress(updateInfo);
				}else{
					break;//下载完毕
				}
			}

			writeSaveProperties();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			disconnect();
		}
	}
	
	public void connect(){
		try {	
			targetFile = new File("sdcard/哎姆乐搜/");
			
			if(!targetFile.exists()){
				targetFile.mkdirs(); 
			}
			
			targetFile = new File("sdcard/哎姆乐搜/" + updateInfo.getAppName());
			
			if(!targetFile.exists()){
				targetFile.createNewFile();
			}
			
			startOffset = targetFile.length();
			
			// On the first call chunkSize is still 0, so only the byte at startOffset is
			// requested. Later calls from run's loop use the chunk size computed below.
			open(updateInfo.getUrl(), startOffset, startOffset + chunkSize);
			
			Log.e("DownloadUrl= ", updateInfo.getUrl());
			
			String contentRange = connection.getHeaderField("Content-Range");
				
			if(contentRange == null){
				contentLength = connection.getContentLength();
			}else{
				// The full length follows the slash, e.g. "bytes 0-0/1048576" gives 1048576.
				contentLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
			}
			
			// Chunks are capped at 204,800 bytes, which is also the size used when no length is
			// known. A 100,000-byte file is fetched in one chunk.
			if(contentLength > 1024 * 200 || contentLength == -1){//200K
				chunkSize = 1024 * 200;
			}else{
				chunkSize = contentLength;
			}
			
			inputStream = connection.getInputStream();
			
			if(contentLength != -1){
				updateInfo.setTotalSize(contentLength);
			}
			
	    }catch (MalformedURLException e) {
	    	e.printStackTrace();
	    	listener.onError();
	    }catch (IOException e){
	    	e.printStackTrace();
	    	
	    	if(e.getClass() == FileNotFoundException.class){
	    		File f = new File("sdcard/哎姆乐搜/" + updateInfo.getAppName());
	    		
	    		if(f.exists()){
	    			if(listener != null){
						listener.onComplete();
					}
	    			running = false;
	    			SkinUtils.installApk(context, updateInfo.getAppName(), updateInfo.updateType);
	    		}
	    	}else{
	    		// A failed connection is reported on the UI thread; no length is known, so run()
	    		// completes nothing.
	    		contentLength = -1;
	    		((Activity) context).runOnUiThread(new Runnable() {
	    			public void run() {
	    				listener.onError();
	    			}
	    		});
	    	}
	    }
	}
	
	@Override
	public void run() {
		if(!SkinUtils.isSdCardMounted()
				|| SkinUtils.getAvailableSize() <= 0
				|| SkinUtils.getAvailableSize() < updateInfo.getTotalSize()){//如果清单里的文件大小跟硬盘剩余大小要大
			((Activity) context).runOnUiThread(new ConnectFailedNotifier(this));
			disconnect();
			return;
		}else{
			connect();	
		}
		
		while (running){
			if(targetFile.length() < contentLength){
				
				checkSaveVersion();
				disconnect();
				connect();
				checkDownloadedFile(new File("sdcard/哎姆乐搜/" + updateInfo.getAppName()));
				download();
			}else{
				break;
			}
		}
		
		// Installs only on a normal finish: a stop clears running, and a length mismatch (e.g.
		// contentLength of -1) skips the install.
		if(running && targetFile.length() == contentLength){
			if(listener != null){
				listener.onComplete();
			}
			SkinUtils.installApk(context, updateInfo.getAppName(), updateInfo.updateType);
		}
	}
	
}
