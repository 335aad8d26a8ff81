/*
 * Shows a full-screen about screen. It reads the screen size, inflates the about layout and scales
 * its image and three text views to that size. It then fills the version line from the installed
 * package info and the body from the CONTENT extra of the starting intent. When the intent has no
 * extras, the screen closes at once.
 */
package com.iflytek.somusic.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ScreenUtils;
import unnamed.LayoutScaler;

/**
 * 关于界面
 */
public class AboutContentActivity extends Activity{
	private TextView contentText;
	private TextView versionText;
	private TextView applicabilityText;
	private ImageView imageView;
	private int screenWidth;
	private int screenHeight;
	
	private void scaleViews(){
		LayoutScaler.scaleView(imageView, screenWidth, screenHeight);
		LayoutScaler.scaleTextView(contentText, screenWidth, screenHeight);
		LayoutScaler.scaleTextView(versionText, screenWidth, screenHeight);
		LayoutScaler.scaleTextView(applicabilityText, screenWidth, screenHeight);
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request and the fullscreen flags must come before setContentView, because
		// window features are fixed once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		setContentView(R.layout.about_view);
		imageView = (ImageView)findViewById(R.id.about_image);
		versionText = (TextView)findViewById(R.id.about_version);
		contentText = (TextView)findViewById(R.id.about_content);
		applicabilityText = (TextView)findViewById(R.id.applicability);
		// Scaling uses the width and height read above, so those reads must stay ahead of this
		// call.
		scaleViews();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null){
			finish();
		}else{
			try{
				// Flags 0 asks for plain package info. Only versionName is used, and it is put
				// into the version_info format string; if the package is not found, "unknown" is
				// shown instead.
				String versionName = this.getPackageManager().getPackageInfo(
    					this.getPackageName(), 0).versionName;
				versionText.setText(String.format(
						getString(R.string.version_info), versionName));
			}catch(PackageManager.NameNotFoundException ex){
				versionText.setText(String.format(getString(R.string.version_info), "unknown"));
				ex.printStackTrace();
			}
			String content = bundle.getString("CONTENT");
			// Turns each literal backslash-n pair in the extra into a real line break, so text
			// sent with escaped newlines shows on separate lines; for example the characters a,
			// backslash, n, b become "a" and "b" on two lines.
			content = content.replace("\\n", "\n");			
			contentText.setText(content);
		}
	}	
}
