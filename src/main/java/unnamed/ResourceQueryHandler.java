/*
 * Runs the query controller's next step on the handler's thread: 0 handles the resource list, 3
 * the song info, 1 and 2 show error or timeout toasts.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.somusic.app.R;

class ResourceQueryHandler extends Handler {
	final ResourceQueryController owner;
	
	ResourceQueryHandler(ResourceQueryController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:	// song info loaded
			owner.handleInfo();
			break;
		case 1:	// error message
			// Nothing is shown while errorMessage is null.
			if (owner.errorMessage != null) {
				MessageUtil.show(owner.context, owner.errorMessage);
			}
			break;
		case 2:	// network timeout
			MessageUtil.show(owner.context, owner.context.getString(R.string.error_network_timeout));
			break;
			
		case 0:	// resource list loaded
			owner.startDownloadByType();
			break;
		}
		super.handleMessage(msg);
	}
}
