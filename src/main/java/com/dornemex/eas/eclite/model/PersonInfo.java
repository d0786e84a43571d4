/*
 * Holds the full profile of a person as read from a person JSON object. Every scalar is taken
 * through opt calls, so missing keys leave defaults instead of throwing. The constructor splits
 * contacts by type and keeps the remark and company objects both as raw JSON strings and in parsed
 * form. It also collects part-time jobs, org info, leaders, roles, custom remarks and tags into
 * lists that stay null when the JSON lacks them. getAllContacts merges the contact lists, and
 * parserToPerson copies this data onto a cached or new PersonDetail for code that still works with
 * that class.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.galvonex.account.login.LoginContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo implements Serializable {

    public String birthday;
    public String phone;
    public String fullPinyinCode;
    public String lastUpdateTime;
    public String eid;
    public String phones;
    public int gender;
    public String friendRemarks;// 外部好友备注
    public String firstPinyin;
    public String officePhone2;
    public String officePhone1;
    public String orgInfoId;
    public String emails;
    public String weights;
    public String email;
    public String activeTime;
    public int isAdmin; // 是否是管理员标识 0：非管理员 1:是管理员
    public int isAdminRight; // 是否是企业管理员
    public String wbNetworkId;
    public String oId;
    public int orgUserType;
    public String openId;
    public String id;
    public String name;
    public String userName;
    public String jobTitle;
    public String department;
    public String fulldepartment;
    public String photoId;
    public String photoUrl;
    public String picId;
    public String defaultPhone;
    public String fullPinyin;
    public int status = 0; // 是否正常激活的字段 第一位是0不显示，1显示
    public int extStatus = 0; // 1表示已添加好友
    public String orgId;
    public String eName;
    public String wbUserId;
    public int isHidePhone;
    public String identityId;
    public String hireDate; // 入职日期
    public List<ParttimeJob> mParttimeJobs; // 人员兼职信息数组
    public List<LoginContact> mLoginContacts; // 人员联系方式数组
    public List<LoginContact> mOtherContacts; // 其他联系方式数组
    public String remark; // 人员备注信息，以json 字符串的形式
    /**
     * Parsed form of the remark object; it is set together with remark, and both stay null when
     * the JSON has no remark object.
     */
    public RemarkBean remarkBean;
    public String company; // 人员公司信息，以json 字符串的形式
    public String company_name;
    public List<PersonOrgInfo> mPersonOrgInfo;
    public List<DefaultLeaderBean> defaultLeaderList;
    public List<AssignLeaderBean> assignLeaderList;

    public List<String> roleInfo; //角色信息
    public String roleInfoStr;
    public List<LoginContact> customRemarks;
    public String customRemarkStr;
    public List<String> extTags;
    public String crmCompany;
    public String crmType;
    public boolean move;//该人是否移动过
    public String customerId;//人员外联id

    public PersonInfo() {
    }


    /**
     * 获取人员基本信息
     */
    public PersonInfo(JSONObject personJson) {
        // optString yields "" and optInt yields 0 for missing keys, so the String fields read here
        // are never null after this constructor, unlike the list fields below.
        birthday = personJson.optString("birthday");
        phone = personJson.optString("phone");
        fullPinyinCode = personJson.optString("fullPinyinCode");
        lastUpdateTime = personJson.optString("lastUpdateTime");
        eid = personJson.optString("eid");
        phones = personJson.optString("phones");
        gender = personJson.optInt("gender");
        // friendRemarks comes from the description key here, whereas PersonDetail.parse reads its
        // remark from the remark key.
        friendRemarks = personJson.optString("description");
        firstPinyin = personJson.optString("firstPinyin");
        officePhone2 = personJson.optString("officePhone2");
        officePhone1 = personJson.optString("officePhone1");
        orgInfoId = personJson.optString("orgInfoId");
        emails = personJson.optString("emails");
        weights = personJson.optString("weights");
        email = personJson.optString("email");
        activeTime = personJson.optString("activeTime");
        isAdmin = personJson.optInt("isAdmin");
        wbNetworkId = personJson.optString("wbNetworkId");
        oId = personJson.optString("oId");
        orgUserType = personJson.optInt("orgUserType");
        openId = personJson.optString("openId");
        id = personJson.optString("id");
        name = personJson.optString("name");
        userName = personJson.optString("userName");
        jobTitle = personJson.optString("jobTitle");
        department = personJson.optString("department");
        fulldepartment = personJson.optString("fulldepartment");
        photoId = personJson.optString("photoId");
        photoUrl = personJson.optString("photoUrl");
        picId = personJson.optString("picId");
        defaultPhone = personJson.optString("defaultPhone");
        fullPinyin = personJson.optString("fullPinyin");
        status = personJson.optInt("status"); // 是否正常激活的字段 第一位是0不显示，1显示
        extStatus = personJson.optInt("extStatus"); // 1表示已添加好友
        orgId = personJson.optString("orgId");
        eName = personJson.optString("eName");
        isHidePhone = personJson.optInt("isHidePhone");
        isAdminRight = personJson.optInt("isAdminRight");
        identityId = personJson.optString("identityId");
        hireDate = personJson.optString("hireDate");

        // Contacts with type "O" go to mOtherContacts and all others to mLoginContacts. Both lists
        // exist, possibly empty, whenever the contact array is present, and non-object entries or
        // entries that LoginContact.parse returns as null are skipped.
        JSONArray contactArray = personJson.optJSONArray("contact");
        if (contactArray != null) {
            mLoginContacts = new ArrayList<>();
            mOtherContacts = new ArrayList<>();
            for (int i = 0; i < contactArray.length(); i++) {
                JSONObject obj = contactArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                LoginContact contact = LoginContact.parse(obj);
                if (contact != null) {
                    if ("O".equals(contact.type)) {
                        mOtherContacts.add(contact);
                    } else {
                        mLoginContacts.add(contact);
                    }
                }
            }
        }

        JSONArray jobArray = personJson.optJSONArray("parttimejob");
        if (jobArray != null) {
            mParttimeJobs = ParttimeJob.getParttimejobFromJson(jobArray);
        }

        // remark and company are accepted only as JSON objects; a string value under these keys
        // leaves the fields null.
        JSONObject remarkObject = personJson.optJSONObject("remark");
        if (remarkObject != null) {
            this.remark = remarkObject.toString();
            this.remarkBean = RemarkBean.parse(remarkObject);
        }
        // 人员公司信息，以json 字符串的形式
        JSONObject companyObject = personJson.optJSONObject("company");
        if (companyObject != null) {
            this.company = companyObject.toString();
            // company_name is set only here, so parserToPerson copies company data only when a
            // company object was present.
            this.company_name = companyObject.optString("name");
        }
        JSONArray orgInfoArray = personJson.optJSONArray("orgInfo");
        // A JSONException on one element, such as a non-object entry, is caught inside the loop,
        // so the remaining entries are still read.
        if (orgInfoArray != null && orgInfoArray.length() > 0) {
            int size = orgInfoArray.length();
            mPersonOrgInfo = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                try {
                    if (orgInfoArray.getJSONObject(i) != null) {
                        PersonOrgInfo info = PersonOrgInfo.parseFromJson(orgInfoArray.getJSONObject(i));
                        mPersonOrgInfo.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        wbUserId = personJson.optString("wbUserId");
        //获取领导设置
        JSONArray defaultLeaderArray = personJson.optJSONArray("defaultParentList");
        // The list is created for any non-empty array but stays empty if the helper returns null
        // or nothing.
        if (defaultLeaderArray != null && defaultLeaderArray.length() > 0) {
            defaultLeaderList = new ArrayList<>();
            List<DefaultLeaderBean> _defaultList = DefaultLeaderBean.getDefaultLeaderList(defaultLeaderArray);
            if (_defaultList != null && _defaultList.size() > 0) {
                defaultLeaderList.addAll(_defaultList);
            }
        }
        JSONArray assignLeaderArray = personJson.optJSONArray("assignParentList");
        if (assignLeaderArray != null && assignLeaderArray.length() > 0) {
            assignLeaderList = new ArrayList<>();
            List<AssignLeaderBean> _assignList = AssignLeaderBean.getAssignLeaderList(assignLeaderArray);
            if (_assignList != null && _assignList.size() > 0) {
                assignLeaderList.addAll(_assignList);
            }
        }

        //角色信息
        JSONArray roleArray = personJson.optJSONArray("roleInfo");
        // Each role is read with optString, and the joined form is built once here into
        // roleInfoStr.
        if (roleArray != null && roleArray.length() > 0) {
            roleInfo = new ArrayList<>();
            for (int i = 0; i < roleArray.length(); i++) {
                roleInfo.add(roleArray.optString(i));
            }
            roleInfoStr = changeRoleInfoToStr(roleInfo);
        }

        //外部人员备注信息
        JSONArray customRemarkArray = personJson.optJSONArray("customRemark");
        if (customRemarkArray != null && customRemarkArray.length() > 0) {
            // customRemarkStr keeps the whole raw array, while customRemarks holds only the
            // entries that LoginContact.parse turned into objects.
            customRemarkStr = customRemarkArray.toString();
            customRemarks = new ArrayList<>();
            for (int i = 0; i < customRemarkArray.length(); i++) {
                LoginContact loginContact = LoginContact.parse(customRemarkArray.optJSONObject(i));
                if (loginContact != null) {
                    customRemarks.add(loginContact);
                }
            }
        }
        //外部人员标签信息
        JSONArray tags = personJson.optJSONArray("tags");
        if (tags != null && tags.length() > 0) {
            extTags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                // Each tag is stored through toString, so a non-string tag such as the number 3
                // becomes "3".
                extTags.add(tags.opt(i).toString());
            }
        }

        crmCompany = personJson.optString("crmCompany");
        crmType = personJson.optString("crmType");
        move = personJson.optBoolean("move", false);
        customerId = personJson.optString("customerId");
    }

    /**
     * Joins roles with the 、 separator and no trailing separator: ["A","B","C"] gives "A、B、C", a
     * single role comes back unchanged, and a null or empty list gives "".
     */
    private String changeRoleInfoToStr(List<String> roleInfo) {
        String roleStr = "";
        StringBuilder sb = new StringBuilder();
        if (roleInfo == null || roleInfo.size() <= 0) {
            return roleStr;
        } else {
            for (int i = 0; i < roleInfo.size(); i++) {
                sb.append(roleInfo.get(i));
                if (i != roleInfo.size() - 1) {
                    sb.append("、");
                }
            }
        }
        roleStr = sb.toString();
        return roleStr;
    }


    /**
     * 获取所有的联系方式有序
     */
    public List<LoginContact> getAllContacts() {
        // Login contacts come first, then other contacts. When only one list has entries, or both
        // are empty, that stored list itself is returned rather than a copy, so callers that
        // change the result change this object. The result is null when neither list was created.
        List<LoginContact> contacts = mLoginContacts;
        if (contacts != null && !contacts.isEmpty()) {
            if (mOtherContacts != null && !mOtherContacts.isEmpty()) {
                // 复制一份，避免重复调用时向mLoginContacts累加
                contacts = new ArrayList<>(contacts);
                contacts.addAll(mOtherContacts);
            }
        } else {
            contacts = mOtherContacts;
        }
        return contacts;
    }

    /**
     * userinfo 兼容 老的PersonDetail
     */
    public PersonDetail parserToPerson(PersonDetail cachePerson) {
        // The lookup uses this.id, not the argument; the object it returns is updated field by
        // field below and then returned.
        PersonDetail person = Cache.getPersonDetail(id);
        if (person == null) {
            person = new PersonDetail();
        }
        person.id = this.id;
        // Text fields are trimmed, and null becomes "", so the PersonDetail never holds null for
        // them.
        person.name = name != null ? name.trim() : "";
        person.pinyin = fullPinyin;
        person.defaultPhone = defaultPhone != null ? defaultPhone.trim() : "";
        person.department = department != null ? department.trim() : "";
        person.jobTitle = jobTitle != null ? jobTitle.trim() : "";
        person.photoUrl = photoUrl;
        // isAdmin feeds manager, while isAdminRight is copied separately below.
        person.manager = isAdmin;
        person.gender = gender;
        person.friendRemarks = friendRemarks;
        person.wbUserId = wbUserId;
        // photoId follows the MD5-of-URL rule of PersonDetail.parse, except that an empty URL is
        // still hashed here and a null URL leaves any earlier photoId in place.
        if (this.photoUrl != null) {
            person.photoId = MD5.toMD5(this.photoUrl);
        }
        person.oid = oId;
        // Remark fields are copied only when a remark object was parsed; otherwise any earlier
        // values on a reused person stay untouched.
        if (this.remarkBean != null) {
            person.remark = remark;
            person.remark_name = remarkBean.name;
            person.remark_companyname = remarkBean.companyName;
        }
        person.extstatus = extStatus;
        person.status = status;
        person.isHidePhone = isHidePhone;
        person.isAdminRight = isAdminRight;

        // cachePerson supplies only eid and remindRegisterTime. Its eid wins unless it is empty,
        // in which case this.eid is used; with no cachePerson, both fields keep whatever the
        // looked-up object had.
        if (cachePerson != null) {
            person.eid = cachePerson.eid;
            if (TextUtils.isEmpty(person.eid)) {
                person.eid = this.eid;
            }
            person.remindRegisterTime = cachePerson.remindRegisterTime;
        }
        if (company_name != null) {
            person.company_name = company_name;
            person.company = company;
        }
        // The role list is assigned by reference, so both objects share one list.
        person.roleInfo = roleInfo;
        person.roleInfoStr = roleInfoStr;

        return person;
    }

    /**
     * Checks the given id, not this.id; a blank id is never external.
     */
    public boolean isExtPerson(String id){
        return !StringUtils.isStickBlank(id) && id.endsWith(MelvenixConfiguration.OUTER_ENDING);
    }
}
