/*
 * Decides whether the app must, may or need not update, and drives the dialogs for that choice.
 * start reads the cached version data and host settings, and compares the installed, latest and
 * lowest compatible version codes. It then shows a ConfirmDialog whose type selects the outcome: 0
 * forced, 1 optional, 2 network error. The dialog calls back into onConfirm or onCancel, which end
 * the process, report no update, or open the download screen with a prepared UpdateInfo.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.Toast;

import com.iflytek.somusic.app.DownloadApkActivtiy;
import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;

public class UpdateChecker implements UpdateActionListener{

	/**
	 * Static so that getAppVersion works without an instance; each new checker replaces it.
	 */
	private static Context context;
	private ConfirmDialog dialog;
	private UpdateInfo updateInfo = new UpdateInfo();
	private ProgressDialog progressDialog;
	private UpdateCallback callback;
	private ServerConfig versionInfo;
	public static ServerConfig serverConfig;
	private String latestVersion;
	
	public UpdateChecker(Context context, UpdateCallback callback){
		UpdateChecker.context = context;
		this.callback = callback;
	}

	/**
	 * Version name of the installed package; a constructor must have set the static context first.
	 */
	public static String getAppVersion(){
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return packageInfo.versionName;
	}
	
	private void checkUpdate(){
		versionInfo = SoMusicApp.getInstance().peekConfigResult();//获取最新版本数据		
		loadServerConfig();

		new HttpTextFetcher();
		
		if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
		
		if(versionInfo == null){
			dialog = new ConfirmDialog(context, "网络异常","网络出现异常，请稍后再试！",2);
			dialog.setListener(this);
			dialog.show();
		}else{
    		String currentVersion = getAppVersion();
    		latestVersion = versionInfo.getLatestVersion();
    		
    		// An empty latest version means there is nothing to offer.
    		if(latestVersion.equals("")){
				if(callback != null){
					callback.onNoUpdate();
				}
    		}else{
    			String lowestVersion = versionInfo.getCompatibleLowestVersion();
    			
    			int currentCode = SkinUtils.parseVersion(currentVersion);
    			int latestCode = SkinUtils.parseVersion(latestVersion);
    			updateInfo.setVersionCode(latestCode);
    			updateInfo.updateType = 1;
    			int lowestCode = SkinUtils.parseVersion(lowestVersion);
    			
    			// E.g. with lowest 12 and latest 15: installed 10 is forced, installed 13 is
    			// optional, and installed 15 or higher reports no update.
    			if(currentCode < lowestCode){//强制升级
    				dialog = new ConfirmDialog(context,context.getResources().getString(R.string.force_update_title),
    						String.format(context.getResources().getString(R.string.force_update_msg),currentVersion+"",latestVersion+""),0);
    				dialog.setListener(this);
    				dialog.show();
    			}else if(currentCode >= lowestCode && currentCode < latestCode){//最低兼容版本，非强制升级，
    				dialog = new ConfirmDialog(context,
    						context.getResources().getString(R.string.compatible_update_title),
    						String.format(context.getResources().getString(R.string.compatible_update_msg),latestVersion+""),1);
    				dialog.setListener(this);
    				dialog.show();
    			}else {
					// No toast is shown while the splash screen is in front.
					if(!(context instanceof SplashActivity)){
						Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
					}
					
					if(callback != null){
						callback.onNoUpdate();
					}
				}
    		}
		}	
	}
	
	public void start(){
		checkUpdate();
	}

	public void loadServerConfig(){
		serverConfig = ServerConfig.getInstance();

		String hostAddress = SkinUtils.readRawProperty(context, R.raw.resolution,"host_address", "");
		String virtualAddress = SkinUtils.readRawProperty(context, R.raw.resolution, "virtual_address", "");
		serverConfig.setHostAddress(hostAddress);
		serverConfig.setVirtualAddress(virtualAddress);
	}
	
	@Override
	public void onConfirm() {
		// Type 2 is the network-error dialog, so its only button ends the process.
		if(dialog.getType() == 2){
			Process.killProcess(Process.myPid());
		}else if(dialog.getType() == 3){
			if(callback != null){
				callback.onNoUpdate();
			}
		}else {
			// Types 0 and 1 start the download. The update URL and a file name with the latest
			// version appended are put on UpdateInfo, and the dialog type goes along as
			// updateType. The context must be an Activity, which is finished after the download
			// screen starts.
			dialog.dismiss();
			Intent intent = new Intent(context,DownloadApkActivtiy.class);
			updateInfo.setUrl(UrlBuilder.buildUpdateUrl());
			updateInfo.setAppName(updateInfo.getAppName() + latestVersion + ".apk" );
			intent.putExtra("downloadItem", updateInfo);
			intent.putExtra("updateType", dialog.getType());
			context.startActivity(intent);
			((Activity)context).finish();
		}		
	}
	
	@Override
	public void onCancel() {	
		// Cancelling a forced update ends the process, while cancelling an optional one carries on
		// as if there were no update.
		if(dialog.getType() == 0){//强制升级
			dialog.dismiss();
			Process.killProcess(Process.myPid());
		}else if(dialog.getType() == 1){//最低兼容版本
			dialog.dismiss();
			if(callback != null){
				callback.onNoUpdate();
			}
		}
	}
}
