/*
 * Turns the codes posted by DownloadController into dialogs on the handler's thread: 0 shows a
 * timeout alert, 1 shows the stored error text, and 2 proposes a unique file name and opens the
 * name prompt, whose answer returns to the controller's onFileNameEntered.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.R;

class DownloadHandler extends Handler {
	final DownloadController owner;

	DownloadHandler(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:	// network timeout
			owner.messageDialog = new SimpleAlertDialog(owner.context, String.format(
					owner.context.getResources().getString(R.string.title_download),
					owner.songInfo.getTitle()), owner.context
					.getString(R.string.tip_dialog_network_timeout));
			owner.messageDialog.show();
			break;
		case 2:	// file info received, ask for the file name
			// uniqueFileName needs owner.extension, so message 2 must only follow onHeader.
			owner.fileName = DownloadTaskStore.uniqueFileName(owner.context, owner.songInfo.getTitle(),
					SoMusicApp.getInstance().getSavePath(), owner.extension);
			owner.inputDialog = new FileNameDialog(owner.context, "", owner.fileName);
			owner.inputDialog.setListener(owner);
			owner.inputDialog.show();
			break;
		case 1:	// error message
			// A null errorMessage shows nothing.
			if (owner.errorMessage != null) {
				owner.messageDialog = new SimpleAlertDialog(owner.context, String.format(owner.
						context.getResources().getString(R.string.title_download),
						owner.songInfo.getTitle()), owner.errorMessage);
				owner.messageDialog.show();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
