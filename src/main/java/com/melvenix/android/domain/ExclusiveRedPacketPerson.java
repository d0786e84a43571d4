package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person an exclusive red packet is meant for.
 */
public class ExclusiveRedPacketPerson implements Serializable {
	public String name;
	public String avatarUrl;
	public String wbUseId;

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
