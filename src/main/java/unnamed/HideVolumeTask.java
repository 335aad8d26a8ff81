/*
 * Runnable that hides the given VolumeBar by setting it to View.GONE, which also frees its layout
 * space.
 */
package unnamed;

import android.view.View;

import com.iflytek.somusic.control.VolumeBar;

public class HideVolumeTask implements Runnable{
	
	/**
	 * 父对象的引用
	 */
	final VolumeBar bar;
	
	public HideVolumeTask(VolumeBar bar){
		this.bar=bar;
	}
	
	@Override
	public void run() {
		bar.setVisibility(View.GONE);
		
	}

}
