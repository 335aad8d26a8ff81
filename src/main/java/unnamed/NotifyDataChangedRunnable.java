/*
 * Wraps the owning adapter's notifyDataSetChanged so the call can be posted and run later.
 */
package unnamed;

class NotifyDataChangedRunnable implements Runnable {
    final SearchRecordAdapter owner;

    NotifyDataChangedRunnable(SearchRecordAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
    }
}
