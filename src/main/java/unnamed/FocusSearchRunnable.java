/*
 * Stores the given list in the static BaseActivity.searchResult as soon as it is constructed; when
 * later run, it rebuilds the speech search layout and focuses the input field.
 */
package unnamed;

import com.iflytek.somusic.app.SpeechSearchActivity;
import com.iflytek.somusic.app.lovemusic.BaseActivity;

public class FocusSearchRunnable implements Runnable {
    final SpeechSearchActivity activity;

    public FocusSearchRunnable(SpeechSearchActivity activity,ItemList items) {
        this.activity = activity;
        BaseActivity.searchResult =items;
        // Only a non-empty list replaces the app playlist, and this happens during construction,
        // not when run.
        if (BaseActivity.searchResult.getItems().size() > 0) {
            SoMusicApp.getInstance().setPlaylist(BaseActivity.searchResult);
        }
    }

    @Override
    public void run() {
        SpeechSearchActivity.layoutRandomOf(activity);
        SpeechSearchActivity.getInputEditText(activity).requestFocus();
    }
}
