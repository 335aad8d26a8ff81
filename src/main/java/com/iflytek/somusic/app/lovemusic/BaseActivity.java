/*
 * Abstract base for the music screens. It supplies a shared frame with two tab buttons, an ad view
 * and a centre area that subclasses fill through setCenterLayout. Static fields hold the search
 * result, the skin list and the selected tab, and every screen shares them. onCreate loads client
 * info and then builds the views; after that, subclasses may use taskRunner and setCenterLayout.
 * onResume applies the skin drawables again and passes the shared searchResult to the current
 * resultListener. The same class also answers playlist callbacks (onSuccess/onError), handles the
 * options menu, checks for updates and handles the exit dialog.
 */
package com.iflytek.somusic.app.lovemusic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.domob.android.ssp.DomobAdView;

import com.iflytek.somusic.app.DownloadApkActivtiy;
import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SpeechSearchActivity;
import com.iflytek.somusic.app.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.SoMusicApp;
import unnamed.LoveMusicInitRunnable;
import unnamed.LoadConfigRunnable;
import unnamed.InitRunnable;
import unnamed.ResultListener;
import unnamed.ApkInfoParser;
import unnamed.UpdateInfo;
import unnamed.StateListener;
import unnamed.UpdateChecker;
import unnamed.NavigationListener;
import unnamed.SkinUtils;
import unnamed.OkCancelDialog;
import unnamed.TaskRunner;
import unnamed.OrderListener;
import unnamed.SkinChangeDialog;
import unnamed.DeviceIdentity;
import unnamed.ResourceHelper;
import unnamed.RecordController;
import unnamed.RequestListener;
import unnamed.ItemList;

public abstract class BaseActivity extends Activity implements View.OnClickListener,
		StateListener, NavigationListener,OrderListener,RecordController,RequestListener {
	

	/**
	 * Shared by all screens: onSuccess and loadSearchResult write it, and updateResultList reads
	 * it.
	 */
	public static ItemList searchResult;// 全局变量
	public static List skinList;
	protected  SkinChangeDialog skinDialog;
	
	/**
	 * 0 selects the online-search tab and 1 selects the good-music tab; onClick sets it, and
	 * SearchResultActivity resets it to 0 when back leaves the page.
	 */
	public static int selectedTab = 0;
	private ResultListener resultListener;
	private LinearLayout centerLayout;
	private ImageButton onlineSearchButton;
	private ImageButton goodMusicButton;
	private ImageButton aimuButton;
	protected TaskRunner taskRunner;
	private View contentView;
	private UpdateChecker updater;
	
	private LinearLayout baseBackground; 
	private LinearLayout headBackground;
	private ImageView logoView;
	public static Context appContext;
	protected DomobAdView adView;
	
	//刷新接口
	public static void refreshResultList(BaseActivity activity){
		// Static entry points that let other classes run this private refresh or reload.
		activity.updateResultList();
	}

	public static void syncSearchResult(BaseActivity activity){
		activity.loadSearchResult();
	}
	
	private void openSearchResult(String keyword) {
		// The URL comes from the app's host config with search type "text"; when it is null, no
		// screen is opened.
		String url = SoMusicApp.getInstance().getHostConfig()
				.searchUrl("text", keyword);
		Log.e("**********web", String.valueOf(url));
		if (url != null) {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("result_url", url);
			this.startActivity(intent);
		}
	}

	private void initViews() {
		// Created here so that subclasses can call taskRunner.start() once super.onCreate has
		// returned.
		taskRunner = new TaskRunner(this);
		
		updater = new UpdateChecker(BaseActivity.this,null);
		updater.loadServerConfig();
		
		centerLayout = (LinearLayout) findViewById(R.id.centerLayout);
		
		onlineSearchButton = (ImageButton) findViewById(R.id.onlineSearchBtn);
		goodMusicButton = (ImageButton) findViewById(R.id.goodMusicRecommendBtn);
		aimuButton = (ImageButton) findViewById(R.id.entryAiMuBtn);
		
		onlineSearchButton.setOnClickListener(this);
		goodMusicButton.setOnClickListener(this);
		aimuButton.setOnClickListener(this);
		aimuButton.setOnClickListener(this);
		
		adView = (DomobAdView) findViewById(R.id.domobadview);
	    adView.setPlacementID("YOUR_DOMOB_PLACEMENT_ID");
	    adView.loadAd();
		
		updateTabButtons();

	}

	private void updateTabButtons() {
		// Sets the pressed and normal images from selectedTab; the same pairs are used in onClick.
		if (selectedTab == 0) {
			onlineSearchButton
					.setBackgroundDrawable(loadDrawable("online_seacrh_pressed"));
			goodMusicButton
					.setBackgroundDrawable(loadDrawable("good_music_normal"));
		} else {
			onlineSearchButton
					.setBackgroundDrawable(loadDrawable("online_seacrh_normal"));
			goodMusicButton
					.setBackgroundDrawable(loadDrawable("good_music_pressed"));
		}
	}
	
	/**
	 * 重新获取PlayList
	 */
	private void loadSearchResult(){
		// When the app has no playlist, the previous searchResult is kept rather than cleared.
		if(SoMusicApp.getInstance().getPlaylist() != null){
			searchResult = SoMusicApp.getInstance().getPlaylist();
		}
	}
	
	/**
	 * 如果有数据，则通知此时的resultListener更新数据
	 */
	private void updateResultList() {
		// Nothing happens until searchResult exists and a listener is registered; the listener
		// gets the items first and then the load-finished call.
		if (null != searchResult) {
			ArrayList list = searchResult.getItems();
			if(resultListener != null){
				resultListener.setItems(list);
				resultListener.onLoadFinished();
			}
		}
	}

	private void initClientInfo() {
		// Stores the device id and the client key in static fields of SoMusicApp before any view
		// or request is set up.
		SoMusicApp.uniqueId = DeviceIdentity.getInstance(this).getUniqueId();
		System.out.println("phone sid = " + SoMusicApp.uniqueId);
		SoMusicApp.clientKey = getResources().getString(R.string.clientkey);
	}

	@Override
	public void onError(int err, int type) {
		// Only type 12 is handled, and for it the err value is passed on as the result count; all
		// other types are ignored.
		if (type == 12) {
			if (resultListener != null) {
				resultListener.setCount(err);// 设置搜索个数
			}
		} 
	}
	
	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}
	
	@Override
	public void onSuccess(Object obj, int type) {
		// obj must be an ItemList, or this cast throws before the listener is told.
		ItemList list = (ItemList) obj;
		searchResult = list;
		if(resultListener != null){
			resultListener.onItemUpdated(obj, type);
		}
		this.runOnUiThread(new LoveMusicInitRunnable(this));
	}

	protected void startSearch(String key) {
		// A null or empty key opens nothing; it only tells the listener that loading has started.
		if (key != null && key.length() > 0) {
			openSearchResult(key);
		} else {
			if (resultListener != null) {
				resultListener.onLoadStarted();
			}
		}
	}
	
	public Drawable loadDrawable(String name){
		// Makes sure ResourceHelper always gets a non-null context: the first activity that asks
		// becomes the shared one.
		if(SplashActivity.appContext == null) SplashActivity.appContext = this;
		return ResourceHelper.getDrawable(SplashActivity.appContext, this, name);
	}
	
	@Override
	public void onStateChanged() {
		this.runOnUiThread(new InitRunnable(this));
	}

	protected void setCenterLayout(int layoutId){
		// Removes the previous inflated view, so the centre area holds one content view at a time;
		// centerLayout must already be set by onCreate.
		if (this.contentView != null) {
			this.centerLayout.removeView(contentView);
		}
		contentView = LayoutInflater.from(this).inflate(layoutId, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.centerLayout.addView(contentView, layoutParams);
	}
	
	@Override
	public void onOrder(){
		Intent intent = new Intent(this, SpeechSearchActivity.class);
		// The flag is set before the intent is sent, so SpeechSearchActivity sees it once it is
		// brought to the front with the activities above it cleared.
		SpeechSearchActivity.exitRequested = true;
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onCancelOrder() { 
	}

	protected abstract void onOnlineSearch();

	protected abstract void onGoodMusic();
	
	public abstract void resumeView();

	public void openAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The subclass hook runs before selectedTab is updated, so hooks can compare against the
		// tab that was shown before the click.
		if (v == onlineSearchButton) {
			onOnlineSearch();
			selectedTab = 0;
			onlineSearchButton.setBackgroundDrawable(loadDrawable("online_seacrh_pressed"));
			goodMusicButton.setBackgroundDrawable(loadDrawable("good_music_normal"));
		} else if(v == goodMusicButton) {
			// 推荐歌曲
			onGoodMusic();
			selectedTab = 1;
			onlineSearchButton.setBackgroundDrawable(loadDrawable("online_seacrh_normal"));
			goodMusicButton.setBackgroundDrawable(loadDrawable("good_music_pressed"));
		} else if(v == aimuButton){
			openAimuFamily();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_layout);
		
		// Client info comes first, so the id and key are in place before initViews starts the
		// update check and the task runner.
		initClientInfo();
		initViews();
		appContext=this;
	}
	
	/**
	 * menu选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids match the switch cases in onOptionsItemSelected; exit has id 2 but is added
		// last, so it appears after About.
		menu.add(Menu.FIRST, 0, 1, R.string.change_skin);
		menu.add(Menu.FIRST, 1, 1, R.string.software_update);
		menu.add(Menu.FIRST, 3, 1, R.string.about);
		menu.add(Menu.FIRST, 2, 1, R.string.exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			updater = new UpdateChecker(this,null);
			updater.loadServerConfig();
			
			// If skinList is an empty list rather than null, loadMusicList starts no thread, and
			// the dialog opens with the list as it is.
			if (skinList == null || skinList.size() == 0) {
				SkinUtils.saveSkinName(this, "com.iflytek.somusic.app");
				loadMusicList();
			}
			
			skinDialog = new SkinChangeDialog(this,getString(R.string.select_skin));
			skinDialog.show();
			break;
			
		case 1:
			checkUpdate();          //检测更新
			break;
		case 2://exit
			this.showExitDialog();
			break;
		case 3://about
			this.openAbout();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateTabButtons();
		
		// The views are looked up again on each resume, so a skin change made elsewhere is shown
		// on return; subclasses may leave some of these views out, hence the null checks.
		baseBackground = (LinearLayout) findViewById(R.id.base_bg);
		if(baseBackground != null) baseBackground.setBackgroundDrawable(loadDrawable("background"));
		
		headBackground = (LinearLayout) findViewById(R.id.head_background_id);
		if(headBackground != null) headBackground.setBackgroundDrawable(loadDrawable("head_background_new"));
		
		logoView = (ImageView) findViewById(R.id.logo);
		if(logoView != null) logoView.setBackgroundDrawable(loadDrawable("logo_head"));
		
		aimuButton.setBackgroundDrawable(loadDrawable("aimu_button"));
		updater = new UpdateChecker(BaseActivity.this,null);
		updater.loadServerConfig();
		
		// This screen is registered as the playlist listener before the playlist is reloaded and
		// pushed to resultListener.
		SoMusicApp.getInstance().setPlaylistListener(this);
		//重新读取PlayList
		loadSearchResult();
		
		updateResultList();

	}
	
	protected void openAimuFamily() {//进入唎姆家族
		// If the other app is installed, its Family screen is opened directly; if that fails, the
		// user gets a toast.
		if (SkinUtils.hasImusicShare(this)){
			try {
				Intent intent = new Intent();
				ComponentName name = new ComponentName("cn.wacosoft.m.imusicshare", "cn.wacosoft.m.imusicshare.Family");
				intent.setComponent(name);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "激活失败!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The version page is read on a worker thread, as Android allows no network use on the
			// UI thread; the parser is made here because its dialog needs this thread's looper.
			final ApkInfoParser parser = new ApkInfoParser(this);
			new Thread(new Runnable() {
				public void run() {
					downloadAimuFamily(parser);
				}
			}).start();
		}
	}

	private void downloadAimuFamily(ApkInfoParser parser) {
		// The parser reads the file name from version.html under the configured base URL, and that
		// base plus the name makes the download URL.
		String url = parser.parseApkName(getResources().getString(R.string.aimuFamilyUrl) + "version.html");
		Intent intent = new Intent(BaseActivity.this, DownloadApkActivtiy.class);
		UpdateInfo downloadItem = new UpdateInfo();
		downloadItem.setUrl(getResources().getString(R.string.aimuFamilyUrl) + url);
		downloadItem.setAppName(SkinUtils.getFileNameFromUrl(downloadItem.getUrl()));
		downloadItem.updateType = 2;
		intent.putExtra("downloadItem", downloadItem);
		intent.putExtra("updateType", 4);
		this.startActivity(intent);
	}
	
	protected void showExitDialog() {//退出应用程序
		OkCancelDialog dialog;
    	// The dialog gets this activity as its listener.
    	dialog  = new OkCancelDialog(BaseActivity.this,getString(R.string.app_name),getString(R.string.ask_dialog_exit_application));
    	dialog.setListener(this);
    	dialog.show();
	}
	
	protected void checkUpdate(){//检测更新 
		// Unlike the other UpdateChecker instances, which get null, this one gets the activity as
		// its second argument and is started rather than only loading config.
		new UpdateChecker(BaseActivity.this,this).start();
	}
	
	public void loadMusicList() {//获取音乐信息
		// The loader thread starts only while skinList is null, so repeated calls after it is set
		// do nothing.
		if (skinList == null) {
			new Thread(new LoadConfigRunnable(this)).start();
		}
	}
}
