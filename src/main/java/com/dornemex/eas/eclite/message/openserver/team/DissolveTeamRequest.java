/*
 * Builds a request that posts a single network id as a JSON body to the
 * "openaccess/newrest/disableNetwork" action of the open server type. The caller sets the id
 * through the setter. genMetaData fixes the mode and action, and getPureJSON then reads the field
 * directly. Equality and hashing use only the network id.
 */
package com.dornemex.eas.eclite.message.openserver.team;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 解散群
 */
public class DissolveTeamRequest extends RequsetWithAppkeyAndSignature {


	private String mNetworkId;

	public void setNetworkId(String  networkId) {
		mNetworkId = networkId;
	}

	public String getNetworkId() {
		return mNetworkId;
	}

	@Override
	public String toString() {
		return "DissolveTeamRequest(mNetworkId=" + getNetworkId() + ")";
	}

	/**
	 * Subclasses can override this check to refuse equality with a plain DissolveTeamRequest.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof DissolveTeamRequest;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DissolveTeamRequest)) {
			return false;
		}
		DissolveTeamRequest other = (DissolveTeamRequest) o;
		// Asking the other object as well keeps equals symmetric when a subclass narrows canEqual.
		if (!other.canEqual(this)) {
			return false;
		}
		String thisNetworkId = getNetworkId();
		String otherNetworkId = other.getNetworkId();
		return thisNetworkId == null ? otherNetworkId == null : thisNetworkId.equals(otherNetworkId);
	}

	@Override
	public int hashCode() {
		String networkId = getNetworkId();
		// A null id gives 43 + 59 = 102, and the id "a" gives 97 + 59 = 156.
		return (networkId == null ? 43 : networkId.hashCode()) + 59;
	}

	@Override
	public Pair[] getParams() {
		// All arguments travel in the JSON body, so no name-value pairs are sent.
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/disableNetwork");

	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		// When the id is null, org.json's put removes the key, so the body is sent as an empty
		// object.
		json.put("networkId", mNetworkId);
		return json;
	}
}
