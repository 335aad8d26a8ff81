/*
 * Callback that receives the MyAdapterView, the clicked child view, its adapter position and its
 * row id.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.control.func.MyAdapterView;

public abstract interface OnItemClickListener {
	public abstract void onItemClick(MyAdapterView parent, View v,
			int position, long id);
}
