/*
 * Routes the user from a tapped push notification to the matching screen. jump reads a target type
 * and related extras from a notification Intent, checks the push's domain against the current
 * network, and dispatches to check-in, to-do or task screens. jumpToAppointedActivity does the
 * same for a parsed PushMessage: it hands multi-talk calls to the voice manager, and otherwise
 * drops pushes meant for another network or organisation before opening a public account, a to-do
 * notice or a chat. Both take the home activity as context and start screens from it.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.ui.todonoticenew.TodoNoticeActivity;
import com.galvonex.vvoip.audio.utils.AgoraPushManager;

/**
 * 推送页面跳转
 * 判断是团队条还是普通消息
 */
public class PushJumpUtil {
    public static final String NOTIFICATION_BAIDU_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";
    public static final String NOTIFICATION_TARGET_TYPE= "NOTIFICATION_TARGET_TYPE";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
    public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
    public static final String NOTIFICATION_TARGET_ID = "NOTIFICATION_TARGET_ID";
    public static final String NOTIFICATION_DOMAIN_NAME = "NOTIFICATION_DOMAIN_NAME";
    public static final String NOTIFICATION_COMPANY = "NOTIFICATION_COMPANY";
    public static final String NOTIFICATION_NETWORK = "NOTIFICATION_NETWORK";
    public static final String MOBILE_SIGN = "MS";
    
    @Deprecated
    public static final int MULTITALKMODE = 3;
    
    /**
     * 功能描述：如果有intent就进行跳转，否则直接返回
     */
    public static void jump(HomeMainFragmentActivity fragment, Intent intent) {
        // A null intent means there is nothing to route, and an intent without a target type is
        // also ignored.
        if (intent != null) {//有跳转
            //获取targetType是什么类型没有就return，有就详细分析
            String targetType = intent.getStringExtra(NOTIFICATION_TARGET_TYPE);
            if (!TextUtils.isEmpty(targetType)) {
                // Mobile check-in is handled before any other extras are read and before the
                // domain check.
                if (targetType.equals(MOBILE_SIGN)) {
                    // Outside the default network the user is asked first through a dialog; inside
                    // it, check-in opens at once.
                    if(!MelvenixApplication.isDefaultNetwork){
                        showGoCompanyMobileSign(fragment);
                    }else{
                        gotoMobileSign(fragment);
                    }
                } else {
                    //注意不是所有的type类型都有全部数据，所以用get取
                    String _id = intent.getStringExtra(NOTIFICATION_ID);
                    String _api_key = intent.getStringExtra(NOTIFICATION_API_KEY);
                    String _title = intent.getStringExtra(NOTIFICATION_TITLE);
                    String _msg = intent.getStringExtra(NOTIFICATION_MESSAGE);
                    String _uri = intent.getStringExtra(NOTIFICATION_URI);
                    String _target_id = intent.getStringExtra(NOTIFICATION_TARGET_ID);
                    String _domain_name = intent.getStringExtra(NOTIFICATION_DOMAIN_NAME);
                    String company = intent.getStringExtra(NOTIFICATION_COMPANY);
                    // Network of the running session, compared below with the domain the push was
                    // sent for.
                    String network = RuntimeConfig.getNetwork();
                    // A team invite is routed before the domain check, so it is handled whatever
                    // network the push names.
                    if ("ti".equals(targetType)) {  //团队群邀请消息
                        gotoTeamInvite(fragment,_target_id);
                        return;
                    }else{
                        // When the session has no network yet, the push's company value is used
                        // instead; e.g. network empty, company "acme", domain "acme" lets the push
                        // through.
                        if(Utils.isEmptyString(network)&&StringUtils.hasText(company)){
                            network=company;
                        }
                        // A push is followed only when both values have text and match exactly;
                        // otherwise it is dropped without any message.
                        if(!StringUtils.hasText(network)||!StringUtils.hasText(_domain_name)||!_domain_name.equals(network)){
                            return;
                        }
                        // Other target types that pass the domain check get no action.
                        if ("todo".equals(targetType)) {    //待办消息
                            gotoTodo(fragment, _target_id);
                        }else if("tc".equals(targetType)){//任务评论消息
                            gotoTask(fragment,_target_id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each filter below returns early, so at most one destination opens and later branches run
     * only if every earlier check passed.
     */
    public static void jumpToAppointedActivity(HomeMainFragmentActivity activity, PushMessage msg){
        if (msg == null)
            return;
        
        // Multi-talk pushes skip all network and organisation filters and go straight to the
        // voice-call manager.
        if(msg != null && msg.isMultiTalkMode()){
        	AgoraPushManager apm = new AgoraPushManager(activity);
        	apm.notify(msg);
        }else{
        	// With no type, Integer.MAX_VALUE keeps msgType away from -1, so only the network
        	// check applies; a non-numeric type makes Integer.parseInt throw
        	// NumberFormatException.
        	int msgType = Integer.MAX_VALUE;
            if (msg.type != null) {
                msgType = Integer.parseInt(msg.type);
            }
            // For every type except -1, a push tagged with a network other than the current one is
            // ignored; a null networkId passes.
            if (msgType != -1 && msg.networkId != null && !msg.networkId.equals(RuntimeConfig.getNetwork())) {
                return;
            }
            // Type -1 pushes whose content starts with this team prefix are ignored.
            if (msgType == -1 && msg.content != null && msg.content.startsWith("[云之家团队]")) {
                return;
            }

            //当多个组织中，切换组织，未更新TAG 为新组织，会有通知栏收到，点开将旧组织的人登录
            if (msgType == -1 && msg.eid != null && !msg.eid.equals(Me.get().open_eid)) {
                return;
            }

            // Mode 2 opens the public-account chat; if no detail exists for publicId, the title is
            // an empty string.
            if(msg.mode == 2){
                PersonDetail dt  = XTPersonDataHelper.getInstance().getPersonDetail(msg.publicId);
                ActivityIntentTools.gotoPublicAccountChatActivity(activity, dt == null ? "" : dt.name, msg.publicId);
                return;

            }

            // Compares the raw string, so a type of "01" parses to 1 above but does not match here
            // and falls through to the chat.
            if(TextUtils.equals(msg.type, "1")){
                // The TeamPrefs flag picks between two to-do notice screens that share a simple
                // class name in different packages.
                if(TeamPrefs.getShowNewTodo()){
                    ActivityIntentTools.gotoActivityNotFinish(activity,TodoNoticeActivity.class);
                }else{
                    ActivityIntentTools.gotoActivityNotFinish(activity,com.galvonex.ui.todonotice.TodoNoticeActivity.class);
                }
                return;
            }

            //群消息、私信
            ActivityIntentTools.gotoChatActivityFromPush(activity, msg.groupId);
        }
    }

    /**
     * The id is not passed on; the to-do list opens without selecting an item.
     */
    public static void gotoTodo(HomeMainFragmentActivity fragment,String id){
        ActivityIntentTools.gotoActivityNotFinish(fragment, TodoActivity.class);
    }
    
    /**
     * Opens the discussion for the task id carried by the push.
     */
    public static void gotoTask(HomeMainFragmentActivity fragment, String id) {
        ActivityIntentTools.gotoDiscussTaskActivity(fragment,id);
    }
    
    public static void gotoTeamInvite(HomeMainFragmentActivity fragment, String id) {
    }
    
    /**
     * 手机签到
     */
    public static void gotoMobileSign(HomeMainFragmentActivity fragment) {
        // Started on top of the home activity, which stays in place.
        Intent intent = new Intent(fragment, MobileCheckInActivity.class);
        fragment.startActivity(intent);
    }
    
    private static void switchNetwork(Activity activity, String domain_name, String domain_type) {

    }
    
    private static void showGoCompanyMobileSign(final Activity act) {
        // Without a saved user no dialog is shown and the tap does nothing.
        final User user = UserPrefs.getUser();
        if(null!=user){
            // The message reads: the go text, the company name, a space, then the check-in prompt.
            StringBuffer dialogMessage = new StringBuffer();
            dialogMessage.append(AndroidUtils.s(R.string.go));
            dialogMessage.append(user.companyName);
            dialogMessage.append(" "+AndroidUtils.s(R.string.checkin_6));
            // The title joins the app name with the check-in label.
            AlertDialog alertDialogBack = new AlertDialog.Builder(act).setTitle(act.getText(com.wang.avi.R.string.app_name)+AndroidUtils.s(R.string.checkin)).setMessage(dialogMessage
            		.toString()).setNegativeButton(AndroidUtils.s(R.string.go_away), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Choosing to go closes the dialog and passes the user's domain and default
                    // network type to switchNetwork.
                    PushJumpUtil.switchNetwork(act,user.userDomain,user.getDefaultNetworkType());
                    
                }
            }).setPositiveButton(AndroidUtils.s(R.string.ignore), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Ignore only closes the dialog; check-in is not opened.
                    dialog.dismiss();
                }
            }).create();
            alertDialogBack.show();
        }
    }
}
