/*
 * Static helpers for an Android client: classifying the active network, checking phone-number,
 * email and URL-query text, and tearing down a signed-in session. A session counts as logged in
 * while the stored open token is non-blank. cleanEnterprise and every logout path blank that token
 * both in AppSPConfigModule and in HttpRemoter's registration, and initXTServiceURL copies it back
 * into HttpRemoter. There are three teardown routes. cleanDataTask clears everything synchronously
 * and then sends a logout request. logoutAndClearData sends the request first and calls cleanData
 * when it finishes. cleanData does most of its work on a new thread and keeps some enterprise data
 * when the stored user name is on a normal server.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTAppRecommendDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.DeviceTool;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.LogoutRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ECUtils {
	private static ShellSPConfigModule shellSP = ShellSPConfigModule.getInstance();

	/**
	 * 判断手机的网络类型和连接速度 *
	 * 
	 * 
	 * @param mContext
	 *            上下文
	 * @return 返回true为快速，否则为慢速
	 */
	public static boolean isConnectionFast(Context mContext) {
		// Starts false, so a missing active network, a type other than Wi-Fi or mobile, or a
		// mobile subtype not listed below all return false.
		boolean fast = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			int type = activeNetInfo.getType();
			int subType = activeNetInfo.getSubtype();
			if (type == ConnectivityManager.TYPE_WIFI) {
				// WiFi网络
				fast = true;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					// 慢速是指网络制式是GPRS mobile GPRS正常是114kb/s左右 EDGE正常是384kb/s
					// CDMA电信的制式 1xRTT联通CDMA网络 IDEN（集群无线电调度电话）2.5G向3G的升级版 这些网络基本相当于2.5G
					fast = false;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					// 快速是指3G的mobile 联通的WCDMA是3G，电信的EVDO 其他的HSPA等都相当于3.5G
					fast = true;
				default:
					break;
				}
			}
		}
		return fast;
	}

	public static boolean isMobileNo(String mobiles) {
		// Allows an optional "+" and optional "86" before an 11-digit number beginning 13, 15 or
		// 18, with a restricted third digit. "13912345678" and "+8613912345678" match;
		// "14512345678" does not. The pattern is compiled on every call, and a null argument
		// throws from matcher().
		Pattern p = Pattern.compile("^(\\+?)(86)?((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isEmail(String email) {
		// Whitespace around the address is allowed. The domain needs at least one dot before a
		// letters-only suffix, so "a.b@x-y.com" matches but "a@localhost" does not.
		Pattern p = Pattern.compile("^\\s*(?>\\w+(?:\\.{0,1}[\\w-]+)*)@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 获得网络类型
	 * 
	 * @param context
	 *            上下文
	 * @return String "edge":cmnet/cmwap/3gnet/wwan接入; "wifi":WiFi; "unknow":其他网络; "fail":没有找到网络
	 */

	public static String getNetworkType(Context context) {
		// Stays "fail" only when there is no active network; every connected case sets one of the
		// other three values.
		String netType = "fail";
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			String extraInfo = networkInfo.getExtraInfo();
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// The APN name from getExtraInfo is compared case-insensitively, so "CMNET" gives
				// "edge". A mobile network with null extra info gives "unknow".
				if (extraInfo != null && (extraInfo.toLowerCase().equals("cmnet") || extraInfo.toLowerCase().equals("cmwap") || extraInfo
						.toLowerCase().equals("3gnet") || extraInfo.toLowerCase().equals("wwan"))) {
					netType = "edge";
				} else
					netType = "unknow";
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else
				netType = "unknow";
		}
		return netType;
	}

	/**
	 * 格式化url为参数
	 * 
	 * @return Map<String,String> 参数和参数值
	 */
	public static Map<String, String> formatUrlToParam(String url) {
		Map<String, String> param = new HashMap<String, String>();
		// Returns an empty mutable map for null, empty or '?'-less input, so callers never get
		// null.
		if (url == null || "".equals(url) || url.indexOf("?") < 0)
			return param;
		// Only text after the first '?' is read, and values are not URL-decoded. For
		// "a?x=1&y=&z=2=3" the map is {x=1}: "y=" splits to one part and "z=2=3" to three, so both
		// are dropped. A repeated key keeps its last value.
		String[] keyValues = url.substring(url.indexOf("?") + 1).split("&");
		String[] key_value = null;
		for (int i = 0; i < keyValues.length; i++) {
			key_value = keyValues[i].split("=");
			if (key_value.length == 2)
				param.put(key_value[0], key_value[1]);
		}
		return param;
	}

	/**
	 * 清理企业配置
	 */
	public static void cleanEnterprise() {
		// Blanks the token in both places, so isLogin returns false and HttpRemoter stops sending
		// the old token.
		HttpRemoter.regOpenToken("");
		AppSPConfigModule.getInstance().setOpenToken("");
		AppSPConfigModule.getInstance().putString("open_eid", "");
		AppSPConfigModule.getInstance().putString("xt_openId", "");
		ShellSPConfigModule.getInstance().removeKey(ShellSPConfigModule.getInstance().getCust3gNoKey());
	}

	/**
	 * Synchronous teardown on the caller's thread; the server is told only at the end. Unlike
	 * cleanData, it always wipes the per-company settings and enterprise data, whatever the user's
	 * server.
	 */
	public static void cleanDataTask(final Context ctx) {
		DfineAction.insertEnable = false;
		EcLite.removeNeed();
		EcLite.destroy();
		clearCookies(ctx);
		MelvenixPushManager.unRegisterPush(ctx);
		MelvenixPushManager.cleanNotification(ctx);
		ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
		String userName = UserPrefs.getCurrentInputUserName();
		// The current company number is read here and in the next line, before clearShellContext
		// runs further down.
		ShellSPConfigModule.getInstance().cleanSP(shellContext.getCurCust3gNo());
		ShellSPConfigModule.getInstance().putLong(shellContext.getCurCust3gNo(), "last_subscribe_public_time", 0L);
		ShellSPConfigModule.getInstance().setAppLastUpdateTime("");
		AppSPConfigModule.getInstance().setLastCust3gNo("");
		AppSPConfigModule.getInstance().putString("switch_company_list", "");
		AppSPConfigModule.getInstance().putString("switch_company_list_uncount", "");
		AppSPConfigModule.getInstance().setOpenToken("");
		StoreManager.reset();
		PersonalDatabase.reset();
		AppOperationsUtil.setCurrentVersionCode(0);
		// cleanCache reads Me's openId and the person-id list, so it runs before the user name and
		// enterprise keys are blanked.
		cleanCache(ctx);
		cleanEnterprise();
		UserPrefs.setCurrentInputUserName("");
		UserPrefs.setLastUploadContactTime(-1l);
		HttpRemoter.regOpenToken("");
		UserPrefs.setExtFriendUpdateTime("");
		shellContext.setCurCustNo("");
		ShellUtils.clearShellContext();
		AppPrefs.setSchemeAppId(null);
		AppPrefs.setSchemeTokenAndSecret(null);
		AdsManager.delAllAd();
		UserPrefs.setIsChgRelation(false);
		UserPrefs.setIsRelation(false);
		// The logout request goes out after local data is gone, with a null listener, so its
		// outcome is not handled.
		NetManager.getInstance().sendRequest(new LogoutRequest(null));
	}

	public static void logoutAndClearData(final Context ctx) {
		// Both outcomes call cleanData, so local data is cleared even when the server cannot be
		// reached.
		NetManager.getInstance().sendRequest(new LogoutRequest(new Response.Listener<Void>() {

			@Override
			protected void onSuccess(Void result) {
				onComplete();
			}

			@Override
			protected void onFail(NetworkException ex) {
				onComplete();
			}

			private void onComplete() {
				cleanData(ctx);
			}

		}));
	}

	public static void cleanData(final Context ctx) {
		// The teardown runs on a new thread, so this method returns before the data is cleared.
		Thread cleanTask = new Thread(new Runnable() {

			@Override
			public void run() {
				// Gives the worker thread a Looper, which Android requires before a Handler can be
				// created on that thread; loop() is never called.
				Looper.prepare();
				DfineAction.insertEnable = false;
				EcLite.removeNeed();
				EcLite.destroy();
				clearCookies(ctx);
				MelvenixPushManager.unRegisterPush(ctx);
				MelvenixPushManager.cleanNotification(ctx);
				ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
				String userName = UserPrefs.getCurrentInputUserName();
				// Per-company settings are wiped only when isNormalServer is false for the stored
				// user name; cleanDataTask wipes them unconditionally.
				if (!AppPrefs.isNormalServer(userName)) {
					ShellSPConfigModule.getInstance().cleanSP(shellContext.getCurCust3gNo());
				}
				ShellSPConfigModule.getInstance().putLong(shellContext.getCurCust3gNo(), "last_subscribe_public_time", 0L);
				ShellSPConfigModule.getInstance().setAppLastUpdateTime("");
				AppSPConfigModule.getInstance().setLastCust3gNo("");
				AppSPConfigModule.getInstance().putString("switch_company_list", "");
				AppSPConfigModule.getInstance().putString("switch_company_list_uncount", "");
				StoreManager.reset();
				PersonalDatabase.reset();
				AppOperationsUtil.setCurrentVersionCode(0);
				// Reads the same user name again, before it is blanked inside that method.
				logoutCleanCache(ctx);
				shellContext.setCurCustNo("");
				ShellUtils.clearShellContext();
				AppPrefs.setSchemeAppId(null);
				AppPrefs.setSchemeTokenAndSecret(null);
				AdsManager.delAllAd();

			}
		});
		cleanTask.start();
		// Runs on the caller's thread right after start(), so these flags can change before the
		// worker has finished.
		UserPrefs.setIsChgRelation(false);
		UserPrefs.setIsRelation(false);
	}

	private static void logoutCleanCache(final Context ctx) {
		String userName = UserPrefs.getCurrentInputUserName();
		// Uses the same server test as cleanData: cache, enterprise keys, user name and
		// contact-upload time are cleared only for a non-normal server. The token and
		// friend-update time below are always cleared.
		if (!AppPrefs.isNormalServer(userName)) {
			cleanCache(ctx);
			cleanEnterprise();
			UserPrefs.setCurrentInputUserName("");
			UserPrefs.setLastUploadContactTime(-1l);
		}
		HttpRemoter.regOpenToken("");
		UserPrefs.setExtFriendUpdateTime("");
		AppSPConfigModule.getInstance().setOpenToken("");
	}

	private static void cleanApp() {
		XTAppChooseDaoHelper portalModelHelper = new XTAppChooseDaoHelper("");
		XTAppRecommendDaoHelper recommendDaoHelper = new XTAppRecommendDaoHelper("");
		// Deletes all stored app-choice and recommendation rows, then blanks the app update time.
		portalModelHelper.deleteAll();
		recommendDaoHelper.deleteAll();
		ShellSPConfigModule.getInstance().setAppLastUpdateTime("");
	}

	/**
	 * 清除缓存
	 */
	public static void cleanCache(Context ctx) {
		// Records the current openId in DfineAction before testing it. A blank openId returns at
		// once, so nothing else is cleared, not even Login_Personid_list.
		DfineAction.currentOpenId = Me.get().openId;
		if (com.melvenix.android.util.StringUtils.isStickBlank(DfineAction.currentOpenId))
			return;
		// 清除应用库缓存数据
		cleanApp();
		TeamPrefs.clear();
		// Deletes the directory kept for the current openId.
		File dir = new File(ECContextParameter.getOpenIdPath());

		DeviceTool.delDir(dir);

		// The stored value is a comma-separated list of person ids, and each id has its own
		// preferences file "EMP_SHELL_SP_KEY_<id>", cleared with a synchronous commit. "p1,p2"
		// clears two files; "p1" takes the else branch.
		String login_personid_list = AppSPConfigModule.getInstance().fetchString("Login_Personid_list");
		if (!com.melvenix.android.util.StringUtils.isBlank(login_personid_list)) {
			if (login_personid_list.indexOf(",") != -1) {
				String[] list = login_personid_list.split(",");
				for (String personId : list) {
					SharedPreferences sp = ctx.getSharedPreferences("EMP_SHELL_SP_KEY_" + personId, Context.MODE_PRIVATE);
					if (sp != null) {
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
					}
				}
			} else {
				String personId = login_personid_list;
				SharedPreferences sp = ctx.getSharedPreferences("EMP_SHELL_SP_KEY_" + personId, Context.MODE_PRIVATE);
				if (sp != null) {
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.commit();
				}
			}
		}
		AppSPConfigModule.getInstance().putString("Login_Personid_list", "");
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return true 表示已经有登录用户 false 表示没有用户登录
	 */
	public static boolean isLogin() {
		// Logged in means a non-blank stored open token. Any later teardown blanks it.
		String openToken = AppSPConfigModule.getInstance().getOpenToken();
		return !com.melvenix.android.util.StringUtils.isBlank(openToken);
	}

	/**
	 * 把最后一个企业在 EMP_SHELL_SP_KEY 中的配置迁移到 ShellSPConfigModule，并从原配置中删除
	 * 
	 * @param ctx
	 *            上下文
	 */
	public static void setConfig(Context ctx) {
		// 查询最后配置的sharedPreferences 拿到最后一个企业号
		SharedPreferences sp = ctx.getSharedPreferences("EMP_SHELL_SP_KEY", Context.MODE_PRIVATE);
		// Reads the last company number from the "EMP_SHELL_SP_KEY" preferences file, and migrates
		// only when it is not blank.
		String latestCust3gNo = sp.getString("latestCust3gNo", "");
		if (!com.melvenix.android.util.StringUtils.isStickBlank(latestCust3gNo))// 没有用户配置 直接返回
			loadCustSP(ctx, sp, latestCust3gNo);
	}

	/**
	 * Copies every entry whose key contains cust3gNo as a substring into ShellSPConfigModule, then
	 * removes it from the source file. Keys containing "autoLogin" or "ssoMode" are stored as
	 * booleans, and any other value as its String.valueOf text. For example, "123_autoLogin"=true
	 * becomes putBoolean(true), and an int 5 becomes "5".
	 */
	private static void loadCustSP(Context ctx, SharedPreferences sp, String cust3gNo) {
		SharedPreferences.Editor editor = sp.edit();
		Map<String, Object> allNode = (Map<String, Object>) sp.getAll();
		ShellSPConfigModule spConfigModule = ShellSPConfigModule.getInstance();
		if (allNode != null) {
			Set<Map.Entry<String, Object>> allConfig = allNode.entrySet();
			for (Map.Entry<String, Object> entry : allConfig) {
				String key = entry.getKey();
				String value = String.valueOf(entry.getValue());
				if (key.contains(cust3gNo)) {
					if (key.contains("autoLogin") || key.contains("ssoMode"))
						spConfigModule.putBoolean("", key, Boolean.parseBoolean(value));
					else
						spConfigModule.putString("", key, value);
					// Removals are staged in the editor and applied only at commit after the loop,
					// so the map from getAll is not changed while it is iterated.
					editor.remove(key);
				}
			}
			editor.commit();
		}
	}

	public static void clearCookies(Context context) {
		// Edge case: an illegal state exception is thrown if an instance of
		// CookieSyncManager has not be created. CookieSyncManager is normally
		// created by a WebKit view, but this might happen if you start the
		// app, restore saved state, and click logout before running a UI
		// dialog in a WebView -- in which case the app crashes

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// /删除Cookie
			android.webkit.CookieManager.getInstance().removeAllCookies(null);
			// /强制保存
			android.webkit.CookieManager.getInstance().flush();
		} else {
			// On the older path, a null context returns here, which also skips clearing the second
			// cookie manager below.
			if (context == null) {
				return;
			}
			CookieSyncManager.createInstance(context);
			android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}

		// A second CookieManager, referenced by its full class name, is cleared as well. On older
		// API levels this only happens when a context was given.
		com.tencent.smtt.sdk.CookieManager cookieSyncManager = com.tencent.smtt.sdk.CookieManager.getInstance();
		cookieSyncManager.removeAllCookie();
	}

	/**
	 * 发送短信
	 * 
	 * @param mobile_number
	 *            发送的手机号
	 * @param content
	 *            短信内容
	 */
	public static void sendSMS(Activity ctx, String mobile_number, String content) {
		// The "sms" URI only opens the messaging app with the number and body filled in; the user
		// still sends it. Request code 1 comes back to this activity's onActivityResult.
		Uri uri = Uri.fromParts("sms", mobile_number, null);
		// 启动系统短信应用:
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		ctx.startActivityForResult(intent, 1);
	}

	public static String getPhoneNumber(Activity ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String mMobilePhoneNum = tm.getLine1Number();
		// getLine1Number may return null, so it is mapped to "" and callers always get a non-null
		// string.
		if (mMobilePhoneNum == null)
			mMobilePhoneNum = "";
		return mMobilePhoneNum;
	}

	public static void clearPersonIndex() {
		// Resets the cached T9 data version and person-info timestamps to 0 or "".
		Cache.saveCacheT9DataVersion(0);
		Cache.cacheLastUpdatePersonInfoTime(0l);
		Cache.cacheLastUpdatePersonInfoUpdateTime("");
	}
	
	public static void initXTServiceURL() {

		// Re-registers the stored token with HttpRemoter; a blank token leaves the current
		// registration untouched.
		String openToken = AppSPConfigModule.getInstance().getOpenToken();
		if (!com.melvenix.android.util.StringUtils.isBlank(openToken)) {
			HttpRemoter.regOpenToken(openToken);
		}
	}
}
