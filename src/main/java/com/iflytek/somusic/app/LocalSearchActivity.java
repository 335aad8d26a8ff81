/*
 * Lists local music files and sends chosen ones to PlayerService. initTitle reuses the path list
 * cached in shared preferences when it is under an hour old and not empty; otherwise it starts a
 * scan behind a countdown dialog. The scan result is stored in musicPaths, and a runnable shows it
 * on the UI thread. A tap plays a song in the background, a long press opens a per-file dialog,
 * and the menu either rescans or adds the visible rows to the playlist. The player service is
 * bound in onStart and unbound in onStop, and playerService stays null until its setter is called.
 */
package com.iflytek.somusic.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AlertDialogListener;
import unnamed.CountdownListener;
import unnamed.CountdownProgressDialog;
import unnamed.JsonItem;
import unnamed.LocalSearchConnection;
import unnamed.LocalSong;
import unnamed.LocalSongDialog;
import unnamed.MessageUtil;
import unnamed.MusicScanner;
import unnamed.ScanResult;
import unnamed.ScanStateListener;
import unnamed.SearchResultAdapter;
import unnamed.SearchSetupRunnable;
import unnamed.SearchStartRunnable;
import unnamed.SearchTimeoutRunnable;
import unnamed.ShowSearchRunnable;
import unnamed.SimpleAlertDialog;
import unnamed.SoMusicApp;

/**
 * 本地搜索界面
 *
 */
public class LocalSearchActivity extends PageListActivity implements AlertDialogListener,CountdownListener,ScanStateListener {
	private SimpleAlertDialog emptyDialog = null;
	private CountdownProgressDialog waitingDialog = null;
	private PlayerService playerService = null;
	private boolean serviceBound = false;
	private List songItems;
	private String searchName;
	private List musicPaths;
	private MusicScanner scanner;
	private boolean finishOnCancel;
	private ServiceConnection serviceConnection = new LocalSearchConnection(this);
	/**
	 * Returns true only when external storage is mounted. Otherwise it shows a no-card message for
	 * a removed card, or an invalid-card message for any other state.
	 */
	private boolean checkSdCard(){
		boolean isvalid = false;
		String sdCardState = Environment.getExternalStorageState();
		if(!sdCardState.equals(Environment.MEDIA_MOUNTED)){
			if(sdCardState.equals(Environment.MEDIA_REMOVED)){
				MessageUtil.show(this, getString(R.string.nosdcard));
			}else{
				MessageUtil.show(this, getString(R.string.sdcard_invalid));
			}
		}else{
			isvalid = true;
		}
		return isvalid;
	}
	/**
	 * Stores the paths as one JSON array string together with the current time, which
	 * isCacheExpired later measures against.
	 */
	private void saveLocalMusicList(List musicList){
		JSONArray musicArray = new JSONArray();
		for(int m=0;m<musicList.size();m++){
			musicArray.put(musicList.get(m));
		}
		getSharedPreferences("com.iflytek.somusic",MODE_PRIVATE).edit()
			.putString("localmusic", musicArray.toString())
			.putLong("localsearchtime", System.currentTimeMillis())			
			.commit();	
	}
	
	private List loadSavedMusic(){
		SharedPreferences preferences = getSharedPreferences("com.iflytek.somusic", MODE_PRIVATE);
		// A missing key defaults to an empty array, so nothing saved yields an empty list. A
		// malformed stored string yields only the paths read before the error, since the error is
		// just logged.
		String content = preferences.getString("localmusic", new JSONArray().toString());
		List allMusicPaths = new ArrayList();
		try{
			JSONArray musicArray = new JSONArray(content);
			for(int m=0;m<musicArray.length();m++){
				String filePath = musicArray.getString(m);
				if(filePath!=null) allMusicPaths.add(filePath);
			}


		}catch(JSONException e){
			e.printStackTrace();	
		}
		return allMusicPaths;
	}
	
	/** 缓存的本地音乐列表超过一小时即过期 */
	private boolean isCacheExpired(){
		SharedPreferences preferences = getSharedPreferences("com.iflytek.somusic", MODE_PRIVATE);
		long searchTime = preferences.getLong("localsearchtime",0);		
		// With no saved time the default 0 makes the period very large, so the cache counts as
		// expired.
		long period = System.currentTimeMillis()-searchTime;
		return (period>3600000L);
	}
	private void bindPlayerService() {
        Intent intent = new Intent(this, PlayerService.class);
        startService(intent);
		// serviceBound keeps bindService's result, so unbindPlayerService unbinds only a real
		// binding. Starting the service first keeps the player running after the unbind in onStop.
		serviceBound = bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }
	private void unbindPlayerService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }
	private void showResults(){
		// An empty result clears any shown list and sets the page count to zero before the
		// no-music dialog. Otherwise each path becomes a LocalSong, and a new adapter replaces the
		// old one.
		if(musicPaths.size()==0){
			if(songItems!=null){
				songItems.clear();
				getListView().invalidateViews();
				updatePageInfo(0);
			}
			emptyDialog = new SimpleAlertDialog
				(this, searchName, getString(R.string.tip_dialog_no_music_file));
			emptyDialog.show();
		}else{
			songItems = new ArrayList();
			for(int m=0;m<musicPaths.size();m++){
				LocalSong localSong =  new LocalSong((String)
						musicPaths.get(m));
				songItems.add(localSong);
			}
			getListView().setAdapter(new SearchResultAdapter(this, songItems));
			updatePageInfo(songItems.size());
		}
	}
	private void startScan(){
		waitingDialog = new CountdownProgressDialog(this,searchName,
				getString(R.string.waiting_dialog_text));
		waitingDialog.attachListener(this);
		waitingDialog.show();
		// The scan runs off the UI thread, and its results come back through onScanResult. The
		// dialog is attached to this screen as a listener.
		new Thread(new ShowSearchRunnable(this)).start();		
	}
	
	@Override
	public void onItemClick(int position) {
		// Positions outside the current song list are ignored.
		if(position>=0&&position<songItems.size())
		playSongInBackground((JsonItem)songItems.get(position));
	}

	public void dismissDialog(Dialog dialog) {
		if(dialog!=null) dialog.dismiss();
	}
	
	@Override
	public void onScanResult(ScanResult result) {
		// Only the field is set here; the list work is posted to the UI thread through
		// SearchSetupRunnable.
		musicPaths = result.getPaths();		
		runOnUiThread(new SearchSetupRunnable(this));

	}
	
	public void playSongInBackground(JsonItem song) {
		 // Plays only when storage is mounted and the player service is connected. It passes true
		 // to addSong, where addSongToPlayList passes false.
		 if(checkSdCard()&&playerService != null){     	 	
	        	MessageUtil.show(this, SoMusicApp.wrapTitleMarks(song.getTitle())
	        			+getString(R.string.have_played_background));
	        	playerService.addSong(song,true);
	        }
	}

	@Override
	public void showMessage(String message) {		
		runOnUiThread(new SearchStartRunnable(this,message));
	}

	@Override
	public void onCancelled() {
		// finishOnCancel is set only for the first scan from initTitle. Cancelling that scan
		// closes the screen, while cancelling a rescan from the menu keeps it open.
		if(finishOnCancel){
			finish();
			finishOnCancel = false;
		}
		// The scanner is stopped whether or not the screen closes.
		scanner.stop();
	}

	public void addSongToPlayList(JsonItem song) {
		if (playerService != null){
			MessageUtil.show(this, SoMusicApp.wrapTitleMarks(song.getTitle())+
					getString(R.string.have_add_to_playList));
			playerService.addSong(song,false);
		}
	}

	@Override
	public boolean onItemLongClick(int position) {
		if(checkSdCard())
		new LocalSongDialog(this,(String)musicPaths.get(position)).create().show();
		return true;
	}

	@Override
	public void onTimeout() {
		// The scan is stopped before the timeout work is posted to the UI thread.
		scanner.stop();
		runOnUiThread(new SearchTimeoutRunnable(this));		
	}

	@Override
	public void onDismissed() {
		finish();
	}

	@Override
	protected void initTitle() {
		finishOnCancel = false;
		Bundle bundle = getIntent().getExtras();
		if(bundle==null){
			finish();
		}else{
			searchName = bundle.getString("SEARCH_NAME");
			setSearchResultText(searchName);			
			 List cacheList = loadSavedMusic();
			 if(!isCacheExpired()&&cacheList.size()>0){
				 musicPaths = cacheList;
				 showResults();		 
			 }else{
				finishOnCancel = true;
				startScan();	
			 }
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,1, 0, 
				getString(R.string.menu_local_research)).setIcon(android.R.drawable.ic_menu_search);
		menu.add(0,2, 0, 
				getString(R.string.menu_add_to_play_list)).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}
	@Override
	protected void onDestroy() {
		dismissDialog(waitingDialog);
		dismissDialog(emptyDialog);
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case 1:
			startScan();
			break;
		case 2:
			// Only the rows now visible are added, taking indexes first to last inclusive from
			// musicPaths; for first 3 and last 7 that is five songs.
			int first = getListView().getFirstVisiblePosition();
			int last = getListView().getLastVisiblePosition();
			for(int m=first;m<=last;m++){
				JsonItem song = new LocalSong((String)(musicPaths.get(m)));
				addSongToPlayList(song);
			}
			// The message depends only on whether any paths exist, not on how many rows were
			// added.
			if(musicPaths.size()>0){
				MessageUtil.show(this, getString(R.string.have_addall_to_playList));
			}else{
				MessageUtil.show(this, getString(R.string.local_search_no_music));
			}
			
			break;
		}
		return true;
	}
	@Override
	protected void onStart() {
		// Binding in onStart and unbinding in onStop ties the player connection to the screen
		// being visible.
		bindPlayerService();
		super.onStart();
	}
	@Override
	protected void onStop() {
		unbindPlayerService();
		super.onStop();
	}
	/**
	 * These static setters and getters let other classes in the package reach the private fields
	 * and methods; each setter returns what it stored.
	 */
	public static PlayerService setPlayerService(
			LocalSearchActivity activity, PlayerService playerService) {
		activity.playerService = playerService;
		return playerService;
	}
	public static SimpleAlertDialog setEmptyDialog(
			LocalSearchActivity activity, SimpleAlertDialog emptyDialog) {
		activity.emptyDialog = emptyDialog;
		return emptyDialog;
	}
	public static CountdownProgressDialog getWaitingDialog(
			LocalSearchActivity activity) {
		return activity.waitingDialog;
	}
	public static MusicScanner setScanner(LocalSearchActivity activity,
			MusicScanner scanner) {
		activity.scanner = scanner;
		return scanner;
	}
	public static void saveMusicList(LocalSearchActivity activity,
			List musicList) {
		activity.saveLocalMusicList(musicList);
	}
	public static String getSearchName(LocalSearchActivity activity) {
		return activity.searchName;
	}
	public static SimpleAlertDialog getEmptyDialog(LocalSearchActivity activity) {
		return activity.emptyDialog;
	}
	public static List getMusicPaths(LocalSearchActivity activity) {
		return activity.musicPaths;
	}
	public static void showSearchResult(LocalSearchActivity activity) {
		activity.showResults();
	}
	public static MusicScanner getScanner(LocalSearchActivity activity) {
		return activity.scanner;
	}

}
