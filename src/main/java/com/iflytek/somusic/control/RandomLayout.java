package com.iflytek.somusic.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import unnamed.LayoutPoint;
import unnamed.LayoutRect;
import unnamed.RandomCallback;
import unnamed.RandomLayoutHandler;
import unnamed.WidthComparator;

public class RandomLayout extends RelativeLayout {
	
	private int horizontalSpacing = 5;//水平间距像素数
	private int verticalSpacing = 2;//垂直间距像素数
	private int topPadding = 5;			//显示区域上边距
	private int bottomPadding = 5;     //显示区域下边距
	private int leftPadding = 5;       //显示区域左边距
	private int rightPadding = 5;      //显示区域右边距
	private boolean needsLayout = true;
	private RandomCallback listener;  //布局计算确认回调 
	private Handler handler = new RandomLayoutHandler(this);

	public RandomLayout(Context context) {
		super(context);
	}
	
	public RandomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RandomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/*
	 * 以已放置好的各行rect作为参考,从最后一行向上查找与[left,right]水平区间不重叠的行,
	 * x为连续不重叠的行数,y为available减去重叠元素底边后的最小值
	 */
	private LayoutPoint findPosition(ArrayList<ArrayList<LayoutRect>> references, int left, int right, int available) {
		if (references.isEmpty()){
			return new LayoutPoint(this);
		}
		int y = available;
		int x = 0;
		boolean leftEdge = true;
		//外层循环遍历所有行
		for (int i = references.size() - 1; i >=0; --i) {
			leftEdge = true;
			//内层循环遍历当前行上的所有元素
			for (int j = 0; j < references.get(i).size(); ++j) {
				if(!isOutside(references.get(i).get(j).left,references.get(i).get(j).right,left,right )){
					int r = available - references.get(i).get(j).bottom;
					y = y < r ? y : r;
					leftEdge = false;
				}
			}
			if (!leftEdge) {
				break;
			}
			++x;
		}
		return new LayoutPoint(this, x, y);
		
	}
	
	/*
	 * 用于计算一行中所有元素宽度之和
	 */
    private List computeRowWidths(List layout) {
		List widths = new ArrayList();
		/*外循环遍历每行*/
		for (List row:  (List<List>) layout) {
			int width = 0;
			/*内循环遍历每行中的元素*/
			for (View view: (List<View>)row) {
				width += view.getWidth();
			}
			widths.add(Integer.valueOf(width));
		}
		return widths;
	}
	
    /*
     * 根据控件的宽高以及预设的边距计算可用区域和间距,
     * 将子view按宽度排序后分行,行数不足时拆分元素最多的行,
     * 并在各行之间平衡宽度,随机打乱行内和行间的顺序,
     * 最后为每个view随机计算位置
     * 需要等待数据或行数过多时返回false
     */
	private boolean layoutChildren() {
		//将所有子View先全部隐藏
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).setVisibility(View.INVISIBLE);
		}
		final int WIDTH_PERCENTAGE = 80;
		// Paddings and spacings are recomputed from the view size on every call, replacing the
		// field defaults. Example: width 1000 gives w 800 and horizontalSpacing 50.
		final int HEIGHT_PERCENTAGE = (int) 65;
		int w = getWidth() *  WIDTH_PERCENTAGE / 100;
		int h = getHeight() * HEIGHT_PERCENTAGE / 100;
		topPadding = 0;
		bottomPadding = getHeight() * 12 / 100;
		leftPadding = 0;
		rightPadding = 0;
		horizontalSpacing = getWidth() * 5 / 100;
		verticalSpacing = getHeight() * 2 / 100;
		Random rand = new Random();
		ArrayList<ArrayList<View>> vViews = new ArrayList<ArrayList<View>>();
		View[] viewArray = new View[getChildCount()];
		for (int i = 0; i < getChildCount(); ++i) {
			viewArray[i] = getChildAt(i);
		}
		//按宽度排序
		Arrays.sort(viewArray, new WidthComparator(this));
		List views = Arrays.asList(viewArray);
		List views2 = new LinkedList(views);
		int maxHeight = 0;
		/*将views中的元素依次加入到vViews的一行中,根据宽度w的限制分成多行*/
		while (views2.size() != 0) {
			int width = 0;
			ArrayList<View> temp = new ArrayList<View>();
			int i = 0;
			while (i < views2.size()) {
				if (maxHeight < ((View)views2.get(i)).getHeight()) {
					maxHeight = ((View)views2.get(i)).getHeight();
				}
				int newWidth = ((View)views2.get(i)).getWidth() + width;
				if (newWidth > w && !temp.isEmpty()) {
					++i;
					continue;
				} else {
					temp.add((View) views2.get(i));
					views2.remove(i);
					width = newWidth;
				}
			}
			vViews.add(temp);
		}
		// When the rows fill less than half of h, the listener is asked for more items. Example: h
		// 600, maxHeight 50, 2 rows, 10 children gives rowsToAdd 4 and differenceToAdd 20. If it
		// answers true, layout is abandoned and retried on the next draw.
		if (vViews.size() * maxHeight < h * 1 / 2 && listener != null) {
			int rowsToAdd = ((h * 1 / 2 - vViews.size() * maxHeight) / maxHeight);
			int differenceToAdd = rowsToAdd >= 1 ? (rowsToAdd * getChildCount() / vViews.size()) : 2;
			if (listener.isAvailable(differenceToAdd)) {
				return false;
			}
		}
		// maxHeight divides h here, so at least one child must have non-zero height.
		if (vViews.size() > ((int) (h / maxHeight)) + 1) {
			// 行数过多,无法全部显示
			if (listener != null) {
				listener.reset();
			}
			return false;
		} else {
			// add more rows
			while (vViews.size() * maxHeight < h) {
				/*先找到vViews中元素个数最多的行,同时记下位于几行*/
				int largestIndex = 0;
				int largestSize = 0;
				for (int i = 0; i < vViews.size(); ++i) {
					// "<=" picks the last of several equally full rows.
					if (largestSize <= vViews.get(i).size()) {
						largestSize = vViews.get(i).size();
						largestIndex = i;
					}
				}
				//元素最多的行也不足2个元素时不再往vViews中添加新的行
				if (largestSize < 2) {
					break;
				}
				ArrayList<View> temp = new ArrayList<View>();
				/*将当前找到的元素个数最多的行上的元素随机分摊到新的一行*/
				int itemsToMove = rand.nextInt(largestSize / 2) + 1;
				for (int j = 0; j < itemsToMove; ++j) {
					int indexToMove = rand.nextInt(vViews.get(largestIndex).size());
					temp.add(vViews.get(largestIndex).get(indexToMove));
					vViews.get(largestIndex).remove(indexToMove);
				}
				vViews.add(temp);
			}
			//将随机行的末尾元素移到总宽度最小的行,使各行宽度均衡
			for (int i = 0; i < getChildCount(); ++i) {
				List wList = computeRowWidths(vViews);
				int min = Integer.MAX_VALUE;
				int index = 0;
				for (int j = 0; j < wList.size(); ++j) {
					if (min > (Integer) wList.get(j)) {
						min = (Integer) wList.get(j);
						index = j;
					}
				}
				for (int j = 0; j < 3; ++j) {
					int newIndex = rand.nextInt(wList.size());
					if (vViews.get(newIndex).size() < 2) {
						continue;
					}
					int width = (Integer) wList.get(index);
					int newWidth = ((View)vViews.get(newIndex).get(vViews.get(newIndex).size() - 1)).getWidth();
					if (width + newWidth < w) {
						vViews.get(index).add(vViews.get(newIndex).get(vViews.get(newIndex).size() - 1));
						vViews.get(newIndex).remove(vViews.get(newIndex).size() - 1);
						break;
					}
				}
			}
		}
		// swap elements in the rows
		for (int i = 0; i < vViews.size(); ++i) {
			for (int j = 0; j < vViews.get(i).size(); ++j) {
				int index1 = rand.nextInt(vViews.get(i).size());
				int index2 = rand.nextInt(vViews.get(i).size());
				View temp = vViews.get(i).get(index1);
				vViews.get(i).set(index1, vViews.get(i).get(index2));
				vViews.get(i).set(index2, temp);
			}
		}
		// swap rows
		/*将vViews中的整行进行随机交换*/
		for (int i = 0; i < vViews.size(); ++i) {
			int index1 = rand.nextInt(vViews.size());
			int index2 = rand.nextInt(vViews.size());
			ArrayList<View> temp = vViews.get(index1);
			vViews.set(index1, vViews.get(index2));
			vViews.set(index2, temp);
		}
		ArrayList<ArrayList<LayoutRect>> refs = new ArrayList(); //已摆放的View的位置,按行添加到ArrayList中
		List wList = computeRowWidths(vViews);
		int top = topPadding;
		/*计算每行的高度*/
		int rowHeight = (this.getHeight() - topPadding - bottomPadding) / vViews.size(); 
		do {
			h = rowHeight - verticalSpacing * 2;
			if (h - maxHeight > 0) {
				break;
			}
			verticalSpacing--;
		} while (h - maxHeight <= 0);
		
		for (int i = 0; i < vViews.size(); ++i) {
			ArrayList<View> vRow = vViews.get(i);
			ArrayList<LayoutRect> fields = new ArrayList();
			int left = leftPadding;
			int adj = horizontalSpacing;
			int cellWidth;
			// Free width is shared among the row's views, less adj on each side. adj shrinks until
			// the cell is positive. Example: width 1000, row width 600, 2 views, adj 50 gives 100.
			do {
				cellWidth = (this.getWidth() - leftPadding - rightPadding - ((Integer)wList.get(i)).intValue()) / vRow.size() - adj * 2;
				if (cellWidth > 0) break;
				adj--;
			} while (cellWidth <= 0);
			//遍历每行中的所有元素
			for (View v: vRow) {
				int last = 0;
				int index = 0;
				LayoutPoint coords = new LayoutPoint(this);
				// 最多尝试10次,随机寻找可以容纳元素的水平位置
				while (index < 10 && coords.x == 0) {
					int extraIn = rand.nextInt(cellWidth);
					/*随机值落在cellWidth的前半部分时,有一半的概率再向右偏移cellWidth/3*/
					if (extraIn < cellWidth / 2 && rand.nextBoolean()) {
						extraIn += (cellWidth / 3);
					}
					last = extraIn + left + adj;
					coords = findPosition(refs, last, v.getWidth() + last + adj, top);
					index++;
				}
				int available = coords.y + h - maxHeight;
				// findPosition got available = top, so top - coords.y is the lowest overlapping
				// bottom above, or 0 when nothing overlaps. Each clear row above, up to five, removes a
				// fifth of the random range and adds a tenth of available as a fixed offset.
				int marginTop = rand.nextInt(Math.max(1, available * (5 - coords.x) / 5)) + (top - coords.y) + verticalSpacing + available * Math.min(coords.x, 5) / 10;
				RandomLayout.LayoutParams params = (RandomLayout.LayoutParams)v.getLayoutParams();
				params.alignWithParent = true;
				params.topMargin = marginTop;
				params.leftMargin = last;
				v.setLayoutParams(params);
				int right = v.getWidth() + last + adj;
				int bottom = v.getHeight() + marginTop;
				// The stored bottom includes verticalSpacing, so the next row keeps that gap.
				int actualBottom = verticalSpacing + bottom;
				fields.add(new LayoutRect(this, last, marginTop, right, actualBottom));
				// Views in a row are placed left to right, each at least adj past the previous
				// one.
				left = v.getWidth() + last + adj;
			}
			refs.add(fields);
			top += verticalSpacing * 2 + h;
		}
		this.handler.sendEmptyMessage(1);
		return true;
	}
	
	private boolean isOutside(int left1, int right1, int left2, int right2) {
		return right2 < left1 || left2 > right1;
	}
	
	public void setListener(RandomCallback listener) {
		this.listener = listener;
	}

	public void setLayoutPending(boolean pending) {
		this.needsLayout = pending;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// On failure needsLayout stays true and super.onDraw is skipped, so the next draw retries.
		// setLayoutPending(true) forces a fresh random layout.
		if (needsLayout && this.getChildCount() > 0) {
			if (!layoutChildren()) {
				return ;
			}
			needsLayout = false;
		}
		super.onDraw(canvas);
	}
}
