/*
 * Role tag of a company, filled either field by field through setters or in one step from a JSON
 * object whose keys match the lowercase field names. iscommon and type are ints, and personCount
 * is kept as a string.
 */
package com.galvonex.domain;

import org.json.JSONObject;

public class CompanyRoleTagInfo {
    private String appid;
    private String createpersonid;
    private String createtime;
    private String eid;
    private String id;
    private int iscommon;
    private String lastupdatetime;
    private String rolename;
    private int type;
    /**
     * Held as text even though it names a count. The JSON constructor reads it with optString, so
     * a numeric 5 becomes "5".
     */
    private String personCount;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCreatepersonid() {
        return createpersonid;
    }

    public void setCreatepersonid(String createpersonid) {
        this.createpersonid = createpersonid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIscommon() {
        return iscommon;
    }

    public void setIscommon(int iscommon) {
        this.iscommon = iscommon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    /**
     * Leaves every field at its default (null strings, 0 ints) for the setters to fill.
     */
    public CompanyRoleTagInfo(){
        super();
    }

    public CompanyRoleTagInfo(JSONObject json){
        super();
        // A null json gives the same empty object as the no-argument constructor instead of
        // throwing.
        if (json != null) {
             // optString gives "" for a missing key, so absent string fields end up empty rather
             // than null.
             this.appid = json.optString("appid");
             this.createpersonid = json.optString("createpersonid");
             this.createtime = json.optString("createtime");
             this.eid = json.optString("eid");
             this.id = json.optString("id");
             // optInt gives 0 for a missing key and converts numeric strings, so "1" yields 1. A
             // non-numeric value yields 0.
             this.iscommon = json.optInt("iscommon");
             this.lastupdatetime = json.optString("lastupdatetime");
             this.rolename = json.optString("rolename");
             this.type = json.optInt("type");
             this.personCount = json.optString("personCount");
        }
    }
}
