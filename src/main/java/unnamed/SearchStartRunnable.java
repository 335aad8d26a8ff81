/*
 * Replaces the waiting dialog with an alert built from the activity's search name and the path
 * given at construction.
 */
package unnamed;

import com.iflytek.somusic.app.LocalSearchActivity;

public class SearchStartRunnable implements Runnable
{
	final LocalSearchActivity activity;
	final String openPath;
	
	public SearchStartRunnable(final LocalSearchActivity activity, final String openPath)
	{
		this.activity = activity;
		this.openPath = openPath;
	}
	
	@Override
	public void run()
	{
		this.activity.dismissDialog(LocalSearchActivity.getWaitingDialog(activity));
        LocalSearchActivity.setEmptyDialog(activity, new SimpleAlertDialog(activity, LocalSearchActivity
                .getSearchName(activity), openPath));
        // The activity is set as listener before show, so it is attached before the dialog can
        // respond.
        LocalSearchActivity.getEmptyDialog(activity).setListener(activity);
        LocalSearchActivity.getEmptyDialog(activity).show();
	}

}
