/*
 * Static helpers for skins and installed packages. They read a property from a raw resource, list
 * installed skin packages whose version matches the supported one, and store and read the chosen
 * skin package name in shared preferences. They also build a context for a package, falling back
 * to the app's own package when that package is missing. prefs is reloaded by initPreferences
 * before each use, and currentSkin keeps the last name read. The rest are storage, file, URL and
 * install helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.iflytek.somusic.app.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SkinUtils {
	private static SharedPreferences prefs;
	private static String currentSkin;


	
	/**
	 * Removes every dot and parses the rest as one number, so "1.2.3" gives 123. A null version
	 * throws NullPointerException; any other non-digit, or nothing left after the dots, throws
	 * NumberFormatException.
	 */
	public static  int parseVersion(String version){
	   char[] datas = version.trim().toCharArray();
	   StringBuffer sb =  new StringBuffer();
	   for(int i = 0;i<datas.length;i++){
		   if(datas[i] != '.'){
			   sb.append(datas[i]);
		   }
	   }
	   return  Integer.parseInt(sb.toString());
	   
		
	}
	 public  static long getAvailableSize(){
	        File sdPath = Environment.getExternalStorageDirectory(); // 返回File类型
	        StatFs fs = new StatFs(sdPath.getPath()); // 获取一个磁盘状态对象   
	        
	        long blockSize = fs.getBlockSize(); // 获取block的SIZE
	       
	        // The block size is widened to long before multiplying, so a large card does not
	        // overflow int. The result is the free bytes available on external storage.
	        long availableBytes =  blockSize * fs.getAvailableBlocks();
	        return availableBytes;
	    }
	 public static  String formatSize(double bytes){
		DecimalFormat df = new DecimalFormat("0.00");
		String sizeTxt = "";
		// Examples: 512.0 gives "512.0B" (the raw double), 2048 gives "2.00KB" and 3145728 gives
		// "3.00MB".
		if (bytes <= 1024) {  
	    	sizeTxt = bytes +  "B";
	    } else if (bytes > 1024 && bytes <= (1024 * 1024)) {
	    	 
	    	String kbTxt =df.format(bytes /1024);
	    	sizeTxt = kbTxt+"KB";
	    } else {
	    	 
	    	String mbTxt = df.format(bytes /(1024 * 1024));
	    	sizeTxt = mbTxt+"MB";
	    }
		return sizeTxt;
	 }
	 public static String readRawProperty(Context context,int resId,String key,String defValue){
			
			Resources resources = context.getResources();
			// Loads the raw resource as a Properties file and returns key's value, or defValue if
			// the key is absent. If loading fails it returns null. The stream is closed in every
			// case.
			InputStream in = resources.openRawResource(resId);
			Properties props = new Properties();
			String val = null;
			try {
				props.load(in);
				val = props.getProperty(key,defValue);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return val;
		}
	 
	 public static ArrayList getSkinPackages(Context context){
		 
		 // The supported skin version comes from the resolution raw resource and defaults to
		 // "1.0".
		 String version = SkinUtils.readRawProperty(context, R.raw.resolution, "support_skin_version", "1.0");
		 ArrayList skins = new ArrayList();
		 PackageManager pm = context.getPackageManager();
		 List<PackageInfo> infos = pm.getInstalledPackages(0);
		 for(PackageInfo pi :infos){
			 System.out.println(pi.packageName);
			 if(isSkinPackage(pi,version)){
				 skins.add(pi);
			 }
		 }
		 return skins;		 
	 }
	 public static void saveSkinName(Context context,String packageName){
	



			// Reloads prefs, then saves skinName with commit, which writes synchronously.
			initPreferences(context);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("skinName", packageName);
			
			
			edit.commit();		
	 }
	 public static void installApk(Context context,String fileName,int mode){
			

		 	// Builds a view intent for an APK with the package-archive MIME type so the system
		 	// installer opens it. The file sits in a fixed folder under sdcard. Mode 1 also
		 	// finishes the caller, mode 2 only starts the installer, and any other mode does
		 	// nothing.
		 	Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			
			File file = new File("sdcard/哎姆乐搜/"+fileName);
			intent.setDataAndType(Uri.fromFile(file),
			"application/vnd.android.package-archive");
	
		switch (mode) {
			case 1:
				 context.startActivity(intent);
				((Activity) (context)).finish();//退出程序
	
				break;
			case 2:
				 context.startActivity(intent);
				break;
			default:
				break;
			}
		
	 
}
	 private static boolean isSkinPackage(PackageInfo pi, String version){
		 
		 // Keeps a package whose lowercased name starts with the skin prefix and whose versionName
		 // exactly equals the supported version. It also keeps the app's own package, whatever its
		 // version.
		 return (pi.packageName.toLowerCase().startsWith("com.iflytek.lovemusic.search.skin") && version.equals(pi.versionName))||(pi.packageName.toLowerCase().equals("com.iflytek.somusic.app"));
	 }
	 
	 /**
	  * Returns a context for packageName's resources. If the package is not found, it returns the
	  * given context and saves the app's own package as the skin, so later getSkinName calls
	  * return that default.
	  */
	 public static Context createSkinContext(Context context,String packageName){
			
			Context skinContext = context;
			try {
				skinContext = context.createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				 SkinUtils.saveSkinName(context, "com.iflytek.somusic.app");
			}
			
			return skinContext;
			
		}
	public static String getSkinName(Context context){
		
		
		initPreferences(context);
		// Falls back to the app's own package when no skin name has been saved.
		currentSkin = prefs.getString("skinName", "com.iflytek.somusic.app");
		return currentSkin;
	}
	
	public static void makeDirs(String path){
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		
	}
	public static boolean isSdCardMounted(){
		
				
		 String storageState = Environment.getExternalStorageState();
		  if (storageState.equals(Environment.MEDIA_MOUNTED)) {
		   return true;
		  } else {
		   return false;
		  }
		
		
	}
	public static String   getVersionName(Context context,String packageName){
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(packageName,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when the package is not installed.
		return info == null?null:info.versionName;
	}
	public static String getFileNameFromUrl(String url){
		String name = null;
		if(url == null || url.equals("")){
			// A null or empty url is logged, and an empty string is returned.
			Log.e("111","URL地址为空"+url);
			return "";
		}
		// Takes the text after the last slash, cut at the first ? after that slash, then
		// URL-decodes it as UTF-8. For example, "a/b%20c.apk?x=1" gives "b c.apk". A url with no
		// slash yields everything before any ?.
		int lastIndex = url.indexOf("?", url.lastIndexOf("/"));//参数中可能有？
		if(lastIndex!=-1){
			 name = url.substring(url.lastIndexOf("/")+1,lastIndex);
		}else{
			name = url.substring(url.lastIndexOf("/")+1);
		}
		try {
			name = URLDecoder.decode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return name;
	}
	

	/**
	 * Scans installed packages for one exact name and stops at the first match.
	 */
	public static boolean hasImusicShare(Context context){
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi:infos){
			if(pi.packageName.equals("cn.wacosoft.m.imusicshare")){
				return true;
			}
			
		}
		return false;
		
	}
	private static  void initPreferences(Context context){
        
        // Private store named after the app package, shared by saveSkinName and getSkinName.
        prefs = context.getSharedPreferences(
        		"com.iflytek.somusic.app",
        		Context.MODE_PRIVATE);
    }
	public static void deleteFile(String file){
		File f = new File(file);
		if(f.exists()){
			f.delete();
		}
		
	}
	/**
	 * The name match is exact and case-sensitive, unlike isSkinPackage, which lowercases.
	 */
	public static  boolean isPackageInstalled(Context context,String packageName){
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi:infos){
			if(pi.packageName.equals(packageName)){
				return true;
			}
			
		}
		return false;
		
	}

}
