package com.melvenix.android.domain;

/**
 * A phone book contact with its numbers.
 */
public class ContactPerson {
	public String name;
	public String[] phones;
}
