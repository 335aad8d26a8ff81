package unnamed;

import android.view.View;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SelectFilePathActivity;

/**
 * Saves the directory currently shown and closes the picker.
 */
public class SavePathClickListener implements View.OnClickListener {
    final SelectFilePathActivity activity;

    public SavePathClickListener(SelectFilePathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The directory shown in the path view is saved, and the toast names it.
        SoMusicApp.getInstance().setSavePath(SelectFilePathActivity.getCurrentPath(activity));
        MessageUtil.show(activity, activity.getString(R.string.setting_save_path) + SelectFilePathActivity.getCurrentPath(activity));
        activity.finish();
    }
}
