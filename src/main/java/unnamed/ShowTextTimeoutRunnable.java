/*
 * Shows the network timeout tip in an alert on the text search screen, stored as the result
 * dialog; its title is a fixed literal rather than a string resource.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.TextSearchActivity;

public class ShowTextTimeoutRunnable implements Runnable {
    final TextSearchActivity activity;

    public ShowTextTimeoutRunnable(TextSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextSearchActivity.setResultDialog(activity,new SimpleAlertDialog(activity, "文本搜索", activity.getString(R.string.tip_dialog_network_timeout)));
        TextSearchActivity.getResultDialog(activity).show();
    }
}
