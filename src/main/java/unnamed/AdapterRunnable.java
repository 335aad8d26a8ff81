/*
 * Handler that reports a MyAdapterView selection through fireOnSelected. While the view's data is
 * marked as changed, it posts itself to its own queue again, so the report waits until that flag
 * is cleared.
 */
package unnamed;

import android.os.Handler;

import com.iflytek.somusic.control.func.MyAdapterView;

public class AdapterRunnable extends Handler implements Runnable {
	final MyAdapterView view;

	private AdapterRunnable(MyAdapterView view) {
		this.view = view;
	}

	public AdapterRunnable(MyAdapterView view, AdapterViewAccess access) {
		this(view);
	}

	public void run() {
		//如果数据集变更或布局变更时
		if (view.dataChanged) {
			//稍后重试
			post(this);
		} else {
			//处理选择标记
			MyAdapterView.fireOnSelected(view);
		}
	}
}
