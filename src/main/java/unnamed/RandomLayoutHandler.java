/*
 * Handler that makes every current child of the RandomLayout visible when it gets a message whose
 * what is 0x1. Messages with any other code only reach the base handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.somusic.control.RandomLayout;

public class RandomLayoutHandler extends Handler{
	
	/**
	 * 父对象的引用
	 */
	final RandomLayout layout;
	
	/**
	 * 构造函数，持有父对象引用
	 * @param layout
	 */
	public RandomLayoutHandler(RandomLayout layout) {
		this.layout=layout;
	}

	/**
	 * 显示标志
	 */
	private static final int MESSAGE_SHOW = 0x1;
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MESSAGE_SHOW:
			// getChildCount is read again on each pass, so the loop covers the children present
			// while it runs.
			for(int i=0;i<layout.getChildCount();i++){
				layout.getChildAt(i).setVisibility(View.VISIBLE);
			}
			break;
		}
		super.handleMessage(msg);
	}

}
