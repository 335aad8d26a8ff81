/*
 * Keeps one row's icon and two text views so that ResourceListAdapter can rebind a reused row
 * without looking the views up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class ResourceViewHolder {
	final ResourceListAdapter owner;
	ImageView iconView;
	TextView typeView;
	TextView priceView;
	
	ResourceViewHolder(ResourceListAdapter owner) {
		this.owner = owner;
	}
}
