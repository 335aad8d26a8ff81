/*
 * When run, replaces the adapter's loader with a new PageRequest, registers the adapter as its
 * listener before requesting, then asks for the given index and limit of the cached result.
 */
package unnamed;

class BackgroundLoadTask implements Runnable {
    final SearchRecordAdapter owner;
    final int index;
    final int limit;

    BackgroundLoadTask(SearchRecordAdapter owner, int index, int limit) {
        this.owner = owner;
        this.index = index;
        this.limit = limit;
    }

    @Override
    public void run() {
        owner.loader = new PageRequest();
        owner.loader.setListener(owner);
        owner.loader.requestPage(owner.result.getCacheId(), index, limit);
    }
}
