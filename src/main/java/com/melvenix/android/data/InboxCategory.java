/*
 * Enum of inbox categories, each keeping a display string looked up once through AndroidUtils.s
 * when the enum class initializes and returned unchanged by getDisplayName.
 */
package com.melvenix.android.data;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 超级秘书分类
 * 
 * 
 */
public enum InboxCategory {

	inbox(AndroidUtils.s(R.string.mention_comment)), mention(AndroidUtils.s(R.string.inbox_type_mention)), comment(
			AndroidUtils.s(R.string.longclick_menu_reply));

	private String mDisplayName;

	private InboxCategory(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
