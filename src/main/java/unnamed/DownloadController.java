/*
 * Handles a download request for one song resource. Ringing and song requests resolve a URL by
 * carrier, then a worker thread probes it through HttpDownloader, which answers through onHeader
 * or onErrorCode; a colour ring request only opens a browser search. Those answers and the wait
 * dialog's countdown post codes to DownloadHandler, which shows alerts or the file name prompt,
 * and an accepted name launches DownloadMgrActivity. The fields are package-visible because the
 * callback adapter, the handler and FetchRunnable read and write them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.somusic.app.DownloadMgrActivity;
import com.iflytek.somusic.app.R;

public class DownloadController implements FileNameListener,
		CountdownListener, ResponseListener {
	Context context;
	ServerSong songInfo;
	CountdownProgressDialog waitDialog;
	SimpleAlertDialog messageDialog;
	FileNameDialog inputDialog;
	String errorMessage;
	HttpDownloader loader;
	private String typeName = null;
	String extension;
	String fileName;
	private long length;
	String url = null;
	private ResourceType resourceType;

	/**
	 * The no-argument Handler binds to the Looper of the thread creating this controller, so
	 * dialogs are shown there rather than on the probing thread.
	 */
	private Handler handler = new DownloadHandler(this);


	public DownloadController(Context context, ServerSong songInfo,
			ResourceType resourceType, CountdownProgressDialog waitDialog) {
		this.context = context;
		this.songInfo = songInfo;
		this.length = 0;
		this.resourceType = resourceType;
		typeName = ResourceTypeNames.getTypeName(context, resourceType);
		
		switch (this.resourceType) {
		case Ringing:
			dispatchRequest(waitDialog);
			break;
		case Colorring:
			openBrowser(waitDialog);
			break;
		case Song:
			resolveSongUrl(waitDialog);
			break;
		}
	}

	void startDownload(boolean openWaitDialog) {
		String key;	// fall back to the id when there is no key
		
		// Same key rule as launchDownloadManager, so the duplicate check and the stored task use
		// one ID.
		if(songInfo.getKey() == null){
			key = songInfo.getId();
		}else{
			key = songInfo.getKey();
		}
		
		if (DownloadTaskStore.containsTask(context, key, songInfo.getTitle(), typeName)) {
			// a wait dialog already shown for this download closes with its countdown
			dismissWaitDialog();
			// notify user when the download task already exists
			messageDialog = new SimpleAlertDialog(context, String.format(
					context.getResources().getString(R.string.title_download),
					songInfo.getTitle()), context.getResources().getString(
					R.string.tip_dialog_download_task_exist));
			messageDialog.show();
		} else {
			// False means the caller has already shown a dialog and registered this as its
			// listener.
			if (openWaitDialog) {
				waitDialog = new CountdownProgressDialog(
						context,
						String.format(
								context.getResources().getString(
										R.string.title_download),
								songInfo.getTitle()),
						context.getResources().getString(
								R.string.waiting_dialog_get_fileinfo));
				waitDialog.attachListener(this);
				waitDialog.show();
			}
			new Thread(new FetchRunnable(this)).start();
		}
	}

	/**
	 * PT builds the URL from the song's key; YD resolves it asynchronously through
	 * DownloadCallbackAdapter; LT takes the song's own download URL and reuses a given wait
	 * dialog.
	 */
	private void dispatchRequest(CountdownProgressDialog waitDialog) {
			switch(SoMusicApp.getInstance().getCarrier()){
			case PT:
				url = SoMusicApp.getInstance().getHostConfig().ringingUrl(songInfo.getKey());
				startDownloadWithWait();
				break;
			case YD:	// yidong 
				new RingtoneDownloader(context, songInfo, waitDialog).startDownload(new DownloadCallbackAdapter(this));
				break;
			
			case LT:	// liantong
				url = songInfo.getDownloadUrl();
				if (waitDialog != null) {
					this.waitDialog = waitDialog;
					this.waitDialog.attachListener(this);
					this.waitDialog.show();
					startDownload(false);
				} else
					startDownloadWithWait();
				break;
		}
	}

	private void openBrowser(CountdownProgressDialog waitDialog) {
		String url = SoMusicApp.getInstance().getHostConfig().searchUrl("text", songInfo.getTitle());
		Uri uri = null;
		if (url != null) {
			uri = Uri.parse(url);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	private void resolveSongUrl(CountdownProgressDialog waitDialog) {
		if (SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
			url = songInfo.getDownloadUrl();
			if (waitDialog != null) {
				this.waitDialog = waitDialog;
				this.waitDialog.attachListener(this);
				this.waitDialog.show();
				startDownload(false);
			} else
				startDownloadWithWait();
		} else {
			url = SoMusicApp.getInstance().getHostConfig().fullSongUrl(songInfo.getId());
			Logger.log("full song url:" + url);
			startDownloadWithWait();
		}
	}

	private void startDownloadWithWait() {
		startDownload(true);
	}

	private void launchDownloadManager() {
		String key;	// fall back to the id when there is no key
		
		if(songInfo.getKey() == null){
			key = songInfo.getId();
		}else{
			key = songInfo.getKey();
		}
		
		// fileName comes from onFileNameEntered and extension from onHeader; save path P, name
		// "Song" and extension "mp3" give P/Song.mp3.
		String path = SoMusicApp.getInstance().getSavePath() + "/" + fileName
				+ "." + extension;
		Bundle bundle = new Bundle();
		// url is now the location reported by onHeader, not the URL first probed.
		bundle.putString("URL", url);
		bundle.putString("PATH", path);
		bundle.putString("TITLE", songInfo.getTitle());//歌曲名
		bundle.putString("TYPE", typeName);
		bundle.putString("ID", key);
		bundle.putLong("LENGTH", length);
		
		Intent intent = new Intent(context, DownloadMgrActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	public void onCancel() {
	}

	/**
	 * May be called from the probing thread, so the text is kept in errorMessage for message 1.
	 */
	public void onErrorCode(int code) {
		dismissWaitDialog();
		errorMessage = ErrorMessages.getErrorMessage(context, code);
		handler.sendEmptyMessage(1);	// show error message
	}

	public void onFileNameEntered(String name) {
		name = name.trim();
		// matches needs the whole trimmed name to fit, so one of / : * ? " < > | anywhere, or an
		// all-space name, fails; "  my song " is accepted as "my song".
		if (null == name || !name.matches("^[^\\/:*?\"<>|]+") || name == "") {
			// re-ask user for a valid name
			inputDialog = new FileNameDialog(context, context.getResources()
					.getString(R.string.input_dialog_invalid_file_name),
					fileName);
			inputDialog.setListener(this);
			inputDialog.show();
		} else {
			String path = SoMusicApp.getInstance().getSavePath() + "/" + name + "." + extension;
			// A taken name is re-asked, prefilled with the suggested name rather than the rejected
			// one.
			if (DownloadTaskStore.hasFileOrTask(context, path)) {
				inputDialog = new FileNameDialog(context, context.getResources()
						.getString(R.string.input_dialog_file_exist), fileName);
				inputDialog.setListener(this);
				inputDialog.show();
			} else {
				fileName = name;
				launchDownloadManager();
			}
		}
	}

	/**
	 * These values feed the name prompt and launchDownloadManager; the prompt is posted as message
	 * 2 for the handler's thread.
	 */
	public void onHeader(String extension, long length, String location) {
		dismissWaitDialog();
		this.extension = extension;
		this.length = length;
		this.url = location;
		handler.sendEmptyMessage(2);	// ask for the file name
	}

	public void onCancelled() {
		loader.cancel();
	}

	public void onTimeout() {
		loader.cancel();
		handler.sendEmptyMessage(0);	// network timeout
	}
}
