/*
 * Broadcast receiver that, on each broadcast it gets, calls ProxyHelper.applyProxySettings() only
 * when ProxyHelper.isWifiConnected() returns false.
 */
package com.iflytek.somusic.app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.ProxyHelper;

public class NewNetworkChangeReceiver extends BroadcastReceiver {

	private ConnectivityManager connectivityManager;
	/**
	 * Static, so all receivers share it; each new receiver replaces it with the helper for its own
	 * context.
	 */
	private static ProxyHelper networkHelper;

	public NewNetworkChangeReceiver(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkHelper = ProxyHelper.getInstance(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 仅当wifi网络断开时才设置代理
		boolean isWifiConnected = ProxyHelper.isWifiConnected();
		if (!isWifiConnected) {
			ProxyHelper.applyProxySettings();

		}
	}
}
