/*
 * Keeps the current user's profile, login credentials, counters, feature toggles and one-time UI
 * flags in a single SharedPreferences file, reached through a SharedPrefsHelper that getInstance
 * creates on first use. Most methods are a setter and getter pair over one key. Many keys start
 * with Me.get().id, Me.get().userId, the saved wbUserId or RuntimeConfig.getNetwork(), so one
 * setting is kept apart per account or network, and that source must already hold the right value
 * when these methods run. The password and login-account getters move their value out of
 * ShellSPConfigModule the first time nothing is stored here, and the password is kept
 * DES-encrypted and Base64-encoded. clear writes empty or default values over a fixed list of
 * account keys.
 */
package com.melvenix.android.data.prefs;

import android.content.SharedPreferences;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.SharedPrefsHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.login.dao.LoginUserDaoHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.push.PushStatus;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * User相关配置
 */
public class UserPrefs {
	/**
	 * Every key of this class lives in this one file. Separation between users therefore depends
	 * on key prefixes, not on separate files.
	 */
	private final static String USER_PREFS_NAME = "melvenix_user";
	private final static boolean DEFAULT_AUTO_LOAD_NEW = false;
	private final static boolean DEFAULT_AUTO_LOAD_MORE = false;
	/**
	 * The enum constant's name is used as the fallback string for getCurrentTimeline when no
	 * timeline has been saved.
	 */
	private final static String DEFAULT_TIMELINE = StatusCategory.publicTimeline.name();
	/**
	 * Stays null until the first getInstance call, then holds the same helper for the life of the
	 * process; no method of this class replaces it.
	 */
	private static SharedPrefsHelper mUserPrefs;
	/**
	 * Builds the helper lazily on the first call and returns that same instance on every later
	 * call, so all methods read and write through one object.
	 */
	private static SharedPrefsHelper getInstance() {
		if (mUserPrefs == null) {
			mUserPrefs = new SharedPrefsHelper(USER_PREFS_NAME);
		}
		return mUserPrefs;
	}

	public static void setUser(User user) {
		// All user fields go into one editor and one commit, so they are saved together; commit
		// runs synchronously on the calling thread. user must be non-null, or the first getter
		// call throws NullPointerException. The "department" key is also written by setDepartment,
		// so the last writer wins.
		SharedPreferences.Editor editor = getInstance().getEditor();
		editor.putString("screen_name", user.getScreenName())
				.putString("user_name", user.getUserName())
				.putString("companyName", user.getCompanyName())
				.putString("domainName", user.getUserDomain())
				.putBoolean("publicUser", user.getPublicUser())
				.putString("user_uid", user.getId())
				.putString("profile_image_url", user.profileImageUrl)
				.putString("email", user.email)
				.putString("department", user.department).putString("networkType", user.getDefaultNetworkType()).commit();
	}

	/**
	 * 修改保存本地的当前login用户
	 * */
	public static void saveCurrentLoginUser(User user) {
		// A null user leaves both the preferences and the login DAO untouched.
		if (user != null) {
			setUser(user);
			// The DAO update runs after the preferences are written and receives only the id and
			// the avatar URL.
			LoginUserDaoHelper mLoginUserDaoHelper = new LoginUserDaoHelper();
			mLoginUserDaoHelper.updateLogin(user.id, user.profileImageUrl);
		}
	}

	public static void setWeatherInfo(String temperature, String effect, String code, String city, String district, Long date){
		// All six weather values are committed together. putLong takes a primitive long, so a null
		// date throws NullPointerException while unboxing, and nothing is committed.
		getInstance().getEditor().putString("weather_temperature", temperature).putString("weather_effect", effect)
				.putString("weather_code", code).putString("weather_city", city)
				.putString("weather_district", district).putLong("weather_date", date).commit();
	}

	public static String getWeatherTemperature() {
		return getInstance().getStringValue("weather_temperature", "");
	}

	public static String getWeatherEffect() {
		return getInstance().getStringValue("weather_effect","");
	}

	public static String getWeatherCity() {
		return getInstance().getStringValue("weather_city", "");
	}

	public static String getWeatherCode() {
		return getInstance().getStringValue("weather_code", "");
	}

	public static String getWeatherDistrict() {
		return getInstance().getStringValue("weather_district", "");
	}

	public static Long getWeatherDate() {
		// Returns 0 when no weather has ever been saved, boxed into a Long.
		return getInstance().getLongValue("weather_date", 0);
	}

	public static void setNetwork(String network){
		// setTokenAndNetworkId also writes the "network" key, so getNetwork returns whichever of
		// the two methods ran last.
		getInstance().getEditor().putString("network", network).commit();
	}

	public static String getNetwork() {
		return getInstance().getStringValue("network", "");
	}

	public static User getUser() {
		// Builds a fresh User on every call from the keys that setUser writes. Changing the
		// returned object does not change storage unless it is passed back to setUser or
		// saveCurrentLoginUser.
		User u = new User();
		u.screenName = getInstance().getStringValue("screen_name");
		u.userName = getInstance().getStringValue("user_name");
		u.companyName = getInstance().getStringValue("companyName");
		u.userDomain = getInstance().getStringValue("domainName");
		u.email = getInstance().getStringValue("email");
		u.department = getInstance().getStringValue("department");
		u.setPublicUser(getInstance().getBooleanValue("publicUser"));
		u.id = getInstance().getStringValue("user_uid");
		u.profileImageUrl = getInstance().getStringValue("profile_image_url");
		u.setDefaultNetworkType(getInstance().getStringValue("networkType"));
		return u;
	}

	public static long getScreenShotToastLastTime() {
		return getInstance().getLongValue("ScreenshotToastShowLastTime", 0);
	}

	public static void setScreenShotToastLastTime(long v) {
		getInstance().putLongValue("ScreenshotToastShowLastTime", v);
	}

	/**
	 * Overwrites keys with empty strings, zeros, nulls or chosen defaults instead of removing
	 * them. Keys it does not touch keep their values, for example the weather fields, bind phone
	 * and email, the Wi-Fi sign times, the request counters and every setting keyed by wbUserId.
	 */
	public static void clear() {
		// A fresh User's field values go through setUser in one commit, so all profile keys are
		// replaced at once.
		setUser(new User());
		setToken("", "");
		setAccount("");
		setUserAccount("");

		setNetwork("");
		// Repeats the token writes above and also empties "networkId", which neither setToken nor
		// setNetwork touches.
		setTokenAndNetworkId("", "", "");
		setFriend_count(0);
		setFavourite_count(0);
		setFollow_count(0);
		setStatus_count(0);
		setDepartment("");
		setTopic_count(0);
		setScreenShotToastLastTime(0);
		setIfHasSetPwd(false);
		setLoginMelveNixSuccess(false);
		// Set back to true, which is also the value getIfNeedShowTopSetAvatar returns when the key
		// is absent.
		setIfNeedShowTopSetAvatar(true);
		setIfShowBindEmail(false);
		// This call and the other Me.get().id-keyed calls in clear reset only the entry of the
		// current Me id. Entries written under other ids stay in the file.
		setPublicAccoutLastUpdateTime(null);
		setCurrentMelvenixToken(null);
		setCurrentMelvenixTokenSecret(null);
		setContactJson(null);
		setParttimeJobJson(null);
		setIfNeedSetAvatarAndName(true);
		setTodoMsgStatusTime(null);
		setBindedWechat(false);
		// An empty "user_mmid" sends the next getPassword call down its migration branch, which
		// reads ShellSPConfigModule again.
		setPassword("");
		// An empty "login_account" likewise makes the next getLoginAccount call read the user name
		// from ShellSPConfigModule.
		setLoginAccount("");
		setExtGroupLastUpdateTime("");
		setExtMsgLastReadUpdateTime("");
		setExtFriendApplyNumber(0);
		setIsRecommendPartnerClose(false);
		setOEM("");
	}

	public static void setToken(String token, String tokenSecret) {
		// Writes the same "token" and "tokenSecret" keys as setTokenAndNetworkId, so the two
		// methods overwrite each other.
		getInstance().getEditor().putString("token", token).putString("tokenSecret", tokenSecret).commit();
	}

	/**
	 * 设置登录成功后网络的token与id，均保存到本地 设置当前网络
	 */
	public static void setTokenAndNetworkId(String oauth_token, String oauth_token_secret, String wbNetworkId) {
		// wbNetworkId goes under both "networkId" and "network" in one commit. getNetworkId and
		// getNetwork then agree until setNetwork changes "network" alone.
		getInstance().getEditor().putString("token", oauth_token).putString("tokenSecret", oauth_token_secret).putString("networkId", wbNetworkId).putString("network", wbNetworkId).commit();
	}

	/**
	 * 用户是否已弹出过绑定邮箱提醒框
	 *
	 * @param isShowed
	 */
	public static void setIfShowBindEmail(boolean isShowed) {
		getInstance().getEditor().putBoolean("IfShowBindEmail", isShowed).commit();
	}

	/**
	 * 用户是否已弹出过绑定邮箱提醒框
	 *
	 * @return
	 */
	public static boolean getIfShowBindEmail() {
		return getInstance().getBooleanValue("IfShowBindEmail");
	}

	/**
	 * @param phone 绑定手机号
	 * @param email 绑定邮箱
	 */
	public static void setBindPhoneAndEmail(String phone, String email) {
		// Writes both values in one commit under the same keys that setBindPhone and setBindEmail
		// write one at a time.
		getInstance().getEditor().putString("bind_phone", phone).putString("bind_email", email).commit();
	}

	/**
	 * 绑定手机号
	 */
	public static void setBindPhone(String phone){
		getInstance().getEditor().putString("bind_phone", phone).commit();
	}

	/**
	 * 存取绑定手机号
	 * @param phones
	 */
	public static void setPhones(String phones){
		// "phones" is a separate key from "bind_phone"; setting one does not change the other.
		getInstance().getEditor().putString("phones", phones).commit();
	}

	/**
	 * 绑定邮箱
	 */
	public static void setBindEmail(String email){
		getInstance().getEditor().putString("bind_email", email).commit();
	}

	public static void setBindDepartment(String department) {
		getInstance().getEditor().putString("bind_department", department).commit();
	}

	/**
	 * 设置登录成功后用户的id
	 */
	public static void setWbUserId(String userId) {
		getInstance().getEditor().putString("wbUserId", userId).commit();
	}

	/**
	 * 设置账户通讯录使用
	 */

	public static void setContactJson(String json){
		getInstance().getEditor().putString("contact_login_json", json).commit();
	}

	public static String getContactJson() {
		// Returns an empty string when the key is absent. clear stores null here, so the result
		// after clear depends on how the helper reads a null-stored key.
		return getInstance().getStringValue("contact_login_json","");
	}

	public static void setParttimeJobJson(String json) {
		getInstance().getEditor().putString("ParttimeJob_login_json", json).commit();
	}

	public static String getParttimeJobJson() {
		return getInstance().getStringValue("ParttimeJob_login_json","");
	}

	/**
	 * 获取Wbuserid
	 */
	public static String getWbUserId() {
		// Prefixes the wbUserId-scoped settings further down. An empty result there makes those
		// settings share unprefixed keys.
		return getInstance().getStringValue("wbUserId", "");
	}

	/**
	 * 获取绑定手机号
	 */
	public static String getBindPhone() {
		return getInstance().getStringValue("bind_phone", "");
	}

	/**
	 * 获取绑定手机号
	 */
	public static String getPhones() {
		return getInstance().getStringValue("phones", "");
	}

	/**
	 * 获取绑定邮箱
	 */
	public static String getBindEmail() {
		// Unlike getBindPhone, no default is passed, so an absent value is whatever the helper's
		// one-argument getter returns.
		return getInstance().getStringValue("bind_email");
	}

	public static String getBindDepartment() {
		return getInstance().getStringValue("bind_department");
	}

	/**
	 * 置登录后当前网络id
	 */
	public static String getNetworkId() {
		// Holds the value last passed as wbNetworkId to setTokenAndNetworkId.
		return getInstance().getStringValue("networkId");
	}

	/**
	 * 获取登录token
	 */
	public static String getToken() {
		return getInstance().getStringValue("token");
	}

	/**
	 * 获取登录token secret
	 */
	public static String getTokenSecret() {
		return getInstance().getStringValue("tokenSecret");
	}

	public static boolean isLoginMelveNixSuccess() {
		// Defaults to false, so a fresh install or a clear reads as not logged in.
		return getInstance().getBooleanValue("isLoginMelveNixSuccess", false);
	}

	public static void setLoginMelveNixSuccess(boolean isSuccess) {
		getInstance().putBooleanValue("isLoginMelveNixSuccess", isSuccess);
	}

	public static void setAccount(String account) {
		getInstance().putStringValue("account", account);
	}

	public static String getAccount() {
		return getInstance().getStringValue("account");
	}

	public static String getCurrentTimeline() {
		// Falls back to DEFAULT_TIMELINE when nothing has been saved.
		return getInstance().getStringValue("current_timeline", DEFAULT_TIMELINE);
	}

	public static void setCurrentTimeline(String curtimeline) {
		getInstance().putStringValue("current_timeline", curtimeline);
	}

	public static void setIsOpenWifiSign(boolean IsOpenWifiSign) {
		// The key starts with the current RuntimeConfig network. A network value "n1" gives the
		// key "n1IsOpenWifiSign", so every network keeps its own flag, and reading after a network
		// switch looks at a different entry.
		getInstance().putBooleanValue(RuntimeConfig.getNetwork() + "IsOpenWifiSign", IsOpenWifiSign);
	}

	public static boolean getIsOpenWifiSign() {
		// Returns false for any network whose flag has never been set.
		return getInstance().getBooleanValue(RuntimeConfig.getNetwork() + "IsOpenWifiSign", false);
	}

	public static boolean isDefaultAutoLoadNew() {
		// Returns the constant without touching storage; no setter exists for either auto-load
		// default.
		return DEFAULT_AUTO_LOAD_NEW;
	}

	public static boolean isDefaultAutoLoadMore() {
		return DEFAULT_AUTO_LOAD_MORE;
	}

	public static long getLastActiveGroupTime() {
		return getInstance().getLongValue("last_active_group_time", 0);
	}

	public static void setLastActiveGroupTime(Long time) {
		getInstance().putLongValue("last_active_group_time", time);
	}

	public static boolean isAutoPush() {
		// Push is treated as enabled until it is explicitly set to false.
		return getInstance().getBooleanValue("SETTINGS_AUTO_PUSH_ENABLED", true);
	}

	public static void setAutoPush(boolean setting) {
		getInstance().putBooleanValue("SETTINGS_AUTO_PUSH_ENABLED", setting);
	}

	/**
	 * 查看用户是否关闭了来电提醒框
	 */
	public static boolean isShowCallTip() {
		// Defaults to true, so the call tip shows until it is turned off.
		return getInstance().getBooleanValue("show_call_tip", true);
	}

	public static void setShowCallTip(boolean setting) {
		getInstance().putBooleanValue("show_call_tip", setting);
	}

	/**
	 * 查看用户在设置里是否开启通话状态显示
	 */
	public static boolean isShowCallTipStatus() {
		return getInstance().getBooleanValue("show_call_tip_status", true);
	}

	public static void setShowCallTipStatus(boolean setting) {
		getInstance().putBooleanValue("show_call_tip_status", setting);
	}

	/**
	 * 用于临时保存KdWeibo登录手机号,目前在一键分享页面使用到
	 *
	 * @deprecated
	 * @param value
	 */
	@Deprecated
	public static void setUserAccount(String value) {
		getInstance().putStringValue("user_account", value);
	}

	/**
	 * 用于临时保存KdWeibo登录手机号,目前在一键分享页面使用到
	 *
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static String getUserAccount() {
		return getInstance().getStringValue("user_account");
	}

	public static void setIfHasSetPwd(boolean ifHasSet) {
		getInstance().putBooleanValue("user_if_has_set_pwd", ifHasSet);
	}

	public static boolean getIfHasSetPwd() {
		// Defaults to false; clear also writes false.
		return getInstance().getBooleanValue("user_if_has_set_pwd", false);
	}

	public static void setIfAdminNeedShowTips(boolean ifShow) {
		getInstance().putBooleanValue("user_if_admin_show", ifShow);
	}

	public static boolean getIfAdminNeedShowTips() {
		// Defaults to true, so the admin tips show until this is set to false.
		return getInstance().getBooleanValue("user_if_admin_show", true);
	}

	public static int getFriend_count() {
		// The five count keys are reset to 0 by clear; their getters pass no default, so an absent
		// key reads as the helper's one-argument default.
		return getInstance().getIntValue("friend_count");
	}

	public static void setFriend_count(int friend_count) {
		getInstance().putIntValue("friend_count", friend_count);
	}

	public static int getFollow_count() {
		return getInstance().getIntValue("follow_count");
	}

	public static void setFollow_count(int follow_count) {
		getInstance().putIntValue("follow_count", follow_count);
	}

	public static int getTopic_count() {
		return getInstance().getIntValue("topic_count");
	}

	public static void setTopic_count(int topic_count) {
		getInstance().putIntValue("topic_count", topic_count);
	}

	public static int getStatus_count() {
		return getInstance().getIntValue("status_count");
	}

	public static void setStatus_count(int status_count) {
		getInstance().putIntValue("status_count", status_count);
	}

	public static int getFavourite_count() {
		return getInstance().getIntValue("favourite_count");
	}

	public static void setFavourite_count(int favourite_count) {
		getInstance().putIntValue("favourite_count", favourite_count);
	}

	public static String getDepartment() {
		return getInstance().getStringValue("department");
	}

	public static void setDepartment(String department) {
		getInstance().putStringValue("department", department);
	}

	public static String getJobTitle() {
		// "job_title" is not reset by clear.
		return getInstance().getStringValue("job_title");
	}

	public static void setJobTitle(String job_title) {
		getInstance().putStringValue("job_title", job_title);
	}

	public static String getHotTopic_1() {
		// The four hot-topic slots are independent keys with identical handling.
		return getInstance().getStringValue("hotTopic_1");
	}

	public static void setHotTopic_1(String htoTopic1) {
		getInstance().putStringValue("hotTopic_1", htoTopic1);
	}

	public static String getHotTopic_2() {
		return getInstance().getStringValue("hotTopic_2");
	}

	public static void setHotTopic_2(String htoTopic2) {
		getInstance().putStringValue("hotTopic_2", htoTopic2);
	}

	public static String getHotTopic_3() {
		return getInstance().getStringValue("hotTopic_3");
	}

	public static void setHotTopic_3(String htoTopic3) {
		getInstance().putStringValue("hotTopic_3", htoTopic3);
	}

	public static String getHotTopic_4() {
		return getInstance().getStringValue("hotTopic_4");
	}

	public static void setHotTopic_4(String htoTopic4) {
		getInstance().putStringValue("hotTopic_4", htoTopic4);
	}

	public static String getLastUserImage() {
		return getInstance().getStringValue("lastUserImage");
	}

	public static void setLastUserImage(String lastUserImage) {
		getInstance().putStringValue("lastUserImage", lastUserImage);
	}

	/**
	 * 获取当前用户名称
	 * 
	 * @return
	 */
	public static String getCurrentInputUserName() {
		// The stored value is read without a default, so it may be null.
		String userName = getInstance().getStringValue("CurrentInputUserName");
		if (userName == null) {
			// Turns a missing value into "", so callers always get a non-null string.
			userName = "";
		}
		return userName;
	}

	/**
	 * 设置当前用户名称
	 */
	public static void setCurrentInputUserName(String currentInputUserName) {
		getInstance().putStringValue("CurrentInputUserName", currentInputUserName);
	}

	/**
	 * 保存是否需要在最顶部显示设置头像条
	 * 
	 * @param isShow
	 */
	public static void setIfNeedShowTopSetAvatar(boolean isShow) {
		getInstance().putBooleanValue("IfNeedShowTopSetAvatar", isShow);
	}

	/**
	 * 获取是否需要最顶部显示设置头像条提示
	 * 
	 * @return ture：需要显示ture，默认true需要显示
	 */
	public static boolean getIfNeedShowTopSetAvatar() {
		// Defaults to true; clear writes true again.
		return getInstance().getBooleanValue("IfNeedShowTopSetAvatar", true);
	}

	/**
	 * 设置云之家号推送消息的选择器状态
	 *
	 * @param isReceive
	 */
	public static void setCloudHomePushMessageChoice(boolean isReceive) {
		getInstance().putBooleanValue("IfReceivePushMessageChoice", isReceive);
	}

	/**
	 * 返回我订阅应用的设置状态，默认返回false
	 *
	 * @return
	 */
	public static boolean getCloudHomePushMessageChoice() {
		// Defaults to false, so push messages for subscribed apps are off until turned on.
		return getInstance().getBooleanValue("IfReceivePushMessageChoice", false);
	}

	/**
	 * 设置公共账号上次更新时间
	 *
	 * @param lastUpdateTime
	 */
	public static void setPublicAccoutLastUpdateTime(String lastUpdateTime) {
		// Java string concatenation turns a null Me id into the text "null", so an id of null
		// would write "nullPublicAccoutLastUpdateTime".
		getInstance().putStringValue(Me.get().id + "PublicAccoutLastUpdateTime", lastUpdateTime);
	}

	/**
	 * 获取公共账号上次更新时间
	 *
	 * @return
	 */
	public static String getPublicAccoutLastUpdateTime() {
		return getInstance().getStringValue(Me.get().id + "PublicAccoutLastUpdateTime");
	}

	/**
	 * 设置移动云配置参数列表上次更新时间
	 *
	 * @param lastUpdateTime
	 */
	public static void setMCloudParamLastUpdateTime(String lastUpdateTime) {
		// Not prefixed by any id, so one timestamp is shared by every account on the device.
		getInstance().putStringValue("MCloudParamLastUpdateTime", lastUpdateTime);
	}

	/**
	 * 获取移动云配置参数列表上次更新时间
	 *
	 * @return
	 */
	public static String getMCloudParamLastUpdateTime() {
		return getInstance().getStringValue("MCloudParamLastUpdateTime");
	}

	/**
	 *
	 * 获取外部群列表更新时间
	 */
	public static String getExtGroupLastUpdateTime() {
		return getInstance().getStringValue("ExtGroupLastUpdateTime");
	}

	/**
	 *
	 *设置外部群列表更新时间
	 */
	public static void setExtGroupLastUpdateTime(String lastUpdateTime) {
		getInstance().putStringValue("ExtGroupLastUpdateTime", lastUpdateTime);
	}

	/**
	 * 设置我退出的群组编号上次更新时间
	 *
	 * @param lastUpdateTime
	 */
	public static void setExitGroupsLastUpdateTime(String lastUpdateTime) {
		// Keyed by Me.get().id, while setExitExtGroupsLastUpdateTime below uses an unprefixed key.
		getInstance().putStringValue(Me.get().id + "ExitGroupsLastUpdateTime", lastUpdateTime);
	}

	/**
	 * 获取我退出的群组编号上次更新时间
	 *
	 * @return
	 */
	public static String getExitGroupsLastUpdateTime() {
		return getInstance().getStringValue(Me.get().id + "ExitGroupsLastUpdateTime");
	}

	/**
	 * 设置我退出的外部群编号上次更新时间
	 *
	 * @param lastUpdateTime
	 */
	public static void setExitExtGroupsLastUpdateTime(String lastUpdateTime) {
		getInstance().putStringValue("ExitExtGroupsLastUpdateTime", lastUpdateTime);
	}

	/**
	 * 获取我退出的外部群编号上次更新时间
	 *
	 * @return
	 */
	public static String getExitExtGroupsLastUpdateTime() {
		return getInstance().getStringValue("ExitExtGroupsLastUpdateTime");
	}

	/**
	 * websocket+轮询方式
	 * @return
	 */
	public static int getRequestCountBy2(int type, boolean isWebSocketOpen) {
		// Reads the type-2 counters using the caller's flag instead of PushStatus. Any type other
		// than 2 returns 0.
		if (type == 2) {
			if (isWebSocketOpen) {
				return getInstance().getIntValue("Count_2_WebSocket");
			} else {
				return getInstance().getIntValue("Count_2_Round");
			}
		}
		return 0;
	}

	/**
	 * Zeroes all four request counters, each with its own put. clear does not call this, so the
	 * counters survive it.
	 */
	public static void clearRequestCount() {
		getInstance().putIntValue("Count_Only_Round", 0);
		getInstance().putIntValue("Count_Only_WebSocket", 0);
		getInstance().putIntValue("Count_2_WebSocket", 0);
		getInstance().putIntValue("Count_2_Round", 0);
	}

	/**
	 * type 0只有轮询模式 1只有WebSocket模式 2最新WebSocket+轮询模式
	 *
	 * @return
	 */
	public static int getRequestCount(int type) {
		// Type 0 reads Count_Only_Round, type 1 reads Count_Only_WebSocket, and type 2 reads
		// Count_2_WebSocket or Count_2_Round depending on whether PushStatus reports a connection
		// at the time of the call. Any other type returns 0.
		if (type == 0) {
			return getInstance().getIntValue("Count_Only_Round");
		} else if (type == 1) {
			return getInstance().getIntValue("Count_Only_WebSocket");
		} else if (type == 2) {
			if(PushStatus.isConnected()) {
				return getInstance().getIntValue("Count_2_WebSocket");
			} else {
				return getInstance().getIntValue("Count_2_Round");
			}
		}
		return 0;
	}
	/**
	 * type 0只有轮询模式 1只有WebSocket模式 2最新WebSocket+轮询模式
	 */
	public static void setRequestCount(int type) {
		// Reads the current value through getRequestCount and writes it back plus one. For
		// example, with Count_Only_WebSocket at 5, setRequestCount(1) stores 6. An unknown type
		// reads 0 and writes nothing.
		int requestCount = getRequestCount(type);
		if (type == 0) {
			getInstance().putIntValue("Count_Only_Round", ++requestCount);
		} else if (type == 1) {
			getInstance().putIntValue("Count_Only_WebSocket", ++requestCount);
		} else if (type == 2) {
			// PushStatus.isConnected() chooses which type-2 counter gets the increment, in the
			// same way getRequestCount chose which one to read.
			if(PushStatus.isConnected()) {
				getInstance().putIntValue("Count_2_WebSocket", ++requestCount);
			} else {
				getInstance().putIntValue("Count_2_Round", ++requestCount);
			}
		}
	}

	/**
	 * websocket重连次数
	 *
	 * @return
	 */
	public static int getWebSocketRetryCount() {
		// No default is passed, so a never-incremented count reads as the helper's one-argument
		// default.
		return getInstance().getIntValue("WebSocketRetryCount");
	}

	public static void setWebSocketRetryCount() {
		// 先取出当前次数，再加1写回sp
		int webSocketRetryCount = getWebSocketRetryCount();
		getInstance().putIntValue("WebSocketRetryCount", ++webSocketRetryCount);
	}

	/**
	 *
	 *获取外部消息已读更新时间
	 */
	public static String getExtMsgLastReadUpdateTime() {
		return getInstance().getStringValue("ExtMsgLastReadUpdateTime");
	}

	/**
	 *
	 *设置外部消息已读更新时间
	 */
	public static void setExtMsgLastReadUpdateTime(String lastReadUpdateTime) {
		getInstance().putStringValue("ExtMsgLastReadUpdateTime", lastReadUpdateTime);
	}

	/**
	 * 设置当前改变账号或者切换账号时候，来登录kdweibo所产生的kdweibo的token
	 *
	 * @param currentKdwebioToken
	 */
	public static void setCurrentMelvenixToken(String currentKdwebioToken){
		// clear stores null here, as it does for the token secret below.
		getInstance().putStringValue("CurrentMelvenixToken", currentKdwebioToken);
	}

	public static String getCurrentMelvenixToken(){
		return getInstance().getStringValue("CurrentMelvenixToken");
	}

	/**
	 * 设置当前改变账号或者切换账号时候，来登录kdweibo所产生的kdweibo的secret
	 * */
	public static void setCurrentMelvenixTokenSecret(String currentKdwebioToken){
		getInstance().putStringValue("CurrentMelvenixTokenSecret", currentKdwebioToken);
	}

	/**
	 * 得到当前改变账号或者切换账号时候，来登录kdweibo所产生的kdweibo的secret
	 * */
	public static String getCurrentMelvenixTokenSecret(){
		return getInstance().getStringValue("CurrentMelvenixTokenSecret");
	}
	//存储混淆后的密码
	public static String getPassword() {
		String pwd = "";
		// An empty stored value starts a one-time migration. The password is taken from
		// ShellSPConfigModule, encrypted into "user_mmid", and then blanked there.
		if(getInstance().getStringValue("user_mmid", "").equals("")) {
			pwd = ShellSPConfigModule.getInstance().getPassword();
			// The encrypted copy is saved before the shell copy is blanked, so the value exists in
			// at least one place throughout. If the shell returns "", setPassword stores "" and
			// every later call repeats this branch.
			setPassword(pwd);
			ShellSPConfigModule.getInstance().setPassword("");
		} else {
			// Returns the decrypted plaintext, or "" if decryption fails inside decryptInfo.
			pwd = decryptInfo(getInstance().getStringValue("user_mmid", ""));
		}
		return pwd;
	}

	public static boolean validPassword(String pwd) {
		// Compares encrypted forms instead of decrypting the stored value. This works because
		// encryptInfo uses a fixed key and IV, so equal plaintexts always give equal Base64
		// strings.
		return encryptInfo(pwd).equals(getInstance().getStringValue("user_mmid", ""));
	}

	public static void setPassword(String password) {
		// Stores "" as is, not encrypted, so getPassword still sees the empty marker that starts
		// migration. A null password takes the else branch, where encryptInfo catches the
		// resulting exception and returns "".
		if ("".equals(password)) {
			getInstance().putStringValue("user_mmid", "");
		} else {
			getInstance().putStringValue("user_mmid", encryptInfo(password));
		}
	}

	public static String getLoginAccount() {
		String loginAccount = "";
		// Same one-time migration as getPassword, but the account name is stored without
		// encryption.
		if(getInstance().getStringValue("login_account", "").equals("")){
			loginAccount = ShellSPConfigModule.getInstance().getUserName();
			setLoginAccount(loginAccount);
			ShellSPConfigModule.getInstance().setUserName("");
		} else {
			loginAccount = getInstance().getStringValue("login_account", "");
		}
		return loginAccount;
	}
	public static void setLoginAccount(String loginAccount) {
		getInstance().putStringValue("login_account", loginAccount);
	}

	/**
	 * Computed once when the class loads, using the platform default charset. The same bytes serve
	 * as both the DES key and the CBC IV below.
	 */
	private static final byte[] ENCRYPT_KEY = EnvConfig.encryptKey().getBytes();

	public static String encryptInfo(String info) {
		String result = "";
		try {
			// PKCS5 padding fills to 8-byte DES blocks. A 5-byte UTF-8 password gives 8 bytes of
			// ciphertext; a 13-byte one gives 16 bytes. Those bytes are then Base64-encoded into
			// the stored string.
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKey desKey = new SecretKeySpec(ENCRYPT_KEY, "DES");
			// Because the key bytes are reused as the IV, the IV never changes. The output is
			// therefore deterministic, which validPassword relies on.
			IvParameterSpec iv = new IvParameterSpec(ENCRYPT_KEY);
			cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
			byte[] enryptBts = cipher.doFinal(info.getBytes("UTF-8"));
			result = Base64.encode(enryptBts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String decryptInfo(String enryptInfo) {
		String result = "";
		// Decoding runs before the try block, so an exception thrown by Base64.decode is not
		// caught here.
		byte[] enryptBts = Base64.decode(enryptInfo);
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKey desKey = new SecretKeySpec(ENCRYPT_KEY, "DES");
			IvParameterSpec iv = new IvParameterSpec(ENCRYPT_KEY);
			cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
			byte[] decryptBts = cipher.doFinal(enryptBts);
			result = new String(decryptBts, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void setWifiAutoSignStartFromTime(String WifiAutoSignStartFromTime) {
		getInstance().putStringValue(Me.get().id + "WifiAutoSignStartFromTime", WifiAutoSignStartFromTime);
	}

	public static String getWifiAutoSignStartFromTime() {
		// Times are kept as strings per Me id. The default start-sign window is 08:00 to 10:00;
		// the end-sign window below defaults to 17:00 to 19:00.
		return getInstance().getStringValue(Me.get().id + "WifiAutoSignStartFromTime", "08:00");
	}

	public static void setWifiAutoSignStartToTime(String WifiAutoSignStartToTime) {
		getInstance().putStringValue(Me.get().id + "WifiAutoSignStartToTime", WifiAutoSignStartToTime);
	}

	public static String getWifiAutoSignStartToTime() {
		return getInstance().getStringValue(Me.get().id + "WifiAutoSignStartToTime", "10:00");
	}

	public static void setWifiAutoSignEndFromTime(String WifiAutoSignEndFromTime) {
		getInstance().putStringValue(Me.get().id + "WifiAutoSignEndFromTime", WifiAutoSignEndFromTime);
	}

	public static String getWifiAutoSignEndFromTime() {
		return getInstance().getStringValue(Me.get().id + "WifiAutoSignEndFromTime", "17:00");
	}

	public static void setWifiAutoSignEndToTime(String WifiAutoSignEndToTime) {
		getInstance().putStringValue(Me.get().id + "WifiAutoSignEndToTime", WifiAutoSignEndToTime);
	}

	public static String getWifiAutoSignEndToTime() {
		return getInstance().getStringValue(Me.get().id + "WifiAutoSignEndToTime", "19:00");
	}

	public static void setWifiAutoSignTimeOnStart(String WifiAutoSignTimeOnStart) {
		getInstance().putStringValue(Me.get().id + "WifiAutoSignTimeOnStart", WifiAutoSignTimeOnStart);
	}

	public static String getWifiAutoSignTimeOnStart() {
		// Empty by default, meaning no sign time has been recorded for this Me id.
		return getInstance().getStringValue(Me.get().id + "WifiAutoSignTimeOnStart", "");
	}

	public static void setWifiAutoSignTimeOnEnd(String WifiAutoSignTimeOnEnd) {
		getInstance().putStringValue(Me.get().id + "WifiAutoSignTimeOnEnd", WifiAutoSignTimeOnEnd);
	}

	public static String getWifiAutoSignTimeOnEnd() {
		return getInstance().getStringValue(Me.get().id + "WifiAutoSignTimeOnEnd", "");
	}

	public static void setWifiAutoCacheTime(long WifiAutoCacheTime) {
		getInstance().putLongValue(Me.get().id + "WifiAutoCacheTime", WifiAutoCacheTime);
	}

	public static long getWifiAutoCacheTime() {
		// No default is passed, so an absent value reads as the helper's one-argument default.
		return getInstance().getLongValue(Me.get().id + "WifiAutoCacheTime");
	}

	/**
	 * 免打攰上次缓存Wifi信号效时间
	 *
	 * @return
	 */
	public static long getOutCheckOfflineffectTime() {
		return getInstance().getLongValue(Me.get().id + "OutCheckOfflineffectTime");
	}

	public static void setOutCheckOfflineffectTime(long WifiAutoCacheTime) {
		getInstance().putLongValue(Me.get().id + "OutCheckOfflineffectTime", WifiAutoCacheTime);
	}

	/**
	 * 保存用户签到的次数
	 *
	 * @param WifiAutoCountOnEnd
	 */
	public static void setWifiAutoCountOnEnd(int WifiAutoCountOnEnd) {
		// Stored per Me id and never reset by clear.
		getInstance().putIntValue(Me.get().id + "WifiAutoCountOnEnd", WifiAutoCountOnEnd);
	}

	/**
	 * 获取用户已签到次数
	 *
	 * @return
	 */
	public static int getWifiAutoCountOnEnd() {
		return getInstance().getIntValue(Me.get().id + "WifiAutoCountOnEnd");
	}

	/**
	 * 设置待办消息状态变更时间
	 *
	 * @param time
	 */
	public static void setTodoMsgStatusTime(String time) {
		getInstance().putStringValue("ChatTodoMsgStateUpdateTime", time);
	}

	/**
	 * 得到待办的消息的状态变更时间
	 *
	 * @return
	 */
	public static String getTodoMsgStatusTime() {
		return getInstance().getStringValue("ChatTodoMsgStateUpdateTime");
	}

	/**
	 * 在首页标记我是否之前已经显示过，需要设置头像和昵称的标签
	 *
	 * @param isNeed
	 */
	public static void setIfNeedSetAvatarAndName(boolean isNeed) {
		getInstance().putBooleanValue("IfNeedSetAvatarAndName", isNeed);
	}

	public static boolean getIfNeedSetAvatarAndName() {
		return getInstance().getBooleanValue("IfNeedSetAvatarAndName", true);
	}

	/**
	 * 保存上次上传本地通讯录的时间
	 *
	 * @param lastUploadContactTime
	 */
	public static void setLastUploadContactTime(long lastUploadContactTime) {
		// Uses Me.get().getUserId() with an underscore separator, unlike the Me.get().id prefixes
		// elsewhere, so these entries are keyed by a different identifier.
		getInstance().putLongValue(Me.get().getUserId() + "_LastUploadContactTime", lastUploadContactTime);
	}

	/**
	 * 获取上次上传本地通讯录的时间
	 *
	 * @return
	 */
	public static long getLastUploadContactTime() {
		// -1 means no upload has been recorded for this user.
		long lastUploadContactTime = getInstance().getLongValue(Me.get().getUserId() + "_LastUploadContactTime", -1);
		long currentTime = System.currentTimeMillis();
		// A stored time later than the device's current clock is treated as no upload. For
		// example, stored 2000 with a current time of 1500 returns -1, so a clock moved backwards
		// cannot block the next upload.
		if (lastUploadContactTime > currentTime) {
			lastUploadContactTime = -1;
		}
		return lastUploadContactTime;
	}

	public static boolean isAutoAnswer() {
		return getInstance().getBooleanValue("isAutoAnswer", true);
	}

	public static void setAutoAnswer(boolean isAuto) {
		getInstance().putBooleanValue("isAutoAnswer", isAuto);
	}

	/**
	 * 设置是否隐藏一键邀请好友按钮
	 */
	public static void setOneKeyInviteHide(boolean hide) {
		// The id is a suffix after a fixed prefix, for example "OneKeyInviteHide_u1", which is
		// what lets clearOneKeyInviteHide find every entry by prefix.
		getInstance().putBooleanValue("OneKeyInviteHide_" + Me.get().id, hide);
	}

	/**
	 * 获取是否隐藏一键邀请好友按钮，默认为false不隐藏
	 */
	public static boolean getOneKeyInviteHide() {
		return getInstance().getBooleanValue("OneKeyInviteHide_" + Me.get().id, false);
	}

	public static void clearOneKeyInviteHide() {
		// Removes the flag for every account, not only the current Me id.
		SharedPreferences.Editor editor = getInstance().getEditor();
		// Iterates the map returned by getAll and only reads it; every removal is queued on the
		// editor.
		Map<String, ?> map = getInstance().getSp().getAll();
		for(String k : map.keySet()){
			if (k.startsWith("OneKeyInviteHide_")) {
				editor.remove(k);
			}
		}

		// A single commit applies all removals together. With no matching keys, it commits an
		// empty edit.
		editor.commit();
	}

	/**
	 * 是否显示消息未读提示 默认显示
	 * @return
	 */
	public static boolean isShowMsgUnreadTip() {
		// Defaults to true, so unread tips show until disabled.
		return getInstance().getBooleanValue("showMsgUnreadTip", true);
	}

	/**
	 * 是否显示消息未读提示
	 */
	public static void setShowMsgUnreadTip(boolean isShow) {
		getInstance().putBooleanValue("showMsgUnreadTip", isShow);
	}

	public static void setBindedWechat(boolean flag) {
		// Commits directly through the editor; clear writes false here.
		getInstance().getEditor().putBoolean("account_binded_wechat", flag).commit();
	}
	public static boolean isBindedWechat(){
		return getInstance().getBooleanValue("account_binded_wechat", false);
	}

	/**
	 * 设置用户好友的更新时间
	 *
	 * @param time
	 */
	public static void setExtFriendUpdateTime(String time) {
		getInstance().putStringValue(Me.get().id + "ExtFriendUpdateTime", time);
	}

	/**
	 * 获取用户好友的更新时间
	 */
	public static String getExtFriendUpdateTime() {
		return getInstance().getStringValue(Me.get().id + "ExtFriendUpdateTime");
	}

	/**
	 * 设置外部人加好友请求的数量
	 *
	 * @param number
	 */
	public static void setExtFriendApplyNumber(int number) {
		getInstance().putIntValue("ExtFriendApplyNumber", number);
	}

	/**
	 * 获取外部人请求加好友请求数量，默认为0
	 */
	public static int getExtFriendApplyNumber() {
		// Passes 0 explicitly; clear also writes 0.
		return getInstance().getIntValue("ExtFriendApplyNumber", 0);
	}

	/**
	 * 设置判断是否是首次点击我 默认为true, false代表不是第一次点击
	 */
	public static void setMeFragmentFirstClick(boolean isHasClicked) {
		// The key keeps the spelling "MeFragmentFristClick". Setter and getter must use the same
		// string, or stored values would no longer be found.
		getInstance().putBooleanValue("MeFragmentFristClick", isHasClicked);
	}

	/**
	 * 获取是否是首次点击我
	 */
	public static boolean getMeFragmentFirstClick() {
		// Defaults to true, which per the comment above means the item has not yet been clicked.
		return getInstance().getBooleanValue("MeFragmentFristClick", true);
	}

	/**
	 * 设置我点击用户信息 默认为true, false代表不是第一次点击
	 */
	public static void setMeFragmentFirstClickByUserInfo(boolean isHasClicked) {
		getInstance().putBooleanValue("MeFragmentFirstClickByUserInfo", isHasClicked);
	}

	/**
	 * 获取是否是首次点击用户信息
	 */
	public static boolean getMeFragmentFirstClickByUserInfo() {
		return getInstance().getBooleanValue("MeFragmentFirstClickByUserInfo", true);
	}

	/**
	 * 设置判断是否是首次点击工作助手 默认为true, false代表不是第一次点击
	 */
	public static void setAssistanceManagerFirstClick(boolean isHasClicked) {
		getInstance().putBooleanValue("AssistanceManagerFirstClick", isHasClicked);
	}

	/**
	 * 获取是否是首次点击工作助手
	 */
	public static boolean getAssistanceManagerFirstClick() {
		return getInstance().getBooleanValue("AssistanceManagerFirstClick", true);
	}

	/**
	 * 新用户管理新提示 默认为true, false代表不是第一次点击
	 */
	public static void setNewuserManager(boolean isHasClicked) {
		getInstance().putBooleanValue("NewuserManager", isHasClicked);
	}

	/**
	 * 获取新用户管理新提示
	 */
	public static boolean getNewuserManager() {
		return getInstance().getBooleanValue("NewuserManager", true);
	}

	/**
	 * 设置判断是否点击用户信息 默认为true, false代表已经点击
	 */
	public static void setUserInfoClicked(boolean isHasClicked) {
		getInstance().putBooleanValue("UserInfoClicked", isHasClicked);
	}

	/**
	 * 获取是否点击用户信息
	 */
	public static boolean getUserInfoClicked() {
		// Defaults to true; false means the user info has been clicked.
		return getInstance().getBooleanValue("UserInfoClicked", true);
	}

	/**
	 * 公司提示设置 true显示
	 * @param isHasClicked
	 */
	public static void setCompanyTipShow(boolean isHasClicked) {
		getInstance().putBooleanValue("companyClick", isHasClicked);
	}
	public static boolean getCompanyTipShow() {
		// Defaults to true, so the company tip shows until set to false.
		return getInstance().getBooleanValue("companyClick", true);
	}

	public static boolean isEnablePhotoReceiver() {
		// Three-level lookup: the key prefixed with wbUserId first, then the unprefixed global
		// key, then Cache's value. With wbUserId "42", "42enable_phone_receiver" wins if present.
		// saveEnablePhotoReceiver writes only the prefixed key, so the global key is only read
		// here.
		return getInstance().getBooleanValue(getWbUserId() + "enable_phone_receiver", getInstance().getBooleanValue("enable_phone_receiver",Cache.isEnablePhotoReceiver()));
	}

	public static boolean isEnableShowIconStatus() {
		// Same three-level fallback as isEnablePhotoReceiver, ending at
		// Cache.isEnableShowIconStatus.
		return getInstance().getBooleanValue(getWbUserId() + "enable_showicon_status", getInstance().getBooleanValue("enable_showicon_status",Cache.isEnableShowIconStatus()));
	}

	public static boolean isEnableGestureStatus() {
		// Same three-level fallback, ending at Cache.isEnableGestureStatus.
		return getInstance().getBooleanValue(getWbUserId() + "enable_GESTURE_status", getInstance().getBooleanValue("enable_GESTURE_status",Cache.isEnableGestureStatus()));
	}

	public static boolean isEnableShowIconDeskTop() {
		// Same three-level fallback, ending at Cache.isEnableShowIconDeskTop.
		return getInstance().getBooleanValue(getWbUserId() + "enable_showicon_desktop", getInstance().getBooleanValue("enable_showicon_desktop",Cache.isEnableShowIconDeskTop()));
	}

	public static boolean isEnableAutoUploadScreenshot() {
		// No global or Cache fallback; the per-user value defaults to false. The key keeps the
		// spelling "enable_auto_upload_scrrenshot", which the saver must match.
		return getInstance().getBooleanValue(getWbUserId() + "enable_auto_upload_scrrenshot", false);
	}

	/**
	 * 首页有推送消息时，默认显示dialog
	 */
	public static boolean isEnablePushDialogShow() {
		// Same three-level fallback, ending at Cache.isEnablePushDialogShow.
		return getInstance().getBooleanValue(getWbUserId() + "enable_show_pushdialog", getInstance().getBooleanValue("enable_show_pushdialog",Cache.isEnablePushDialogShow()));
	}

	public static void saveEnablePhotoReceiver(boolean enablePhotoReceiver) {
		// Writes only the wbUserId-prefixed key, which then takes precedence over the global and
		// Cache values in the matching getter.
		getInstance().putBooleanValue(getWbUserId() + "enable_phone_receiver", enablePhotoReceiver);
	}

	public static void saveEnableShowIconStatus(boolean enablePhotoReceiver) {
		getInstance().putBooleanValue(getWbUserId() + "enable_showicon_status", enablePhotoReceiver);
	}

	public static void saveEnableGesture(boolean EnableGesture) {
		getInstance().putBooleanValue(getWbUserId() + "enable_GESTURE_status", EnableGesture);
	}

	public static void saveEnableAutoUploadScreenShot(boolean enablePhotoReceiver) {
		getInstance().putBooleanValue(getWbUserId() + "enable_auto_upload_scrrenshot", enablePhotoReceiver);
	}

	public static void saveAutoUploadScreenShotTip(boolean showTip) {
		getInstance().putBooleanValue(getWbUserId() + "enable_auto_upload_scrrenshot_tip", showTip);
	}

	public static boolean isAutoUploadScreenShotTip() {
		return true;
	}
	/**
	 * desktop显示与否
	 */
	public static void saveEnableShowIconDeskTop(boolean desktop) {
		getInstance().putBooleanValue(getWbUserId() + "enable_showicon_desktop", desktop);
	}

	/**
	 * 首页有推送消息时，默认显示dialog
	 */
	public static void saveEnableShowPushDialog(boolean desktop) {
		getInstance().putBooleanValue(getWbUserId() + "enable_show_pushdialog", desktop);
	}


	/**
	 * 是否收信息
	 */
	public static void saveEnableReceiveMsg(boolean desktop) {
		getInstance().putBooleanValue(getWbUserId() + "EnableReceiveMsg", desktop);
	}

	/**
	 * 是否收信息
	 */
	public static boolean getReceiverMsg() {
		// Defaults to true, so messages are received until turned off for this wbUserId.
		return getInstance().getBooleanValue(getWbUserId() + "EnableReceiveMsg", true);
	}

	/**
	 * 是否震动
	 */
	public static void setNotifyVibration(boolean desktop) {
		getInstance().putBooleanValue(getWbUserId() + "NotifyVibration", desktop);
	}

	/**
	 * 是否震动
	 */
	public static boolean getNotifyVibration() {
		// When the key exists, its stored value is returned and the true default is never used.
		// When it is absent, false is returned, so vibration is off until it is explicitly saved.
		if(getInstance().contains(getWbUserId() + "NotifyVibration")){
			return getInstance().getBooleanValue(getWbUserId() + "NotifyVibration", true);
		}else{
			return getInstance().getBooleanValue(getWbUserId() + "NotifyVibration", false);
		}
	}

	/**
	 * 是否响铃
	 */
	public static void setNotifyVoice(boolean desktop) {
		getInstance().putBooleanValue(getWbUserId() + "NotifyVoice", desktop);
	}

	/**
	 * 是否响铃
	 */
	public static boolean getNotifyVoice() {
		// Same rule as getNotifyVibration: the stored value if present, otherwise false.
		if(getInstance().contains(getWbUserId() + "NotifyVoice")){
			return getInstance().getBooleanValue(getWbUserId() + "NotifyVoice", true);
		}else{
			return getInstance().getBooleanValue(getWbUserId() + "NotifyVoice", false);
		}
	}

   public static void  saveEnableInterpetMode(boolean enableInterpetMode){
	   getInstance().putBooleanValue(getWbUserId() + "EnableInterpetMode",enableInterpetMode);
   }
	public static boolean   getEnableInterpetMode(){
		// Defaults to false for each wbUserId.
		return  getInstance().getBooleanValue(getWbUserId() + "EnableInterpetMode",false);
	}

	public static void  saveInterpetModeStartTime(String startTime){
		getInstance().putStringValue(getWbUserId() + "InterpetModeStartTime",startTime);
	}
	public static String  getInterpetModeStartTime(){
		// Defaults to "22:00" as the start and "08:00" as the end below, both kept as plain
		// strings.
		return  getInstance().getStringValue(getWbUserId() + "InterpetModeStartTime","22:00");
	}

	public static void  saveInterpetModeEndTime(String endTime){
		getInstance().putStringValue(getWbUserId() + "InterpetModeEndTime",endTime);
	}
	public static String  getInterpetModeEndTime(){
		return  getInstance().getStringValue(getWbUserId() + "InterpetModeEndTime","08:00");
	}

	/**
	 * 获取是否设备可靠
	 * false为不可靠，true可靠
	 * @return
	 */
	public static boolean isDeviceReliable() {
		// Defaults to false, so a device counts as unreliable until it is set reliable.
		return getInstance().getBooleanValue("Kd_device_reliable", false);
	}

	public static void setDeviceReliable(boolean isDeviceReliable) {
		getInstance().putBooleanValue("Kd_device_reliable", isDeviceReliable);
	}

	/**
	 * 获取是否关闭过设备可靠提示
	 * false为从未关闭过，true为关闭过
	 * @return
	 */
	public static boolean isDeviceReliableCloseClicked() {
		// Defaults to false, meaning the prompt has never been closed.
		return getInstance().getBooleanValue("DeviceReliableCloseClicked", false);
	}

	/**
	 * 保存是否关闭过设备可靠提示
	 * false为从未关闭过，true为关闭过
	 * @param isReliableCloseClicked
	 */
	public static void setDeviceReliableCloseClicked(boolean isReliableCloseClicked) {
		getInstance().putBooleanValue("DeviceReliableCloseClicked", isReliableCloseClicked);
	}

	/**
	 * 设置是否设置过我的工作状况
	 */
	public static void setAppCategoryIndicator(boolean hasSet){
		getInstance().putBooleanValue(Me.get().id + "AppCategoryIndicator", hasSet);
	}

	/**
	 *获取人数是否设置过我的工作状况
	 */
	public static boolean getAppCategoryIndicator(){
		// Only when Cache.checkOnly1Person() is true is the stored flag consulted. Otherwise the
		// method returns true whatever was saved.
		if (Cache.checkOnly1Person()) {
			return getInstance().getBooleanValue(Me.get().id + "AppCategoryIndicator");
		} else {
			return true;
		}
	}

	/**
	 * 获取我是否点击管理员
	 * @return 默认返回true,false为已经点击
	 */
	public static boolean getUserInfoTopAdminClicked() {
		// Defaults to true; false means the admin entry was clicked.
		return getInstance().getBooleanValue(Me.get().id + "userInfoTopAdminClicked", true);
	}

	/**
	 * 设置我是否点击管理员
	 * false为点击过
	 */
	public static void setUserInfoTopAdminClicked(boolean isAdminClicked){
		getInstance().putBooleanValue(Me.get().id + "userInfoTopAdminClicked", isAdminClicked);
	}

	/**
	 *  获取人数是否设置过我的兼职职务
	 */
	public static boolean getUserInfoTopAdminPartTimeJob() {
		// Defaults to true until setUserInfoTopAdminPartTimeJob stores another value.
		return getInstance().getBooleanValue(Me.get().id + "UserInfoTopAdminPartTimeJob", true);
	}

	/**
	 * 设置是否设置过我的兼职职务
	 */
	public static void setUserInfoTopAdminPartTimeJob(boolean isSet) {
		getInstance().putBooleanValue(Me.get().id + "UserInfoTopAdminPartTimeJob", isSet);
	}
	/**
	 * 设置是否有设置过app大类
	 */
	public static void setAppHeaderIndicator(boolean hasSet){
		getInstance().putBooleanValue(Me.get().id + "AppHeaderIndicator", hasSet);
	}

	/**
	 *获取人数是否有设置过app大类
	 */
	public static boolean getAppHeaderIndicator(){
		// Same gate as getAppCategoryIndicator: the stored flag only when Cache.checkOnly1Person()
		// is true, otherwise always true.
		if (Cache.checkOnly1Person()) {
			return getInstance().getBooleanValue(Me.get().id + "AppHeaderIndicator");
		} else {
			return true;
		}
	}

	/**
	 * 设置app中心企业分类排序
	 */
	public static void setAppEnterpriseSortIndicator(boolean hasSet){
		getInstance().putBooleanValue(Me.get().id + "AppEnterpriseSortIndicator", hasSet);
	}

	/**
	 *获取app中心企业分类排序
	 */
	public static boolean getAppEnterpriseSortIndicator() {
		// No default is passed, so an absent flag reads as the helper's one-argument default.
		return getInstance().getBooleanValue(Me.get().id + "AppEnterpriseSortIndicator");
	}

	/**
	 * 设置app详情页面管理员红点提示
	 */
	public static void setAppDetailAdminIndicator(boolean hasSet){
		getInstance().putBooleanValue(Me.get().id + "AppDetailAdminIndicator", hasSet);
	}

	/**
	 *获取app详情页面管理员红点提示
	 */
	public static boolean getAppDetailAdminIndicator(){
		return getInstance().getBooleanValue(Me.get().id + "AppDetailAdminIndicator");
	}

	/**
	 * 设置提醒我设置生日
	 */
	public static void setRemindMeToSetBirthday(boolean hasSet) {
		getInstance().putBooleanValue(Me.get().id + "RemindMeToSetBirthday", hasSet);
	}

	/**
	 * 获取提醒我设置生日
	 */
	public static boolean getRemindMeTosetBirthday() {
		// Defaults to true, so the reminder shows until it is set to false.
		return getInstance().getBooleanValue(Me.get().id + "RemindMeToSetBirthday", true);
	}

	/**
	 * 关联分享的离线群组的networkId
	 * @param networkId
	 */
	public static void setRelationNetworkId(String networkId) {
		getInstance().putStringValue("relationNetworkId", networkId);
	}

	/**
	 * 获得存储的关联分享离线群组的networkId
	 * @return
	 */
	public static String getRelationNetworkId() {
		// Shares no key with getNetworkId; the two network ids are stored separately.
		return getInstance().getStringValue("relationNetworkId");
	}

	/**
	 * 关联分享的离线群组的网络名称
	 * @param name
	 */
	public static void setRelationNetwrokName(String name) {
		getInstance().putStringValue("relationNetworkName", name);
	}

	/**
	 * 获得存储的关联分享离线群组的网络名称
	 * @return
	 */
	public static String getRelationNetwrokName() {
		return getInstance().getStringValue("relationNetworkName");
	}

	/**
	 * 设置是否是关联分享
	 * @param isRelation
	 */
	public static void setIsRelation(boolean isRelation) {
		getInstance().putBooleanValue("isRelation", isRelation);
	}

	/**
	 * get 切换身份 存储回导入 等相关数据
	 * @return
	 */
	public static boolean getIsChgRelation() {
		// Independent of "isRelation"; setting one flag does not change the other.
		return getInstance().getBooleanValue("isChgRelation");
	}

	public static void setIsChgRelation(boolean isChgRelation) {
		getInstance().putBooleanValue("isChgRelation", isChgRelation);
	}

	public static boolean getIsRelation() {
		return getInstance().getBooleanValue("isRelation");
	}

	public static String getOEM() {
		// Defaults to ""; clear also writes "".
		return getInstance().getStringValue("oem", "");
	}

	public static void setOEM(String oem) {
		getInstance().putStringValue("oem", oem);
	}

	public static String getCurrentGroupId() {
		// Defaults to ""; clear does not reset this key.
		return getInstance().getStringValue("current_groupId", "");
	}

	public static void setCurrentGroupId(String groupId) {
		getInstance().putStringValue("current_groupId", groupId);
	}

	/**
	 * 是否是使用手机号登陆注册的
	 * 是——true
	 * 不是——false
	 */
	public static boolean getIsMobileFirstLogin() {
		// Defaults to false, as does the separate "isMobileFirstLoginTwo" key below.
		return getInstance().getBooleanValue("isMobileFirstLogin", false);
	}

	/**
	 * 是否是使用手机号登陆注册的
	 * 是——true
	 * 不是——false
	 */
	public static void setIsMobileFirstLogin(boolean isMobileFirstLogin) {
		getInstance().putBooleanValue("isMobileFirstLogin", isMobileFirstLogin);
	}

	/**
	 * 是否是使用手机号登陆注册的(Two)
	 * 是——true
	 * 不是——false
	 */
	public static boolean getIsMobileFirstLoginTwo() {
		return getInstance().getBooleanValue("isMobileFirstLoginTwo", false);
	}

	/**
	 * 是否是使用手机号登陆注册的(Two)
	 * 是——true
	 * 不是——false
	 */
	public static void setIsMobileFirstLoginTwo(boolean isMobileFirstLogin) {
		getInstance().putBooleanValue("isMobileFirstLoginTwo", isMobileFirstLogin);
	}

	/**
	 * 是否关闭找外部游刃
	 */
	public static void setIsRecommendPartnerClose(boolean isClose) {
		getInstance().putBooleanValue("IsRecommendPartnerClose", isClose);
	}

	/**
	 * 是否关闭找外部游刃
	 */
	public static boolean isRecommendPartnerClose() {
		// Defaults to false; clear writes false again.
		return getInstance().getBooleanValue("IsRecommendPartnerClose", false);
	}

	/**
	 * 设置是否是个人空间
	 * 是——true
	 * 不是——false
	 */
	public static void setIsPersonalSpace(boolean isPersonalSpace) {
		getInstance().putBooleanValue("isPersonalSpace", isPersonalSpace);
	}

	/**
	 * 判断是否是个人空间
	 * 是——true
	 * 不是——false
	 */
	public static boolean isPersonalSpace() {
		// Defaults to false, so a user is not treated as in personal space until this is set.
		return getInstance().getBooleanValue("isPersonalSpace", false);
	}

	/**
	 * 设置当前企业的Logo
	 */
	public static void setCurrentCompanyLogo(String vaule) {
		getInstance().putStringValue("currentCompanyLogo", vaule);
	}

	/**
	 * 获取当前企业的Logo
	 */
	public static String getCurrentCompanyLogo() {
		return getInstance().getStringValue("currentCompanyLogo");
	}

	/**
	 * 用于判断个人空间是否显示创建群组的选项
	 * @param isShow
	 */
	public static void setIsShowPersonalSpaceCreateGroup(boolean isShow) {
		getInstance().putBooleanValue("is_show_personal_space_create_group", isShow);
	}

	/**
	 * 判断个人空间是否显示创建群组的选项
	 * 默认为true:显示
	 */
	public static boolean getIsShowPersonalSpaceCreateGroup() {
		// Defaults to true, so the create-group option shows until hidden.
		return getInstance().getBooleanValue("is_show_personal_space_create_group", true);
	}

	/**
	 * 获取个人空间同事ad跳转创建公司成功标志位
	 */
	public static boolean isCreateCompanyFromPersonalSpaceColleagueADScheme() {
		return getInstance().getBooleanValue("isCreateCompanyFromPersonalSpaceColleagueADScheme", false);
	}

	public static void setIsCreateCompanyFromPersonalSpaceColleagueADScheme(boolean isTrue) {
		getInstance().putBooleanValue("isCreateCompanyFromPersonalSpaceColleagueADScheme", isTrue);
	}

	/**
	 * 记录刚创建的公司（用于判断是否完善公司信息，公司logo显示：true显示）
	 * @param eid
	 */
	public static void putNewCreateCompany(String eid) {
		// The stored set is copied before it is changed, because SharedPreferences must not have
		// the set instance it returned modified. Adding an eid already present leaves the set as
		// it was.
		Set<String> newCreateCompanys = new HashSet<String>(getInstance().getStringSet("newCreateCompany", new HashSet<String>()));
		newCreateCompanys.add(eid);
		// The whole set is written back each time, and the set keeps growing; no method here
		// removes eids.
		getInstance().putStringSet("newCreateCompany", newCreateCompanys);
	}

	/**
	 * 根据企业号判断是否是刚创建的公司（用于判断是否完善公司信息，公司logo显示：true显示）
	 * @param eid
	 * @return
	 */
	public static boolean isNewCreateCompany(String eid) {
		Set<String> newCreateCompanys = getInstance().getStringSet("newCreateCompany", new HashSet<String>());
		// Read-only, so the returned set is used without copying. A null eid is tested like any
		// other value.
		return newCreateCompanys.contains(eid);
	}

	/**
	 * 推荐同事用户红点
	 */
	public static void setRecommendExtFriendCount(int count) {
		// Keyed by Me.get().userId, not Me.get().id as in most per-user methods here.
		getInstance().putIntValue(Me.get().userId + "recommendExtFriendCount",count);
	}

	public static int getRecommendExtFriendCount() {
		// Defaults to 0, meaning no recommendation badge.
		return getInstance().getIntValue(Me.get().userId + "recommendExtFriendCount", 0);
	}

	/**
	 * 推荐同事更新时间
	 */
	public static void setRecommendExtFriendUpdateTime(long updateTime) {
		getInstance().putLongValue(Me.get().userId + "RecommendExtFriendUpdateTime",updateTime);
	}

	public static long getRecommendExtFriendUpdateTime() {
		// Defaults to 0 when no update has been recorded for this userId.
		return getInstance().getLongValue(Me.get().userId + "RecommendExtFriendUpdateTime", 0);
	}

	/**
	 * 推荐同事更新时间(web)
	 */
	public static void setRecommendExtFriendWebUpdateTime(long updateTime) {
		getInstance().putLongValue(Me.get().userId + "RecommendExtFriendWebUpdateTime",updateTime);
	}

	public static long getRecommendExtFriendWebUpdateTime() {
		return getInstance().getLongValue(Me.get().userId + "RecommendExtFriendWebUpdateTime", 0);
	}

	public static void setIsSpaceOnlyUserRequestRate(long frequency) {
		getInstance().putLongValue(Me.get().id + "SpaceOnlyUserRequestRate", frequency);
	}

	public static long getIsSpaceOnlyUserRequestRate() {
		// Defaults to 0 for each Me id.
		return getInstance().getLongValue(Me.get().id + "SpaceOnlyUserRequestRate", 0);
	}

	/**
	 * 给个人空间用户接口使用
	 * @param time
	 */
	public static void setIsSpaceOnlyUserRequestLastUpdateTime(long time) {
		getInstance().putLongValue(Me.get().id + "SpaceOnlyUserRequestLastUpdateTime", time);
	}

	/**
	 * 给个人空间用户接口使用
	 * @return
	 */
	public static long getIsSpaceOnlyUserRequestLastUpdateTime(){
		return getInstance().getLongValue(Me.get().id + "SpaceOnlyUserRequestLastUpdateTime", 0);
	}

	/**
	 * 是否关注者
	 * */
	public static void setIsSpaceOnlyUser(boolean isOnlyUser) {
		getInstance().putBooleanValue(Me.get().id + "IsSpaceOnlyUser", isOnlyUser);
	}

	/**
	 * 判断是否是关注者
	 * 是：true
	 * 不是：false
	 */
	public static boolean isSpaceOnlyUser() {
		// Defaults to false for each Me id.
		return getInstance().getBooleanValue(Me.get().id + "IsSpaceOnlyUser", false);
	}

	/**
	 * 设置用户当前的工作是状况
	 *
	 * @param workStatus
	 */
	public static void setCurrentWorkStatus(String workStatus) {
		getInstance().putStringValue(Me.get().id + "CurrentWorkStatus", workStatus);
	}

	public static String getCurrentWorkStatus() {
		// Defaults to "" when no work status has been saved for this Me id.
		return getInstance().getStringValue(Me.get().id + "CurrentWorkStatus","");
	}
}
