/*
 * Stores a result list in the text search activity when constructed; when run, it builds the
 * layout and focuses the input field.
 */
package unnamed;

import com.iflytek.somusic.app.TextSearchActivity;

public class TextSearchInitRunnable implements Runnable {
    final TextSearchActivity activity;

    public TextSearchInitRunnable(TextSearchActivity activity,ItemList items) {
        this.activity = activity;
        TextSearchActivity.setItemList(activity,items);
        // Only a non-empty list replaces the app playlist, and this happens during construction,
        // not when run.
        if (TextSearchActivity.getItemList(activity).getItems().size() > 0) {
            SoMusicApp.getInstance().setPlaylist(TextSearchActivity.getItemList(activity));
        }
    }

    @Override
    public void run() {
        TextSearchActivity.initLayout(activity);
        TextSearchActivity.getInputEditText(activity).requestFocus();
    }
}
