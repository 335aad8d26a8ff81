/*
 * Start, progress, completion, error and no-network events raised during a download.
 */
package unnamed;

public interface DownloadListener {
	
	public void onDownloadStart();
	
	public void onProgress(UpdateInfo item);
	
	public void onComplete();
	
	public void onError();
	
	public void onNetworkUnavailable();

}
