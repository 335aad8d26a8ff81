/*
 * Pages the activity's list back by one visible span of rows when a button is clicked.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.app.PageListActivity;

public class PagePrevClickListener implements View.OnClickListener
{
	final PageListActivity activity;

	public PagePrevClickListener(final PageListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		int selection = PageListActivity.listViewOf(activity).getFirstVisiblePosition() - 1;
		int range = PageListActivity.listViewOf(activity).getLastVisiblePosition() - PageListActivity.listViewOf(activity).getFirstVisiblePosition();
		// The target is one visible span above the current top, clamped at 0; e.g. rows 20 to 29
		// visible give 19 - 9 = 10, while rows 5 to 14 give 4 - 9 < 0 and so 0.
		if (selection - range >= 0)
			PageListActivity.listViewOf(activity).setSelection(selection - range);
		else
			PageListActivity.listViewOf(activity).setSelection(0);
	}
}
