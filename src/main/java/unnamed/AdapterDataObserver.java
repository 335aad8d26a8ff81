/*
 * Keeps a MyAdapterView in step with its adapter. onChanged records the old and new item counts,
 * then either restores saved selection state or remembers sync state. onInvalidated saves state
 * when the adapter has stable IDs, then clears the count and the selection. Both paths end by
 * checking focus and requesting a layout.
 */
package unnamed;

import android.database.DataSetObserver;
import android.os.Parcelable;

import com.iflytek.somusic.control.func.MyAdapterView;

/**
 * 监听适配器数据变化
 */
public class AdapterDataObserver extends DataSetObserver {
	final MyAdapterView view;

	/** 保存的实例状态 */
	private Parcelable savedState = null;

	public AdapterDataObserver(MyAdapterView v) {
		this.view = v;
	}

	public void onChanged() {
		this.view.dataChanged = true;
		this.view.oldItemCount = this.view.itemCount;// 同步更新
		this.view.itemCount = this.view.getAdapter().getCount();
		// State saved by onInvalidated is restored only once, and only when the adapter has stable
		// IDs and the count goes from 0 to above 0. In every other case, rememberSyncState runs
		// instead.
		if (this.view.getAdapter().hasStableIds() && this.savedState != null
				&& this.view.oldItemCount == 0 && this.view.itemCount > 0) {
			MyAdapterView.restoreInstanceState(this.view, savedState);
			savedState = null;
		} else {
			this.view.rememberSyncState();
		}
		this.view.checkFocus();
		this.view.requestLayout();
	}

	public void onInvalidated() {
		this.view.dataChanged = true;

		if (this.view.getAdapter().hasStableIds()) {
			// This state is kept here until a later onChanged sees the count come back from zero.
			this.savedState = MyAdapterView.saveInstanceState(this.view);
		}

		//view 移除之前 旧的内容数量
		this.view.oldItemCount = this.view.itemCount;
		//解绑数据(数据源不可用)
		this.view.itemCount = 0;
		//重置选中条目
		this.view.selectedPosition = -1;
		// Row id Long.MIN_VALUE is set together with position -1 to clear both the current
		// selection and the pending one.
		this.view.selectedRowId = Long.MIN_VALUE;
		this.view.nextSelectedPosition = -1;
		this.view.nextSelectedRowId = Long.MIN_VALUE;
		this.view.needSync = false;
		this.view.checkSelectionChanged();

		this.view.checkFocus();
		this.view.requestLayout();
	}
}
