package unnamed;

import com.iflytek.somusic.app.R;

/**
 * Shows an arbitrary message and refreshes the count from the current item list.
 */
class ShowMessageRunnable implements Runnable {
    final SearchResultAdapter2 owner;
    final String message;

    ShowMessageRunnable(SearchResultAdapter2 owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.activity.selectPage(owner.items.size());
        SearchResultAdapter2.access$2300(owner, owner.listView.getResources().getString(R.string.title_search_music), message);
    }
}
