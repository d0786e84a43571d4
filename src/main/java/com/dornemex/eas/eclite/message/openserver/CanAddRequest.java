/*
 * Asks the extcontact canadd endpoint about an account, posting it as a pure JSON body through the
 * appkey-and-signature base.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class CanAddRequest extends RequsetWithAppkeyAndSignature
{
	public String account;
	
	@Override
	public void genMetaData()
	{
		setMode(MODE_PURE_JSON);
		setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/canadd");
	}

	@Override
	public JSONObject getPureJSON() throws Exception
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("account",account);
		// The open token is read from AppSPConfigModule each time the body is built, so it carries
		// whatever value the module holds then.
		jsonObj.put("token",AppSPConfigModule.getInstance().getOpenToken());
		return jsonObj;
	}
}
