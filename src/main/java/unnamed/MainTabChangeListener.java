/*
 * Forwards each tab change to MainActivity.updateTabIcons with the id of the newly selected tab,
 * so the tab icons follow the selection.
 */
package unnamed;

import android.widget.TabHost;

import com.iflytek.somusic.app.MainActivity;

public class MainTabChangeListener implements TabHost.OnTabChangeListener
{
	final MainActivity activity;
	
	public MainTabChangeListener(final MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTabChanged(final String tabId)
	{
		MainActivity.updateTabIcons(activity, tabId); 
	}
}
