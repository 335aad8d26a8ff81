/*
 * Refreshes the adapter's list first and then selects the page for the updated item count.
 */
package unnamed;

class RefreshAndCountRunnable implements Runnable {
    final SearchRecordAdapter owner;

    RefreshAndCountRunnable(SearchRecordAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
        owner.activity.selectPage(owner.items.size());
    }
}
