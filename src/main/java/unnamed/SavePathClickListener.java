package unnamed;

import android.view.View;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SelectFilePathActivity;

/**
 * Saves the path currently shown and closes the picker.
 */
public class SavePathClickListener implements View.OnClickListener {
    final SelectFilePathActivity activity;

    public SavePathClickListener(SelectFilePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The path view's text is read twice, here and for the toast, so both show the same value.
        SoMusicApp.getInstance().setSavePath(SelectFilePathActivity.getPathView(activity).getText().toString());
        ToastUtil.show(activity, activity.getString(R.string.setting_save_path) + SelectFilePathActivity.getPathView(activity).getText().toString());
        activity.finish();
    }
}
