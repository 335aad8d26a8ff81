/*
 * Creates a new ItemRequest on every run, registers the text search activity as its listener
 * before sending it, and then sends it.
 */
package unnamed;

import com.iflytek.somusic.app.TextSearchActivity;

public class LoadSearchRunnable implements Runnable {
    final TextSearchActivity activity;

    public LoadSearchRunnable(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ItemRequest request = new ItemRequest();
        request.setListener(activity);
        request.sendItemRequest();
    }
}
