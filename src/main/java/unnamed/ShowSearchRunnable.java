/*
 * Starts a fresh MusicScanner for the activity and replaces any scanner it held; the activity is
 * set as listener before start so no callback is missed.
 */
package unnamed;

import com.iflytek.somusic.app.LocalSearchActivity;

public class ShowSearchRunnable implements Runnable
{
	final LocalSearchActivity activity;
	public ShowSearchRunnable(final LocalSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		LocalSearchActivity.setScanner(activity, new MusicScanner());
        LocalSearchActivity.getScanner(activity).setListener(activity);
        LocalSearchActivity.getScanner(activity).start();
	}
	
}
