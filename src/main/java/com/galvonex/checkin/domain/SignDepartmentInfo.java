/*
 * Holds a department reference, id and name, which Gson fills from the keys id and name;
 * SignGroupInfo keeps a list of these under depts.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class SignDepartmentInfo implements Serializable, IProguardKeeper {

    @SerializedName("id")
    public String departmentId;

    @SerializedName("name")
    public String departmentName;

    public SignDepartmentInfo(String departmentId, String departmentName) {
        this.departmentId = departmentId;
        this.departmentName = departmentName;
    }

}
