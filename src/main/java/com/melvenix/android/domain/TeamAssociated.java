/*
 * Holds one network entry with its id, name, photo URL and a bind flag kept as a string.
 */
package com.melvenix.android.domain;

public class TeamAssociated {

	public String networkId;
	public String networkName;
	public String networkPhotoUrl;
	public String hasBind;
	
	/**
	 * The photo URL comes last, after hasBind, so the argument order differs from the field order.
	 */
	public TeamAssociated(String networkId, String networkName, String hasBind, String photoUrl) {
		this.networkId = networkId;
		this.networkName = networkName;
		this.hasBind = hasBind;
		this.networkPhotoUrl = photoUrl;
	}
}
