/*
 * RelativeLayout that scatters its children in loose, random-looking rows by setting each child's
 * margins. onDraw runs layoutChildren while needsLayout is set. That pass sorts children by width
 * and packs them into rows within 80% of the width. It may ask the RandomCallback for more items,
 * splits rows until they fill the height, balances row widths, and shuffles rows and their
 * contents. It then places each view, using findPosition to move it below overlapping views of the
 * row above. A successful pass clears needsLayout and sends message 1 to its RandomLayoutHandler;
 * setLayoutPending(true) re-arms it.
 */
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
	/**
	 * Gets the empty message 1 after each successful layout pass.
	 */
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
		// y starts at available, so it stays there when nothing overlaps. Example: available 300
		// and an overlapping bottom of 120 in the last row give x 0, y 180.
		int y = available;
		int x = 0;
		boolean rowClear = true;
		//外层循环遍历所有行
		for (int i = references.size() - 1; i >=0; --i) {
			rowClear = true;
			//内层循环遍历当前行上的所有元素
			for (int j = 0; j < references.get(i).size(); ++j) {
				if(!isOutside(references.get(i).get(j).left,references.get(i).get(j).right,left,right )){
					int r = available - references.get(i).get(j).bottom;
					y = y < r ? y : r;
					rowClear = false;
				}
			}
			if (!rowClear) {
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
		// Sums only getWidth() of the views; spacing is not counted, and an empty row sums to 0.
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
		final int HEIGHT_PERCENTAGE = 65;
		// w and h bound the packing: rows must fit in 80% of the width and should fill 65% of the
		// height. Example: width 1000 gives w 800.
		int w = getWidth() *  WIDTH_PERCENTAGE / 100;
		int h = getHeight() * HEIGHT_PERCENTAGE / 100;
		// Padding and spacing are recomputed from the current size on every pass, so the field
		// defaults are always overwritten here.
		topPadding = 0;
		bottomPadding = getHeight() * 12 / 100;
		leftPadding = 0;
		rightPadding = 0;
		horizontalSpacing = getWidth() * 5 / 100;
		verticalSpacing = getHeight() * 2 / 100;
		Random rand = new Random();
		ArrayList<ArrayList<View>> rows = new ArrayList<ArrayList<View>>();
		View[] viewArray = new View[getChildCount()];
		for (int i = 0; i < getChildCount(); ++i) {
			viewArray[i] = getChildAt(i);
		}
		//按宽度排序
		Arrays.sort(viewArray, new WidthComparator(this));
		List views = Arrays.asList(viewArray);
		List remaining = new LinkedList(views);
		int maxHeight = 0;
		/*将views中的元素依次加入到rows的一行中,根据宽度w的限制分成多行*/
		while (remaining.size() != 0) {
			int width = 0;
			ArrayList<View> row = new ArrayList<View>();
			int i = 0;
			// First-fit in sorted order: a view that does not fit is skipped (i++) and waits for a
			// later row, and a view that fits is removed, so i then points at the next one. The
			// first view always goes in, even if it is wider than w, so each pass empties
			// remaining by at least one.
			while (i < remaining.size()) {
				if (maxHeight < ((View)remaining.get(i)).getHeight()) {
					maxHeight = ((View)remaining.get(i)).getHeight();
				}
				int newWidth = ((View)remaining.get(i)).getWidth() + width;
				if (newWidth > w && !row.isEmpty()) {
					++i;
					continue;
				} else {
					row.add((View) remaining.get(i));
					remaining.remove(i);
					width = newWidth;
				}
			}
			rows.add(row);
		}
		if (rows.size() * maxHeight < h * 1 / 2 && listener != null) {
			// Example: h 600, 2 rows, maxHeight 50 gives (300 - 100) / 50 = 4 rows to add. With 10
			// children that asks for 4 * 10 / 2 = 20. If the callback accepts, the pass returns
			// false and needsLayout stays set.
			int rowsToAdd = ((h * 1 / 2 - rows.size() * maxHeight) / maxHeight);
			int differenceToAdd = rowsToAdd >= 1 ? (rowsToAdd * getChildCount() / rows.size()) : 2;
			if (listener.isAvailable(differenceToAdd)) {
				return false;
			}
		}
		// If there are more rows than h / maxHeight + 1, the callback is reset and the pass ends
		// without placing anything.
		if (rows.size() > (h / maxHeight) + 1) {
			// 行数过多,无法全部显示
			if (listener != null) {
				listener.reset();
			}
			return false;
		} else {
			// add more rows
			while (rows.size() * maxHeight < h) {
				/*先找到rows中元素个数最多的行,同时记下位于几行*/
				int largestIndex = 0;
				// The `<=` test picks the last row on ties. Between 1 and largestSize / 2 views
				// move. Example: a row of 5 moves 1 or 2 views.
				int largestSize = 0;
				for (int i = 0; i < rows.size(); ++i) {
					if (largestSize <= rows.get(i).size()) {
						largestSize = rows.get(i).size();
						largestIndex = i;
					}
				}
				//元素最多的行也不足2个元素时不再往rows中添加新的行
				if (largestSize < 2) {
					break;
				}
				ArrayList<View> newRow = new ArrayList<View>();
				/*将当前找到的元素个数最多的行上的元素随机分摊到新的一行*/
				int itemsToMove = rand.nextInt(largestSize / 2) + 1;
				for (int j = 0; j < itemsToMove; ++j) {
					int indexToMove = rand.nextInt(rows.get(largestIndex).size());
					newRow.add(rows.get(largestIndex).get(indexToMove));
					rows.get(largestIndex).remove(indexToMove);
				}
				rows.add(newRow);
			}
			//将随机行的末尾元素移到总宽度最小的行,使各行宽度均衡
			for (int i = 0; i < getChildCount(); ++i) {
				List rowWidths = computeRowWidths(rows);
				int min = Integer.MAX_VALUE;
				int narrowest = 0;
				for (int j = 0; j < rowWidths.size(); ++j) {
					if (min > (Integer) rowWidths.get(j)) {
						min = (Integer) rowWidths.get(j);
						narrowest = j;
					}
				}
				for (int j = 0; j < 3; ++j) {
					int donor = rand.nextInt(rowWidths.size());
					if (rows.get(donor).size() < 2) {
						continue;
					}
					int width = (Integer) rowWidths.get(narrowest);
					int newWidth = rows.get(donor).get(rows.get(donor).size() - 1).getWidth();
					if (width + newWidth < w) {
						rows.get(narrowest).add(rows.get(donor).get(rows.get(donor).size() - 1));
						rows.get(donor).remove(rows.get(donor).size() - 1);
						break;
					}
				}
			}
		}
		// swap elements in the rows
		for (int i = 0; i < rows.size(); ++i) {
			for (int j = 0; j < rows.get(i).size(); ++j) {
				// Each row gets as many random pair swaps as it has views; picking the same index
				// twice leaves that row unchanged.
				int index1 = rand.nextInt(rows.get(i).size());
				int index2 = rand.nextInt(rows.get(i).size());
				View temp = rows.get(i).get(index1);
				rows.get(i).set(index1, rows.get(i).get(index2));
				rows.get(i).set(index2, temp);
			}
		}
		// swap rows
		/*将rows中的整行进行随机交换*/
		for (int i = 0; i < rows.size(); ++i) {
			int index1 = rand.nextInt(rows.size());
			int index2 = rand.nextInt(rows.size());
			ArrayList<View> temp = rows.get(index1);
			rows.set(index1, rows.get(index2));
			rows.set(index2, temp);
		}
		ArrayList<ArrayList<LayoutRect>> placedRows = new ArrayList(); //已摆放的View的位置,按行添加到ArrayList中
		List rowWidths = computeRowWidths(rows);
		int top = topPadding;
		/*计算每行的高度*/
		int rowHeight = (this.getHeight() - topPadding - bottomPadding) / rows.size(); 
		do {
			h = rowHeight - verticalSpacing * 2;
			if (h - maxHeight > 0) {
				break;
			}
			verticalSpacing--;
		} while (h - maxHeight <= 0);
		
		for (int i = 0; i < rows.size(); ++i) {
			ArrayList<View> row = rows.get(i);
			ArrayList<LayoutRect> placed = new ArrayList();
			int left = leftPadding;
			int spacing = horizontalSpacing;
			int cellWidth;
			// Free width is shared among the row's views, less spacing on each side. spacing shrinks until
			// the cell is positive. Example: width 1000, row width 600, 2 views, spacing 50 gives 100.
			do {
				cellWidth = (this.getWidth() - leftPadding - rightPadding - ((Integer)rowWidths.get(i)).intValue()) / row.size() - spacing * 2;
				if (cellWidth > 0) break;
				spacing--;
			} while (cellWidth <= 0);
			//遍历每行中的所有元素
			for (View v: row) {
				int viewLeft = 0;
				int tries = 0;
				LayoutPoint coords = new LayoutPoint(this);
				// 最多尝试10次,随机寻找可以容纳元素的水平位置
				while (tries < 10 && coords.x == 0) {
					int offset = rand.nextInt(cellWidth);
					/*随机值落在cellWidth的前半部分时,有一半的概率再向右偏移cellWidth/3*/
					if (offset < cellWidth / 2 && rand.nextBoolean()) {
						offset += (cellWidth / 3);
					}
					viewLeft = offset + left + spacing;
					coords = findPosition(placedRows, viewLeft, v.getWidth() + viewLeft + spacing, top);
					tries++;
				}
				// available is the vertical slack for this view. Example: top 440 and an
				// overlapping bottom at 400 give coords.y 40; with h 180 and maxHeight 50 that is
				// 170.
				int available = coords.y + h - maxHeight;
				// findPosition got available = top, so top - coords.y is the lowest overlapping
				// bottom above, or 0 when nothing overlaps. Each clear row above, up to five, removes a
				// fifth of the random range and adds a tenth of available as a fixed offset.
				int marginTop = rand.nextInt(Math.max(1, available * (5 - coords.x) / 5)) + (top - coords.y) + verticalSpacing + available * Math.min(coords.x, 5) / 10;
				// Margins measure from the parent's top-left, so each child must carry this
				// layout's LayoutParams.
				RandomLayout.LayoutParams params = (RandomLayout.LayoutParams)v.getLayoutParams();
				params.alignWithParent = true;
				params.topMargin = marginTop;
				params.leftMargin = viewLeft;
				v.setLayoutParams(params);
				int right = v.getWidth() + viewLeft + spacing;
				int bottom = v.getHeight() + marginTop;
				// The stored rect is padded by spacing on the right and by verticalSpacing at the
				// bottom, so findPosition keeps those gaps for later views.
				int actualBottom = verticalSpacing + bottom;
				placed.add(new LayoutRect(this, viewLeft, marginTop, right, actualBottom));
				// Views in a row are placed left to right, each at least spacing past the previous
				// one.
				left = v.getWidth() + viewLeft + spacing;
			}
			placedRows.add(placed);
			top += verticalSpacing * 2 + h;
		}
		this.handler.sendEmptyMessage(1);
		return true;
	}
	
	/**
	 * Returns true only when [left2, right2] lies strictly left or right of [left1, right1];
	 * shared edges count as overlap.
	 */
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
		if (needsLayout && this.getChildCount() > 0) {
			// A failed pass returns before super.onDraw, leaving needsLayout set so the next draw
			// tries again, while the children stay invisible.
			if (!layoutChildren()) {
				return ;
			}
			needsLayout = false;
		}
		super.onDraw(canvas);
	}
}
