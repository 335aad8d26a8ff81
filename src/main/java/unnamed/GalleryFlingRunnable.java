package unnamed;

import android.widget.Scroller;

import com.iflytek.somusic.control.func.MyGallery;

/**
 * Responsible for fling behavior in a {@link MyGallery}. Use {@link #scrollBy(int)} to
 * initiate a fling. Each frame of the fling is handled in {@link #run()}. A
 * FlingRunnable will keep re-posting itself until the fling is done.
 * 
 */
public class GalleryFlingRunnable implements Runnable {
	final MyGallery gallery;
    /**
     * Tracks the decay of a fling scroll
     */
    private Scroller scroller;

    /**
     * X value reported by scroller on the previous fling
     */
    private int lastX;

    public GalleryFlingRunnable(MyGallery gallery) {
    	this.gallery=gallery;
        scroller = new Scroller(gallery.getContext());
    }

    public static Scroller getScroller(GalleryFlingRunnable self) {
    	return self.scroller;
    }

    /**
     * Removes queued frames so two fling chains never run at once.
     */
    private void cancelPending() {
    	this.gallery.removeCallbacks(this);
    }

    //停止缓慢滑动
    public static void finishScroll(GalleryFlingRunnable self, boolean scrollIntoSlots) {
    	self.forceFinish(scrollIntoSlots);
    }

    //状态重置 && 更新选中
    private void forceFinish(boolean scrollIntoSlots) {
    	this.scroller.forceFinished(true);
        if (scrollIntoSlots) {
        	// Snaps items into place only when the caller asks for it.
        	MyGallery.scrollIntoSlots(this.gallery);
        }
    }
    

    public void fling(int velocityX) {
        if(velocityX != 0){

            cancelPending();
            // The start point leaves the whole 0..MAX_VALUE range open in the direction of travel.
            // A negative velocity starts high and decreases.
            lastX = velocityX < 0 ? Integer.MAX_VALUE : 0;
            scroller.fling(this.lastX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

            this.gallery.post(this);
        }
    }
    
    public void stopScroll(boolean scrollIntoSlots) {
    	this.gallery.removeCallbacks(this);
    	this.forceFinish(scrollIntoSlots);
    }
    
    
    public void scrollBy(int distance) {
		if (distance != 0) {
			cancelPending();
			this.lastX = 0;
			// x moves from 0 to -distance. Because delta = lastX - x, scrollBy(100) yields
			// positive deltas totalling 100.
			scroller.startScroll(0, 0, -distance, 0,
					MyGallery.getAnimationDuration(this.gallery));
			this.gallery.post(this);
		}
	}

	public void run() {
		// With no items there is nothing to move, so the scroll ends immediately.
		if (this.gallery.itemCount == 0) {
			//在Adapter为空的时候 直接结束惯性滚动
			this.forceFinish(true);
			return;
		}

		// Cleared at the start of every frame, so only a stop request raised later in this frame
		// ends the fling.
		MyGallery.setShouldStopFling(this.gallery, false);
		Scroller scroller = this.scroller;
		boolean more = scroller.computeScrollOffset();
		final int x = scroller.getCurrX();

		// A positive delta means the content moves left.
		int delta = this.lastX - x;
		
		int offsetToScroll;
		if (delta > 0) {
			
			//左移

			MyGallery.setDownTouchPosition(this.gallery,
					this.gallery.firstPosition);
			
			//  边界条件
			offsetToScroll = Math.min(this.gallery.getWidth()
					- this.gallery.getPaddingLeft()
					- this.gallery.getPaddingRight() - 1, delta);
			
		} else {
			// 右移
			
			final int offsetToLast = this.gallery.getChildCount() - 1;

			// The touch position is set to the last visible child's adapter position.
			MyGallery.setDownTouchPosition(this.gallery, offsetToLast
					+ this.gallery.firstPosition);
			
			// 边界条件
			offsetToScroll = Math.max(-(this.gallery.getWidth()
					- this.gallery.getPaddingRight()
					- this.gallery.getPaddingLeft() - 1), delta);
			
		}

		//进行偏移
		this.gallery.trackMotionScroll(offsetToScroll);

		// lastX advances only while the scroller has more and no stop was requested. Otherwise the
		// fling finishes and snaps.
		if (more && !MyGallery.shouldStopFling(this.gallery)) {
			this.lastX = x;
			this.gallery.post(this);
		} else {
			forceFinish(true);
		}

	}
}
