/*
 * Routes item clicks of a list to PageListActivity.onItemClick and passes on only the clicked
 * position; the adapter view, row view and row id are dropped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.somusic.app.PageListActivity;

public class PageItemClickListener implements AdapterView.OnItemClickListener
{
	final PageListActivity activity;

	public PageItemClickListener(final PageListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView adapter, final View view, final int position, final long id)
	{
		activity.onItemClick(position);
	}
}
