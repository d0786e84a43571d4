/*
 * Callback for a tap on a chat banner item, telling whether the clear button was hit.
 */
package com.melvenix.android.ui.view;

import android.view.View;

import com.galvonex.domain.ChatBannerBean;

public interface TopMsgListener
{
	void onItemClick(ChatBannerBean bean, boolean isClearBtnClicked, View clearBtn);
}
