/*
 * Holds the left, top, right and bottom edges of a rectangle as public mutable fields, plus the
 * RandomLayout passed to its constructor.
 */
package unnamed;

import com.iflytek.somusic.control.RandomLayout;

public class LayoutRect {
	/**
	 * 父对象的引用
	 */
	final RandomLayout layout;
	
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	/**
	 * 构造函数，持有父对象引用
	 * @param layout
	 */
	public LayoutRect(RandomLayout layout,int left,int top,int right,int bottom) {
		this.layout=layout;
		this.left=left;
		this.top=top;
		this.right=right;
		this.bottom=bottom;
	}

}
