package unnamed;

/**
 * Refreshes the list and then sets the activity's count to match.
 */
class RefreshAndCountRunnable implements Runnable {
    final SearchResultAdapter2 owner;

    RefreshAndCountRunnable(SearchResultAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
        owner.activity.selectPage(owner.items.size());
    }
}
