package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * An unsent message text of a chat (sessionId is the group or public id).
 */
public class DraftBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sessionId;
	public String content;
	public String storeTime;
}
