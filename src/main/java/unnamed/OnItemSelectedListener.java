/*
 * Selection callback for a MyAdapterView: onItemSelected gets the child view, position and id, and
 * onNothingSelected gets only the parent.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.control.func.MyAdapterView;

public abstract interface OnItemSelectedListener {
	public abstract void onItemSelected(MyAdapterView parent, View v,
			int position, long id);

	public abstract void onNothingSelected(MyAdapterView parent);
}
