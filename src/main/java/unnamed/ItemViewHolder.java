/*
 * Holds the order text, main text and icon views of one list row, along with the owning adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    final SearchRecordAdapter owner;

    TextView orderView;
    TextView textView;
    ImageView iconView;

    ItemViewHolder(SearchRecordAdapter owner) {
        this.owner = owner;
    }

}
