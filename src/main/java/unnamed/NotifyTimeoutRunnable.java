/*
 * Works like the result notice but with a fixed message: selects the page for the current item
 * count and shows the network timeout tip.
 */
package unnamed;

import com.iflytek.somusic.app.R;

class NotifyTimeoutRunnable implements Runnable {
    final SearchRecordAdapter owner;

    NotifyTimeoutRunnable(SearchRecordAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.selectPage(owner.items.size());
        SearchRecordAdapter.showAlertOn(owner, owner.listView.getResources().getString(R.string.title_search_music), owner.listView.getResources().getString(R.string.tip_dialog_network_timeout));
    }
}
