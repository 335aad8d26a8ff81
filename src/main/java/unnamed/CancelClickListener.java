/*
 * Click handler that only finishes the given path selection activity, closing it with no other
 * action.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.SelectFilePathActivity;

public class CancelClickListener implements View.OnClickListener {
    final SelectFilePathActivity activity;

    public CancelClickListener(SelectFilePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
