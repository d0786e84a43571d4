package com.dornemex.eas.eclite.t9;

/**
 * A person in the T9 index, by row id of the person table.
 */
public class T9Person {

	public final int id;

	public T9Person(int id) {
		this.id = id;
	}
}
