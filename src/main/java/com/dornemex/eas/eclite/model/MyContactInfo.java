/*
 * Builds a personal contact card from a JSON object whose properties are arrays of entries,
 * reading every value once in the constructor; the getters only return what it stored. Properties
 * with no matching entry stay null.
 */
package com.dornemex.eas.eclite.model;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的名片对象
 */
public class MyContactInfo implements Serializable {
    private String name;
    private String cellPhone;
    private String telephone;
    private String company;
    private String department;
    private String job;
    private String email;
    private boolean jobIsOk = false;

    /**
     * The name starts as family_name followed by given_name from the first "name" entry, so "Li"
     * and "Wei" give "LiWei". A first "formatted_name" entry, when present, then replaces it.
     */
    public MyContactInfo(JSONObject json) {
        JSONArray jsonNames = json.optJSONArray("name");
        if (jsonNames != null && jsonNames.length() != 0) {
            JSONObject jsonObject = jsonNames.optJSONObject(0);
            if (jsonObject != null) {
                name = jsonObject.optString("family_name") + jsonObject.optString("given_name");
            }
        }
        jsonNames = json.optJSONArray("formatted_name");
        if (jsonNames != null && jsonNames.length() != 0) {
            JSONObject jsonObject = jsonNames.optJSONObject(0);
            if (jsonObject != null) {
                name = jsonObject.optString("item");
            }
        }

        JSONArray jsonPhones = json.optJSONArray("telephone");
        // The null check inside the loop condition skips the loop when there is no array. Only the
        // first type of each phone decides where it goes: "cellular" sets cellPhone and "work"
        // sets telephone, later entries overwrite earlier ones, and other types are ignored.
        for (int i = 0; jsonPhones != null && i < jsonPhones.length(); i++) {
            JSONObject jsonObject = jsonPhones.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            JSONObject valueObject = jsonObject.optJSONObject("item");
            if (valueObject == null) {
                continue;
            }
            String phoneNumber = valueObject.optString("number");
            JSONArray phoneProps = valueObject.optJSONArray("type");
            if (phoneProps == null || phoneProps.length() == 0) {
                continue;
            }
            String phoneProp = phoneProps.optString(0);
            if (phoneProp.equals("cellular")) {
                cellPhone = phoneNumber;
            }
            if (phoneProp.equals("work")) {
                telephone = phoneNumber;
            }
        }

        JSONArray jsonOrgs = json.optJSONArray("organization");
        for (int i = 0; jsonOrgs != null && i < jsonOrgs.length(); i++) {
            JSONObject jsonObject = jsonOrgs.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            JSONObject valueObject = jsonObject.optJSONObject("item");
            if (valueObject == null) {
                continue;
            }
            String departmentName = valueObject.optString("unit");
            String company = valueObject.optString("name");
            // A company name is kept only when it contains the localized
            // setting_layout_set_company_left_text string, and the last matching organization
            // wins.
            if (company != null && company.contains(AndroidUtils.s(R.string.setting_layout_set_company_left_text))) {
                this.company = company;
            }
            // The first unit is always taken because department is still blank. A later unit
            // replaces it only when StringUtils.checkChinese accepts that unit.
            if (StringUtils.isBlank(department) || StringUtils.checkChinese(departmentName)) {
                department = departmentName;
            }
        }

        jsonNames = json.optJSONArray("title");
        if (jsonNames != null && jsonNames.length() != 0) {
            JSONObject jsonObject = jsonNames.optJSONObject(0);
            if (jsonObject != null) {
                job = jsonObject.optString("item");
            }
        }

        // The phone array variable is reused for "email", and only the first entry's "item" is
        // read.
        jsonPhones = json.optJSONArray("email");
        if (jsonPhones != null && jsonPhones.length() != 0) {
            JSONObject emailObject = jsonPhones.optJSONObject(0);
            if (emailObject != null) {
                email = emailObject.optString("item");
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getJob() {
        return job;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }


}
