/*
 * Holds the app's fixed settings and its mutable server endpoints, and switches those endpoints
 * between server environments. initServerType is the core. It reads endpoint strings from the
 * app's manifest meta-data, or from AppPrefs for a private server, and writes them into the static
 * host, ip, isHttps and websocketUrl fields. It then records the choice in AppPrefs and pushes the
 * open endpoint to HttpRemoter. initMelveNixIpAndXmppHost picks the environment from a login-name
 * prefix, and getPersonAvatarUrl builds URLs from the stored server type and ip, so readers of
 * these shared statics see whichever environment was applied last.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.org.renreto.base.ZlzBase;

import com.melvenix.android.logger.LoggerConfig;
import com.melvenix.android.logger.LoggerManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.DeviceIDManager;

public class MelvenixConfiguration {
	public static final int DB_VERSION = 131;
	public final static boolean isDebugMode = false;
	public final static boolean RECORD_TRASH_EX = false;
	public final static boolean isConfigDebugMode = false;
	public static final String CRASH_EX_FILENAME = "crash_ex.txt";

	public static final int SEARCH_COMMON_HISTORY_MAX_COUNT = 10;
	public static final int SEARCH_COMMON_PAGESIZE = 10;
	public static final int SEARCH_COMMON_LIMIT = 3;
	public static final int SEARCH_HISTORY_LIMIT = 6;
	public static final boolean SEARCH_PERSON_PADDING = true;
	public static final int SEARCH_PERSON_GET_ALL = -1;

	public static final int SEARCH_PERSON_FROM_WEB_COUNT = 10;

	public static final int MSG_UNREAD_COUNT = 10;
	public static final int newUpdate = 2;
    public static final int PAGE_SIZE= 20;

	public static final int MAX_ATTACHMENT_COUNT = 3;

	public static final int RECOMMEND_FRIEND_ID = 1716;
	//外网号码尾缀
	public static String OUTER_ENDING = "_ext";
	/**
	 * Resolved once through AndroidUtils.s when the class is first loaded, so resources must be
	 * reachable by then; the same holds for the other R.string fields below.
	 */
	public static String FREECALL_NAME = AndroidUtils.s(R.string.config_1);

	public static String FREECALL_PHONE1 = "01000000001";
	public static String FREECALL_PHONE2 = "01000000002";
	public static String FREECALL_PHONE_FORMAT = "4000-000-100";
	public static String EXPERIENCE_MODE_END = AndroidUtils.s(R.string.config_2);
	public static String OFFICE_CUSTOMER_SERVICE = AndroidUtils.s(R.string.config_3);
	public static String OFFICE_CUSTOMER_SERVICE_PHONE = "4000000100";
	public static String OFFICE_CUSTOMER_SERVICE_PHONE1 = "02000000001";
	public static String OFFICE_CUSTOMER_SERVICE_PHONE2 = "02000000002";
	public static String OFFICE_CUSTOMER_SERVICE_PHONE3 = "02000000003";
    public static String OFFICE_CUSTOMER_SERVICE_PHONE4 = "02000000004";
    public static String OFFICE_CUSTOMER_SERVICE_PHONE5 = "02000000005";
    public static String[] OFFICE_A = {"02800000001", "02800000002",
			"02800000003", "02800000004", "02800000005", "02800000006","02800000007"};
    public static String[] OFFICE_B = {"02800000011", "02800000012", "02800000013"};

	public static int notification_ID_FOR_MSG = 99999999;
	public static int notification_ID_FOR_UPGRADE = 99999998;

	/** 联系人备份手机号联系人ID的结尾 */
	public static final String CONTACT_PHONEPEOPLE_ID_END = "_yzjend";
	/**
	 * APPIP地址
	 */
	public static String ip = "worksuite.example";
	/**
	 * host, ip, isHttps and websocketUrl start with these defaults and are overwritten by
	 * initServerType; host holds the open endpoint and ip the base used for avatar URLs.
	 */
	public static String host = "https://worksuite.example";
	public static String CUSTOM_EXPRESSION = "static.worksuite.example";
	/**
	 * 默认的图标地址
	 */
	public static final String DEFAULT_ICON = "http://worksuite.example/home/mobile/images/logo2.png";

	public static boolean isHttps = true;
	// APPID HTML5应用到原生APP
	public static final String APPID_HTML5_TO_APP = "9803";

	public static final String HEADER_APPKEY_KEY = "appkey";
	public static final String HEADER_APPKEY_VALUE = "YOUR_APP_KEY";
	public static final String HEADER_APPCLIENTID = "YOUR_APP_CLIENT_ID";
	public static final String HEADER_SIGNATURE_KEY = "signature";
	public final static String PATH = "/snsapi";
	/**
	 * 人员角色信息的标识ID
	 */
	public final static String PERSON_ROLEINFO_ORGID = "personRoleInfoId20160825";
	/**
	 * 用来标识“未分组”的ID
	 */
	public final static String UNALLOTPERSONID = "unallotpersonid_20170118";

	public static final int WITHDRAW_TIMEOUT_MINUTES = 30;

	public static final String WEIBO_USE_AGREEMENT_URL = "http://worksuite.example/public/cloudhome/client-agreement.html";
	//WebSocket地址
	public static String websocketUrl = "wss://websocket.worksuite.example/xuntong/websocket";

	/**
	 * Returns the team's stored withdraw duration in minutes when VerifyTools.verifyNumber accepts
	 * it, e.g. "45" gives 45; a rejected value falls back to WITHDRAW_TIMEOUT_MINUTES, 30.
	 */
	public static int getWithDrawTimeOut() {
		String duration = TeamPrefs.getWithdrawDuration();
		if (VerifyTools.verifyNumber(duration)) {
			return Integer.parseInt(duration);
		}
		return WITHDRAW_TIMEOUT_MINUTES;
	}
	
	/**
	 * Always the opposite of isMarkShowAtTodoTitle, since both rest on the same check from Me, so
	 * the mark appears on exactly one of the two titles.
	 */
	public static boolean isMarkShowAtMsgTitle(){
		if(Me.isOnlyKingdee()) {
			return true;
		}
		return false ;
	}
	
	public static boolean isMarkShowAtTodoTitle(){
		if(!Me.isOnlyKingdee()) {
			return true;
		}
		return false ;
	}

	/**
	 * Maps a login-name prefix to a server type: "dev/" gives 1, "test/" gives 4, "kdtest/" gives
	 * 2. A null name or any other prefix leaves the current server settings untouched, so "alice"
	 * changes nothing.
	 */
	public static void initMelveNixIpAndXmppHost(Context context, String username) {
		if (username != null) {
			if (username.startsWith("dev/")) {
				initServerType(context, 1);
			} else if (username.startsWith("test/")) {
				initServerType(context, 4);
			} else if (username.startsWith("kdtest/")) {
				initServerType(context, 2);
			}
		}
	}	

	public static String getPersonAvatarUrl(String personId){
		String BASEURL ;
		if (AppPrefs.getServerType() == 0) {
			BASEURL = "https://static.worksuite.example/space/c/photo/load?userId=";
		}else{
			BASEURL = MelvenixConfiguration.ip + "/space/c/photo/load?userId=";
			if (!BASEURL.startsWith("http://")) {
				BASEURL = "http://"+BASEURL;
			}
		}
		if(personId != null){
			BASEURL += personId;
		}
		return BASEURL;
	}
	
	public static void initServerType(Context context, int type) {
		// If the package lookup fails, appi stays null and the whole switch is skipped, leaving
		// every endpoint as it was.
		ApplicationInfo appi = null;
		try {
			appi = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (appi != null) {
			// Read before any case runs AppPrefs.setServerType, because afterwards the stored type
			// would already equal the new one and a real switch would go unnoticed; a switch drops
			// enterprise data tied to the old server.
			int oldType = AppPrefs.getServerType();
			if (oldType != type) {
				ECUtils.cleanEnterprise();
			}
			switch (type) {
			case 0:
				host = appi.metaData.getString("open_endpoint");
				ShellContextParamsModule.getInstance().setOpenEndPoint(appi.metaData.getString("open_endpoint"));
				ip = appi.metaData.getString("melvenix_ip_address");
				isHttps = true;
				websocketUrl  = appi.metaData.getString("websocket_normal");
				AppPrefs.setServerType(0);
				break;
			case 1:
				host = appi.metaData.getString("dev_open_endpoint");
				ShellContextParamsModule.getInstance().setOpenEndPoint(appi.metaData.getString("dev_open_endpoint"));
				ip = appi.metaData.getString("dev_melvenix_ip_address");
				isHttps = false;
				websocketUrl  = appi.metaData.getString("websocket_dev");
				AppPrefs.setServerType(1);
				break;
			// Type 4 uses the same endpoints as type 0 but stores 4, so later reads can still tell
			// them apart, e.g. getPersonAvatarUrl then builds from ip instead of the fixed host.
			case 4:
				host = appi.metaData.getString("open_endpoint");
				ShellContextParamsModule.getInstance().setOpenEndPoint(appi.metaData.getString("open_endpoint"));
				ip = appi.metaData.getString("melvenix_ip_address");
				isHttps = true;
				websocketUrl  = appi.metaData.getString("websocket_normal");
				AppPrefs.setServerType(4);
				break;
			case 2:
				host = appi.metaData.getString("kdtest_open_endpoint");
				ShellContextParamsModule.getInstance().setOpenEndPoint(appi.metaData.getString("kdtest_open_endpoint"));
				ip = appi.metaData.getString("kdtest_melvenix_ip_address");
				isHttps = true;
				websocketUrl  = appi.metaData.getString("websocket_kdtest");
				AppPrefs.setServerType(2);
				break;
			// Endpoints come from values saved in AppPrefs rather than meta-data, so they must be
			// stored before this type is chosen.
			case 3:
				host = AppPrefs.getPrivateServerInfosOpenEndPoint();
				ShellContextParamsModule.getInstance().setOpenEndPoint(AppPrefs
						.getPrivateServerInfosOpenEndPoint());
				ip = AppPrefs.getPrivateServerInfosMelvenixIP();
				isHttps = AppPrefs.getPrivateServerInfosMelvenixIsHttps();
				websocketUrl  = AppPrefs.getPrivateServerInfosWS();
				// A private server also answers the update check, and takes the diagnostic logs.
				ShellContextParamsModule.getInstance().setReleaseHost(host);
				LoggerManager logger = LoggerManager.instance(context.getApplicationContext()).init(DeviceIDManager.getInstance().getDeviceId());
				logger.set_config(new LoggerConfig());
				logger.setServerApi(host + "/diagnostic/upload");
				AppPrefs.setServerType(3);
				break;
			// Any unlisted type falls back to the type 0 endpoints and stores 0, while the
			// untranslated type still reaches onChangeServer below.
			default:
				host = appi.metaData.getString("open_endpoint");
				ShellContextParamsModule.getInstance().setOpenEndPoint(appi.metaData.getString("open_endpoint"));
				ip = appi.metaData.getString("melvenix_ip_address");
				isHttps = true;
				websocketUrl  = appi.metaData.getString("websocket_normal");
				AppPrefs.setServerType(0);
				break;
			}
			// Runs after the switch so HttpRemoter receives the open endpoint the chosen case just
			// set; ZlzBase is then told of the change with the requested type.
			HttpRemoter.setupOpenServerEndPoint(ShellContextParamsModule.getInstance().getOpenEndPoint());
			ZlzBase.ins().mZlzAction.onChangeServer(type);
		}
	}
}
