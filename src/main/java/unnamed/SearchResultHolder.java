/*
 * Caches the order number, icon and title views of one SearchResultAdapter row so reuse skips
 * findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

//复用每一个Item的view,显著加快了列表的滚动速显示
//自定义一个View类,该类可以提高Adapter中getView的效率
class SearchResultHolder {
	TextView orderView;	//歌曲的序号
	ImageView iconView;	//每一个item的icon
	TextView textView;	//歌曲的名字

	final SearchResultAdapter adapter;
	
	SearchResultHolder(final SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
}
