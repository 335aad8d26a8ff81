/*
 * Runnable that clears the gallery's suppress-selection-changed flag first, so the
 * selectionChanged call that follows is not held back.
 */
package unnamed;

import com.iflytek.somusic.control.func.MyGallery;

public class GalleryResetTask implements Runnable {
	final MyGallery gallery;

	public GalleryResetTask(MyGallery gallery) {
		this.gallery = gallery;
	}

	public void run() {
		//重置状态
		MyGallery.setSuppressSelectionChanged(this.gallery, false);
		this.gallery.selectionChanged();
	}
}
