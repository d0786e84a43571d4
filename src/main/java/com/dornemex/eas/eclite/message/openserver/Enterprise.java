/*
 * Serializable holder for one team entry, filled through public fields or the setters; status and
 * personModels have no setters and are written directly, and personModels starts as an empty list
 * so readers can iterate it without a null check.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A team (network) I belong to or applied to; status 1 joined, 3 waiting for approval.
 */
public class Enterprise implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String wbNetworkId;
	public String userId;
	public int status;
	public List<PersonModel> personModels = new ArrayList<PersonModel>();

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWbNetworkId(String wbNetworkId) {
		this.wbNetworkId = wbNetworkId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
