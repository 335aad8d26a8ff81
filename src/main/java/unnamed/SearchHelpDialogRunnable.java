/*
 * Builds a SimpleAlertDialog, stores it as the SearchActivity's loading dialog and shows it
 * through showAlert. Page type 0 gets the help title and any other type the about title; both use
 * the same network-timeout string as the message.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SearchActivity;

public class SearchHelpDialogRunnable implements Runnable {
	final SearchActivity activity;
	
	public SearchHelpDialogRunnable(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if(SearchActivity.getPageType(activity) == 0) {
            SearchActivity.setLoadingDialog(activity, 
                    new SimpleAlertDialog(activity, 
                            activity.getString(R.string.title_help_content), 
                            activity.getString(R.string.tip_dialog_network_timeout)));
        } else {
            SearchActivity.setLoadingDialog(activity, 
                    new SimpleAlertDialog(activity, 
                            activity.getString(R.string.title_about_content),
                            activity.getString(R.string.tip_dialog_network_timeout)));
        }
        // Shows the dialog just stored, reading it back through the activity's getter.
        activity.showAlert(SearchActivity.getLoadingDialog(activity));
	}
}
