/*
 * Keeps the current session's state in static fields: the signed-in user, the network path, token
 * and secret, unread counters and connectivity flags. init rebuilds this state from UserPrefs and
 * points HttpManager at the network. reset clears the session fields, and copyToken promotes the
 * temporary token, secret and network gathered during sign-in into the live ones. Every member is
 * static, so all callers share one copy.
 */
package com.melvenix.android.config;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.Network;
import com.melvenix.android.domain.User;
import com.melvenix.android.domain.Version;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Group;

public class RuntimeConfig {
	private static User user;
	private static Count count;
	private static String current_timeline;
	/**
	 * Read once when the class loads; afterwards it changes only through setNetWifi or setNetType.
	 */
	private static boolean netWifi = AndroidUtils.isWifiConnected(AndroidUtils.appCtx());
	private static boolean networkAvailable = true;
	private static String netType = "unknow";

	private static boolean onBackgroup = false;
	private static Version version;
	private static String currentNetworkName;
	private static String currentNetworkType;
	private static String network = "";
	private static long unreadMessage = 0;
	private static long unreadShared = 0;
	private static long sharepublicstatuses = 0;
	private static String token = "";
	private static String tokenSecret = "";

	/**
	 * Temporary values held until copyToken makes them current; reset leaves them as they are.
	 */
	private static String tmpToken = "";
	public static String tmpOpenToken = "";

	private static String tmpTokenSecret = "";
	private static String tmpNetwork = "";
	private static Network nw;
	public static boolean activityVisible = false;

	public static boolean isWebViewX5 = false;

	/**
	 * 刚创建企业
	 */
	public static boolean isJustCreateEnterprise =false;
	public static boolean cancelNotiy = false;
	public static boolean isOpenTabContact = false;
	
	public static int currentPersonCount = 0;
	public static int UNLOCKTIME = Utils.UNLOCKDURATIONTIME;

	public static long pushReceiverTime;
	
	public static void init() {
		init(false);
	}

	public static void init(boolean isDefault) {
		// Runs first so requests queued for the previous session are cancelled before HttpManager
		// is pointed at the new network.
		cancelAllThread();
		user = UserPrefs.getUser();
		current_timeline = UserPrefs.getCurrentTimeline();
		currentNetworkName = user != null ? user.getCompanyName() : null;
		currentNetworkType = user != null ? user.getDefaultNetworkType() : null;

		// A non-empty stored network wins; otherwise the user's domain is used, or "" with no
		// user. Example: no stored network and domain "acme" gives HttpManager the path "/acme";
		// no user gives "/".
		if (UserPrefs.getNetwork() != null
				&& !Utils.isEmptyString(UserPrefs.getNetwork())) {
			network = UserPrefs.getNetwork();
		} else {
			network = user != null ? user.getUserDomain() : "";
		}
		count = new Count();
		HttpManager.getInstance().setNetWork("/" + network);
		setNetworkAvailable(AndroidUtils.isNetworkConnected(AndroidUtils
				.appCtx()));
		// The group cache and the three unread counters are cleared so values from an earlier
		// session are not carried into this one.
		Group.clearGroupCache();

		setUnreadMessage(0);
		setUnreadShared(0);
		setSharePublicStatuses(0);
	}

	public static void cancelAllThread() {
		HttpManager.getInstance().getSerialEngineManager().cancelAll();
		HttpManager.getInstance().getConcurrentEngineManager().cancelAll();
	}

	/**
	 * Clears the signed-in session but leaves the temporary token fields, unread counters,
	 * connectivity flags, version and nw untouched; a fresh Count replaces the old one so later
	 * totals start empty.
	 */
	public static void reset() {
		user = null;
		current_timeline = null;
		currentNetworkName = null;
		currentNetworkType = null;
		network = "";
		count = new Count();
		token = "";
		tokenSecret = "";
		isJustCreateEnterprise = false;
		isOpenTabContact = false;
		currentPersonCount = 0;
	}

	public static boolean isNetWifi() {
		return netWifi;
	}

	public static void setNetWifi(boolean netWifi) {
		RuntimeConfig.netWifi = netWifi;
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static void setNetworkAvailable(boolean networkAvailable) {
		RuntimeConfig.networkAvailable = networkAvailable;
	}

	public static String getNetType() {
		return netType;
	}

	/**
	 * Only "wifi" changes netWifi, setting it true; any other type leaves netWifi as it was, so
	 * leaving wifi has to be recorded through setNetWifi(false).
	 */
	public static void setNetType(String netType) {
		RuntimeConfig.netType = netType;
		if ("wifi".equals(netType)) {
			setNetWifi(true);
		}
	}

	public static boolean isOnBackgroup() {
		return onBackgroup;
	}

	public static void setOnBackgroup(boolean onBackgroup) {
		RuntimeConfig.onBackgroup = onBackgroup;
	}

	public static Count getCount() {
		// Builds a fresh Count if setCount(null) left none.
		if (count == null)
			count = new Count();
		return count;
	}

	public static void setCount(Count count) {
		RuntimeConfig.count = count;
	}

	public static String getCurrent_timeline() {
		return current_timeline;
	}

	public static void setCurrent_timeline(String current_timeline) {
		RuntimeConfig.current_timeline = current_timeline;
	}

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		RuntimeConfig.user = user;
	}

	public static String getCurrentNetworkName() {
		return currentNetworkName;
	}

	public static void setCurrentNetworkName(String currentNetworkName) {
		RuntimeConfig.currentNetworkName = currentNetworkName;
	}

	public static String getCurrentNetworkType() {
		return currentNetworkType;
	}

	public static void setCurrentNetworkType(String currentNetworkType) {
		RuntimeConfig.currentNetworkType = currentNetworkType;
	}

	public static Version getVersion() {
		return version;
	}

	public static void setVersion(Version version) {
		RuntimeConfig.version = version;
	}
	
	public static boolean hasNewVersion() {
		// False while no version has been set.
		return version != null && version.isHaveNewLevel;
	}

	public static String getNetwork() {
		return network;
	}

	public static void setNetwork(String mNetwork) {
		RuntimeConfig.network = mNetwork;
	}

	public static Network getNw() {
		return nw;
	}

	public static void setNw(Network nw) {
		RuntimeConfig.nw = nw;
	}

	public static boolean isCompany() {
		// Compared case-insensitively, so "company" also counts; a null network type makes this
		// and the two checks below false.
		return "COMPANY".equalsIgnoreCase(currentNetworkType);
	}

	public static boolean isTeam() {
		return "TEAM".equalsIgnoreCase(currentNetworkType);
	}

	public static boolean isCommunity() {
		return "COMMUNITY".equalsIgnoreCase(currentNetworkType);
	}

	public static void setCountNow() {
		count.setLatestGroupMsgDate(0l);
	}

	public static long getUnreadMessage() {
		return unreadMessage;
	}

	public static void setUnreadMessage(long unreadMessage) {
		RuntimeConfig.unreadMessage = unreadMessage;
	}

	/**
	 * 获取动态（朋友圈）未读数
	 * */
	public static long getUnreadShared() {
		return unreadShared;
	}

	/**
	 * 设置动态（朋友圈）未读数
	 * */
	public static void setUnreadShared(long unreadShared) {
		RuntimeConfig.unreadShared = unreadShared;
	}

	/**
	 * 获取共享公共微博未读数
	 */
	public static long getSharePublicStatuses() {
		return RuntimeConfig.sharepublicstatuses;
	}

	/**
	 * 设置共享公共微博未读数
	 */
	public static void setSharePublicStatuses(long SharePublicStatuses) {
		RuntimeConfig.sharepublicstatuses = SharePublicStatuses;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		RuntimeConfig.token = token;
	}

	public static String getTokenSecret() {
		return tokenSecret;
	}

	public static void setTokenSecret(String tokenSecret) {
		RuntimeConfig.tokenSecret = tokenSecret;
	}

	public static String getTmpToken() {
		return tmpToken;
	}

	public static void setTmpToken(String tmpToken) {
		RuntimeConfig.tmpToken = tmpToken;
	}

	public static String getTmpTokenSecret() {
		return tmpTokenSecret;
	}

	public static void setTmpTokenSecret(String tmpTokenSecret) {
		RuntimeConfig.tmpTokenSecret = tmpTokenSecret;
	}

	/**
	 * Makes the temporary values current and saves the network to UserPrefs so a later init picks
	 * it up; the token and secret are kept only in memory here.
	 */
	public static void copyToken() {
		token = tmpToken;
		tokenSecret = tmpTokenSecret;
		network = tmpNetwork;
		UserPrefs.setNetwork(network);
	}

	public static String getTmpNetwork() {
		return tmpNetwork;
	}

	public static void setTmpNetwork(String tmpNetwork) {
		RuntimeConfig.tmpNetwork = tmpNetwork;
	}
}
