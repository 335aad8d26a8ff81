/*
 * Microphone view that draws a base bitmap and reveals a second bitmap over it from clipY down to
 * the bottom. The constructor that takes attributes loads both bitmaps by name through
 * SplashActivity.appContext and starts SpeechAnimTask every 500 ms. That task reaches
 * bitmapHeight, clipY and random only through the static accessors. stopAnimation cancels the
 * timer.
 */
package com.iflytek.somusic.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.somusic.app.SplashActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.SpeechAnimTask;

public class SpeechAnimControl extends View {

	
	private Bitmap activeBitmap = null;
	private Bitmap baseBitmap = null;
	private float bitmapWidth = 0;
	private float bitmapHeight = 0;
	private float clipY;
	float offsetX = 0;
	float offsetY = 0; 
	
	private Random random = new Random();
	private Timer     timer = new Timer();
	private TimerTask animTask = new SpeechAnimTask(this);
	private Context   context;
	
	public SpeechAnimControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if(SplashActivity.appContext == null) SplashActivity.appContext = context;
		activeBitmap = BitmapFactory.decodeResource(SplashActivity.appContext.getResources(), getDrawableId("mic1"));
		baseBitmap = BitmapFactory.decodeResource(SplashActivity.appContext.getResources(), getDrawableId("mic"));
		bitmapWidth = activeBitmap.getWidth();
		bitmapHeight = activeBitmap.getHeight();
		// clipY equal to the height gives an empty reveal region, so the animation starts with
		// only the base bitmap showing.
		clipY = bitmapHeight;
		// The first run is immediate; the task runs on the Timer's own thread, not the UI thread.
		timer.scheduleAtFixedRate(animTask, 0, 500);
	}


	
	public SpeechAnimControl(Context context) {
		super(context);
	}

	// 供动画任务访问的方法
	public static float getBitmapHeight(SpeechAnimControl control) {
		return control.bitmapHeight;
	}

	/**
	 * Returns the value passed in, so the caller can use it inline.
	 */
	public static float setClipY(SpeechAnimControl control, float clipY) {
		control.clipY = clipY;
		return clipY;
	}

	public static Random getRandom(SpeechAnimControl control) {
		return control.random;
	}

	public int getDrawableId(String name) {
		if(SplashActivity.appContext == null)
		{
			SplashActivity.appContext = context;
		}
		 // getIdentifier returns 0 when no drawable has that name.
		 return SplashActivity.appContext.getResources().getIdentifier(name, "drawable",SplashActivity.appContext.getPackageName()); 
	}
	
	
	public void stopAnimation() {
		// A cancelled Timer cannot take new tasks, so the animation cannot restart on this
		// instance.
		timer.cancel();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		offsetX = getWidth() / 2 - bitmapWidth / 2;
		// The bitmap is centred and raised 20 px. Example: view 200x200 and bitmap 80x100 give
		// offsetX 60 and offsetY 30.
		offsetY = getHeight() / 2 - bitmapHeight / 2 - 20;
		Paint paint = new Paint();
		canvas.save();
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL);
		canvas.clipRect(offsetX, offsetY, offsetX + bitmapWidth, offsetY + bitmapHeight);
		canvas.drawBitmap(baseBitmap, offsetX, offsetY, paint);
        canvas.save();
        
		canvas.restore();
		canvas.save();
		// Only rows below clipY show the active bitmap. Example: clipY 40 on a 100 px bitmap shows
		// its bottom 60 px; clipY 0 shows all of it.
		canvas.clipRect(offsetX, offsetY + clipY, offsetX + bitmapWidth, offsetY + bitmapHeight);
		canvas.drawBitmap(activeBitmap, offsetX, offsetY, paint);
		canvas.restore();
	}
}
