/*
 * Callbacks that a loader uses to deliver items, a total count, single item updates, and load
 * start and finish.
 */
package unnamed;

import java.util.List;

public interface ResultListener {
    void setItems(List items);
    void setCount(int count);
    void onItemUpdated(Object item, int position);
    void onLoadStarted();
    void onLoadFinished();
}
