package unnamed;

import android.view.ContextMenu;
import android.view.View;

public class ListContextMenuInfo implements ContextMenu.ContextMenuInfo {
    /**
     * The child view for which the context menu is being displayed. This
     * will be one of the children of this AdapterView.
     */
    public View targetView;

    /** The position in the adapter for which the context menu is being
     * displayed.
     */
    public int position;

    /** The row id of the item for which the context menu is being displayed
     */
    public long id;

    /**
     * The three values are stored without checks. The fields stay public and mutable afterwards.
     */
    public ListContextMenuInfo(View targetView, int position, long id) {
        this.targetView = targetView;
        this.position = position;
        this.id = id;
    }
}
