/*
 * Holds two fixed group ID strings and one assignable static PersonDetail field.
 */
package com.dornemex.eas.eclite.model;

public class XTGroup
{
	public static final String ID = "XT-10000";
	public static final String CLOUD_MACHINE = "XT-10086";
	public static PersonDetail person;
}
