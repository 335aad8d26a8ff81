/*
 * Runnable that reports an unavailable network to the listener that all Downloader instances
 * share.
 */
package unnamed;

class ConnectFailedNotifier implements Runnable{

	final Downloader downloader;
	
	ConnectFailedNotifier(Downloader downloader){
		this.downloader = downloader;
	}
	
	@Override
	public void run() {
		Downloader.listener.onNetworkUnavailable();
	}
	
}
