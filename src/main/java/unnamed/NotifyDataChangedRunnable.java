package unnamed;

/**
 * Only refreshes the list and leaves the count as it is.
 */
class NotifyDataChangedRunnable implements Runnable {
    final SearchResultAdapter2 owner;

    NotifyDataChangedRunnable(SearchResultAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
    }
}
