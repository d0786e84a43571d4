/*
 * Asks the cloud add-app-to-user action to attach the apps named in appIds to the current user. It
 * sends the logged-in user's id, this device's id and the appIds string given to setAppIds.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.utils.DeviceIDManager;

public class AppAddToUserRequest extends Request {

    public static final int APP_TYPE_LIGHT = 0;
    public static final int APP_TYPE_PUBLIC = 1;
    private String personId;
    private int type;
    private String appIds;

    @Override
    public Pair[] getParams() {
        // The person id is looked up from Me when the params are built; the personId field is not
        // read here.
        return Pair.p("personId", Me.get().id)
        		   .p("deviceId", DeviceIDManager.getInstance().getDeviceId())
                   .p("appIds", getAppIds())
                   .get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_CLOUD, "/addAppToUser.action");
    }

	public String getAppIds() {
		return appIds;
	}

	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}
}
