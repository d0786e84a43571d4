/*
 * Enum of timeline kinds, each pairing its constant with a localized label looked up through
 * AndroidUtils.s once, when the enum class is first initialized; getDisplayName just returns that
 * stored label.
 */
package com.melvenix.android.data;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 微博数据种类
 * 
 * 
 */
public enum StatusCategory {

	publicTimeline(AndroidUtils.s(R.string.fag_myself_moreview_148902877864457333_text)), friendsTimeline(
			AndroidUtils.s(R.string.timeline_type_follow)), hotsTimeline(AndroidUtils
			.s(R.string.timeline_type_discussion)), bulletinTimeline(AndroidUtils.s(R.string.timeline_type_bulletin));

	private String mDisplayName;

	private StatusCategory(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
