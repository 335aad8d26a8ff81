/*
 * Pages the activity's list forward when a button is clicked.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.PageListActivity;

public class PageNextClickListener implements View.OnClickListener
{
	final PageListActivity activity;

	public PageNextClickListener(final PageListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		int selection = PageListActivity.listViewOf(activity).getLastVisiblePosition();
		// The row just after the last visible one is passed to setSelection; e.g. with rows 10 to
		// 19 visible, row 20 is selected.
		PageListActivity.listViewOf(activity).setSelection(selection + 1);
	}
}
