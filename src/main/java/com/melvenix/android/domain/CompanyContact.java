/*
 * Models a company network entry from server JSON together with its managers and ordinary members,
 * and defines the bundle keys, status strings and source-type codes used when passing it around.
 * The JSON constructor parses one entry and fills both user lists through
 * CompanyContactUser.getUsers. The static helpers build lists of entries, join member names or ids
 * for display, and map a source type to a localized label.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyContact implements Serializable {

	private static final long serialVersionUID = -3123056183948168265L;

	public static final String BUNDLE_COMPANYCONTACT = "BUNDLE_COMPANYCONTACT";
	public static final String BUNDLE_COME_FROM_LOGIN = "BUNDLE_COM_FROM_LOGIN";
	public static final String BUNDLE_CREATE_COMPANY_NAME = "BUNDLE_CREATE_COMPANY_NAME";
	public static final String BUNDLE_FROM_TYPE = "BUNDLE_FROM_TYPE";
	/**
	 * The separator text is loaded from a string resource when the class is initialised, while
	 * SPLIT_MATCH is a fixed "|".
	 */
	public static final String SPLIT_STRING = AndroidUtils.s(R.string.contact_or);
	public static final String SPLIT_MATCH = "|";

	public static final String NETWORK_TYPE_TEAM = "TEAM";
	public static final String NETWORK_TYPE_SPACE = "SPACE";

	public static final String COMPANY_DETAILS_FROMWHERE_MYCOMPANY = "MYCOMPANY";
	public static final String COMPANY_DETAILS_FROMWHERE_SETCOMPANY = "SETCOMPANY";

	public static final String COMPANY_DETAILS_FROM_CREATEENTERPREISE_FIRST = "company_details_from_createenterpreise_first";

	public static final String BUNDLE_COMPANY_DETAILS_FROMWHERE = "BUNDLE_COMPANY_DETAILS_FROMWHERE";
	public static final String BUNDLE_MYCOMPANY_FROMME = "BUNDLE_MYCOMPANY_FROMMe";
	public static final String IS_FIRST_GO_TO = "ISFIRSTGOTO";
	public static final String BUNDLE_MYCOMPANY_IFNEEDREFRESH = "BUNDLE_MYCOMPANY_IFNEEDREFRESH";

	public static final String COMPANY_SEARCH_VALUES = "company_search_values";

	public int selected = 0;// 是否选中
	public int defNetwork = 0; // 是否默认网络
	public String regdate;
	public String networkId;
	public int hitcount;

	/** 网络名称 */
	public String networkName;
	public String networkSubType;

	/** 域名 */
	public String eid;
	/** 认证 默认为不认证 */
	public int verified;
	/** 团队类型 */
	public int vipType;

	/** 是否需要申请 */
	public boolean joinable;
	public boolean allowMemberCount = true;
	/** 自己的身份 */
	public String unstatus;

	public String applydata;
	public String sendmsguserids;
	/** 头像Url */
	public String networkPhotoUrl;
	public String applyExtraContent;
	/** 管理员数据 */
	public List<CompanyContactUser> managers;
	public String managersJson;
	/** 普通员工数据 */
	public List<CompanyContactUser> users;
	public String usersJson;

	public String usercount;

	public boolean isCanChangeCompanyName = false;

	/**
	 * 创建者id
	 */
	public String creatorId;

	/**
	 * 创建者名称
	 */
	public String creatorName;
	
	public boolean hasBind = false;

	public static final String STATUS_APPLYED = "APPLYED";
	public static final String STATUS_JOINED = "JOINED";
	public static final String STATUS_OTHER = "OTHER";

	public static final int FROM_TYPE_MY_COMPANY = 0;
	public static final int FROM_TYPE_MATCH_CONTACTS = 1;
	public static final int FROM_TYPE_SEARCH_COMPANY = 2;
	
	public CompanyContact() {
	}

	public CompanyContact(JSONObject json) {
		if (json != null) {
			networkId = json.optString("networkid");
			eid = json.optString("eid");
			networkPhotoUrl = json.optString("networkphotourl");
			networkName = json.optString("networkname");
			creatorId = json.optString("creatorId");
			creatorName = json.optString("creatorName");
			networkSubType = json.optString("networkSubType");
			// The raw array text is kept in managersJson and usersJson alongside the parsed lists;
			// when an array is absent, the text stays null and getUsers returns null.
			JSONArray jsonArray = json.optJSONArray("managers");
			if (jsonArray != null) {
				managersJson = jsonArray.toString();
			}
			managers = CompanyContactUser.getUsers(jsonArray);
			jsonArray = json.optJSONArray("users");
			if (jsonArray != null) {
				usersJson = jsonArray.toString();
			}
			users = CompanyContactUser.getUsers(jsonArray);

			applydata = json.optString("applydata");
			sendmsguserids = json.optString("sendmsguserids");
			hitcount = json.optInt("hitcount");
			usercount = json.optString("usercount");

			joinable = json.optBoolean("joinable");
			regdate = json.optString("regdate");
			unstatus = json.optString("unstatus");
			// An entry is marked selected (1) only when its networkId matches the network id
			// stored in UserPrefs; when that stored id is null, selected keeps its default of 0.
			String localnewId = UserPrefs.getNetworkId();
			if (localnewId != null) {
				selected = localnewId.equals(networkId) ? 1 : 0;
			}
			// verified and defNetwork turn JSON booleans into 1 or 0, and a missing key reads as
			// false, giving 0.
			boolean verify = json.optBoolean("verified");
			if (verify) {
				verified = 1;
			} else {
				verified = 0;
			}
			vipType = json.optInt("vipType");

			boolean defNetworkbool = json.optBoolean("defNetwork");
			if (defNetworkbool) {
				defNetwork = 1;
			} else {
				defNetwork = 0;
			}

			// A missing allowMemberCount key keeps the default of true, unlike the other boolean
			// keys, which default to false.
			allowMemberCount = json.optBoolean("allowMemberCount", true);
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array, so callers must check for null.
	 */
	public static List<CompanyContact> getCompanyContacts(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<CompanyContact> list = new ArrayList<CompanyContact>();
			for (int i = 0; i < jsonArray.length(); i++) {
				CompanyContact contact = new CompanyContact(
						jsonArray.optJSONObject(i));
				// An element that is not an object leaves the constructor with no JSON, so its
				// networkId stays null and it is dropped here.
				if (contact != null && contact.networkId != null) {
					list.add(contact);
				}
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Joins member userIds with commas and drops the trailing comma, so users "a" and "b" give
	 * "a,b"; with no users or only null entries, the result is null.
	 */
	public String getSendMsgUserIds() {
		String ids = null;
		if (users != null && !users.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (CompanyContactUser user : users) {
				if (user != null) {
					sb.append(user.userId);
					sb.append(",");
				}
			}
			if (sb.length() > 0) {
				ids = sb.substring(0, sb.length() - 1).toString();
			}
		}
		return ids;
	}

	/**
	 * Joins at most three non-empty names with the separator and adds "..." when a fourth exists,
	 * always returning "" rather than null.
	 */
	public static String getManagersOrUsersStrs(List<CompanyContactUser> users,
			String split) {
		String strs = null;
		if (users != null && !users.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			boolean isMore = false;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i) != null
						&& !TextUtils.isEmpty(users.get(i).name)) {
					// Trace with a "," separator and names A, B, C, D: A, B and C are appended and
					// count reaches 3. At D, the check 3 >= 3 sets isMore, and the trailing
					// separator is then cut, giving "A,B,C...".
					if (count++ >= 3) {
						isMore = true;
						break;
					}
					sb.append(users.get(i).name);
					sb.append(split);

				}
			}
			if (sb.length() > 0) {
				strs = sb.substring(0, sb.length() - 1);
				// Only the last character is cut, which removes a one-character separator
				// completely.
				if (isMore) {
					strs += "...";
				}
			}
		}
		if (strs == null) {
			strs = "";
		}
		return strs;
	}
	
	/**
	 * Maps the three FROM_TYPE codes to localized labels; any other value returns the literal
	 * "unknown".
	 */
	public static String getStatisticsSourceByFromType(int fromType) {
		String source = "unknown";
		switch (fromType) {
		case CompanyContact.FROM_TYPE_MY_COMPANY:
			source = AndroidUtils.s(R.string.contact_my_company);
			break;
		case CompanyContact.FROM_TYPE_MATCH_CONTACTS:
			source = AndroidUtils.s(R.string.contact_matching_company);
			break;
		case CompanyContact.FROM_TYPE_SEARCH_COMPANY:
			source = AndroidUtils.s(R.string.contact_search_company);
			break;
		}
		return source;
	}

}
