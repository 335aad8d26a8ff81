/*
 * Click handler that trims the input text and starts a text search with it; an empty string is
 * passed on unchanged.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.TextSearchActivity;

public class SearchClickListener implements View.OnClickListener {
    final TextSearchActivity activity;

    public SearchClickListener(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = TextSearchActivity.getInputEditText(activity).getText().toString().trim();
        TextSearchActivity.search(activity,text);
    }
}
