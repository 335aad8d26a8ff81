/*
 * Looks up what resources a song has and, after the user confirms, starts the matching download or
 * order. The constructor shows a wait dialog and sends a ResourceRequest for the song ID; results
 * tagged 11 (a resource list) and 8 (song info) are posted to ResourceQueryHandler, which calls
 * back startDownloadByType or handleInfo on its own thread. Confirmation arrives through onOrder,
 * which starts ResourceOrderController on LT and DownloadController otherwise. task holds
 * whichever request is in flight so the countdown can cancel it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.iflytek.somusic.app.R;

public class ResourceQueryController implements OrderListener,
		CountdownListener, RequestListener {
	Context context;
	private RecommendResult info;
	private OkCancelDialog dialog;
	private BaseRequest task = null;
	private AdviceResult searchResult;
	private SongInfo currentItem;
	String errorMessage;

	private CountdownProgressDialog waitDialog;
	private ServerSong songInfo;
	private String typeName;
	private ResourceType resourceType;
	private Handler handler = new ResourceQueryHandler(this);

	public ResourceQueryController(Context context, ServerSong songInfo,
			ResourceType resourceType) {
		this.context = context;
		this.songInfo = songInfo;
		this.typeName = ResourceTypeNames.getTypeName(context, resourceType);
		this.resourceType = resourceType;
		this.waitDialog = new CountdownProgressDialog(this.context, this.typeName + SoMusicApp.wrapTitleMarks(this.songInfo.getTitle()),
				"正在查询" + typeName + "信息，请稍候...");
		this.waitDialog.attachListener(this);
		this.waitDialog.show();
		startQuery();
	}

	/**
	 * Returns the name of the first tone of the given type, or null when there is none or no list;
	 * for colour ring and ringing it also stores that tone's URL as the song's key, which
	 * DownloadController uses for the ringing URL and the task ID.
	 */
	private String findResourceName(ResourceType type) {
		if (searchResult != null) {
			for (int i = 0; i < searchResult.getTones().size(); i++) {
				if (type == ((ResourceTone) searchResult.getTones().get(i)).type) {
					String resUrl = ((ResourceTone) searchResult.getTones().get(i)).url;
					if (type.equals(ResourceType.Colorring) || type.equals(ResourceType.Ringing))
						songInfo.setKey(resUrl);
					return ((ResourceTone) searchResult.getTones().get(i)).name;
				}
			}
		}
		return null;
	}

	private void onInfoLoaded(RecommendResult info) {
		dismissWaitDialog();
		this.info = info;
		handler.sendEmptyMessage(3);	// handle song info
	}

	private void onSearchResult(AdviceResult searchResult) {
		this.searchResult = searchResult;
		handler.sendEmptyMessage(0);	// handle resource list
	}

	/**
	 * The variable url receives a tone name on PT and YD, used only in the confirmation text, but
	 * a tone URL on LT.
	 */
	final void startDownloadByType() {
		String url = null;

		switch(SoMusicApp.getInstance().getCarrier()){
		case PT:
			url = findResourceName(resourceType);
			dismissWaitDialog();
			if (url == null) {
				MessageUtil.show(context, context.getString(R.string.error_no_resource));
			} else {
				if (resourceType == ResourceType.Colorring) {
					dialog = new OkCancelDialog(context, String.format(context.getString(R.string.title_download_colorring_type), typeName),
							String.format(context.getString(R.string.title_ask_operate_continue), songInfo.getTitle(), url));
				} else {
					dialog = new OkCancelDialog(context, String.format(context.getString(R.string.title_download_type), typeName),
							String.format(context.getString(R.string.title_ask_operate_continue), songInfo.getTitle(), url));
				}
				dialog.setListener(this);
				dialog.show();
			}
			break;
		// YD confirms only full songs here; ringing and colour ring go straight to
		// DownloadController with the open wait dialog.
		case YD:	// yidong
			if (resourceType == ResourceType.Song) {
				url = findResourceName(resourceType);
				dismissWaitDialog();
				if (url == null) {
					MessageUtil.show(context, context.getString(R.string.error_no_resource));
				} else {
					dialog = new OkCancelDialog(context, String.format(context.getString(R.string.title_download_type), typeName),
							String.format(context.getString(R.string.title_ask_operate_continue), songInfo.getTitle(), url));
					dialog.setListener(this);
					dialog.show();
				}
			} else {
				new DownloadController(context, songInfo, resourceType, waitDialog);
			}
			break;
		case LT:
			// take the url of the first colorring, ringing or song entry
			int i = 0;

			// The type requested is not checked here; for tones [Song "", Ringing "u1"] the loop
			// skips the empty song URL and picks "u1".
			if (searchResult != null) {
				while (i < searchResult.getTones().size()) {
					ResourceTone t = (ResourceTone) searchResult.getTones().get(i);
					if (t.type == ResourceType.Colorring && !"".equals(t.url)) {
						url = t.url;
						break;
					} else if (t.type == ResourceType.Ringing && !"".equals(t.url)) {
						url = t.url;
						break;
					} else if (t.type == ResourceType.Song && !"".equals(t.url)) {
						url = t.url;
						break;
					}
					
					i++;
				}
			}

			if (url == null) {
				dismissWaitDialog();
				MessageUtil.show(context, context.getString(R.string.error_no_resource));
			} else {
				// The wait dialog stays open for this second request; onInfoLoaded dismisses it
				// when the song info arrives.
				task = new RecommendRequest();
				task.setListener(this);
				((RecommendRequest) task).execute(url);
			}
			break;
		}
	}

	final void handleInfo() {
		int i;
		ResourceType type = null;
		
		// With no info but a summary, only the summary is shown.
		if (info.getInfo() == null && info.getSummary() != null) {
			MessageUtil.show(context, info.getSummary());
			return;
		}
		
		if (info.getItems().size() != 0) {
			for (i = 0; i < info.getItems().size(); i++) {
				currentItem = (SongInfo) info.getItems().get(i);
				// Pairs map to types: ("2","4") ringing, ("1","4") song, ("3","2") colour ring;
				// the first item of the requested type is confirmed and stays in currentItem for
				// onOrder.
				if (currentItem.artist.equals("2") && currentItem.album.equals("4")) {
					type = ResourceType.Ringing;
				} else if (currentItem.artist.equals("1")
						&& currentItem.album.equals("4")) {
					type = ResourceType.Song;
				} else if (currentItem.artist.equals("3")
						&& currentItem.album.equals("2")) {
					type = ResourceType.Colorring;
				}

				if (type == resourceType) {
					dialog = new OkCancelDialog(context, String.format(context
							.getString(R.string.title_download_type), typeName),
							String.format(context
									.getString(R.string.title_ask_operate_continue),
									songInfo.getTitle(), currentItem.url));
					dialog.setListener(this);
					dialog.show();
					break;
				}
			}
			
			if (type != resourceType)
				MessageUtil.show(context, context.getString(R.string.error_no_resource));
		} else {
			MessageUtil.show(context, context.getString(R.string.error_no_resource));
		}
	}
	private void startQuery() {
		task = new ResourceRequest();
		task.setListener(this);
		((ResourceRequest) task).execute(songInfo.getId());
	}
	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	// RequestListener interface
	public void onError(int code, int what) {
		dismissWaitDialog();
		errorMessage = ErrorMessages.getErrorMessage(context, code);
		handler.sendEmptyMessage(1);	// show error message
	}

	/**
	 * 8 and 11 tag the two result kinds; other tags are ignored.
	 */
	public void onSuccess(Object result, int what) {
		switch (what) {
		case 8:
			onInfoLoaded((RecommendResult)result);
			break;

		case 11:
			onSearchResult((AdviceResult)result);
			break;

		default:
			break;
		}
	}

	public void onCancelled() {
		if (task != null)
			task.cancel();
	}

	public void onTimeout() {
		// Cancels the request in flight before posting the timeout toast.
		if (task != null)
			task.cancel();
		handler.sendEmptyMessage(2);	// network timeout
	}

	// OrderListener interface
	public void onOrder() {
		// The LT path needs currentItem and info from handleInfo, so onOrder must follow a
		// confirmation dialog built there.
		if (SoMusicApp.getInstance().getCarrier() == TrackOrigin.LT) {
			new ResourceOrderController(context, currentItem, info.getInfo().cpid, songInfo);
		} else {
			// Passing no wait dialog makes DownloadController open its own where its branch needs
			// one.
			new DownloadController(context, songInfo, resourceType, null);
		}
	}

	public void onCancelOrder() {
	}
}
