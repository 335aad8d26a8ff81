/*
 * Closes the waiting dialog, saves the scanned music paths through the activity, then shows the
 * search result, in that order.
 */
package unnamed;

import com.iflytek.somusic.app.LocalSearchActivity;

public class SearchSetupRunnable implements Runnable
{
	final LocalSearchActivity activity;
	public SearchSetupRunnable(final LocalSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.dismissDialog(LocalSearchActivity.getWaitingDialog(activity));
        LocalSearchActivity.saveMusicList(activity, LocalSearchActivity.getMusicPaths(activity));
        LocalSearchActivity.showSearchResult(activity);
	}
	
}
