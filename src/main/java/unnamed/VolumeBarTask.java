/*
 * Timer task that calls the VolumeBar's hide method on the Timer's own thread when it fires.
 */
package unnamed;

import com.iflytek.somusic.control.VolumeBar;

import java.util.TimerTask;

public class VolumeBarTask extends TimerTask {
	/**
	 * 父对象的引用
	 */
	final VolumeBar bar;
	
	/**
	 * 构造函数，持有父对象引用
	 */
	public VolumeBarTask(VolumeBar bar) {
		this.bar=bar;
	}

	@Override
	public void run() {
		this.bar.hide();
	}

}
