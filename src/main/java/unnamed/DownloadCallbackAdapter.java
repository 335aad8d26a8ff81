/*
 * Relays the ringtone downloader's URL result into its controller, which then shows the wait
 * dialog and starts the download.
 */
package unnamed;

class DownloadCallbackAdapter implements DownloadUrlListener {
	final DownloadController owner;

	DownloadCallbackAdapter(DownloadController owner) {
		this.owner = owner;
	}

	public void onResult(String url, CountdownProgressDialog waitDialog) {
		// A null URL only closes the dialog.
		if (url == null) {
			if (waitDialog != null)
				waitDialog.dismiss();
		} else {
			owner.url = url;
			owner.waitDialog = waitDialog;
			owner.waitDialog.attachListener(owner);
			owner.waitDialog.show();
			owner.startDownload(false);
		}
	}
}
