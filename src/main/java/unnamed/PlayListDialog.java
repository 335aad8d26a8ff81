package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iflytek.somusic.app.PlayListActivity;
import com.iflytek.somusic.app.PlayerService;
import com.iflytek.somusic.app.R;

/**
 * Menu for a play list entry. Files get the local list, other entries the carrier's online list.
 * Positions 0–4 map to play, skip, colorring, ringing and full song.
 */
public class PlayListDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	private PlayListActivity activity;
	
	private PlayerService playerService;
	private JsonItem item;
	private ResourceType selectedType;
	private int position;
	
	public PlayListDialog(PlayListActivity activity, PlayerService playerService, JsonItem item, int position) {
		super(activity);
		this.activity = activity;
		this.playerService = playerService;
		this.item = item;
		this.position = position;
		
		if (this.item.getType() == ItemType.File) {
			setupFileItems();
		} else {
			setupPlayItems();
		}
	}

	/**
	 * listType 0 picks an online list (YD, LT or default), any other value the local one. The pause
	 * variant is used only when this entry is the service's current index and is playing; a null
	 * service always gives the play variant.
	 */
	private int getItemsRes(int listType) {
		int resId;
		if (playerService != null && position == playerService.getCurrentIndex() && playerService.getPlayState() == PlayState.PLAYING) {
	        if (listType == 0) {
	    		switch(SoMusicApp.getInstance().getCarrier()){
	    		case YD://yidong
	    			resId = R.array.yd_play_list_http__select_pause_items;
	    			break;
	    		case LT://liantong
	    			resId = R.array.lt_play_list_http__select_pause_items;
	    			break;
	    		default:
		            resId = R.array.play_list_http__select_pause_items;
	    		}
	        } else {
	            resId = R.array.play_list_local_select_pause_items;
	        }
		} else {
	        if (listType == 0) {
	    		switch(SoMusicApp.getInstance().getCarrier()){
	    		case YD://yidong
	    			resId = R.array.yd_play_list_http__select_play_items;
	    			break;
	    		case LT://liantong
	    			resId = R.array.lt_play_list_http__select_play_items;
	    			break;
	    		default:
		            resId = R.array.play_list_http__select_play_items;
	    		}
	        } else {
	            resId = R.array.play_list_local_select_play_items;
	        }
		}
		return resId;
	}
	private void setupFileItems() {
		setIcon(R.drawable.logo_head);
		setTitle(R.string.song_select);
		setItems(getItemsRes(1), this);
	}
	
	private void setupPlayItems() {
		setIcon(R.drawable.logo_head);
		setTitle(R.string.song_select);
		setItems(getItemsRes(0), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// These positions must match the item order of every array getItemsRes can return.
		switch (which) {
		case 0:
			activity.playItem(position);
			break;
			
		case 1:
			activity.skipTo(position);
			break;

		// Positions 2–4 cast the item to ServerSong, so they may only be offered for such items.
		case 2:
			selectedType = ResourceType.Colorring;
			new ResourceQueryController(activity, (ServerSong) item, selectedType);
			break;

		case 3:
			selectedType = ResourceType.Ringing;
			new ResourceQueryController(activity, (ServerSong) item, selectedType);
			break;

		case 4:
			selectedType = ResourceType.Song;
			new ResourceQueryController(activity, (ServerSong) item, selectedType);
			break;
		}
	}

}
