package unnamed;

/**
 * FileDownloader sends status and error code through onProgress, and the progress percentage
 * through onError.
 */
public interface DownloadListener4 {
	void onFinished();
	void onFileReady(String path);
	void onError(int progress);
	void onProgress(int status, int errCode);	
	void onTotalSize(long totalsize);
}
