/*
 * Key handler for the text search input that starts a search with the trimmed input on Enter or
 * the D-pad center key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.iflytek.somusic.app.TextSearchActivity;

public class SearchKeyListener implements View.OnKeyListener {
    final TextSearchActivity activity;

    public SearchKeyListener(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 0 is KeyEvent.ACTION_DOWN, so a press searches once rather than again on key up;
        // other keys and actions return false and the view handles them as usual.
        if (event.getAction() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    String text = TextSearchActivity.getInputEditText(activity).getText().toString().trim();
                    TextSearchActivity.search(activity,text);
                    return true;
            }
        }
        return false;
    }
}
