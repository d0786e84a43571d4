/*
 * Calls the open-server birthday reminder action with an empty JSON body; the signed base class
 * adds everything the call carries beyond that.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class SetBirthdayReminderRequest extends RequsetWithAppkeyAndSignature
{

	/*
	 * @see com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature#genMetaData()
	 */
	@Override
	public void genMetaData()
	{
		// Sets pure-JSON mode here, so the mode is in place whenever the metadata is generated.
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/birthday/setBirthdayReminder");
	}

	/*
	 * @see com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature#getPureJSON()
	 */
	@Override
	public JSONObject getPureJSON() throws Exception
	{
		// An empty object, so the endpoint gets no settings of its own from this request.
		return new JSONObject();
	}

}
