/*
 * Selects the page for the adapter's current item count, then shows the caller's message in an
 * alert with the search music title.
 */
package unnamed;

import com.iflytek.somusic.app.R;

class ShowMessageRunnable implements Runnable {
    final SearchRecordAdapter owner;
    final String message;

    ShowMessageRunnable(SearchRecordAdapter owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.activity.selectPage(owner.items.size());
        SearchRecordAdapter.showAlertOn(owner, owner.listView.getResources().getString(R.string.title_search_music), message);
    }
}
