package unnamed;

import android.view.View;

import com.iflytek.somusic.control.func.MyAdapterView;

/**
 * The boolean result is handed back to the calling view.
 */
public interface OnItemLongClickListener {

    /**
     * Callback method to be invoked when an item in this view has been
     * clicked and held.
     *
     */
    boolean onItemLongClick(MyAdapterView parent, View view, int position, long id);
}
