package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A leader shown in a person's leader list; fromType tells where it came from.
 */
public class LeaderBean implements Serializable {
	public String personId;
	public String personName;
	public String photoUrl;
	public int type;
	public int fromType;
}
