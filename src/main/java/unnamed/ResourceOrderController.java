/*
 * Orders a resource through a registration request before downloading it. The item's artist and
 * album values pick the type; a colour ring goes straight to DownloadController with an order URL,
 * while ringing and song show a wait dialog and send RegisterRequest. The result, errors and
 * countdown timeout post codes to ResourceOrderHandler, which shows alerts or, on success, starts
 * DownloadController with the still-open wait dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.iflytek.somusic.app.R;

public class ResourceOrderController implements CountdownListener, RequestListener{
	ServerSong songInfo;
	Context context;
	CountdownProgressDialog waitDialog;
	SimpleAlertDialog messageDialog;
	ResourceType resourceType;
	String message;
	
	private String typeName;
	private RegisterRequest queryTask;
	private Handler handler = new ResourceOrderHandler(this);

	public ResourceOrderController(Context context, SongInfo item, String cpid, ServerSong songInfo) {
		this.context = context;
		this.songInfo = songInfo;
		
		// Example: artist "3" with album "2" takes this branch, artist "2" with album "4" is
		// ringing, and any other pair is treated as a song.
		if (item.artist.equals("3") && item.album.equals("2")) {	// colorring
			resourceType = ResourceType.Colorring;
			typeName = this.context.getString(R.string.resource_type_color_ring);
			
			String st = SoMusicApp.getInstance().getHostConfig().orderUrl(item.id, cpid, item.artist, item.album, item.id, item.title);
			// The order URL is stored on the shared song so later steps read it as the download
			// URL.
			this.songInfo.setDownloadUrl(st);
			new DownloadController(this.context, this.songInfo, resourceType, null);
		} else {
			if (item.artist.equals("2") && item.album.equals("4")) {	// cpring
				resourceType = ResourceType.Ringing;
				typeName = this.context.getString(R.string.resource_type_ringing);
			} else {	// music
				resourceType = ResourceType.Song;
				typeName = this.context.getString(R.string.resource_type_full_song_lt);
			}
			
			waitDialog = new CountdownProgressDialog(this.context,
					String.format(this.context.getString(R.string.title_download_type), typeName),
					this.context.getString(R.string.waiting_dialog_get_fileinfo));
			waitDialog.attachListener(this);
			waitDialog.show();
			queryTask = new RegisterRequest();
			queryTask.setListener(this);
			queryTask.requestRegister(item.id, cpid, item.artist, item.album, item.id, item.title);
		}
	}
	
	private void onRegisterResult(ApkUrlResult result) {
		// A null result is shown as no resource.
		if (result == null) {
			dismissWaitDialog();
			handler.sendEmptyMessage(0);	// no resource
		} else {
			// Only "000000" counts as success; the wait dialog is left open here so message 3 can
			// pass it on to DownloadController.
			if (result.getErrorCode().equals("000000")) {	// OK
				songInfo.setDownloadUrl(result.getUrl());
				handler.sendEmptyMessage(3);	// start download
			} else {
				dismissWaitDialog();
				message = result.getErrorDesc();
				handler.sendEmptyMessage(1);	// show error description
			}
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	// implements CountdownListener
	public void onCancelled() {
		if (queryTask != null)
			queryTask.cancel();
	}

	// implements CountdownListener
	public void onTimeout() {
		if (queryTask != null)
			queryTask.cancel();
		dismissWaitDialog();
		handler.sendEmptyMessage(2);	// network timeout
	}

	// implements RequestListener
	public void onError(int code, int what) {
		dismissWaitDialog();
		message = ErrorMessages.getErrorMessage(context, code);
		handler.sendEmptyMessage(1);	// show error description
	}

	// implements RequestListener
	public void onSuccess(Object result, int what) {
		onRegisterResult((ApkUrlResult) result);
	}
}
