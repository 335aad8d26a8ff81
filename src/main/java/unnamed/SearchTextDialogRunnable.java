/*
 * Builds a SimpleAlertDialog with the given text as its message, titled help for page type 0 and
 * about for any other type. It stores the dialog as the SearchActivity's loading dialog and then
 * shows it through showAlert.
 */
package unnamed;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SearchActivity;

public class SearchTextDialogRunnable implements Runnable {
	final SearchActivity activity;
	final String text;
	
	public SearchTextDialogRunnable(SearchActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		if(SearchActivity.getPageType(activity) == 0) {
            SearchActivity.setLoadingDialog(activity, 
                    new SimpleAlertDialog(activity, 
                            activity.getString(R.string.title_help_content), 
                            text));
        } else {
            SearchActivity.setLoadingDialog(activity, 
                    new SimpleAlertDialog(activity, 
                            activity.getString(R.string.title_about_content),
                            text));
        }
        // Shows the dialog just stored, reading it back through the activity's getter.
        activity.showAlert(SearchActivity.getLoadingDialog(activity));
	}
}
