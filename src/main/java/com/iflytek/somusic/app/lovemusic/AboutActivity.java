/*
 * Shows the app version and an about text fetched over the network, inside the frame that
 * BaseActivity provides. onCreate opens a progress dialog and starts taskRunner. stop() fetches
 * and parses the about text into aboutInfo, and cancel() closes the dialog, puts that text on
 * screen, and shows a toast when the text is empty.
 */
package com.iflytek.somusic.app.lovemusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.somusic.app.R;

import unnamed.EscapedText;
import unnamed.HttpTextFetcher;
import unnamed.TextParser;
import unnamed.UrlBuilder;
import unnamed.SkinUtils;

public class AboutActivity extends BaseActivity{
	private EscapedText aboutInfo;
	private TextView versionText;
	private TextView aboutText;
	private ProgressDialog loadingDialog;

	@Override
	protected void onOnlineSearch() {
		finish();
	}

	@Override
	protected void onGoodMusic() {
		// BaseActivity.onClick calls this before it sets selectedTab to 1, so this check sees the
		// previous tab and reopens the top list only when the user is switching over.
		if (1 != BaseActivity.selectedTab) {
			finish();
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("result_url", getString(R.string.topUrl));
			this.startActivity(intent);
		}
	}

	@Override
	public void cancel() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			// aboutInfo must already have been set by stop(), because it is read here with no null
			// check.
			if(aboutInfo.getText() == null || aboutInfo.getText().equals("")){
				Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
			}
		}
		
		aboutText.setText(aboutInfo.getText());
	}
	
	@Override
	public void stop() {
		HttpTextFetcher fetcher = new HttpTextFetcher();
		String url = UrlBuilder.buildAboutUrl();
		String text = fetcher.fetch(url);
		aboutInfo = TextParser.parse(text);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCenterLayout(R.layout.about);
		adView.setVisibility(View.GONE);
		
		versionText = (TextView) findViewById(R.id.version);
		versionText.setText("版本：" + SkinUtils.getVersionName(this, "com.iflytek.somusic.app"));

		aboutText = (TextView) findViewById(R.id.about);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("哎姆乐搜");
		loadingDialog.setMessage("正在获取关于信息...");
		loadingDialog.show();
		taskRunner.start();
	}
	
	@Override
	public void onNoUpdate() {
	}

	@Override
	public void resumeView() {
		super.onResume();
	}
}
