/*
 * Represents a phone-book or server contact that can be invited, tracking its raw and normalized
 * number, checkbox state and invite status code. The number is normalized by getFixedNumber
 * whenever it is set through setNumber or the JSON constructor, and comparisons and exports use
 * that normalized form. Static helpers classify number strings, compare two people, and turn
 * server user lists or JSON arrays into PhonePeople lists.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePeople implements Serializable {

	public static final String RTYPE_HOTTEST = "HOTTEST";
	public static final String RTYPE_LOCAL = "LOCAL";// 手机本地通讯录
	/**
	 * Codes stored in inviteStauts; isNotNeedInvite, isNotConfirm and isNeedAddExtF group them
	 * into states.
	 */
	public static final int INVITE_STATUS_NORMAL = 0; // 未邀请
	public static final int INVITE_STATUS_SENDING = 1;// 正在发送
	public static final int INVITE_STATUS_SENT = 2;// 已发送
	public static final int INVITE_STATUS_FAILED = 3;// 发送失败
	public static final int INVITE_STATUS_NO_CONFIRM = 5;// 正在确认

	private String name = "";
	private String id = "";
	private String number = "";
	private String sort_key = "";
	private boolean isChecked = false;
	public boolean isInvited = false;
	public boolean isKdUser = false;
	public int inviteStauts = INVITE_STATUS_NORMAL;
	public int uploadFlag = 0;
	public String unstatus = null;
	public String photourl = null;
	public String userId = null;
	public int hitcount;
	public String rreason;
	/**
	 * number is private and assigned only in the JSON constructor and setNumber, and both
	 * recompute this normalized copy at the same time.
	 */
	private String numberFixed;
	public boolean isCloudHudPhoneStatus;
	public String activedStatus;
	
	public PhonePeople() {
	}

	/**
	 * Marks the person as already invited; name and id stay "" because only mobile and status are
	 * read. json must be non-null.
	 */
	public PhonePeople(JSONObject json) {
		this.isInvited = true;
		this.number = json.optString("mobile");
		this.numberFixed = getFixedNumber(number);
		this.activedStatus = json.optString("status");
	}

	// 根据服务器返回的信息，查漏补缺
	public void initFromServerUser(CompanyContactUser user) {
		// Server values always overwrite status, photo, userId, hitcount and reason, but name and
		// number are taken only when the local ones are empty, so local contact data wins.
		if (user != null) {
			unstatus = user.unstatus;
			photourl = user.photoUrl;
			userId = user.userId;
			hitcount = user.hitcount;
			rreason = user.rreason;

			if (TextUtils.isEmpty(this.name)) {
				this.name = user.name;
			}
			if (TextUtils.isEmpty(this.number)) {
				// Goes through setNumber so numberFixed is recomputed along with number.
				this.setNumber(user.phone);
			}
		}
	}

	/**
	 * Uses the raw number, e.g. id "7" and number "139 0000 0000" give "7_139 0000 0000", so
	 * differently formatted copies of one number produce different keys.
	 */
	public String getMapKey() {
		return this.id + "_" + this.number;
	}

	/**
	 * True while an invite is sending or sent, or when the server status is JOINED or APPLYED;
	 * other codes give true only through unstatus.
	 */
	public  boolean isNotNeedInvite(){
	    if (INVITE_STATUS_SENDING == inviteStauts
	        || INVITE_STATUS_SENT == inviteStauts
	        || "JOINED".equals(unstatus)|| "APPLYED".equals(unstatus)){
	    	return true;
	    }
	      return false;
	}

	public boolean isNotConfirm() {
		return INVITE_STATUS_NO_CONFIRM == inviteStauts;
	}

	/**
	 * True only for FAILED or NORMAL, the two states where a new invite can be sent.
	 */
	public boolean isNeedAddExtF() {
		return INVITE_STATUS_FAILED == inviteStauts
				|| INVITE_STATUS_NORMAL == inviteStauts;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}
	public String getNumberFixed() {
		return  numberFixed;
	}

	public void setNumber(String number) {
		this.number = number;
		numberFixed = getFixedNumber(number);
	}

	/**
	 * Removes spaces, hyphens and every "+86": "+86 139-0000-0000" becomes "13900000000". Null
	 * passes through as null.
	 */
	public static String getFixedNumber(String number) {
		if (number == null) {
			return null;
		}
		number = number.replaceAll(" ", "");
		number = number.replaceAll("-", "");
		number = number.replace("+86", "");
		return number;
	}

	/**
	 * Checks only length and first character: anything other than an 11-character string starting
	 * with "1" counts as not mobile.
	 */
	public static boolean isNotMobileNo(String number){
		if(number == null || number.length() != 11 || !number.startsWith("1")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Blank input per StringUtils.isStickBlank gives false. An 11-character string starting with
	 * "1" passes at once; otherwise the landline pattern needs a 0 plus 2–3 digit area code, an
	 * optional hyphen or space, a 7–8 digit number starting 2–9 and an optional "-" extension of
	 * 1–4 digits, e.g. "010-23456789-12" matches.
	 */
	public static boolean isMobileNumber(String mobiles) {
		if (StringUtils.isStickBlank(mobiles)){
            return false;
        }else if(mobiles.length() == 11 && mobiles.startsWith("1")){
			return true;
		}else{
			String telRegex = "^(0[0-9]{2,3}(\\-|\\s)?)([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$"; // 电话号码
			Pattern p = Pattern.compile(telRegex);
			Matcher m = p.matcher(mobiles);
			return m.matches();
		}

	}

	/**
	 * Same only when both normalized numbers and both names are equal and the first person's are
	 * non-null; a null argument gives false.
	 */
	public static boolean isSamePeople(PhonePeople pp1, PhonePeople pp2) {
		boolean ifSame = false;
		if (pp1 == null || pp2 == null) {
			return ifSame;
		}
		String number1 = pp1.getNumberFixed();
		String name1 = pp1.getName();
		String number2 = pp2.getNumberFixed();
		String name2 = pp2.getName();
		if (number1 != null && number1.equals(number2)) {
			if (name1 != null && name1.equals(name2)) {
				ifSame = true;
			}
		}
		return ifSame;
	}

	public static boolean ifSameNumber(String number1, String number2) {
		boolean ifSameFlag = false;
		if (number1 != null && number2 != null) {
			if (number1.equals(number2)) {
				ifSameFlag = true;
			}
		}
		return ifSameFlag;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	/**
	 * Joins normalized numbers with commas and trims the trailing comma, e.g. two contacts give
	 * "13900000000,13900000001". A null or empty list, or one with no usable numbers, gives null.
	 */
	public static String getAllInvitedMobiles(List<PhonePeople> contacts) {
		if (contacts == null || contacts.size() == 0) {
			return null;
		}
		StringBuffer invitedMobiles = new StringBuffer();
		for (PhonePeople phonePeople : contacts) {
			if (phonePeople != null) {
				String mobile = phonePeople.getNumberFixed();
				if (mobile != null){
					invitedMobiles.append(mobile).append(",");
				}
			}
		}
		return invitedMobiles.length() > 0 ? invitedMobiles.substring(0,
				invitedMobiles.length() - 1) : null;
	}

	/**
	 * Gives a one-element array of {"phone","name"}, or an empty array when the number is null, or
	 * null for a null contact. A JSONException is printed and the array is returned empty.
	 */
	public static JSONArray getInvitedMobilesArray(PhonePeople contact) {
		if (contact == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		if (contact != null) {
			String mobile = contact.getNumberFixed();
			String name = contact.getName();
			if (mobile != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("phone", mobile);
					jsonObject.put("name", name);
					array.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array;
	}


	/**
	 * Every element goes through the JSON constructor, so ja must hold only objects, and each
	 * result comes out marked as invited.
	 */
	public static List<PhonePeople> listPhonePeoples(JSONArray ja){
		int size = ja.length();
		List<PhonePeople> pps = new ArrayList<PhonePeople>(
				size);
		for(int i = 0; i < size; i++){
			pps.add(new PhonePeople(ja.optJSONObject(i)));
		}
		return pps;
	}

	// hottest
	public static List<PhonePeople> getHottestPeoples(List<CompanyContactUser> hottest) {
		if (hottest == null || hottest.isEmpty())
			return null;
		List<PhonePeople> pps = new ArrayList<PhonePeople>();
		for (CompanyContactUser user : hottest) {
			PhonePeople pp = new PhonePeople();
			pp.initFromServerUser(user); 
			pps.add(pp);
			// The check runs after add, so the loop stops once the list holds 11 entries; 20 users
			// yield 11 PhonePeople.
			if (pps.size() > 10) {
				break;
			}
		}
		return pps;
	}

	/**
	 * Returns only the first user's name, however many the list holds.
	 */
	public static String getRecommendsNames(List<CompanyContactUser> reconmmends) {
		if (reconmmends == null || reconmmends.isEmpty())
			return null;

		CompanyContactUser user = reconmmends.get(0);
		return user.name;
	}
}
