/*
 * Caches the text and icon views of one IconTextAdapter row so getView can skip findViewById when
 * a view is reused.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

//复用每一个Item的view,显著加快了列表的滚动速显示
//自定义一个View类,该类可以提高Adapter中getView的效率
class IconTextHolder {
	TextView textView;	//item的名字
	ImageView iconView;	//每一个item的icon

	final IconTextAdapter adapter;
	
	IconTextHolder(final IconTextAdapter adapter) {
		this.adapter = adapter;
	}
}
