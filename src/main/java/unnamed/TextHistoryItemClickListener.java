/*
 * Item click handler for the search history list that runs a text search with the clicked entry
 * cast to String.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.somusic.app.TextSearchActivity;

public class TextHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TextSearchActivity activity;

    public TextHistoryItemClickListener(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside the history list's bounds is ignored, so the get call cannot throw
        // IndexOutOfBoundsException here.
        if (position >= 0 && position < TextSearchActivity.getHistoryList(activity).size()) {
            TextSearchActivity.search(activity,(String) TextSearchActivity.getHistoryList(activity).get(position));
        }
    }
}
