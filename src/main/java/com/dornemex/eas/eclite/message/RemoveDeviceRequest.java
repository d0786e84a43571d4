/*
 * Builds the form request that unregisters this device's push token on the common employee server.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.utils.DeviceIDManager;

/**
 * Unregisters this device's push token (the counterpart of registerAndroidDeviceToken); answered by RemoveDeviceResponse.
 */
public class RemoveDeviceRequest extends Request {

	public String deviceToken;

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMPServer_COMMON, "removeAndroidDeviceToken.action");
	}

	@Override
	public Pair[] getParams() {
		// openToken and the device id are read when the params are built, not when the token is
		// set, so they reflect the session at send time; the client id is a fixed literal.
		return Pair.p("openToken", HttpRemoter.openToken).p("appClientId", "10213").p("deviceId", DeviceIDManager.getInstance().getDeviceId()).p("deviceToken", deviceToken).get();
	}
}
