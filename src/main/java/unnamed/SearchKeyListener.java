package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.iflytek.somusic.app.TextSearchActivity;

/**
 * Starts a search when the centre direction key or Enter is pressed.
 */
public class SearchKeyListener implements View.OnKeyListener {
    final TextSearchActivity activity;

    public SearchKeyListener(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on ACTION_DOWN, and key-up events return false.
        if (event.getAction() == 0) {
            switch (keyCode) {
                // 0x17 is KEYCODE_DPAD_CENTER and 0x42 is KEYCODE_ENTER.
                case 0x17:
                case 0x42:
                    String text = TextSearchActivity.getInputEditText(activity).getText().toString().trim();
                    TextSearchActivity.search(activity,text);
                    // Returning true consumes the press, and other keys pass through.
                    return true;
            }
        }
        return false;
    }
}
