package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * Todo state of a message: msgFrom is "pubacc" for public-account messages (msgId is then the
 * source message) and "other" otherwise.
 */
public class RecMessageTodoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msgId;
	public String msgFrom;
	public int readStatus;
	public int todoStatus;
}
