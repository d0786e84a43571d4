/*
 * Holds the location part of a check-in point: id, alias, name, address, coordinates and offset.
 * It is built by CheckPointInfo.toSignPointInfo, or by Gson inside SignGroupInfo, which reads the
 * id from attendanceSetId and the name from positionName.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class SignPointInfo implements Serializable,IProguardKeeper {

    @SerializedName("attendanceSetId")
    public String pointId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("positionName")
    public String pointName;

    @SerializedName("address")
    public String pointAddress;
    public double lng;
    public double lat;
    public int offset;
    /**
     * The arguments are ordered id, alias, name, address, lng, lat, offset, with lng before lat.
     */
    public SignPointInfo(String pointId, String alias, String pointName, String pointAddress, double lng, double lat,int offset) {
        this.pointId = pointId;
        this.alias = alias;
        this.pointName = pointName;
        this.pointAddress = pointAddress;
        this.lng = lng;
        this.lat = lat;
        this.offset = offset;
    }

}
