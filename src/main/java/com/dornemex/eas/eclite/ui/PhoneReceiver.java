/*
 * Shows a floating caller card during phone calls when the user preference allows it. onReceive
 * sorts each broadcast into an outgoing call or a call-state change. Outgoing and ringing calls
 * look the number up among synced internal persons and then external contacts, and fill
 * PhoneWindowManager with name, department or company, job title and photo. A shared static
 * handler delays hiding the card by one second after the line goes idle, and each outgoing,
 * ringing or off-hook event removes that pending hide first. mContext is set at the start of each
 * onReceive and is used by the lookup.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.commons.PhotoUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.wang.avi.R;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;

import java.util.List;

public class PhoneReceiver extends BroadcastReceiver {

    private Context mContext;

    /**
     * Static, so a delayed hide posted by one receiver instance can be removed by a later one;
     * message 1 closes the floating card.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PhoneWindowManager.cancelFloatToast();
                    break;
                default:
                    break;
            }
        }
    };

    // 根据电话号查找人员
    public void getPersionInfo(String phoneNum, boolean isOutgoing) {
        // Skips an empty number and the literal text "null", and showGuyInfo already filters out a
        // null argument.
        if (!"".equals(phoneNum) && !"null".equals(phoneNum)) {
            YZJLog.d("incoming tip phone : " + phoneNum);
            // Any exception from the lookup or the card setup ends the method without rethrowing,
            // so the broadcast itself does not fail.
            try {
                boolean isOuter = false;
                // Internal persons must match the default phone and pass both the sychFlag and
                // status bit-1 filters, and only the first match is shown.
                List<PersonDetail> rtn = XTPersonDataHelper.getInstance().getByPerson("sychFlag=1 and (status&1)==1 and defaultPhone=? ", phoneNum);
                if (rtn.isEmpty()) { // 找不到人，则去找外部人员
                    // External contacts are tried only when no internal person matched, and
                    // isOuter records this so the card shows the company instead of the
                    // department.
                    PersonDetail pdext = XTPersonDataHelper.getInstance().queryByPhone(phoneNum, true);
                    if (pdext != null) {
                        rtn.add(pdext);
                        isOuter = true;
                    }
                }
                if (!rtn.isEmpty()) {
                    PersonDetail pd = rtn.get(0);
                    YZJLog.d("incoming tip name :" + pd.name);
                    PhoneWindowManager.createFloatToast(mContext);
                    String name = mContext.getResources().getString(R.string.app_name);
                    if (isOutgoing) {
                        PhoneWindowManager.addTitleView(name + AndroidUtils.s(com.melvenix.client.R.string.call_tip));
                    } else {
                        PhoneWindowManager.addTitleView(name + AndroidUtils.s(com.melvenix.client.R.string.oncall_tip));
                    }
                    PhoneWindowManager.addTextViewName(pd.name);
                    String dept = pd.department;
                    if (isOuter) {
                        dept = pd.company_name;
                    }
                    PhoneWindowManager.addTextViewDepartment(dept);
                    PhoneWindowManager.addTextViewjob(pd.jobTitle);
                    // Photo order: a cached bitmap is polished and shown; otherwise a photo URL is
                    // loaded into the card's image view with an 80 dp radius; otherwise the
                    // default person drawable is used.
                    if (pd.logoBitmap != null) {
                        PhoneWindowManager.addImageView(PhotoUtils.polishListItemPhoto(pd.logoBitmap));
                    } else {
                        try {
                            if (!TextUtils.isEmpty(pd.photoUrl)) {
                                ImageLoaderUtils.displayImageWithRadix(mContext, pd.photoUrl, PhoneWindowManager.imageView, com.melvenix.client.R.drawable.common_img_people, DensityUtil.dip2px(AndroidUtils.appCtx(), 80.0F));
                            } else {
                                PhoneWindowManager.setImageResource(com.melvenix.client.R.drawable.common_img_people);
                            }
                        } catch (Exception e) {
                        }
                    }

                    PhoneWindowManager.showFloatToast();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        if (!UserPrefs.isEnablePhotoReceiver())
            return;

        YZJLog.t("phoneReceiver");
        YZJLog.d(intent.getAction());

        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {  //呼出

            String out_phoneNum = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            // Any pending hide and the current card are cleared before the outgoing lookup runs.
            if (handler != null) {
                handler.removeMessages(1);
            }
            PhoneWindowManager.cancelFloatToast(true);
            //呼出查看联系人详情（包含电话handler模拟电话）时不显示来电弹窗
            if (!PhoneWindowManager.clickedFromDetail) {
                showGuyInfo(out_phoneNum, true);
            }
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Broadcasts that are not outgoing calls are handled by the current call state, with
            // only the ringing number read from the intent.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:                    //空闲
                    hideToast();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:                //通话
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    // Picking up a call also leaves any Agora voice channel.
                    AgoraManager.getInstance().leaveChannelByComingCall();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:                //来电
                    String in_phoneNum = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                    PhoneWindowManager.cancelFloatToast();
                    autoAnswer(context, in_phoneNum);
                    showGuyInfo(in_phoneNum, false);
                    break;
            }
        }
    }

    private void showGuyInfo(String phoneNum, boolean isOutgoing) {
        if (phoneNum != null) {
            getPersionInfo(phoneNum, isOutgoing);
        }
    }
    private void hideToast(){
        if(handler == null) {
            PhoneWindowManager.cancelFloatToast();
        }else{
            // Example: a call ends and the idle branch posts message 1 for 1000 ms later. If
            // another call rings within that second, removeMessages(1) stops the hide from closing
            // the new card.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void autoAnswer(Context context, String phone) {
        if (!TextUtils.isEmpty(phone) && MelvenixConfiguration.FREECALL_PHONE2.equals(phone)) {

        }

    }
}
