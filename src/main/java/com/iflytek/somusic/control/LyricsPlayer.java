/*
 * Custom view that draws lyric lines centred in its bounds and highlights the current one, but
 * only after setPosition has been called and a LyricsParser is set. onDraw asks the parser for
 * lines using position and half the row count. wrapLines splits each line into chunks that fit the
 * view width, and onDraw then draws an odd number of rows. stop clears the parser and disables
 * drawing until setPosition is called again.
 */
package com.iflytek.somusic.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutScaler;
import unnamed.LyricsEntry;
import unnamed.LyricsParser;
import unnamed.ScreenUtils;

public class LyricsPlayer extends View{

	private LyricsParser lyricsSource;
	private int position = 0;
	private boolean active = false;
	private int textSize;
	private int lineGap;
	
	
	public LyricsPlayer(Context context) {
		super(context);
		initSizes(context);
	}

	public LyricsPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSizes(context);
	}
	
	public LyricsPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes(context);
	}
	
	/**
	 * For each source line, len shrinks one character at a time until the measured chunk fits in
	 * getWidth() - 2 * padding, or len reaches 1. That chunk becomes one entry and the rest of the
	 * line is wrapped the same way. Every entry keeps its source index i. Example: with 9 source
	 * lines, once i reaches 3, older entries are dropped from the front until at most 4 remain.
	 */
	private List wrapLines(List sourceLines, Paint paint, float padding) {
		List wrappedLines = new ArrayList();
		for (int i = 0; i < sourceLines.size(); ++i) {
			String line = (String) sourceLines.get(i);
			while (line != null) {
				int len = line.length();
				LyricsEntry entry = new LyricsEntry(this);
				while (len > 1 && paint.measureText(line, 0, len) > getWidth() - 2 * padding) {
					--len;
				}
				if (len < line.length()) {
					entry.position = i;
					entry.text = line.substring(0, len);
					line = line.substring(len);
				} else {
					entry.position = i;
					entry.text = line;
					line = null;
				}
				wrappedLines.add(entry);
			}
			//当前行之前只保留原始行数一半的折行结果
			if (i == sourceLines.size() / 2 - 1) {
				while (wrappedLines.size() > sourceLines.size() / 2) {
					wrappedLines.remove(0);
				}
			}
		}
		return wrappedLines;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before the first setPosition or after stop.
		if (!active || lyricsSource == null) {
			return;
		}
		// numLine is forced odd so one row
		// sits exactly in the middle. Example: height 300, textSize 20, gap 10 gives 10 rows,
		// reduced to 9.
		final int lineHeight = textSize + lineGap;
		int numLine = getHeight() / lineHeight;
		if (numLine % 2 == 0) {
            numLine--;
		}
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(Color.argb(255, 204, 204, 204));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint highLightPaint = new Paint(paint);
		highLightPaint.setColor(Color.YELLOW);
		List lines = lyricsSource.getLines(position, numLine / 2);
		if (lines == null) {
			canvas.drawText("暂无歌词!", getWidth() / 2, getHeight() / 2,
					highLightPaint);
		} else {
			float padding = 0;
			List wrappedLines = wrapLines(lines, paint, padding);
			// Rows are centred vertically, and each baseline is top + textSize. Example: height
			// 300, textSize 20, gap 10 gives 9 rows, top = 15 + 5 = 20, first baseline 40, next
			// top 50.
			int top = (getHeight() - lineHeight * numLine) / 2 + lineGap / 2;
			for (int i = 0; i < numLine; ++i) {
				int x = getWidth() / 2;
				int y = top + textSize;
				// Entries whose source index equals numLine / 2 get the yellow paint; all other
				// rows use the grey paint.
				Paint p = ((LyricsEntry) wrappedLines.get(i)).position == numLine / 2 ? highLightPaint : paint;
				canvas.drawText(((LyricsEntry) wrappedLines.get(i)).text, x, y, p);
				top = lineGap + y;
			}
		}
	}
	
	private void initSizes(Context context) {
		int height = ScreenUtils.getScreenHeight(context);
		// The text size scales 16 by the screen height over LayoutScaler.getDesignHeight().
		// Example: if the screen height is twice the design height, textSize is 32 and lineGap is
		// 16.
		textSize = height * 16 / LayoutScaler.getDesignHeight();
		lineGap = textSize / 2;
	}

	public void setPosition(int position) {
		active = true;
		this.position = position;
		invalidate();
	}
	
	public void setLyricsSource(LyricsParser source) {
		this.lyricsSource = source;
	}

	public boolean hasLyrics() {
		return lyricsSource != null;
	}
	
	public void stop() {
		active = false;
		this.lyricsSource = null;
		invalidate();
	}
}
