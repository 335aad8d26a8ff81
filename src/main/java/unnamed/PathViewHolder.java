/*
 * Holds the name and icon views of one FilePathAdapter row, stored in the row's tag for reuse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

//复用每一个Item的view,显著加快了列表的滚动速显示
public class PathViewHolder {
	TextView nameView;	//item的名字
	ImageView iconView;	//item的icon
	final FilePathAdapter adapter;
	
	public PathViewHolder(FilePathAdapter adapter)
	{
		this.adapter = adapter;
	}
}
