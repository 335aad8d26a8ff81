package unnamed;

/**
 * Probes the owner's URL on a worker thread. The new loader is stored on the owner so onCancelled
 * and onTimeout can cancel it.
 */
class FetchRunnable implements Runnable {
	final DownloadController owner;

	FetchRunnable(DownloadController owner) {
		this.owner = owner;
	}

	public void run() {
		owner.loader = new HttpDownloader();
		owner.loader.setResponseListener(owner);
		owner.loader.probe(owner.url);
	}
}
