/*
 * Holds the request codes that bridge operations pass to startActivityForResult and then compare
 * in onActivityResult to identify their own results. It also holds the string keys used in the
 * set-department-head flow.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

public class JsRequestConstants {
	/**
	 * Each int code must stay unique, since an operation recognises its result only by this code;
	 * the values run from 1 to 31, then 101 and 201.
	 */
	public final static int REQ_SELECTED_FROM = 1;// 选择@别人
	public final static int REQ_GETPHOTO = 2;// 截图
	public final static int REQ_CUTPHOTO = 3;// 截取
	public final static int REQ_SHAREFILE_INFO = 4;// 分享时获取文件信息

	public final static int REQ_QRCODE_FROM = 5; // 二维码扫描
	public final static int REQ_DEPARTMENT_FROM = 6;// 选择部门
	public final static int REQ_GETPHOTO_NOT_CUT = 7; //上传照片，不裁剪
	public final static int REQ_TAKEPHOTO = 8; //拍摄照片，裁剪
	public final static int REQ_TAKEPHOTO_NOT_CUT = 9; //拍摄照片，不裁剪
	public final static int REQ_PHOTO_FILTER = 10; //图片处理

    public final static int REQ_DEPARTMENT_FROM_BLACK = 11;// 选择部门，黑名单过滤，使用键值对存储，而不是服务端获取黑名单

	public final static int REQ_SELECTED_FROM_BLACK = 12;

	public final static int REQ_SELECTLOCATION_FROM = 13; //选择位置

	public final static int REQ_GET_PIC = 14; //选择位置图片
	public final static int REQ_GET_PHOTO = 15; //选择位置照片

	public final static int REQ_SET_DEPTHEADER = 16; //设置部门负责人

    public final static int REQ_SELECTED_FROM_BLACK_ONLY = 17; //选择人员，不需要自己和@所有人

    public final static int REQ_ORG_MANAGE = 18;//跳转到功能模块下

    public final static int REQ_ASSIGN_PARENT = 19;//跳转到转让时选择企业

    public final static int REQ_ENTERPRISE_AUTH = 20;//企业认证

	public final static int REQ_SELECTORGS_BACK = 21;//多部门

	public final static int REQ_GOTO_CHAT = 22;//聊天页面

	public final static int REQ_GOTO_SELECT_CLOUDHUB_CONTACT = 23;
	public final static int REQ_GOTO_SELECT_MOBILE_CONTACT = 24;

	public final static int REQ_SELECT_PERSON_IN_GROUP = 25;

	public final static int REQ_GROUP_APP_SORT = 26;//群应用排序

	/**
	 * IAppRevisionOperation uses this code both to start the signing screen and to match its
	 * result.
	 */
	public final static int REQ_SIGN = 27;//签名

	public final static int REQ_COMPANY_RENAME = 28;

    public final static int REQ_SELECT_PHOTO = 29;

    public final static int REQ_START_SIGN_FEEDBACK = 30;

    public final static int REQ_SELECT_CONCERN_PERSONS_BACK = 31; //选择关注人

	/**
	 * 201 and 101 sit outside the run from 1 to 31; any new code must avoid all existing values.
	 */
	public final static int REQ_SELECT_LOCAL_FILE = 201; //选择本地文件

	/**
	 * These are string keys, not request codes, for the set-department-head flow.
	 */
	public final static String REQ_SET_DEPTHEADER_ORGID = "req_setdeptheader_orgid"; //设置部门负责人
	public final static String REQ_SET_DEPTHEADER_DEPTNAME = "req_setdeptheader_deptname"; //设置部门负责人部门
	public final static String REQ_SET_DEPTHEADER_RESULT = "req_set_deptheader_result"; //设置部门负责人错误码


    public final static int REQ_GET_CARD_INFO = 101; // 扫名片

	
}
