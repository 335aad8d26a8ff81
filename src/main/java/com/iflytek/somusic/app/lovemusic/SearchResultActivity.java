/*
 * Shows a search or top-list page in a WebView, taking its URL from the "result_url" extra. The
 * web clients get this activity, and the static accessors let other classes reach its progress
 * bar, back flag and URL handling. loadOrPlay sends audio links to an external player and loads
 * other links itself, using lastUrl to stop a repeated load of the same address. Downloads started
 * by a page open a SkinDownloadDialog, and the back key steps through the WebView history before
 * it closes the screen.
 */
package com.iflytek.somusic.app.lovemusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.iflytek.somusic.app.R;

import unnamed.SearchWebChromeClient;
import unnamed.SearchWebViewClient;
import unnamed.SkinInfo;
import unnamed.SkinUtils;
import unnamed.SkinDownloadDialog;

public class SearchResultActivity extends BaseActivity implements DownloadListener{
	private WebView webView;
	private ProgressBar progressBar;
	private String resultUrl;
	private String lastUrl;
	private boolean backPressed = false;
	
	private SkinDownloadDialog downloadDialog = null;
	
	public static ProgressBar getProgressBar(SearchResultActivity activity) {
		return activity.progressBar;
	}
	
	public static boolean isBackPressed(SearchResultActivity activity) {
		return activity.backPressed;
	}
	
	public static boolean setBackPressed(SearchResultActivity activity, boolean pressed) {
		return activity.backPressed = pressed;
	}
	
	public static void dispatchUrl(SearchResultActivity activity, WebView view, String url) {
		activity.loadOrPlay(view, url);
	}
	
	private void loadOrPlay(WebView view, String url) {
		// Sets this activity as download listener again on each navigation, for whichever WebView
		// is passed in.
		view.setDownloadListener(this);

		String lowerUrl = url.trim().toLowerCase();
		if (lowerUrl.endsWith("mp3") || lowerUrl.endsWith("wav")) {
			// Links with "/rnt/" in the path return here with no player and no stopLoading call.
			if (lowerUrl.indexOf("/rnt/") != -1) {
				return;
			}

			lowerUrl = url.trim().substring(Math.max(0, Math.max(lowerUrl.lastIndexOf("http://"), lowerUrl.lastIndexOf("https://"))));
			try {
				// The player opens when the stock music app is installed or the other player is
				// not; otherwise the throw sends control to the toast below.
				if (SkinUtils.isPackageInstalled(this, "com.android.music")
						|| !SkinUtils.isPackageInstalled(this, "com.duomi.android")) {
					Intent i = new Intent(
							"android.intent.action.VIEW");
					i.setDataAndType(Uri.parse(lowerUrl), "audio/mp3");
					this.startActivity(i);
					
				}else {
					throw new NullPointerException();
				}
			} catch (Exception e) {
				Toast.makeText(this, "未检测到系统播放器，暂时无法试听！",  Toast.LENGTH_SHORT).show();
			}
			view.stopLoading();// 取消请求该网络资源
		} else {
			// Asking for the same URL twice in a row stops the second load and clears lastUrl, so
			// a third request loads it again.
			if (lastUrl != null && lastUrl.equals(url)) {
				view.stopLoading();// 取消请求该网络资源
				lastUrl = null;
			} else {
				lastUrl = url;
				view.loadUrl(url);
			}
		}
	}
	
	private void initViews() {
		// The ad is hidden because this screen gives the centre area to the WebView.
		this.adView.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.result_bar);
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        WebView.enablePlatformNotifications();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("UTF-8");
        
        WebViewClient client = new SearchWebViewClient(this);
        webView.setWebViewClient(client);
        webView.setWebChromeClient( new SearchWebChromeClient(this));
        resultUrl = this.getIntent().getStringExtra("result_url");
        webView.loadUrl(resultUrl);
        
        webView.setDownloadListener(this);
	}
	
	@Override
	public void stop() {
	}

	@Override
	public void cancel() {
	}

	@Override
	protected void onOnlineSearch() {
		finish();
	}

	@Override
	protected void onGoodMusic() {
		if (1 != BaseActivity.selectedTab) {
			finish();
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("result_url", getString(R.string.topUrl));
			this.startActivity(intent);
		}
	}
	
	@Override
	public void onNoUpdate() {
	}

	@Override
	public void resumeView() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCenterLayout(R.layout.searchresult);
		initViews();
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		if(downloadDialog != null){
			downloadDialog.dismiss();
			downloadDialog = null;
		}
		SkinInfo skinInfo = new SkinInfo();
		skinInfo.skinName = "";
		skinInfo.packageName = "";
		skinInfo.skinUrl = url;
		downloadDialog = new SkinDownloadDialog(
    		SearchResultActivity.this,
    		"资源下载",
    		skinInfo,
    		3
    	);
    	downloadDialog.show();   
	}
	
	//按back键返回上一页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is always consumed: it first steps back in the page history, and with no history it
		// resets the tab to online search and closes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backPressed = true;
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				BaseActivity.selectedTab=0;
				finish();
			}
		} else {
			// Any other key clears lastUrl, so the next request for the same URL loads it.
			lastUrl = null;
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing lastUrl here means returning to the screen never counts a new load as a repeat.
		lastUrl = null;
	}
}
