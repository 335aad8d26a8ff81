/*
 * Selects the page for the adapter's current item count, then shows an alert with the search music
 * title and the given result's description.
 */
package unnamed;

import com.iflytek.somusic.app.R;

class NotifyResultRunnable implements Runnable {
    final SearchRecordAdapter owner;
    final SearchResult result;

    NotifyResultRunnable(SearchRecordAdapter owner, SearchResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.selectPage(owner.items.size());
        SearchRecordAdapter.showAlertOn(owner, owner.listView.getResources().getString(R.string.title_search_music), result.getDesc());
    }
}
