package com.iflytek.somusic.control.func;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import unnamed.AdapterRunnable;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.OnItemSelectedListener;

/**
 * A view group whose children come from an Adapter, with one selected position. The state is
 * public because the helpers in package unnamed (AdapterDataObserver, AdapterRunnable,
 * GalleryFlingRunnable) read and write it.
 */
public abstract class MyAdapterView extends ViewGroup {
	public static final int INVALID_POSITION = -1;
	public static final long INVALID_ROW_ID = Long.MIN_VALUE;

	public int firstPosition = 0;		//第一个子view对应的位置
	public int itemCount;
	public int oldItemCount;
	public int selectedPosition = INVALID_POSITION;
	public long selectedRowId = INVALID_ROW_ID;
	public int nextSelectedPosition = INVALID_POSITION;
	public long nextSelectedRowId = INVALID_ROW_ID;
	public boolean dataChanged;
	public boolean needSync = false;

	/** Position kept by rememberSyncState for the next layout after a data change. */
	int syncPosition;
	private int oldSelectedPosition = INVALID_POSITION;
	private long oldSelectedRowId = INVALID_ROW_ID;
	/** While true, selection callbacks are posted instead of made at once. */
	boolean inLayout = false;

	OnItemClickListener onItemClickListener;
	OnItemSelectedListener onItemSelectedListener;
	OnItemLongClickListener onItemLongClickListener;
	private AdapterRunnable selectionNotifier;

	public MyAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract Adapter getAdapter();

	public abstract View getSelectedView();

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	/**
	 * Calls the click listener, if any; returns whether there was one.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public int getSelectedItemPosition() {
		return nextSelectedPosition;
	}

	long getItemIdAtPosition(int position) {
		Adapter adapter = getAdapter();
		return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
	}

	void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
		if (needSync && position >= 0) {
			syncPosition = position;
		}
	}

	/**
	 * Keeps the selected (or else the first) position, so the layout after a data change shows it
	 * again.
	 */
	public void rememberSyncState() {
		if (getChildCount() > 0) {
			needSync = true;
			syncPosition = selectedPosition >= 0 ? nextSelectedPosition : firstPosition;
		}
	}

	/** Picks the position to select once the data has changed. */
	void handleDataChanged() {
		if (itemCount > 0) {
			int position = needSync ? syncPosition : getSelectedItemPosition();
			needSync = false;
			position = Math.max(0, Math.min(position, itemCount - 1));
			setNextSelectedPositionInt(position);
			return;
		}
		selectedPosition = INVALID_POSITION;
		selectedRowId = INVALID_ROW_ID;
		nextSelectedPosition = INVALID_POSITION;
		nextSelectedRowId = INVALID_ROW_ID;
		needSync = false;
		checkSelectionChanged();
	}

	/** Drops all children and the selection. */
	void resetList() {
		dataChanged = false;
		needSync = false;
		removeAllViewsInLayout();
		oldSelectedPosition = INVALID_POSITION;
		oldSelectedRowId = INVALID_ROW_ID;
		setSelectedPositionInt(INVALID_POSITION);
		setNextSelectedPositionInt(INVALID_POSITION);
		invalidate();
	}

	/** An empty adapter leaves nothing to focus. */
	public void checkFocus() {
		Adapter adapter = getAdapter();
		setFocusable(adapter != null && adapter.getCount() > 0);
	}

	public void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	public void selectionChanged() {
		if (onItemSelectedListener == null) {
			return;
		}
		if (inLayout) {
			// Reported after the layout, when the children are in place.
			if (selectionNotifier == null) {
				selectionNotifier = new AdapterRunnable(this, null);
			}
			selectionNotifier.post(selectionNotifier);
		} else {
			fireOnSelected();
		}
	}

	private void fireOnSelected() {
		if (onItemSelectedListener == null) {
			return;
		}
		int position = getSelectedItemPosition();
		if (position >= 0) {
			onItemSelectedListener.onItemSelected(this, getSelectedView(), position,
					getAdapter().getItemId(position));
		} else {
			onItemSelectedListener.onNothingSelected(this);
		}
	}

	public static void fireOnSelected(MyAdapterView view) {
		view.fireOnSelected();
	}

	public static Parcelable saveInstanceState(MyAdapterView view) {
		return view.onSaveInstanceState();
	}

	public static void restoreInstanceState(MyAdapterView view, Parcelable state) {
		view.onRestoreInstanceState(state);
	}
}
