/*
 * Vertical volume bar whose bar images have ids equal to their volume levels. createBars must run
 * before highlightBars or any click. A click lights the bars up to that level, reports it to the
 * VolumeChangeListener, and restarts a two-second Timer that fires VolumeBarTask. hide cancels the
 * timer and posts HideVolumeTask to the view's message queue.
 */
package com.iflytek.somusic.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.somusic.app.R;

import java.util.Timer;

import unnamed.HideVolumeTask;
import unnamed.VolumeBarTask;
import unnamed.VolumeChangeListener;

public class VolumeBar extends LinearLayout implements View.OnClickListener{

	//对应当前控件的监听接口
	private VolumeChangeListener listener; 
	//2秒无操作自动消失
	private Timer timer;
	//标识最低一格音量条是否已被点击,再次点击时静音
	private boolean toggled = false;
	//音量条个数
	private int barCount;
	
	public VolumeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolumeBar(Context context) {
		super(context);
	}
	
	/**
	 * Cancelling and clearing the timer keeps at most one countdown pending.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 重新布置定时器.
	 */
	private void resetTimer() {
		cancelTimer();
		// A fresh Timer is needed because a cancelled one cannot be rescheduled.
		timer = new Timer();
		timer.schedule(new VolumeBarTask(this), 2 * 1000);
	}
	
	/**
	 * 隐藏音量条
	 */
	public void hide() {
		cancelTimer();
		post(new HideVolumeTask(this));
	}

	/**
	 * 创建各级音量条控件，并设置点击监听器
	 * @param barCount 标识有几级音量条
	 */
	public void createBars(int barCount) {
		// Call once. Bars are added top to bottom with ids barCount down to 1, so the bottom bar
		// has id 1 and each id equals its volume level.
		this.barCount = barCount;
		setOrientation(LinearLayout.VERTICAL);
		setPadding(2, 8, 0, 8);
		setBackgroundResource(R.drawable.a);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		// Weight 1 with height 0 splits the bar height evenly; all bars share this one params
		// object.
		params.weight = 1;
		for(int i = barCount; i > 0; --i) {
			ImageView img = new ImageView(getContext());
			img.setLayoutParams(params);
			img.setImageResource(R.drawable.a);
			img.setOnClickListener(this);
			img.setId(i);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(img);
		}
	}
	
	/**
	 * 设置监听器
	 * @param listener 监听器接口对象
	 */
	public void setListener(VolumeChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 启动定时器
	 */
	public void startTimer(){
		resetTimer();
	}
	
	/**
	 * 根据level级别设置音量条的图像
	 * @param level 音量大小
	 */
	public void highlightBars(int level) {
		// Example: barCount 5, level 3 lights ids 1 to 3 and resets ids 4 and 5.
		for(int i = 1; i <= level; ++i) {
			((ImageView)findViewById(i)).setImageResource(R.drawable.volume_bar_lit);
		}
		for(int i = level+1; i <= barCount; ++i) {
			((ImageView)findViewById(i)).setImageResource(R.drawable.a);
		}
	}

	/**
	 * 设置音量条监听事件
	 */
	@Override
	public void onClick(View view) {
		int level = view.getId();
		// Repeated clicks on the bottom bar alternate between level 1 and level 0. Example: the
		// first click gives 1, the next gives 0, and then 1 again. A click on any other bar clears
		// the toggle.
		if (level == 1) {
			if(toggled) {
				level = 0;
			}
			toggled = !toggled;
		} else {
			toggled = false;
		}
		highlightBars(level);
		if(listener != null) {
			listener.onVolumeChanged(level);
		}
		// Every click restarts the two-second countdown.
		resetTimer();
	}
	
}
