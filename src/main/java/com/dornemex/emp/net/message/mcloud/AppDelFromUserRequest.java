/*
 * Sends the current user's id, this device's id and the appIds string to the cloud
 * del-app-from-user action. Only appIds is set by the caller; the user and device ids are looked
 * up when getParams runs.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.utils.DeviceIDManager;

public class AppDelFromUserRequest extends Request {

    private String personId;
    private String appIds;
    private String deviceId;

    @Override
    public Pair[] getParams() {
        return Pair.p("personId", Me.get().id)
				   .p("deviceId", DeviceIDManager.getInstance().getDeviceId())
                   .p("appIds", getAppIds())
                   .get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_CLOUD,  "/delAppFromUser.action");
    }

	public String getAppIds() {
		return appIds;
	}

	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}
}
