/*
 * Routes long clicks to PageListActivity.onItemLongClick by position and returns its answer; true
 * tells the list the long click was consumed, so no normal click follows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.somusic.app.PageListActivity;

public class PageItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final PageListActivity activity;

	public PageItemLongClickListener(final PageListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final AdapterView adapter, final View view, final int position, final long id)
	{
		return activity.onItemLongClick(position);
	}
}
