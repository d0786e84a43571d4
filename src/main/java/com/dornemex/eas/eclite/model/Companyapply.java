package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A request of a user to join a team.
 */
public class Companyapply implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userid;
	public String name;
	public String photourl;
	public String networkid;
}
