package com.dornemex.eas.eclite.message.openapi.operation.params;

import java.util.List;

/**
 * The apps that can take over an action (read by Gson from getactionundertakers): each has an
 * appId, name, icon and the extras to pass on.
 */
public class GetActionUnderTakerParams {

	public List<UnderTaker> undertakers;

	public static class UnderTaker {
		public String appId;
		public String name;
		public String icon;
		public String extras;
	}
}
