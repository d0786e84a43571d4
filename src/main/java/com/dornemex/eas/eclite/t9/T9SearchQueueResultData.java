package com.dornemex.eas.eclite.t9;

/**
 * One hit: the person and how many input characters each word matched.
 */
public class T9SearchQueueResultData {

	public final int personId;
	public final Integer[] match;

	public T9SearchQueueResultData(int personId, Integer[] match) {
		this.personId = personId;
		this.match = match;
	}
}
