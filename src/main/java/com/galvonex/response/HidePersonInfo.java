/*
 * Mutable bean for one person in a confidential department, holding an id, a name and a photo URL.
 * SecretNavOrgInfo keeps lists of these, and because the class is Serializable, an instance can go
 * into an Intent extra.
 */
package com.galvonex.response;

import java.io.Serializable;

/**
 * 保密部门里被隐藏或可查看的人员
 */
public class HidePersonInfo implements Serializable {
    private String personId;
    private String name;
    private String photoUrl;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
