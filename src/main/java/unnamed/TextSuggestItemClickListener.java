/*
 * Item click handler for the suggestion list; a position within the list's bounds starts a text
 * search with that suggestion cast to String, and any other position is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.somusic.app.TextSearchActivity;

public class TextSuggestItemClickListener implements AdapterView.OnItemClickListener {
    final TextSearchActivity activity;

    public TextSuggestItemClickListener(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < TextSearchActivity.getSuggestList(activity).size()) {
            TextSearchActivity.search(activity,(String) TextSearchActivity.getSuggestList(activity).get(position));
        }
    }
}
