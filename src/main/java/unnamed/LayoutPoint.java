package unnamed;

import com.iflytek.somusic.control.RandomLayout;

/**
 * A mutable x/y pair. The one-argument constructor starts at 0,0.
 */
public class LayoutPoint {
	
	/**
	 * 父对象的引用
	 */
	final RandomLayout layout;
	
	public int x;
	public int y;
	
	/**
	 * 构造函数，持有父对象引用
	 * @param layout
	 */
	public LayoutPoint(RandomLayout layout) {
		this.layout=layout;
		this.x=0;
		this.y=0;
	}
	
	/**
	 * 构造函数，持有父对象引用
	 * @param layout
	 * @param x
	 * @param y
	 */
	public LayoutPoint(RandomLayout layout,int x,int y) {
		this.layout=layout;
		this.x=x;
		this.y=y;
	}

}
