/*
 * Runs an app-update download on its own thread and shows its progress. onCreate reads the
 * UpdateInfo extra, and initViews builds one Downloader and starts a thread on it. Downloader
 * callbacks then drive the progress bar through a ProgressHandler, show error dialogs or close the
 * screen. Phone-call events stop the download while a call is active and start a new thread on the
 * same Downloader when the call goes idle. The keyguard stays off while the screen lives, and the
 * updateType extra decides whether stopping closes only the screen or ends the whole process.
 */
package com.iflytek.somusic.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ConfirmDialog;
import unnamed.CallStateCallback;
import unnamed.CallStateListener;
import unnamed.Downloader;
import unnamed.DownloadListener;
import unnamed.ProgressHandler;
import unnamed.UpdateActionListener;
import unnamed.UpdateInfo;

/**
 * 应用程序更新的Activity
 */
public class DownloadApkActivtiy extends Activity implements View.OnClickListener,UpdateActionListener,DownloadListener,CallStateCallback{
	/**
	 * Comes from the updateType extra and is -1 when absent. Type 0 kills the process on stop,
	 * types 1 and 4 only finish, and type 4 also keeps the process alive after the error dialog.
	 */
	private int updateType;
	private ProgressBar progressBar;
	private TextView progressText;
	private ProgressHandler downloadHandler;
	private Button stopButton;
	private Thread downloadThread; 
	private UpdateInfo downloadItem; 
	private Downloader downloadTask;
	private ConfirmDialog messageDialog;
	private KeyguardManager.KeyguardLock keyguardLock;
	public void initViews() {
		updateType = getIntent().getIntExtra("updateType", -1);
		stopButton = (Button) findViewById(R.id.stopDownloadId);
		stopButton.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.progressBarId);
		progressText = (TextView)findViewById(R.id.progressTv);
		// downloadItem must already hold the intent's UpdateInfo, so initViews has to run after
		// onCreate reads the extra.
		downloadTask = new Downloader(downloadItem,this);	
		downloadTask.setListener(this);
		downloadHandler = new ProgressHandler(this);
		downloadThread = new Thread(downloadTask);
		downloadThread.setDaemon(false);
		downloadThread.start();
	}
	@Override
	public void onProgress(UpdateInfo updateItem) {
		// Progress goes to the handler as a Message, which ProgressHandler handles on the UI
		// thread that created it in initViews.
		Message msg = new Message();
		msg.obj = updateItem.getProgress();
		downloadHandler.sendMessage(msg);
	}
	@Override
	public void onCallActive(String phoneNumber) {
		// Stops the downloader through its static state and drops the thread reference. onCallIdle
		// later checks Downloader.running to decide whether to start again.
		Downloader.stop();
		if(downloadThread!=null){
			downloadThread.interrupt();
			downloadThread=null;
		}
	}
	@Override
	public void onError() {
		messageDialog= new ConfirmDialog(this,"\u7f51\u7edc\u5f02\u5e38","\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",2);
		messageDialog.setListener(this);
		messageDialog.show();
	}
	
	@Override
	public void onCallIdle(String phoneNumber) {
		// A new thread starts only when the downloader is not running, so an idle event during an
		// active download does not start a second thread on the same task. running is set back to
		// true before the thread starts.
		if(!Downloader.running){
			Downloader.running=true;
			downloadThread = new Thread(downloadTask);
			downloadThread.setDaemon(false);
			downloadThread.start();	
		}
		
	}

	public void onDownloadPaused() {}
	@Override
	public void onCancel() {}
	@Override
	public void onConfirm() {
		// Only type 2 dialogs lead to an action here; both onError and onNetworkUnavailable create
		// that type.
		switch(messageDialog.getType()){
		case 2:
			this.finish();
			if(updateType!=4)
			Process.killProcess(Process.myPid());
		default:
		}
	}
	@Override
	public void onNetworkUnavailable() {
		messageDialog= new ConfirmDialog(this,"\u9519\u8bef","\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u5220\u9664\u90e8\u5206\u6587\u4ef6\uff01",2);
		messageDialog.setListener(this);
		messageDialog.show();
	}

	@Override
	public void onDownloadStart() {
		// The bar's maximum is the item's total size, so later progress values are measured
		// against that size.
		progressBar.setMax(downloadItem.getTotalSize());
	}

	@Override
	public void onComplete() {
		this.finish();
	}

	@Override
	public void onClick(View v) {		
		// The downloader is stopped first. Type 0 then ends the process, types 1 and 4 just close
		// the screen, and any other type leaves the screen open.
		if(v==stopButton){
			Downloader.stop();
			if(updateType==0)
				Process.killProcess(Process.myPid());
			else if(updateType==1||updateType==4)
				finish();
		}		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		downloadItem = (UpdateInfo)this.getIntent().getSerializableExtra("downloadItem");
		setContentView(R.layout.download_apk_layout);
		initViews();
		// The returned lock is kept so that onDestroy can re-enable the keyguard.
		keyguardLock = disableKeyguard(this,"DownloadApkActivtiy");
		CallStateListener.getInstance(this).addListener(this);

	}
	  /**
	   * Creates a keyguard lock under the given tag and disables the keyguard at once. The caller
	   * owns the returned lock and undoes this with reenableKeyguard.
	   */
	  public static KeyguardManager.KeyguardLock disableKeyguard(Context context, String tag) {
		    final KeyguardManager.KeyguardLock keyguard = 
		      ((KeyguardManager) context.getSystemService(
		        Context.KEYGUARD_SERVICE)).newKeyguardLock(tag);
		    keyguard.disableKeyguard();
		    return keyguard;
		  }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back ends the whole process rather than closing only this screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Process.killProcess(Process.myPid());
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRestart() {		
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// The lock screen turned off in onCreate comes back when the screen closes.
		keyguardLock.reenableKeyguard();
		// A later call's end no longer restarts the download for a closed screen.
		CallStateListener.getInstance(this).removeListener(this);
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
	}
	/**
	 * These static accessors let other classes in the package read the item, the bar and the label
	 * that this screen keeps private.
	 */
	public static UpdateInfo getDownloadItem(DownloadApkActivtiy activity) {
		return activity.downloadItem;
	}
	public static ProgressBar getProgressBar(DownloadApkActivtiy activity) {
		return activity.progressBar;
	}
	public static TextView getProgressText(DownloadApkActivtiy activity) {
		return activity.progressText;
	}
}
