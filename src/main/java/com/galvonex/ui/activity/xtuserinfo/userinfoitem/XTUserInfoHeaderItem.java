/*
 * Holds the header data for a user-info screen: name, photo url, an optional ready bitmap, gender,
 * work status, two status values and the full PersonDetail. Getters return what the setters
 * stored, and every field starts at its Java default of 0, false or null.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoitem;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;

public class XTUserInfoHeaderItem {
    /**
     * This starts at 0 like gender, and no range is enforced, so any int is accepted.
     */
    private int buluoStatus;
    /**
     * This is stored alongside photoUrl, but the class does not keep the two in step, so either
     * can be null while the other is set.
     */
    private BitmapDrawable drawable;
    private int gender;
    private boolean isExtPerson;
    private String name;
    private PersonDetail personDetail;
    private String photoUrl;
    private String workStatus;

    public int getBuluoStatus() {
        return this.buluoStatus;
    }

    public void setBuluoStatus(int buluoStatus) {
        this.buluoStatus = buluoStatus;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExtPerson() {
        return this.isExtPerson;
    }

    public void setExtPerson(boolean extPerson) {
        this.isExtPerson = extPerson;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getWorkStatus() {
        return this.workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public BitmapDrawable getDrawable() {
        return this.drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public PersonDetail getPersonDetail() {
        return this.personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }
}
