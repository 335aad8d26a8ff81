/*
 * Builds a list dialog for one song, with items chosen by the carrier. Picking one of the first
 * three items maps it to a ResourceType and creates a ResourceQueryController for that song and
 * type.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SearchResultActivity;

public class SongSelectDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private ServerSong song;
	private ResourceType selectedType;
    private SearchResultActivity activity;

	public SongSelectDialogBuilder(SearchResultActivity activity, ServerSong song)
	{
		super(activity);
        this.activity = activity;
		this.song = song;
        setIcon(R.drawable.logo_head);
		setTitle(R.string.song_select);
        int itemsId = 0;
        // YD and LT each have their own item array; any other carrier gets the default array.
        switch(SoMusicApp.getInstance().getCarrier())
        {
            case YD:
                itemsId = R.array.yd_song_select_items;
                break;
            case LT:
                itemsId = R.array.lt_song_select_items;
                break;
            default:
                itemsId = R.array.song_select_items;
        }


		setItems(itemsId, this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The same position-to-type mapping is used for all three arrays, so each array's first
		// three items must follow this order. Any further position does nothing.
		switch(which)
		{
		case 0:
			selectedType = ResourceType.Colorring;
			break;
		case 1:
			selectedType = ResourceType.Ringing;
			break;
		case 2:
			selectedType = ResourceType.Song;
			break;
		default:return;
		}

		// Nothing keeps the controller; creating it is the whole action.
		new ResourceQueryController(this.activity, this.song, selectedType);
	}
}
