/*
 * Gathers constants shared across the app: view and request-state codes, app-list tags, media
 * types, intent extra keys and action names for sign-in and registration flows, and an email
 * pattern. getExtens is the only logic, building its list of image extensions lazily on the first
 * call.
 */
package com.melvenix.android.config;

import java.util.ArrayList;

public class MelvenixConstantTypes {

	public static final int VIEW_TYPE_NEW_GROUP = 0;
	public static final int VIEW_TYPE_ADD_GROUP = 1;
	public static final int VIEW_TYPE_INVITE_GROUP = 2;

	/**
	 * A Java regex whose doubled backslashes become single ones. Example: "a.b@c-d.com" matches as
	 * \w+ "a", [-+.]\w+ ".b", "@", \w+ "c", [-.]\w+ "-d", then \.\w+ ".com".
	 */
	public static final String emailRegular = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	public static final int JOIN_TEAM_TYPE_APPLY = 0;// 点击申请加入按钮默认的
														// 标识类型，
	public static final int JOIN_TEAM_TYPE_CANCEL = 1; // 取消当前申请

	public static final String APP_TAG_RECOMMEND = "app_recommend"; // 标识常用应用
	public static final String APP_TAG_HASOPEN = "app_opened"; // 标识已经打开的应用
	public static final String APP_TAG_SEARCHBOX = "app_searchbox"; // 标识搜索框中的标识
	public static final String APP_TAG_PERSONAL_APP_LIST = "app_tag_personal_app_list"; // 个人主页的应用列表

	/**
	 * Request states run 0 to 3 in order: normal, sending, sent, failed.
	 */
	public static final int REQ_STATUS_NORMAL = 0;
	public static final int REQ_STATUS_SENDING = 1;
	public static final int REQ_STATUS_SENT = 2;
	public static final int REQ_STATUS_FAILED = 3;

	private static ArrayList<String> IMAGE_STYLES = null;

	/**
	 * Creates the list on the first call and returns that same instance afterwards, so a change
	 * one caller makes is seen by every later caller. Entries are uppercase, so an extension must
	 * be uppercased before a contains check; "jpg" would not match.
	 */
	public static ArrayList<String> getExtens() {
		if (IMAGE_STYLES == null) {
			IMAGE_STYLES = new ArrayList<>();
			IMAGE_STYLES.add("JPEG");
			IMAGE_STYLES.add("JPG");
			IMAGE_STYLES.add("PNG");
			IMAGE_STYLES.add("BMP");
			IMAGE_STYLES.add("GIF");
		}
		return IMAGE_STYLES;
	}

	public static final String IMAGE_GIF = "image/gif";
	public static final String IMAGE_JPEG = "image/jpeg";
	public static final String IMAGE_UNKNOW = "image/*";

	/**
	 * 邀请入网
	 */
	public static final String ACTION_TYPE_ACTIVE = "active";
	/**
	 * 临时账号，注册
	 */
	public static final String ACTION_TYPE_REGISTER = "register";
	/**
	 * 该界面在点击收到的邀请中，同意加入群组的标识
	 */
	public static final int INVITED_TEAM_TYPE_IGNORE = 0;
	public static final int INVITED_TEAM_TYPE_JOIN = 1;

	public static final int MEDIA_TYPE_PIC = 0;
	public static final int MEDIA_TYPE_GIF = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static final String MOBILE_PHONE_NUMBER = "mPhone";
	public static final String MOBILE_PHONE_CHECKCODE = "mCheckCode";
	public static final String MOBILE_PHONE_PASSWORD = "password";

	/** 来自第三方登录 */
	public static final String ACTION_TYPE_FROM_3TD = "from_3td";

	/**
	 * 通过邀请链接来自于第三方的注册行为
	 */
	public static final String ACTION_EXTRA_INVITERUSER = "inviter_user_info";

	/**
	 * 忘记密码，申请重置关键字
	 */
	public static final String ACTION_TYPE_FORGET = "forget";
	
	/**
	 * 邮箱找回 看忘记密码
	 */
	public static final String ACTION_TYPE_EMAIL_FORGET = "email_forget";

	/**
	 * 信任登录URL流程
	 */
	public static final String ACTION_TYPE_TRUST = "trust";

	public static final String MOBILE_PHONE_ENTERPRISES = "enterprises";
	public static final String MOBILE_PHONE_ENTERINGPRISES = "enteringprises";
	public static final String MOBILE_PHONE_LNAME = "lname";

	public static final String MOBILE_PHONE_ACTION = "action";

	public static final String MOBILE_FROMWHERE = "fromWhere";
	
	//change_number 忘记密码,手机号找回，修改手机号
	public static final String ACTION_TYPE_CHG_PHONE_NUMBER = "change_number";

    /**
     * 邮箱找回，邮件中的邮箱号
     */
    public static final String BUNDLE_EXTRA_EMAIL_STRING = "extra_email";
    public static final String BUNDLE_EXTRA_PHONE_NO = "extra_phone_no";

	public static final String Extra_Bundle_ActiveToken = "extra_login_activetoken";
}
