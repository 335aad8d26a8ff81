/*
 * Serializable record of one update download, passed to the download screen as an Intent extra; it
 * carries the file name, URL, sizes, progress, target version code and update type.
 */
package unnamed;

import java.io.Serializable;

public class UpdateInfo implements Serializable{

	/**
	 * A prefix only; UpdateChecker appends the version and ".apk" before downloading.
	 */
	private String appName = "哎姆乐搜_";
	private String url = "";
	private int totalSize = 0;	//总大小
	private int downloadedSize = 0;
	/**
	 * Percentage from 0 to 100 rounded to two decimals, set by Downloader.
	 */
	private double progress;//下载了百分之几
	private int versionCode = 0;//最新版本号
	public int updateType;//更新类型

	public String getAppName() {
		return appName;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public double getProgress() {
		return progress;
	}

}
