/*
 * Opens a two-button dialog with an empty title telling the user that the app version is too low
 * for a message. Cancel does nothing, and Confirm starts an update check through
 * UpdateVersionUtil. MsgListenerManager supplies the activity used for the dialog, its strings and
 * the checker.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.UpdateVersionUtil;

public class UnKnowMsgListener {

    private MsgListenerManager manager;

    public UnKnowMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public interface UnKnowMsgCallBack {
        void onClick();
    }


    public UnKnowMsgCallBack unKnowMsgCallBack = new UnKnowMsgCallBack() {
        @Override
        public void onClick() {

            DialogFactory.showMyDialog2Btn(manager.mActivity, "", manager.mActivity.getString(R.string.tip_low_version), AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {

                        }
                    }, AndroidUtils.s(R.string.confirm),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // A new checker is created each time Confirm is pressed.
                            UpdateVersionUtil updateVersionUtil = new UpdateVersionUtil(manager.mActivity);
                            updateVersionUtil.checkNewVersion();

                        }
                    });

        }
    };
}
