/*
 * Offers a list of actions for a local song by name and forwards the chosen one to the search
 * activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iflytek.somusic.app.LocalSearchActivity;
import com.iflytek.somusic.app.R;

public class LocalSongDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	private LocalSearchActivity activity;

	private String songName;

	public LocalSongDialog(LocalSearchActivity activity, String songName) {
		super(activity);
		this.activity = activity;
		this.songName = songName;

		setIcon(R.drawable.logo_head);
		setTitle(R.string.song_select);
		setItems(R.array.local_song_select_items, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 plays the song in the background, 1 adds it to the play list; other indices do
		// nothing.
		LocalSong song = new LocalSong(songName);
		switch (which) {
		case 0:
			activity.playSongInBackground(song);
			break;

		case 1:
			activity.addSongToPlayList(song);
			break;
		}
	}
}
