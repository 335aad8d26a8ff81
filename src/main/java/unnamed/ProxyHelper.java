/*
 * Reads the preferred APN from the telephony provider and sets the JVM-wide HTTP proxy properties
 * from it. getInstance must run first: it stores the first Context, and on every call it refreshes
 * the connectivity manager and active network. isWifiConnected and applyProxySettings both rely on
 * these static fields.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.Authenticator;
import java.util.Properties;

/**
 * 代理方式获取网络数据之工具类（WAP）
 */
public class ProxyHelper {
	private static ProxyHelper instance;
	private static ConnectivityManager connectivityManager;
	private static NetworkInfo networkInfo;
	private static ProxyAuthenticator authenticator;
	
	private static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
	private static Context context;
	
	public static ProxyHelper getInstance(Context context){
		if(instance == null){
			instance = new ProxyHelper(context);
		}
		
		connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		networkInfo = connectivityManager.getActiveNetworkInfo();
		
		return instance;
	}

	private ProxyHelper(Context context){
		ProxyHelper.context = context;
	}
	
	/**
	 * True when any connected network is of Wi-Fi type; a null or empty list gives false.
	 */
	public static boolean isWifiConnected(){
		NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
		
		if(infos == null || infos.length <=0){
			return false;
		}
		
		int length = infos.length;
		
		for(int i = 0; i < length; i++){
			int type = infos[i].getType();
			
			if(infos[i].isConnected() && type == ConnectivityManager.TYPE_WIFI){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reads only the first row of the preferred-APN query. With a non-empty proxy, proxySet is
	 * flagged, and host and port are set only when the APN name contains "wap" in any case. A user
	 * and password pair installs a process-wide Authenticator. An empty or absent proxy removes
	 * host and port but leaves proxySet and any Authenticator in place.
	 */
	public static void applyProxySettings(){
		String proxy = null;
		String port = null;
		String apn = null;
		String user = null;
		String password = null;
		
		int proxyIndex = -1;
		int portIndex = -1;
		int apnIndex = -1;
		int userIndex = -1;
		int passwordIndex = -1;
		
		Cursor cursor = context.getContentResolver().query(apnUri, null, null, null, null);
		
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			
			proxyIndex = cursor.getColumnIndex("proxy");
			portIndex = cursor.getColumnIndex("port");
			userIndex = cursor.getColumnIndex("user");
			passwordIndex = cursor.getColumnIndex("password");
			apnIndex = cursor.getColumnIndex("apn");
		}
		
		// An index stays -1 when the cursor is null or empty, so each value is then null.
		apn = (apnIndex != -1) ? cursor.getString(apnIndex) : null;
		proxy = (proxyIndex != -1) ? cursor.getString(proxyIndex) : null;
		port = (portIndex != -1) ? cursor.getString(portIndex) : null;
		user = (userIndex != -1) ? cursor.getString(userIndex) : null;
		password = (passwordIndex != -1) ? cursor.getString(passwordIndex) : null;
		
		if(cursor != null){
			cursor.close();
		}
		
		  Properties properties = System.getProperties(); 
		  
		  if(proxy != null && !proxy.equals("")){
			  if (proxy != null && port != null) {
				properties.put("proxySet", "true");
			  }
			  
			  if (apn.toLowerCase().indexOf("wap") != -1) {
				  if (proxy != null){
					  System.out.println(proxy);
					  properties.setProperty("http.proxyHost", proxy);
				  }
				 
				  if (port != null){
					  System.out.println(port);
					  properties.setProperty("http.proxyPort", port);
				  }
			  }
		  
			  if (user != null && password != null) {
				  authenticator = new ProxyAuthenticator(user, password);
				  Authenticator.setDefault(authenticator);
			  }
		  }else {
			  properties.remove("http.proxyHost");
			  properties.remove("http.proxyPort");
		  }
	}
}
