/*
 * Holds one contact or public account as a serializable header and builds it from server JSON
 * through parse. When the JSON carries an id but no name, parse reuses the cached person instead
 * of reading the JSON. The int status is a bit set that the isXxx helpers read, and share together
 * with the public-account bit drives isCanShare and isPubSafeMode. Other helpers convert between a
 * plain id, the wbUserId and an external id made by appending MelvenixConfiguration.OUTER_ENDING,
 * using Cache to resolve ids that lack that suffix. The vip and auth checks parse the company JSON
 * string on each call.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDetail extends HeaderController.Header {

    private static final long serialVersionUID = 1L;

    public String id;
    /**
     * Stored as 1 or 0, and parse maps a missing share key to 1; isCanShare blocks only a public
     * account whose share is not 1.
     */
    public int share = 1;
    public String name;
    public String defaultPhone;
    public String department;
    public String jobTitle;
    public String userName;
    public int subscribe;
    public int fold = 0;
    public int manager = 0;

    public int sychFlag;
    public int greeted = 0;

    // 状态位：第0位已激活，第1位已开通，第2位已收藏，第3位公共帐号
    public int status;
    public int isHidePhone;
    public List<XtMenu> menu = new ArrayList<XtMenu>();
    /**
     * Raw text of the menu key as read by parse, kept beside the parsed menu list.
     */
    public String menuStr;
    public String clientId;
    public String activeTime;
    public String lastUseTime;
    public int isAdminRight; // 是否是企业管理员

    // 公共帐户是否已开通，由status右移一位取出，status为0时置为-1
    public int hasOpened;
    public String eid;
    public String company;//Json格式
    public String company_name;

    public String wbUserId;

    public int reply; // 公共帐户是否已可回复。0为否  1为是。

    public int canUnsubscribe;

    public String eName;//英文名.
    public String oid; //外部人员对应的组织
    public int gender; //性别
    public String friendRemarks; //外部好友备注以及备注电话
    public int extstatus; //1表示外部好友

    public String pinyin;  //人员对应的拼音全拼
    public String sortLetter; //作为分组的tag
    public String stort = "";
    public boolean isFirstAlphabet = false; //作为判断是否是第一个选择的
    public int childPosition;//保存子节点的位置，以便刷新后定位
    public int groupPosition;//保存组节点的位置，以便刷新后定位

    public String[]  pinyins;
    public String note;
    public String remark;
    public String remark_companyname;
    public String remark_name;
    public String remindRegisterTime;//用于提醒注册
    public boolean isShowInSelectViewBottm = true;  //是否在发起群聊时显示在底部,也做为发起群聊时候的过滤标识
    public boolean isFake = false; //表示是否为伪status，用做置顶时的判断
    public boolean isNotShowJob = false;//表示是否显示岗位（部门）

    public String identity_postion;
    public String workStatus;//员工工作状态码
    public List<String> roleInfo; //角色信息

    public String roleInfoStr;//角色字符串

    public boolean isExtFriend(){
        return extstatus == 1;
    }

    public boolean isExtPerson(){
        return id != null && id.endsWith(MelvenixConfiguration.OUTER_ENDING);
    }

    public boolean isAdminRight() {
        return isAdminRight == 1;
    }

    public PersonDetail() {
    }

    /**
     * Bit 0 of status. For status 11 (binary 1011) this returns true, hasOpened returns true,
     * isFavorited returns false and isPublicAccount returns true.
     */
    public boolean isAcitived() {
        return (status & 0x1) == 0x1;
    }

    public boolean hasOpened() {
        return (status >> 1 & 0x1) == 0x1;
    }

    public boolean isPublicAccount() {
        return (status >> 3 & 0x1) == 0x1;
    }

    public boolean isFavorited() {
        return (status >> 2 & 0x1) == 0x1;
    }

    /**
     * The url argument is not read; the result depends only on the public-account bit and share.
     */
    public boolean isCanShare(String url) {
        if (isPublicAccount() && share != 1) {
            return false;
        }
        return true;
    }

    /**
     * Only share 0 counts here, while isCanShare refuses any value but 1.
     */
    public boolean isPubSafeMode() {
        return (isPublicAccount() && share == 0);
    }

    /**
     * Returns either the cached PersonDetail for the id or a new instance filled from json. A
     * cached hit gets no fields from json; only its pinyin is cleared.
     */
    public static PersonDetail parse(JSONObject json) throws Exception {
        PersonDetail pdt = null;
        // An id without a name is treated as a reference to an already known person, so the cache
        // is tried before any parsing.
        if(json.has("id") && !json.has("name")){
            String id = Response.getString(json, "id");
            pdt = Cache.getPersonDetail(id);
            if (pdt != null) {
                pdt.pinyin = "";
            }

        }
        // Reached when the JSON has a name, has no id, or the cache had no entry for the id.
        if (pdt == null) {
            pdt = new PersonDetail();
            pdt.eName = Response.getString(json, "eName");
            pdt.share = (json.optBoolean("share", true)) ? 1 : 0;
            pdt.id = Response.getString(json, "id");
            pdt.name = Response.getString(json, "name");
            pdt.userName = Response.getString(json, "userName");
            pdt.pinyin = Response.getString(json, "fullPinyin");
            pdt.defaultPhone = Response.getString(json, "defaultPhone");
            pdt.department = Response.getString(json, "department");
            pdt.jobTitle = Response.getString(json, "jobTitle");
            pdt.photoUrl = Response.getString(json, "photoUrl");
            pdt.photoId = Response.getString(json, "photoId");
            // photoId is set here to the MD5 of photoUrl, or to empty when the URL is blank, so
            // the value read on the line above never survives.
            pdt.photoId = StringUtils.isStickBlank(pdt.photoUrl) ? "" : MD5.toMD5(pdt.photoUrl);
            pdt.hasOpened = (Response.getBoolean(json, "hasOpened")) ? 1 : 0;
            pdt.isHidePhone = Response.getInt(json, "isHidePhone");
            // When a status key exists it replaces the hasOpened boolean read above: status 0
            // gives -1, and status 11 gives 11 >> 1 = 5.
            if (json.has("status")) {
                pdt.hasOpened = Response.getInt(json, "status");
                if (pdt.hasOpened == 0) {
                    pdt.hasOpened = -1;
                } else {
                    pdt.hasOpened = (pdt.hasOpened >> 1);
                }
            }
            // status must be set before the isAdmin check below, because isPublicAccount reads it.
            pdt.status = Response.getInt(json, "status");
            if (json.has("activeTime")) {
                pdt.activeTime = Response.getString(json, "activeTime");
            }
            pdt.greeted = Response.getInt(json, "greeted");
            pdt.clientId = Response.getString(json, "clientId");
            pdt.menuStr = Response.getString(json, "menu");
            // menu is read as an array only when it is present and not JSON null; each element
            // must be an object, or getJSONObject throws out of parse.
            if (json.has("menu") && !json.isNull("menu")) {
                JSONArray jsonMenu = json.getJSONArray("menu");
                for (int i = 0; i < jsonMenu.length(); i++) {
                    XtMenu m = XtMenu.parse(jsonMenu.getJSONObject(i));
                    pdt.menu.add(m);
                }
            }

            if (json.has("subscribe")) {
                boolean s = Response.getBoolean(json, "subscribe");
                // The boolean is stored inverted: subscribe true becomes 0 and false becomes 1.
                pdt.subscribe = s ? 0 : 1;
            }
            if (json.has("fold")) {

                pdt.fold = (Response.getBoolean(json, "fold")) ? 1 : 0;
            }
            if (json.has("manager")) {
                pdt.manager = (Response.getBoolean(json, "manager")) ? 1 : 0;
            }
            // For a person who is not a public account, an isAdmin key overrides the manager flag
            // set from the manager key; a value that is not an int gives 0.
            if (json.has("isAdmin") && !pdt.isPublicAccount()) {
                pdt.manager = json.optInt("isAdmin", 0);
            }
            pdt.reply = Response.getBoolean(json, "reply") ? 1 : 0;
            pdt.canUnsubscribe = (!Response.getBoolean(json, "canUnsubscribe")) ? 0 : 1;
            pdt.note = Response.getString(json, "note");
            pdt.wbUserId = Response.getString(json, "wbUserId");

            pdt.eid = json.optString("eid");
            pdt.oid = json.optString("oid");
            pdt.gender = json.optInt("gender");
            // The external friend remark is taken from the remark key.
            pdt.friendRemarks = json.optString("remark");
            pdt.extstatus = json.optInt("extStatus");
        }
        return pdt;
    }


    /**
     * Two objects are equal when their ids match or, failing that, when both carry the same
     * non-blank wbUserId. For example, null ids and wbUserId "abc" on both give true, while a
     * shared blank wbUserId returns false rather than falling through to super.equals.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean equals(Object o) {
        if (o instanceof PersonDetail) {
            PersonDetail pdt = (PersonDetail) o;
            if (this.id != null && this.id.equals(pdt.id)) {
                return true;
            } else if (this.wbUserId != null && this.wbUserId.equals(pdt.wbUserId)) {
                return StringUtils.isBlank(this.wbUserId) ? false : true;
            }
        }
        return super.equals(o);
    }

    /**
     * Reads only the argument, not this object. Returns "" for a null person or a blank wbUserId,
     * and otherwise wbUserId followed by OUTER_ENDING.
     */
    public String getPersonExtId(PersonDetail pdt) {

        return pdt == null ? "" : (StringUtils.isStickBlank(pdt.wbUserId) ? "" : (pdt.wbUserId + MelvenixConfiguration.OUTER_ENDING));
    }


    /**
     * When this is an external person without a wbUserId, falls back to the id minus its last
     * OUTER_ENDING; for example, id "u1" plus the suffix gives "u1".
     */
    public String getExtPersonWbUserId() {
        String extid = this.wbUserId;

        if (isExtPerson()) {
            if (VerifyTools.isEmpty(extid) && id != null && id.contains(MelvenixConfiguration.OUTER_ENDING)) {
                extid = this.id.substring(0, id.lastIndexOf(MelvenixConfiguration.OUTER_ENDING));
            }
        }

        return extid;
    }



    /**
     * Three results are possible: the id itself when it is empty or already external, null when
     * the id is not cached, or the cached person's external id, which is "" if its wbUserId is
     * blank.
     */
    public static String getPersonExtIdById(String id) {
        String extPersonId = "";
        if (TextUtils.isEmpty(id) || id.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            extPersonId = id;
        } else {
            PersonDetail personCached = Cache.getPersonDetail(id);
            if(personCached != null){
                extPersonId = personCached.getPersonExtId(personCached);
            } else {
                extPersonId = null;
            }
        }
        return extPersonId;
    }

    //外部人员是否是VIP,且已开通
    public boolean isExtFriendCompanyVip(PersonDetail pd) {
        return getExtPersonCompanyVipType(pd) > 0;
    }

    //外部联系人是否是认证公司
    public boolean isExtPersonCompanyAuth(PersonDetail pd) {
        boolean isAuth = false;

        if (pd == null) {
            return isAuth;
        }
        if (StringUtils.isStickBlank(pd.company)) {
            return isAuth;
        }
        // company is parsed on each call; a malformed string is logged and leaves isAuth false.
        try {
            JSONObject companyObj = new JSONObject(pd.company);
            isAuth = companyObj.optBoolean("isAuth");
        } catch (Exception e) {
            YZJLog.d("Persondetail error", e.getMessage());
        }
        return isAuth;
    }

    //获取外部人员vip类型
    public int getExtPersonCompanyVipType(PersonDetail pd) {
        int vipType = 0;

        if (pd == null) {
            return vipType;
        }
        if (StringUtils.isStickBlank(pd.company)) {
            return vipType;
        }
        // A parse failure is logged and reported as vipType 0.
        try {
            JSONObject companyObj = new JSONObject(pd.company);
            vipType = companyObj.optInt("vipType");
        } catch (Exception e) {
            YZJLog.d("Persondetail error",e.getMessage());
        }
        return vipType;
    }
}
