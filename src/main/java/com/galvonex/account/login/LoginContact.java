/*
 * Models one contact entry (label, type code, value, permission and input hints) and converts it
 * to and from JSON. parse builds one entry from a JSON object. getMyContactsFromJson reads the
 * stored contact JSON array, parses each element and groups the entries into email, phone and
 * other lists keyed by type code. constructJSONArray turns a list back into a JSONArray through
 * each entry's toJson. Nested classes hold subtype labels read from string resources.
 */
package com.galvonex.account.login;

import android.support.v4.util.ArrayMap;

import com.melvenix.android.data.BaseType;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginContact extends BaseType implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = 1L;
    public static final String TYPE_PHONE = "P";
    public static final String TYPE_NAME = "N";
    public static final String TYPE_EMAIL = "E";
    public static final String TYPE_OTHER = "O";
    public static final String TYPE_COMPANY_ADDRESS = "CA";
    public static final String TYPE_COMPANY = "C";
    public static final String MIMETYPE_DATE = "date";
    public static final String MIMETYPE_SCHEMA = "schema";

    public static final String PERMISSION_READONLY = "R";
    public static final String PERMISSION_WRITABLE = "W";

    public String name;
    public String type;
    public String value;
    public String publicid;
    /**
     * Starts writable, but parse overwrites it with the JSON value, which is an empty string when
     * the key is absent.
     */
    public String permission = PERMISSION_WRITABLE;
    public String inputType;
    public String uri;

    public LoginContact() {

    }

    /**
     * subType is stored in name, so name carries the subtype label.
     */
    public LoginContact(String type, String subType, String value) {
        this.type = type;
        this.name = subType;
        this.value = value;
    }

    /**
     * True when inputType is exactly "date", or else when name contains the birthday label; a null
     * inputType just fails the first test.
     */
    public boolean isDateType() {
        return "date".equals(this.inputType)
                || (name != null
                && name.contains(AndroidUtils.s(R.string.userinfo_operate_birthday)));
    }

    /**
     * Each label is looked up once, during class initialization, and is then kept for the life of
     * the process.
     */
    public static class AddressItem {
        public static final String SUBTYPE_HOME = AndroidUtils.s(R.string.home_add);
        public static final String SUBTYPE_WORK = AndroidUtils.s(R.string.company_add);
        public static final String SUBTYPE_OTHER = AndroidUtils.s(R.string.other_address);
    }

    public static class CompanyItem {
        public static final String SUBTYPE_COMPANY = AndroidUtils.s(R.string.setting_layout_set_company_left_text);
        public static final String SUBTYPE_TITLE = AndroidUtils.s(R.string.setting_layout_set_job_left_text);
        public static final String SUBTYPE_RANK = AndroidUtils.s(R.string.title);
        public static final String SUBTYPE_DEPARTMENT = AndroidUtils.s(R.string.trusted_device_list_header_tv_account_safe_devicename_text);
    }

    public static class EmailItem {
        public static final String SUBTYPE_EMAIL = AndroidUtils.s(R.string.contact_email);
    }

    public static class NameItem {
        public static final String SUBTYPE_MAIN = AndroidUtils.s(R.string.outside_friends_invite_list_item_colleague_join_text_text);
        public static final String SUBTYPE_ENGLISH = AndroidUtils.s(R.string.english_name);
    }

    public static class PhoneItem {
        public static final String SUBTYPE_MOBILE = AndroidUtils.s(R.string.act_userinfo_department_item_contact_text_text);
        public static final String SUBTYPE_TELPHONE = AndroidUtils.s(R.string.telphone);
        public static final String SUBTYPE_FAX = AndroidUtils.s(R.string.fax);
    }

    /**
     * Every field goes through optString, which gives an empty string instead of null for a
     * missing key. If anything throws, the partly filled object is still returned, so the result
     * is never null.
     */
    public static LoginContact parse(JSONObject json) {
        LoginContact ct = null;
        try {
            ct = new LoginContact();
            ct.name = json.optString("name");
            ct.type = json.optString("type");
            ct.value = json.optString("value");
            ct.publicid = json.optString("publicid");
            ct.permission = json.optString("permission");
            ct.inputType = json.optString("inputType");
            ct.uri = json.optString("uri");
        } catch (Exception e) {
        }
        return ct;
    }

    /**
     * Returns null when the stored string does not parse as a JSON array. On success the map
     * always has the E, P and O keys, even when their lists are empty, and entries of any other
     * type, such as C or N, are dropped. Example: types [E, P, C] give one email, one phone and an
     * empty other list. An exception while reading an element leaves the map empty, because the
     * puts come after the loop.
     */
    public static ArrayMap<String, List<LoginContact>> getMyContactsFromJson() {
        String json = UserPrefs.getContactJson();
        ArrayMap<String, List<LoginContact>> cons = null;
        try {
            JSONArray array = new JSONArray(json);
            cons = new ArrayMap<String, List<LoginContact>>();
            List<LoginContact> emailCtList = new ArrayList<LoginContact>();
            List<LoginContact> phoneCtList = new ArrayList<LoginContact>();
            List<LoginContact> otherCtList = new ArrayList<LoginContact>();
            for (int i = 0; i < array.length(); i++) {
                LoginContact ct = parse(array.getJSONObject(i));
                if (ct != null) {
                    // type comes from optString, so it is never null here and equals cannot throw.
                    if (ct.type.equals(LoginContact.TYPE_EMAIL)) {
                        emailCtList.add(ct);
                    } else if (ct.type.equals(LoginContact.TYPE_PHONE)) {
                        phoneCtList.add(ct);
                    } else if (ct.type.equals(LoginContact.TYPE_OTHER)) {
                        otherCtList.add(ct);
                    }
                }
            }
            cons.put(LoginContact.TYPE_EMAIL, emailCtList);
            cons.put(LoginContact.TYPE_PHONE, phoneCtList);
            cons.put(LoginContact.TYPE_OTHER, otherCtList);
        } catch (Exception e) {
        }
        return cons;
    }

    /**
     * A null or empty list returns null rather than an empty array, so callers must check the
     * result.
     */
    public static JSONArray constructJSONArray(List<LoginContact> ctList) {
        JSONArray array = null;
        if (ctList != null && !ctList.isEmpty()) {
            array = new JSONArray();
            for (LoginContact ct : ctList) {
                array.put(ct.toJson());
            }
        }
        return array;
    }
}
