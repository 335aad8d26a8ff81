/*
 * Runnable that calls MyGallery.scrollToSelection on the gallery it was built with.
 */
package unnamed;

import com.iflytek.somusic.control.func.MyGallery;

public class GalleryLayoutTask implements Runnable {
	final MyGallery gallery;

	public GalleryLayoutTask(MyGallery gallery) {
		this.gallery = gallery;
	}

	public void run() {
		MyGallery.scrollToSelection(this.gallery);
	}
}
