package unnamed;

/**
 * Probes the controller's URL on a worker thread. The new loader is kept there so onCancelled
 * and onTimeout can cancel it.
 */
class FetchRunnable implements Runnable {
	final DownloadController controller;

	FetchRunnable(DownloadController controller) {
		this.controller = controller;
	}

	public void run() {
		controller.loader = new HttpDownloader();
		controller.loader.setResponseListener(controller);
		controller.loader.probe(controller.url);
	}
}
