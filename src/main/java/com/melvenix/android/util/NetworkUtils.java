/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, plus a
 * WifiManager check. isNetConnect and isNetConnectCMWAP return true when an active network is
 * available, and also when the lookup throws. isNetConnectCMWAP also shows a toast when the active
 * network is mobile and its extra info equals "cmwap". isWifiOpen combines the Wi-Fi radio state
 * with isWifiNetConnect.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.melvenix.client.R;

public class NetworkUtils {

	/**
	 * 获取网络连接状态
	 */
	public static boolean isNetConnect(Context context) {

		// Any exception raised while querying is treated as connected, because the catch returns
		// true rather than false.
		try {
			
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// The result is the same whether or not this mobile access-point test matches,
					// so only availability decides the answer.
					if(info.getTypeName().equalsIgnoreCase("MOBILE") && 
							StringUtils.hasText(info.getExtraInfo()) &&
							info.getExtraInfo().equalsIgnoreCase("cmwap"))
					{
					}
				
					
					return true;
				}
			}
			
		} catch (Exception e) {
			return true;
		}
		
		// False is reached only when there is no ConnectivityManager, no active network, or the
		// active network is unavailable.
		return false;
	}
	
  public static boolean isNetConnectCMWAP(Context context) {

		
		try {
			
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if(info.getTypeName().equalsIgnoreCase("MOBILE") && 
							StringUtils.hasText(info.getExtraInfo()) &&
							info.getExtraInfo().equalsIgnoreCase("cmwap"))
					{
						// The toast has its own try, so a failure while showing it still leads to
						// returning true.
						try {
							ToastUtils.showMessage(context,
									com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.check_access_point), 0);
						} catch (Exception e) {
						}
						return true;
					}
					return true;
				}
			}
			
		} catch (Exception e) {
			return true;
		}
		
		return false;
	}

	/**
	 * 获取Wifi网络连接状态
	 */
	public static boolean isWifiNetConnect(Context context) {
		boolean bn=false;
		// Exceptions here propagate to the caller. The type name is compared case-sensitively with
		// "WIFI".
		ConnectivityManager currentConnection = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		if (currentConnection != null) {
			NetworkInfo info = currentConnection.getActiveNetworkInfo();
			if (info != null && info.getTypeName().equals("WIFI") && info.isAvailable())
				bn = true;
		}
		return bn;
	}
	
	public static boolean isWifiOpen(Context ct) {
		WifiManager wifiManager = (WifiManager)ct.getSystemService(Context.WIFI_SERVICE);
		boolean isOpen = false;
		try {
			// Both conditions must hold. An exception, such as a null WifiManager, leaves the
			// result false.
			if(wifiManager.isWifiEnabled() && isWifiNetConnect(ct))
					isOpen = true;
		} catch (Exception e) {
		}
		return isOpen;
	}
}
