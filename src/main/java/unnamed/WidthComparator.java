package unnamed;

import android.view.View;

import com.iflytek.somusic.control.RandomLayout;

import java.util.Comparator;

public class WidthComparator implements Comparator {

	/**
	 * 父对象的引用
	 */
	final RandomLayout layout;
	
	/**
	 * 构造函数，持有父对象引用
	 * @param layout
	 */
	public WidthComparator(RandomLayout layout) {
		this.layout=layout;
	}
	
	@Override
	public int compare(Object first, Object second) {
		return this.compareWidth((View) first, (View) second);
	}
	
	/**
	 * 比较两个视图的宽度，用于是视图按照宽度进行排列
	 * @param first
	 * @param second
	 * @return
	 */
	public int compareWidth(View first,View second){

		// Returns 1 when first is narrower, so sorting gives descending width. Equal widths return
		// 0. compare() throws ClassCastException for non-View arguments.
		int result = 0;
		if(first.getWidth()<second.getWidth()){
			result = 1;
		}
		else if(first.getWidth()>second.getWidth()){
			result = -1;
		}
		return result;
	}
}
