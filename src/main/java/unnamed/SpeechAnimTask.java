/*
 * Timer task that, on each run, sets the control's clip Y to a random value from 0 to the bitmap
 * height and asks the control to redraw.
 */
package unnamed;

import com.iflytek.somusic.control.SpeechAnimControl;

public class SpeechAnimTask extends java.util.TimerTask {
	
	/**
	 * 父对象的引用
	 */
	final SpeechAnimControl control;
	
	/**
	 * 构造函数，持有父对象引用
	 * @param control
	 */
	public SpeechAnimTask(SpeechAnimControl control) {
		this.control=control;
	}

	/**
	 * 重载Run方法，重画定时器
	 */
	@Override
	public void run() {
		// nextInt(h+1) makes h itself reachable; e.g. a height of 100 gives values 0 to 100.
		SpeechAnimControl.setClipY(control, SpeechAnimControl.getRandom(control).nextInt((int)SpeechAnimControl.getBitmapHeight(control)+1));
		// postInvalidate is used because a TimerTask runs on the Timer's own thread, not the UI
		// thread.
		control.postInvalidate();
	}

}
