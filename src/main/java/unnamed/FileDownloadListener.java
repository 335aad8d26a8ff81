package unnamed;

/**
 * FileDownloader sends status and error code through onStatus, and the progress percentage
 * through onPercent.
 */
public interface FileDownloadListener {
	void onFinished();
	void onFileReady(String path);
	void onPercent(int progress);
	void onStatus(int status, int errCode);	
	void onTotalSize(long totalsize);
}
