/*
 * Holds one portal app entry and builds it from three sources: a server JSON object through parse,
 * a Gson JSON string or "json" cursor column through fromJson and fromCursor, or separate table
 * columns through fromCursorIndex. Tags, info URLs and case URLs are each kept twice, as raw JSON
 * array text and as a String array parsed from it. Their setters fill the array only while it is
 * still null, so whichever source sets it first wins. parse also sets the inherited imageID and
 * imageUrl fields. equals and hashCode key on appId whenever it is set.
 */
package com.dornemex.eas.eclite.model;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalModel extends ImageUitls.AsynImageSupport implements IProguardKeeper {

	public static final int AUTHED_YZJ = 0;
	public static final int AUTHED_OFFICIAL = 1;
	private static final long serialVersionUID = 1L;

	public static final String APP_QIANDAO_ID = "900001";
	public static final String APP_RENWU_ID = "900002";
	public static final String APP_WODEWENJIAN_ID = "900003";
	public static final String APP_SAOYISAO_ID = "800001";
	public static final String APP_BULUO_ID="103";
	/**
	 * Filled only by parse and Gson; fromCursorIndex never reads it, so it stays 0 for rows loaded
	 * column by column, as do seq, gseq, tagId, tagName, hasNotice, isNew and appClientId.
	 */
	public int cseq; 
	/**
	 * Raw JSON array text; assign it through setInfoUrlJson, because writing the field directly
	 * leaves infoUrls unparsed.
	 */
	public String infoUrlJson;
	private String tagsStr;
	public String[] infoUrls;
	public String[] infoCaseUrls;
	public String infoCaseUrlJson;
	/**
	 * parse reads this from the JSON key "fisFree", while fromCursorIndex reads the column
	 * "fIsFree".
	 */
	public int FIsFree;// 是否付费
	public int isOrder;// 是否购买过
	/**
	 * parse reads this from the JSON key "expired", while fromCursorIndex reads the column
	 * "isexpired".
	 */
	public int isExpired;//是否过期
	public boolean fIsBout;// 是否淘汰
	public boolean isOpen;// 是否可直接打开

	private String appId;
	private int appClientId;
	private String appName;
	private int appType;
	private int appActionMode;
	private String packageName;
	
	private String appLogo; // logo图片(对于服务号就是指logo图片)
	private String appDldURL; // 下载地址
	private String appClientSchema; // 客户端跳转字符串解析
	private String appClientVersion; // 版本号
	private String appNote; // 备注

	private String versionUpdateTime;// 版本更新时间

	private String pid;

	private String webURL;
	private String detailURL;
	private String expUrl;
	
	/**
	 * Stays null until set; parse always sets 0, and fromCursorIndex copies the stored column.
	 */
	private Integer portalType;

	private boolean deleted;
	private String[] tags;
    public int tagId;
    public String tagName;
    
	public int seq;
	/**
	 * 请求状态
	 */
	public int reqStatus = 0;
	// 购买状态
	public int orderState;
	// 购买页面地址
	public String orderUrl;
	// 剩余时间
	public int remainDay;
	// 是否是个人应用
	public int isPersonal;
	// 是否开通界面
	public int openStatus;
	public int gseq; //应用分组
	
	public String FProfile; 

	/** 标记收藏的共享者变更状态 */
	private long sharePublicStatuses = 0l;
	/** 放置要共享的未读消息等item统计信息 */
	private long shareUnreadCount;

	public String getTagsStr() {
		return tagsStr;
	}

	/**
	 * Always stores the text, but parses it into tags only while tags is still null, so an array
	 * set earlier is kept; e.g. "[\"a\",\"b\"]" gives {"a","b"}. Null text is skipped. Empty or
	 * malformed text makes JSONArray throw, the exception is swallowed, and tags keeps the
	 * length-0 array or stays null.
	 */
	public void setTagsStr(String tagsStr) {
		this.tagsStr = tagsStr;
		if (tags == null && tagsStr != null) {
			try {

				JSONArray tagArray = new JSONArray(tagsStr);
				tags = new String[tagArray.length()];
				for (int i = 0; i < tagArray.length(); i++) {
					// Non-string elements keep their text form, e.g. the number 5 becomes "5".
					tags[i] = tagArray.get(i).toString();
				}

			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Same fill-once rule as setTagsStr, but blank text per StringUtils.isStickBlank is skipped
	 * before parsing instead of failing inside the try.
	 */
	public void setInfoUrlJson(String tagsStr) {
		this.infoUrlJson = tagsStr;
		if (infoUrls == null && !StringUtils.isStickBlank(tagsStr)) {
			try {

				JSONArray tagArray = new JSONArray(tagsStr);
				infoUrls = new String[tagArray.length()];
				for (int i = 0; i < tagArray.length(); i++) {
					infoUrls[i] = tagArray.get(i).toString();
				}

			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Only parse calls this; fromCursorIndex has no column for case URLs, so infoCaseUrls stays
	 * null for cursor-loaded entries.
	 */
	public void setInfoCaseUrlJson(String tagsStr) {
		this.infoCaseUrlJson = tagsStr;
		if (infoCaseUrls == null && !StringUtils.isStickBlank(tagsStr)) {
			try {

				JSONArray tagArray = new JSONArray(tagsStr);
				infoCaseUrls = new String[tagArray.length()];
				for (int i = 0; i < tagArray.length(); i++) {
					infoCaseUrls[i] = tagArray.get(i).toString();
				}

			} catch (Exception e) {
			}
		}
	}

	private boolean isNewApp = false;

	public boolean isNewApp() {
		return isNewApp;
	}

	public void setIsNewApp(boolean isNewApp) {
		this.isNewApp = isNewApp;
	}

	/** 来源类型 */
	private int addSourceType = 2;

	public int getAddSourceType() {
		return addSourceType;
	}

	public void setAddSourceType(int addSourceType) {
		this.addSourceType = addSourceType;
	}
	
	/** 是否启用应用进入权限  */
	public boolean accessControl=false;
	
	/**是否可打开,-1表示状态不可用*/
	public int canOpen=-1;
	/**是否有通知*/
	public boolean hasNotice=false;
	/**是否是新应用*/
	public boolean isNew=false;
	public String accessControlIndexUrl;//应用入口地址；
	
	private String defaultDrawableId; // 本地自带图片
	public String getDefaultDrawableId() {
		return defaultDrawableId;
	}

	public void setDefaultDrawableId(String defaultDrawableId) {
		this.defaultDrawableId = defaultDrawableId;
	}

	public Integer getPortalType() {
		return portalType;
	}

	public void setPortalType(Integer portalType) {
		this.portalType = portalType;
	}
	
	private Integer appStatus; // 应用状态
	public Integer getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(Integer appStatus) {
		this.appStatus = appStatus;
	}

	

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getAppClientId() {
		return appClientId;
	}

	public void setAppClientId(int appClientId) {
		this.appClientId = appClientId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppLogo() {
		return appLogo;
	}

	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}
	
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	private boolean appGoumai;
	public boolean isAppGoumai() {
		return appGoumai;
	}

	public void setAppGoumai(boolean appGoumai) {
		this.appGoumai = appGoumai;
	}

	private boolean appAuth;
	public boolean isAppAuth() {
		return appAuth;
	}

	public void setAppAuth(boolean appAuth) {
		this.appAuth = appAuth;
	}

	public String getAppClientSchema() {
		return appClientSchema;
	}

	public void setAppClientSchema(String appClientSchema) {
		this.appClientSchema = appClientSchema;
	}

	public String getAppDldURL() {
		return appDldURL;
	}

	public void setAppDldURL(String appDldURL) {
		this.appDldURL = appDldURL;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

	public String getAppNote() {
		return appNote;
	}

	public void setAppNote(String appNote) {
		this.appNote = appNote;
	}

	public String getAppClientVersion() {
		return appClientVersion;
	}

	public void setAppClientVersion(String appClientVersion) {
		this.appClientVersion = appClientVersion;
	}

	public int getAppActionMode() {
		return appActionMode;
	}

	public void setAppActionMode(int appActionMode) {
		this.appActionMode = appActionMode;
	}

	public String getVersionUpdateTime() {
		return versionUpdateTime;
	}

	public void setVersionUpdateTime(String versionUpdateTime) {
		this.versionUpdateTime = versionUpdateTime;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public long getShareUnreadCount() {
		return shareUnreadCount;
	}

	public void setShareUnreadCount(long shareUnreadCount) {
		this.shareUnreadCount = shareUnreadCount;
	}

	public long getSharePublicStatuses() {
		return sharePublicStatuses;
	}

	public void setSharePublicStatuses(long sharePublicStatuses) {
		this.sharePublicStatuses = sharePublicStatuses;
	}
	
	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}
	
	public String getExpUrl() {
		return expUrl;
	}

	public void setExpUrl(String expUrl) {
		this.expUrl = expUrl;
	}

	/**认证类型**/
	public int authType;
	
	public String domainName;
	
	/**
	 * Gson writes fields by reflection and skips the setters, so tags, infoUrls and infoCaseUrls
	 * are filled only if the JSON carries the arrays themselves; makeAsynImageSupport is not run
	 * either.
	 */
	public static PortalModel fromJson(String str){
		return new Gson().fromJson(str, PortalModel.class);
	}
	/**
	 * Expects a column named "json" holding the same Gson form that fromJson reads.
	 */
	public static PortalModel fromCursor(Cursor cursor) {
		return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")),PortalModel.class);
	}
	
	/**
	 * Copies one column per field in a fixed order. An exception on any column, such as a missing
	 * one, is swallowed, so fields from that point on keep their defaults and a partly filled
	 * model is still returned. Some column names differ from the field names, e.g. "isAuth" goes
	 * to authType and "infoUrlStr" to infoUrlJson.
	 */
	public static PortalModel fromCursorIndex(Cursor cursor) {
		PortalModel pm = new PortalModel();
		try {
			pm.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
			pm.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
			pm.setAppLogo(cursor.getString(cursor.getColumnIndex("appLogo")));
			pm.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
			pm.setAppDldURL(cursor.getString(cursor.getColumnIndex("appDldURL")));
			pm.setWebURL(cursor.getString(cursor.getColumnIndex("webURL")));
			pm.setAppNote(cursor.getString(cursor.getColumnIndex("appNote")));
			pm.setAppClientVersion(cursor.getString(cursor.getColumnIndex("appClientVersion")));
			pm.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
			pm.setVersionUpdateTime(cursor.getString(cursor.getColumnIndex("versionUpdateTime")));
			// Only the stored value 1 counts as deleted; 0 or any other number gives false.
			pm.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted"))==1);
			pm.setAppActionMode(cursor.getInt(cursor.getColumnIndex("appActionMode")));
			pm.setPortalType(cursor.getInt(cursor.getColumnIndex("portalType")));
			pm.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			pm.setDetailURL(cursor.getString(cursor.getColumnIndex("detailURL")));
			pm.setExpUrl(cursor.getString(cursor.getColumnIndex("expUrl")));
			pm.reqStatus = cursor.getInt(cursor.getColumnIndex("reqStatus"));
			// The model is new and tags is null here, so this call does parse the stored text into
			// tags.
			pm.setTagsStr(cursor.getString(cursor.getColumnIndex("tagsStr")));
			pm.FIsFree = cursor.getInt(cursor.getColumnIndex("fIsFree"));
			pm.isOrder = cursor.getInt(cursor.getColumnIndex("isOrder"));
			pm.isExpired = cursor.getInt(cursor.getColumnIndex("isexpired"));
			pm.setInfoUrlJson(cursor.getString(cursor.getColumnIndex("infoUrlStr")));
			pm.isOpen = 1 == cursor.getInt(cursor.getColumnIndex("isOpen"));
			pm.fIsBout = 1 == cursor.getInt(cursor.getColumnIndex("fIsBout"));
			pm.authType = cursor.getInt(cursor.getColumnIndex("isAuth"));
			pm.domainName = cursor.getString(cursor.getColumnIndex("domainName"));
			pm.accessControl = 1 == cursor.getInt(cursor.getColumnIndex("accessControl"))?true:false;
			pm.accessControlIndexUrl=cursor.getString(cursor.getColumnIndex("accessControlIndexUrl"));
			pm.canOpen = cursor.getInt(cursor.getColumnIndex("canOpen"));
			pm.orderUrl = cursor.getString(cursor.getColumnIndex("orderUrl"));
			pm.orderState = cursor.getInt(cursor.getColumnIndex("orderState"));
			pm.remainDay = cursor.getInt(cursor.getColumnIndex("remainDay"));
			pm.isPersonal = cursor.getInt(cursor.getColumnIndex("isPersonal"));
			pm.openStatus = cursor.getInt(cursor.getColumnIndex("openStatus"));
			pm.FProfile = cursor.getString(cursor.getColumnIndex("FProfile"));
		} catch (Exception e) {
		}
		return pm;
	}

	public static String fromIdCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("id"));
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PortalModel) {
			PortalModel other = (PortalModel) o;
			if (appId != null && other.getAppId() != null) {
				return appId.equals(other.getAppId());
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return appId != null ? appId.hashCode() : super.hashCode();
	}

	/**
	 * Reads with the JSON opt getters, so a missing key gives 0, false or "" instead of an error;
	 * string fields therefore come back "" rather than null. An exception can still come out of
	 * reading a tag element.
	 */
	public static PortalModel parse(JSONObject obj) throws Exception {
		PortalModel portal = new PortalModel();
		portal.setAppType(obj.optInt("appType"));
		portal.setAppName(obj.optString("appName"));
		portal.setAppId(obj.optString("appId"));
		portal.setAppClientId(obj.optInt("appClientId"));
		portal.setAppNote(obj.optString("appDesc"));
		portal.setAppLogo(obj.optString("appLogo"));
		portal.setAppDldURL(obj.optString("downloadURL"));
		portal.setAppClientSchema(obj.optString("appClientSchema"));
		portal.setAppClientVersion(obj.optString("appClientVersion"));
		portal.setVersionUpdateTime(obj.optString("versionUpdateTime"));
		portal.setWebURL(obj.optString("webURL"));
		portal.setPid(obj.optString("pid"));
		portal.setAppActionMode(obj.optInt("appActionMode"));
		portal.setPackageName(obj.optString("packageName"));
		portal.setDeleted(obj.optBoolean("deleted"));
		portal.setDetailURL(obj.optString("detailURL"));
		portal.setExpUrl(obj.optString("expUrl"));
		// pid 不为空时以 pid 充当 appId
		if (!StringUtils.isStickBlank(portal.getPid())) {
			portal.setAppId(portal.getPid());
		}
		if (obj.optJSONArray("tags") != null) {
			JSONArray data = obj.optJSONArray("tags");
			String[] tags = new String[data.length()];
			for (int i = 0; i < data.length(); i++) {
				tags[i] = data.get(i).toString();
			}
			// tags is set before tagsStr, so setTagsStr only stores the text and does not parse it
			// a second time.
			portal.setTags(tags);
			portal.setTagsStr(data.toString());
		}
		portal.setPortalType(0);
		portal.FIsFree = obj.optInt("fisFree");
		portal.fIsBout = 1 == obj.optInt("fIsBout");
		portal.isOrder=obj.optInt("isOrder");
		portal.isExpired=obj.optInt("expired");
		
		JSONArray infoUrlJson = obj.optJSONArray("infoUrl");
		// Passes null when "infoUrl" is missing or not an array, so infoUrls is not built.
		portal.setInfoUrlJson(null != infoUrlJson ? infoUrlJson.toString() : null);
		
		JSONArray infoCaseJson = obj.optJSONArray("infoCaseUrl");
		portal.setInfoCaseUrlJson(null != infoCaseJson ? infoCaseJson.toString() : null);
		
		portal.seq=obj.optInt("seq");
		portal.domainName = obj.optString("domainName");
		portal.authType=obj.optInt("authType");
		
		// Only 1 enables access control; e.g. 2 or a missing key gives false.
		portal.accessControl = obj.optInt("accessControl",0)==1?true:false;
		
		// 接入权限的入口地址
		portal.accessControlIndexUrl = obj.optString("accessControlIndexUrl","");
		
		portal.gseq = obj.optInt("gseq");
		portal.tagName = obj.optString("tagName");
		portal.tagId = obj.optInt("tagId");
		
		portal.FProfile = obj.optString("FProfile");
		
		// 是否可打开
		portal.canOpen=obj.optInt("canOpen",-1);
		// 应用的通知情况
		portal.hasNotice=obj.optBoolean("hasNotice");
		// 购买页面地址
		portal.orderUrl=obj.optString("orderUrl");
		// 应用购买状态
		portal.orderState = obj.optInt("orderState");
		// 购买过期剩余天数
		portal.remainDay = obj.optInt("remainDay");
		// 是否是个人应用
		portal.isPersonal = obj.optInt("isPersonal");
		// 是否是新应用
		portal.isNew=obj.optBoolean("isNew",false);
		// 序列
		portal.cseq=obj.optInt("cseq");
		// 应用是否开通
		portal.openStatus = obj.optInt("openStatus");
		
		// Runs last, after appLogo and the download URL are both set, because it reads them.
		makeAsynImageSupport(portal);
		return portal;

	}

	// 以下载地址的 MD5 作为图片 ID，logo 作为图片地址
	public static void makeAsynImageSupport(PortalModel portal) {
		// With a blank download URL, imageID and imageUrl are left as they were, even when a logo
		// is present.
		if (!StringUtils.isBlank(portal.getAppDldURL())) {
			portal.imageID = MD5.toMD5(portal.getAppDldURL());
			portal.imageUrl = portal.getAppLogo();
		}

	}
}
