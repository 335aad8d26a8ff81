/*
 * Shows the order controller's outcomes on the handler's thread: 0 no resource, 1 the stored error
 * text, 2 a network timeout, each titled with the song's title, and 3 starts DownloadController.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.R;

class ResourceOrderHandler extends Handler {
	final ResourceOrderController owner;
	
	ResourceOrderHandler(ResourceOrderController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:	// network timeout
			owner.messageDialog = new SimpleAlertDialog(owner.context, SoMusicApp.wrapTitleMarks(owner.songInfo.getTitle()),
					owner.context.getString(R.string.tip_dialog_network_timeout));
			owner.messageDialog.show();
			break;
		case 0:	// no resource
			owner.messageDialog = new SimpleAlertDialog(owner.context, SoMusicApp.wrapTitleMarks(owner.songInfo.getTitle()),
					owner.context.getString(R.string.error_no_resource));
			owner.messageDialog.show();
			break;
		case 1:	// error description
			owner.messageDialog = new SimpleAlertDialog(owner.context, SoMusicApp.wrapTitleMarks(owner.songInfo.getTitle()),
					owner.message);
			owner.messageDialog.show();
			break;
		case 3:	// registered, start download
			// Passes the wait dialog that onRegisterResult left open, so the download continues
			// under the same countdown.
			new DownloadController(owner.context, owner.songInfo, owner.resourceType, owner.waitDialog);
			break;
		}
		super.handleMessage(msg);
	}
}
