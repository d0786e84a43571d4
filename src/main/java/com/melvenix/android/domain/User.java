/*
 * Describes a user, filled either from server JSON or from the current login's shell context. The
 * two paths fill different fields: the shell path leaves email, job_title, publicUser and
 * defaultNetworkType unset. Identity is the id alone, because equals and hashCode use only it, so
 * users from either source with the same id match.
 */
package com.melvenix.android.domain;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The logged-in user (or a user named in a task or message).
 */
public class User implements Serializable {
    public String id;
    public String name;
    public String screenName;
    public String userName;
    public String companyName;
    public String userDomain;
    public String email;
    public String department;
    public String job_title;
    public String profileImageUrl;
    private boolean publicUser;
    private String defaultNetworkType;

    public User() {
    }

    /** The user as the server describes it (account/verify_credentials, task users). */
    public User(JSONObject json) {
        if (json == null) {
            // A null object leaves every field at its default, which Status and Task rely on when
            // a nested user is absent.
            return;
        }
        id = json.optString("id");
        name = json.optString("name");
        // A missing screen_name falls back to name, so screenName is never null on this path.
        screenName = json.optString("screen_name", name);
        userName = json.optString("user_name");
        companyName = json.optString("company_name");
        userDomain = json.optString("domain_name");
        email = json.optString("email");
        department = json.optString("department");
        job_title = json.optString("job_title");
        profileImageUrl = json.optString("profile_image_url");
        publicUser = json.optBoolean("public_user");
        defaultNetworkType = json.optString("default_network_type");
    }

    /** The user of the current login as the shell context holds it. */
    public User(ShellContextParamsModule shell) {
        id = shell.open_wbUserId;
        name = shell.getOpen_name();
        // screenName copies name here, so toString shows the login name.
        screenName = name;
        userName = shell.getUserName();
        companyName = shell.getOpen_companyName();
        userDomain = shell.getOpenEid();
        department = shell.open_department;
        profileImageUrl = shell.getOpen_photoUrl();
    }

    public String getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getDepartment() {
        return department;
    }

    public boolean getPublicUser() {
        return publicUser;
    }

    public void setPublicUser(boolean publicUser) {
        this.publicUser = publicUser;
    }

    public String getDefaultNetworkType() {
        return defaultNetworkType;
    }

    public void setDefaultNetworkType(String defaultNetworkType) {
        this.defaultNetworkType = defaultNetworkType;
    }

    @Override
    public boolean equals(Object o) {
        // A user whose id is null equals no user, not even itself; hashCode then gives 0.
        return o instanceof User && id != null && id.equals(((User) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Returns screenName, so a user put into text shows that name, or "null" when it is unset.
        return screenName;
    }
}
