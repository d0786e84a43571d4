/*
 * Central static settings: file service endpoint paths and text length limits, storage folders
 * computed once when the class is first used, per-user database paths and keys derived from the
 * user returned by Me.get(), and small flags kept in memory, through ShellContextParamsModule or
 * through AppSPConfigModule. The static initializer needs the application context from
 * AndroidUtils and the shell module to be ready before any member of this class is touched. The
 * path and key methods read Me.get() on every call, so they follow whichever user is current.
 */
package com.dornemex.eas.eclite.commons;

import android.content.Context;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 蚁群产品上下文环境
 */
public class ECContextParameter {

	/**云服务File 地址*/
	public static final String FILE_SERVICE_URL = "http://files.vendor.example/api/";
	/**token校验服务*/
	public static final String FILE_SERVICE_VALIDATETOKEN = "auth/validateToken";
	/**云服务获取token地址*/
	public static final String FILE_SERVICE_GETTOKEN = "thirdpart/getTokenByXT";
	/**云服务获取文件列表*/
	public static final String FILE_SERVICE_GETFILELIST = "kdrive/getList";
	/**云服务删除文件*/
	public static final String FILE_SERVICE_DELETEFILE = "kdrive/delFile";
	/**云服务校验最新文件*/
	public static final String FILE_SERVICE_CHECKFILE = "kdrive/checkFile";
	/**云服务文件下载*/
	public static final String FILE_SERVICE_DOWNLOAD = "kdrive/getShareLinkFile";
	/**云服务收藏文件*/
	public static final String FILE_SERVICE_COLLECTFILE = "kdrive/collectFile";
	
	// 签名信息的个人最大字符限制
	public static final int SIGN_PERSON_MAX_SIZE = 30;
	// 签名信息的组织最大字符限制
	public static final int SING_ORG_MAX_SIZE = 50;
	// 个人标签 最大字符限制
	public static final int TAG_MAX_SIZE = 10;

	/** db根目录，具体数据库路径见getDbPath方法 open_ID/person_ID/db/ */
	public static String DB_ROOT_DIRECTORY;
	/** 应用数据根目录，语音、图片、文件、头像目录都在其下 */
	public static String ROOT_DIRECTORY;

	/** 语音资源文件存放目录---
	 * 已弃用，废弃目录
	 */
	public static String VOICE_PATH_DEPREATED;
	
	/** 语音资源文件存放目录---消息,图片 */
	public static String VOICE_PATH;
	public static String IMAGE_PATH;
	
	/** 个人文件保存路劲 */
	public static String FILE_PATH;
	
	static{//static代码块执行比构造方法还要早。
		// getDir creates the private directory if it is absent; the trailing separator lets
		// getDbPath and getOpenIdPath append segments directly.
		DB_ROOT_DIRECTORY = AndroidUtils.appCtx().getDir("yzjMsg", Context.MODE_PRIVATE).getPath() + File.separator;
		ROOT_DIRECTORY = ShellContextParamsModule.getInstance()
				.getAppDataDir()
				+ File.separator;
		VOICE_PATH_DEPREATED = ROOT_DIRECTORY + "voice";

		VOICE_PATH = ROOT_DIRECTORY + "msg";
		IMAGE_PATH = ROOT_DIRECTORY + "image";
		FILE_PATH = ROOT_DIRECTORY + "downfile";
		HEADER_PATH = ROOT_DIRECTORY + "headers";

		// Only the message and image folders are created here; the download, header and deprecated
		// voice paths are computed but not created.
		File dirPath = new File(ECContextParameter.VOICE_PATH);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		
		dirPath = new File(ECContextParameter.IMAGE_PATH);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
	}

	/**
	 * Assigned in the static block above; giving it an initializer here would overwrite that
	 * value, because static initializers run in textual order.
	 */
	public static String HEADER_PATH;
	
	public static String getHeaderPicPath() {
		String filePath = null;
		// Rebuilds the header folder from the shell module on each call and, unlike HEADER_PATH,
		// ends with a separator.
		filePath = shellContext.getAppDataDir() + File.separator + "headers" + File.separator;
		return filePath;
	}

	/** 找人页面搜索栏下“附近人数” */
	private static int NearPeopleCount = 0;

	public static int getNearPeopleCount() {
		return NearPeopleCount;
	}

	public static void setNearPeopleCount(int NearPeopleCountt) {
		NearPeopleCount = NearPeopleCountt;
	}

	/** 本地缓存开关 */
	private static boolean localCache = true;
	
	
	public static void setLocalCache(boolean _localCache) {
		localCache = _localCache;
	}
	
	public static boolean islocalCache() {
		return localCache;
	}
	
	/**
	 * Initialized after the static block in textual order, which is why that block calls
	 * getInstance directly; methods run only after class initialization, so they see it set.
	 */
	static ShellContextParamsModule shellContext=ShellContextParamsModule.getInstance();
	
	public static String getDbPath(){
        // For openId o1 and person id p1 this yields DB_ROOT_DIRECTORY + o1/p1/db/, a child of the
        // folder from getOpenIdPath.
        String DB_PATH = DB_ROOT_DIRECTORY + Me.get().openId +
                File.separator + Me.get().id + File.separator + "db" + File.separator;
        return DB_PATH;
	}
	
	public static String getDBKey(){

		String key = "";
		try {
			String openId = Me.get().openId;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update((openId+"@vendor").getBytes());
			byte[] messageDigest = md.digest();
			StringBuilder retStr = new StringBuilder();
			// toHexString drops the leading zero of bytes below 0x10, so the built string is 16 to
			// 32 characters long depending on the digest bytes.
			for (byte md5b : messageDigest) {
				retStr.append(Integer.toHexString(md5b & 0x00FF));
			}
			// Keeps characters 8 through 16 of that string, nine characters in all.
			key = retStr.toString().substring(7, 16).toLowerCase();
			YZJLog.i("DB加密Key", "openId=" + Me.get().openId);
		} catch (Exception e) {
			// On any failure the raw openId becomes the key.
			key = Me.get().openId;
			YZJLog.e("DB加密Key", "生成失败, openId=" + Me.get().openId, e);
		}

		return key;
	}

	/**
	 * 获取联系人签名
	 * @return
	 */
	public static String getContactKey(){
		String key = "";
		try{
			String userId = Me.get().userId;
			String md5Str = "@vendor";
			String binder = userId + md5Str;
			// encodeHex yields 32 hex digits for the 16-byte digest, so the cut below always gives
			// 16 characters.
			String keySign = new String(Hex.encodeHex(DigestUtils.md5(binder)));
			key = keySign.substring(7, 16+7).toLowerCase(); //userId加后缀做md5再截取第8~23位
			String log = "[Contact加密Key] userId="+userId.toLowerCase();
			YZJLog.i(log);
		}catch (Exception e) {
			// Same fallback as getDBKey, using the raw userId.
			key = Me.get().userId;
			YZJLog.e("Contact加密Key", "生成失败, userId=" + Me.get().userId, e);
		}
		return key;
	}
	
	public static String getOpenIdPath(){
		return DB_ROOT_DIRECTORY + Me.get().openId+ File.separator;
	}

	public static boolean loadRootDirectoryPath() {
		// Returns false only when both ids are blank; the path itself comes from Me.get(), not
		// from these ids.
		if(StringUtils.isBlank(DfineAction.currentPersonId) && StringUtils.isBlank(DfineAction.currentOpenId))
		{
			return false;
		}
		// The result of mkdirs is not checked; true is returned once the ids pass.
		File db_path = new File(getDbPath());
		if (!db_path.exists()) {
			db_path.mkdirs();
		}
		return true;
	}
	
	/**
	 * 动态-首页，显示哪一个TAB页
	 */
	public static int getDynamic_home_show_tab() {
		return shellContext.fecthLocalInt("dynamic_home_show_tab");
	}

	public static void setDynamic_home_show_tab(int dynamic_home_show_tab) {
		shellContext.putLocalParam("dynamic_home_show_tab", dynamic_home_show_tab);
	}
	
	public static String getDynamic_searchSummary() {
		return shellContext.fetchLocalString("dynamic_searchSummary");
	}
	
	public static void setDynamic_searchSummary(String dynamic_searchSummary) {
		shellContext.putLocalParam("dynamic_searchSummary", dynamic_searchSummary);
	}
	
	/**
	 * 动态-是否有组织绩效权限，固定返回true
	 * @return
	 */
	public static boolean getDynamic_hasOrgPermission() {
		return true;
	}

	/**
	 * 动态-是否有组织绩效权限
	 * @param enable
	 */
	public static void setDynamic_hasOrgPermission(boolean enable) {
		shellContext.putLocalParam("dynamic_hasOrgPermission", enable);
	}
	/**
	 * 获取本地版本使用手册是否已经显示
	 * @return
	 */
	public static boolean isManualShown(){
		// Stored through AppSPConfigModule, not through the shell module used by the settings
		// above.
		return AppSPConfigModule.getInstance().fetchBoolean("manualShown");
	}
	public static void setManualShown(boolean manualShown){
		AppSPConfigModule.getInstance().putBoolean("manualShown", manualShown);
	}
}
