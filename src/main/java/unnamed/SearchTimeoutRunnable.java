/*
 * Ends a search that ran too long by closing the waiting dialog and showing a fixed local-search
 * timeout alert that asks the user to try again. Unlike SearchStartRunnable, it sets no listener
 * on the alert.
 */
package unnamed;

import com.iflytek.somusic.app.LocalSearchActivity;

public class SearchTimeoutRunnable implements Runnable
{
	final LocalSearchActivity activity;
	
	public SearchTimeoutRunnable(final LocalSearchActivity localSearchActivity)
	{
		activity = localSearchActivity;
	}

	@Override
	public void run()
	{
		LocalSearchActivity.getWaitingDialog(activity).dismiss();
        LocalSearchActivity.setEmptyDialog(activity, new SimpleAlertDialog(activity, "本地搜索", "搜索超时，请重新尝试!"));
        LocalSearchActivity.getEmptyDialog(activity).show();
	}

}
