/*
 * Lays out the selected child in the centre, then fills children to the right and to the left
 * until the padding edges are passed. firstPosition holds the adapter position of child 0.
 * Children that leave the screen or are detached before a layout wait in recycler by position;
 * makeAndAddView reuses them, and clearRecycler removes the rest at the end of each pass. The
 * GestureDetector calls onDown, onScroll, onFling and onSingleTapUp here. Drags move children
 * directly through trackMotionScroll, while flings and snapping go through GalleryFlingRunnable.
 * suppressSelectionChanged holds back selection reports during movement until onFinishedMovement.
 */
package com.iflytek.somusic.control.func;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.SpinnerAdapter;

import unnamed.AdapterDataObserver;
import unnamed.GalleryFlingRunnable;
import unnamed.GalleryLayoutParams;
import unnamed.GalleryLayoutTask;
import unnamed.GalleryResetTask;
import unnamed.ListContextMenuInfo;

/**
 * A horizontal strip of adapter views with the selected one in the centre. Dragging and flinging
 * scroll it (GalleryFlingRunnable), and the child nearest the centre becomes the selection; a tap
 * scrolls the tapped child to the centre and reports it to the OnItemClickListener.
 */
public class MyGallery extends MyAdapterView implements GestureDetector.OnGestureListener {
	/** After this long without a fling, a drag reports selection changes again. */
	private static final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT = 250;

	/**
	 * Set by setAdapter, which also moves dataSetObserver from the old adapter to the new one.
	 */
	private SpinnerAdapter adapter;
	private AdapterDataObserver dataSetObserver;
	/** Detached children by position, reused by the next layout. */
	private final SparseArray<View> recycler = new SparseArray<View>();
	/**
	 * The gap in pixels between neighbouring children, 0 unless setSpacing changes it.
	 */
	private int spacing = 0;
	/**
	 * Read through getAnimationDuration; nothing in this class changes it from 400.
	 */
	private int animationDuration = 400;
	/**
	 * The last measure specs, which setUpChild reuses to measure each child.
	 */
	private int widthMeasureSpec;
	private int heightMeasureSpec;

	private final GestureDetector gestureDetector;
	private final GalleryFlingRunnable flingRunnable;
	private final GalleryResetTask resetTask;
	/**
	 * The adapter position under the last down event, or INVALID_POSITION when the touch missed
	 * every child.
	 */
	private int downTouchPosition;
	private View downTouchView;
	/**
	 * True from onDown until the first onScroll of the gesture.
	 */
	private boolean isFirstScroll;
	/**
	 * Set when a fill finds no child to start from; read and cleared through the static accessors.
	 */
	private boolean shouldStopFling;
	private boolean suppressSelectionChanged;
	/**
	 * The child flagged as selected; it may already be detached, which setSelectionToCenterChild
	 * checks.
	 */
	private View selectedChild;
	/**
	 * Built on a long press and returned by getContextMenuInfo.
	 */
	private ListContextMenuInfo contextMenuInfo;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This view is the gesture listener, so the detector's callbacks are the methods below.
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(true);
		flingRunnable = new GalleryFlingRunnable(this);
		resetTask = new GalleryResetTask(this);
		setFocusable(true);
		setWillNotDraw(false);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter's observer is removed and its children cleared before the new
			// adapter is attached.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			resetList();
		}
		this.adapter = adapter;
		if (adapter != null) {
			oldItemCount = itemCount;
			itemCount = adapter.getCount();
			checkFocus();
			dataSetObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataSetObserver);
			// A non-empty adapter starts with position 0 selected, and the layout requested below
			// centres it.
			int position = itemCount > 0 ? 0 : INVALID_POSITION;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
			// Only an empty adapter reports the change here; a non-empty one is reported by
			// layoutChildren.
			if (itemCount == 0) {
				checkSelectionChanged();
			}
		} else {
			checkFocus();
			resetList();
			checkSelectionChanged();
		}
		requestLayout();
	}

	/**
	 * A position already on screen is scrolled to the centre; any other is laid out at once.
	 */
	public void setSelection(int position) {
		setNextSelectedPositionInt(position);
		// getChildAt gives null for an index outside the children, so an off-screen position, or
		// any position after a data change, needs a full layout. For example, with firstPosition 4
		// and six children, position 7 is child 3 and is posted, while position 12 is laid out.
		if (!dataChanged && getChildAt(position - firstPosition) != null) {
			post(new GalleryLayoutTask(this));
		} else {
			requestLayout();
			invalidate();
		}
	}

	@Override
	public View getSelectedView() {
		// Null when the selected position has no child on screen.
		return (itemCount > 0 && selectedPosition >= 0) ? getChildAt(selectedPosition - firstPosition) : null;
	}

	/**
	 * Scroll frames wait for the next animation frame, so a fling that posts itself again does not
	 * keep the message queue busy.
	 */
	@Override
	public boolean post(Runnable action) {
		postOnAnimation(action);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Kept so that setUpChild can measure children against the same specs.
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
		int preferredWidth = getSuggestedMinimumWidth();
		int preferredHeight = getSuggestedMinimumHeight();
		if (adapter != null && itemCount > 0) {
			// The selected item's size sets the gallery's own.
			int position = Math.max(0, Math.min(getSelectedItemPosition(), itemCount - 1));
			// A fresh view, made only for measuring and never added.
			View view = adapter.getView(position, null, this);
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(generateDefaultLayoutParams());
			}
			measureChild(view, widthMeasureSpec, heightMeasureSpec);
			preferredWidth = Math.max(preferredWidth,
					view.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
			preferredHeight = Math.max(preferredHeight,
					view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
		}
		// resolveSize lets an exact or at-most spec override the preferred size.
		setMeasuredDimension(resolveSize(preferredWidth, widthMeasureSpec),
				resolveSize(preferredHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While inLayout is set, selection reports are posted rather than called.
		inLayout = true;
		layoutChildren();
		inLayout = false;
	}

	private void layoutChildren() {
		if (dataChanged) {
			// After a data change, the position to show is chosen before anything is placed.
			handleDataChanged();
		}
		if (itemCount == 0) {
			resetList();
			return;
		}
		if (nextSelectedPosition >= 0) {
			setSelectedPositionInt(nextSelectedPosition);
		}
		// Every current child goes to the recycler under its adapter position, so the fills can
		// reuse those still in range.
		for (int i = 0; i < getChildCount(); i++) {
			recycler.put(firstPosition + i, getChildAt(i));
		}
		detachAllViewsFromParent();

		// The selected child goes in the centre, then the rest fill both sides.
		firstPosition = selectedPosition;
		// Offset 0 marks this child as selected in setUpChild; it is placed at x 0, then moved to
		// the centre below.
		View sel = makeAndAddView(selectedPosition, 0, 0, true);
		int childrenWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// For example, width 480, no padding and a 100 px child give an offset of 240 - 50 = 190,
		// so the child spans 190 to 290.
		sel.offsetLeftAndRight(getPaddingLeft() + childrenWidth / 2 - sel.getWidth() / 2);
		fillToGalleryRight();
		fillToGalleryLeft();
		// Children that the fills did not reuse are removed for good here.
		clearRecycler();
		invalidate();
		checkSelectionChanged();
		dataChanged = false;
		needSync = false;
		// The next selection now matches the position just laid out.
		setNextSelectedPositionInt(selectedPosition);
		updateSelectedChild();
	}

	private void clearRecycler() {
		for (int i = 0; i < recycler.size(); i++) {
			// removeDetachedView completes the detach begun by detachAllViewsFromParent or
			// detachViewsFromParent.
			removeDetachedView(recycler.valueAt(i), false);
		}
		recycler.clear();
	}

	private View makeAndAddView(int position, int offset, int x, boolean fromLeft) {
		View child = null;
		// After a data change, a kept view may show another item, so the adapter makes a fresh
		// one; getView is given no old view to convert.
		if (!dataChanged) {
			child = recycler.get(position);
			// The view is taken out so that clearRecycler does not remove a child that is back in
			// use.
			recycler.remove(position);
		}
		if (child == null) {
			child = adapter.getView(position, null, this);
		}
		setUpChild(child, offset, x, fromLeft);
		return child;
	}

	/**
	 * Adds, measures and places a child with its left edge (fromLeft) or its right edge at x.
	 */
	private void setUpChild(View child, int offset, int x, boolean fromLeft) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// Foreign params (the adapter's) are turned into GalleryLayoutParams here.
		addViewInLayout(child, fromLeft ? -1 : 0, lp);
		lp = child.getLayoutParams();
		// The offset is the distance from the selected position, so only the selected item gets
		// the flag.
		child.setSelected(offset == 0);
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
				getPaddingLeft() + getPaddingRight(), lp.width);
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
				getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(childWidthSpec, childHeightSpec);
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		// Centred vertically inside the padding. For example, height 200, padding 10 and 10, and a
		// 100 px child give a top of 10 + 40 = 50.
		int childTop = getPaddingTop()
				+ (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
		int childLeft = fromLeft ? x : x - width;
		child.layout(childLeft, childTop, childLeft + width, childTop + height);
	}

	private void fillToGalleryLeft() {
		int galleryLeft = getPaddingLeft();
		View prev = getChildAt(0);
		int curPosition;
		int curRightEdge;
		if (prev != null) {
			// The next item is the one before child 0, with its right edge spacing px left of that
			// child.
			curPosition = firstPosition - 1;
			curRightEdge = prev.getLeft() - spacing;
		} else {
			// With no children, the fill starts at position 0 against the right edge, and the
			// fling is asked to stop.
			curPosition = 0;
			curRightEdge = getWidth() - getPaddingRight();
			shouldStopFling = true;
		}
		// Each new child is inserted at index 0 and becomes firstPosition; the fill ends past the
		// left padding or after position 0.
		while (curRightEdge > galleryLeft && curPosition >= 0) {
			prev = makeAndAddView(curPosition, curPosition - selectedPosition, curRightEdge, false);
			firstPosition = curPosition;
			curRightEdge = prev.getLeft() - spacing;
			curPosition--;
		}
	}

	private void fillToGalleryRight() {
		int galleryRight = getWidth() - getPaddingRight();
		int numChildren = getChildCount();
		View prev = getChildAt(numChildren - 1);
		int curPosition;
		int curLeftEdge;
		if (prev != null) {
			// The next item follows the last child, with its left edge spacing px past that
			// child's right edge.
			curPosition = firstPosition + numChildren;
			curLeftEdge = prev.getRight() + spacing;
		} else {
			// With no children, the fill starts from the last item at the left edge, and the fling
			// is asked to stop.
			firstPosition = curPosition = itemCount - 1;
			curLeftEdge = getPaddingLeft();
			shouldStopFling = true;
		}
		// The fill ends at the right padding edge or after the last item.
		while (curLeftEdge < galleryRight && curPosition < itemCount) {
			prev = makeAndAddView(curPosition, curPosition - selectedPosition, curLeftEdge, true);
			curLeftEdge = prev.getRight() + spacing;
			curPosition++;
		}
	}

	/**
	 * Moves the children by deltaX (positive to the right), refills the sides and selects the
	 * child in the centre.
	 */
	public void trackMotionScroll(int deltaX) {
		if (getChildCount() == 0) {
			return;
		}
		boolean toLeft = deltaX < 0;
		// The move is cut so that the first or last item stops at the centre.
		int limitedDeltaX = getLimitedMotionScrollAmount(toLeft, deltaX);
		if (limitedDeltaX != deltaX) {
			// The end of the data was reached.
			GalleryFlingRunnable.finishScroll(flingRunnable, false);
			onFinishedMovement();
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(limitedDeltaX);
		}
		// Children that left the screen go to the recycler, then the side that opened up is
		// filled; a move to the left opens the right side.
		detachOffScreenChildren(toLeft);
		if (toLeft) {
			fillToGalleryRight();
		} else {
			fillToGalleryLeft();
		}
		clearRecycler();
		setSelectionToCenterChild();
		invalidate();
	}

	private int getLimitedMotionScrollAmount(boolean toLeft, int deltaX) {
		// The item that limits this direction: the last one when moving left, the first one when
		// moving right.
		int extremePosition = toLeft ? itemCount - 1 : 0;
		View extremeChild = getChildAt(extremePosition - firstPosition);
		if (extremeChild == null) {
			// That item is not on screen yet, so the move cannot overshoot and stays whole.
			return deltaX;
		}
		int centerDifference = getCenterOfGallery() - getCenterOfView(extremeChild);
		// Already at or past the centre, so there is no movement.
		if (toLeft ? centerDifference >= 0 : centerDifference <= 0) {
			return 0;
		}
		// For example, a move of -50 with the last item's centre 30 px right of the gallery centre
		// gives centerDifference -30, so the move becomes -30.
		return toLeft ? Math.max(centerDifference, deltaX) : Math.min(centerDifference, deltaX);
	}

	private void detachOffScreenChildren(boolean toLeft) {
		int numChildren = getChildCount();
		int start = 0;
		int count = 0;
		if (toLeft) {
			int galleryLeft = getPaddingLeft();
			// When moving left, children whose right edge is left of the padding are counted from
			// the front.
			for (int i = 0; i < numChildren && getChildAt(i).getRight() < galleryLeft; i++) {
				count++;
				recycler.put(firstPosition + i, getChildAt(i));
			}
		} else {
			int galleryRight = getWidth() - getPaddingRight();
			// When moving right, children wholly beyond the right padding are counted from the
			// back, and start ends at the first of them.
			for (int i = numChildren - 1; i >= 0 && getChildAt(i).getLeft() > galleryRight; i--) {
				start = i;
				count++;
				recycler.put(firstPosition + i, getChildAt(i));
			}
		}
		detachViewsFromParent(start, count);
		if (toLeft) {
			// Only a move to the left drops children from the front, so only then does
			// firstPosition advance.
			firstPosition += count;
		}
	}

	private int getCenterOfGallery() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private void setSelectionToCenterChild() {
		int galleryCenter = getCenterOfGallery();
		// An attached selected child that still spans the centre keeps the selection.
		if (selectedChild != null && selectedChild.getParent() == this && selectedChild.getLeft() <= galleryCenter
				&& selectedChild.getRight() >= galleryCenter) {
			return;
		}
		// The child over the centre, or else the one with the nearest edge.
		int closestEdgeDistance = Integer.MAX_VALUE;
		int newSelectedChildIndex = 0;
		// For example, with the centre at 240 and children spanning 100 to 200 and 210 to 310, the
		// second child covers 240 and is chosen.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getLeft() <= galleryCenter && child.getRight() >= galleryCenter) {
				newSelectedChildIndex = i;
				break;
			}
			int edgeDistance = Math.min(Math.abs(child.getLeft() - galleryCenter),
					Math.abs(child.getRight() - galleryCenter));
			if (edgeDistance < closestEdgeDistance) {
				closestEdgeDistance = edgeDistance;
				newSelectedChildIndex = i;
			}
		}
		int newPosition = firstPosition + newSelectedChildIndex;
		// Only a different position updates and reports the selection.
		if (newPosition != selectedPosition) {
			setSelectedPositionInt(newPosition);
			setNextSelectedPositionInt(newPosition);
			checkSelectionChanged();
		}
	}

	@Override
	void setSelectedPositionInt(int position) {
		// Each change of the selected position also moves the selected flag to the matching child.
		super.setSelectedPositionInt(position);
		updateSelectedChild();
	}

	private void updateSelectedChild() {
		View old = selectedChild;
		// Null when the position is not a child on screen; the old child's flag is cleared in that
		// case too.
		selectedChild = getChildAt(selectedPosition - firstPosition);
		if (old != null && old != selectedChild) {
			old.setSelected(false);
		}
		if (selectedChild != null) {
			selectedChild.setSelected(true);
		}
	}

	/** Scrolls the selected child to the centre; when it is there, reports the selection. */
	private void scrollIntoSlots() {
		if (getChildCount() == 0 || selectedChild == null) {
			return;
		}
		// For example, a centre of 240 with the selected child spanning 250 to 350 gives 240 - 300
		// = -60.
		int scrollAmount = getCenterOfGallery() - getCenterOfView(selectedChild);
		if (scrollAmount != 0) {
			flingRunnable.scrollBy(scrollAmount);
		} else {
			// Already centred, so any held-back selection is reported now.
			onFinishedMovement();
		}
	}

	private void onFinishedMovement() {
		// Reports once the selection that was held back while suppressSelectionChanged was set.
		if (suppressSelectionChanged) {
			suppressSelectionChanged = false;
			super.selectionChanged();
		}
		invalidate();
	}

	@Override
	public void selectionChanged() {
		// Held back during drags and flings, until onFinishedMovement reports it.
		if (!suppressSelectionChanged) {
			super.selectionChanged();
		}
	}

	/**
	 * Takes a child index, not an adapter position, and returns false when no such child is on
	 * screen.
	 */
	private boolean scrollToChild(int childPosition) {
		View child = getChildAt(childPosition);
		if (child != null) {
			flingRunnable.scrollBy(getCenterOfGallery() - getCenterOfView(child));
			return true;
		}
		return false;
	}

	private int pointToPosition(int x, int y) {
		// Only visible children count, and the result is the adapter position of the child that
		// holds the point.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return firstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On lift or cancel, the selected child is snapped to the centre unless a fling is
			// still running.
			if (GalleryFlingRunnable.getScroller(flingRunnable).isFinished()) {
				scrollIntoSlots();
			}
			// The pressed state set in onDown is cleared on every lift or cancel.
			dispatchUnpress();
		}
		return handled;
	}

	private void dispatchUnpress() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}

	public boolean onDown(MotionEvent e) {
		flingRunnable.stopScroll(false);
		downTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
		if (downTouchPosition >= 0) {
			// Subtracting firstPosition turns the position into a child index.
			downTouchView = getChildAt(downTouchPosition - firstPosition);
			downTouchView.setPressed(true);
		}
		isFirstScroll = true;
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		if (downTouchPosition >= 0) {
			// A tapped item becomes the selection, and the listener hears of the tap.
			scrollToChild(downTouchPosition - firstPosition);
			performItemClick(downTouchView, downTouchPosition, adapter.getItemId(downTouchPosition));
			return true;
		}
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps a scrolling parent from taking over the drag.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		if (isFirstScroll) {
			// Selection changes wait until the drag pauses or the movement ends.
			suppressSelectionChanged = true;
			// resetTask runs after 250 ms unless onFling removes it first.
			postDelayed(resetTask, SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
		}
		// distanceX is the finger's movement reversed, so negating it moves the children with the
		// finger.
		trackMotionScroll(-1 * (int) distanceX);
		isFirstScroll = false;
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling removes the pending reset, so the selection stays held back until the movement
		// ends.
		removeCallbacks(resetTask);
		suppressSelectionChanged = true;
		flingRunnable.fling((int) -velocityX);
		return true;
	}

	public void onLongPress(MotionEvent e) {
		if (downTouchPosition < 0) {
			return;
		}
		long id = getItemIdAtPosition(downTouchPosition);
		boolean handled = false;
		if (onItemLongClickListener != null) {
			handled = onItemLongClickListener.onItemLongClick(this, downTouchView, downTouchPosition, id);
		}
		// With no listener, or one that returns false, the context menu is tried, with
		// contextMenuInfo set for getContextMenuInfo.
		if (!handled) {
			contextMenuInfo = new ListContextMenuInfo(downTouchView, downTouchPosition, id);
			handled = super.showContextMenuForChild(this);
		}
		if (handled) {
			// Haptic feedback is given only when something handled the press.
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

	public void onShowPress(MotionEvent e) {
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children without params wrap their content on both axes.
		return new GalleryLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new GalleryLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new GalleryLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type fail this check, and addViewInLayout then converts them with
		// generateLayoutParams(p).
		return p instanceof GalleryLayoutParams;
	}

	public static void scrollIntoSlots(MyGallery gallery) {
		gallery.scrollIntoSlots();
	}

	public static int getAnimationDuration(MyGallery gallery) {
		return gallery.animationDuration;
	}

	public static void setShouldStopFling(MyGallery gallery, boolean stop) {
		gallery.shouldStopFling = stop;
	}

	public static boolean shouldStopFling(MyGallery gallery) {
		return gallery.shouldStopFling;
	}

	public static void setDownTouchPosition(MyGallery gallery, int position) {
		gallery.downTouchPosition = position;
	}

	public static void scrollToSelection(MyGallery gallery) {
		// Uses nextSelectedPosition, the position asked for by setSelection, made relative to
		// firstPosition.
		gallery.scrollToChild(gallery.nextSelectedPosition - gallery.firstPosition);
	}

	public static void setSuppressSelectionChanged(MyGallery gallery, boolean suppress) {
		gallery.suppressSelectionChanged = suppress;
	}
}
