/*
 * Progress bar view that stretches one bitmap from the left edge to the current position and
 * centres a square thumb bitmap on that point. max is fixed at 1000, so setProgress takes values
 * on a 0 to 1000 scale across the full width. Each setProgress call stores the value and redraws.
 */
package com.iflytek.somusic.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.somusic.app.R;

public class PlayerProgressBar extends View {

	private final int defaultMax = 1000;
	private Bitmap cellBitmap = null;
	private Bitmap thumbBitmap = null;
	private Rect thumbRect = null;
	private Rect progressRect = null;
	private int progress = 0;
	private int max = 0;
    
	public PlayerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	public PlayerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources();
	}
	
	public PlayerProgressBar(Context context) {
		super(context);
		loadResources();
	}
	
	private void loadResources() {
		cellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_cell);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
		max = defaultMax;
		progress = 0;
		thumbRect = new Rect();
		progressRect = new Rect();
	}
	
	public void setProgress(int pos) {
		// Stored unchanged, so a value outside 0..max places the thumb outside the view.
		progress = pos;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Multiplying before dividing keeps precision in integer math. Example: progress 500,
		// width 400 gives x = 500 * 400 / 1000 = 200.
		int x = progress * this.getWidth() / max;
		int top = 0;
		// The thumb is as wide as the view is tall and centred on x, so at 0 or max half of it
		// lies past the edge.
		thumbRect.set(x - this.getHeight() / 2, top, x + this.getHeight() / 2, getHeight());
		progressRect.set(0, top, x, getHeight());
		canvas.drawBitmap(cellBitmap, null, progressRect, null);
		canvas.drawBitmap(thumbBitmap, null, thumbRect, null);
	}
}
