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
	public int compare(Object arg0, Object arg1) {
		return this.compareWidth((View) arg0, (View) arg1);
	}
	
	/**
	 * 比较两个视图的宽度，用于是视图按照宽度进行排列
	 * @param arg0
	 * @param arg1
	 * @return
	 */
	public int compareWidth(View arg0,View arg1){

		// Returns 1 when arg0 is narrower, so sorting gives descending width. Equal widths return
		// 0. compare() throws ClassCastException for non-View arguments.
		int result = 0;
		if(arg0.getWidth()<arg1.getWidth()){
			result = 1;
		}
		else if(arg0.getWidth()>arg1.getWidth()){
			result = -1;
		}
		return result;
	}
}
