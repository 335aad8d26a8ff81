/*
 * Shows a full-screen help screen. The title comes from resources, the body is the CONTENT extra
 * of the starting intent, and both text views are scaled to the screen size. With no extras the
 * screen closes at once.
 */
package com.iflytek.somusic.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.ScreenUtils;
import unnamed.LayoutScaler;

/**
 * 主要功能描述界面
 */
public class HelpContentActivity extends Activity{
	private TextView helpContentText;
	private TextView helpTitleText;
	/**
	 * The size fields are static, so all instances share them and each onCreate rewrites them.
	 */
	private static int screenHeight;
	private static int screenWidth;
	private void scaleViews(){
		LayoutScaler.scaleTextView(helpContentText, screenWidth, screenHeight);
		LayoutScaler.scaleTextView(helpTitleText, screenWidth, screenHeight);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		setContentView(R.layout.helpview);
		helpContentText = (TextView)findViewById(R.id.helptext);
		helpTitleText = (TextView)findViewById(R.id.helptitle);
		// Scaling uses the size read above, so those reads must come first.
		scaleViews();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null){
			finish();
		}else{
			helpTitleText.setText(R.string.activity_title_help);
			helpContentText.setText(bundle.getString("CONTENT"));			
		}
	}	
}
