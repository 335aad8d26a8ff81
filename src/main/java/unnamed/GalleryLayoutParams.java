package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Adds nothing to ViewGroup.LayoutParams. Only width and height are carried.
 */
public class GalleryLayoutParams extends ViewGroup.LayoutParams {
	/**
	 * @param w
	 * @param h
	 */
	public GalleryLayoutParams(int w, int h) {
		super(w, h);
	}

	/**
	 * @param c
	 * @param attrs
	 */
	public GalleryLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * @param source
	 */
	public GalleryLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

	// 只继承
}
