/*
 * Shared helpers for a person-detail screen: they inflate row and divider views, put cleaned text
 * into TextViews, decide whether the top-right button is shown, and map two leader bean types onto
 * LeaderBean. They also start calls and status badges. Dialing always goes through clickPhoneItem,
 * which sets the shared flag PhoneWindowManager.clickedFromDetail before each call. Database
 * writes (last-use time, the free-call contact) run as background tasks through TaskManager, and
 * only the last-use update reports back, by broadcasting an intent. showPersonStatusBig picks
 * which of the two badge helpers to call for a person.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.account.login.LoginContact;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 人员信息的一些复用的方法
 */
public class XTUserInfoCommonUtils {

    /**
     * Inflated with a null parent, so the layout_* attributes on the XML root are ignored until
     * the caller adds the view to a container with its own params.
     */
    public static View getConView(Context context) {
        View view = (LayoutInflater.from(context)).inflate(
                R.layout.act_user_info_contact_item, null);
        return view;
    }
    
    public static View getOrginfoConView(Context context) {
        View view = (LayoutInflater.from(context)).inflate(
                R.layout.act_userinfo_department_item, null);
        return view;
    }

    /**
     * Builds a full-width divider in code, with no layout file; its height comes from the
     * common_bg_frame_line dimension and its colour from dividing_line.
     */
    public static View getLineView(Context context) {
        View line_view = new View(context);
        line_view.setBackgroundColor(context.getResources().getColor(
                com.melvenix.lib.R.color.dividing_line));
        // The params are LinearLayout ones, so the line is meant to be added to a LinearLayout
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(
                        com.melvenix.lib.R.dimen.common_bg_frame_line));
        line_view.setLayoutParams(params);
        return line_view;
    }
    
    public static View getLeaderViewTwo(Context context){
    	View view = (LayoutInflater.from(context)).inflate(
                R.layout.layout_leader_item_two, null);
        return view;
    }

    public static View getLeaderViewOne(Context context){
    	View view = (LayoutInflater.from(context)).inflate(
                R.layout.layout_leader_item_one, null);
        return view;
    }

    public static View getLeaderViewDivider(Context context){
    	View view = (LayoutInflater.from(context)).inflate(
                R.layout.layout_leader_divider, null);
        return view;
    }
    
    /**
     * A missing value and the literal text "null" both show as empty; any other value that
     * StringUtils.hasText accepts is trimmed, so "  Ann " shows as "Ann".
     */
    public static void setTextValue(TextView textView, String value) {
        textView.setText(StringUtils.hasText(value)
                && !value.equals("null") ? value.trim() : "");

    }
    
    /**
     * Does the same cleanup as the two-argument overload; the type argument has no effect on the
     * result.
     */
    public static void setTextValue(String type,TextView textView, String value) {
        value = StringUtils.hasText(value)
                && !value.equals("null") ? value.trim() : "";
        
        textView.setText(value);
    }
    
    /**
     * 判断是否显示右上角的按钮
     */
    public static boolean isShowTopRightButton(PersonDetail personDetail) {
        // Defaults to hidden, including when personDetail is null.
        boolean bSupport=false;
        if(personDetail!=null){
        	// External friends always get the button, whatever the current user's role.
        	if(personDetail.isExtFriend()){
        		bSupport=true;
        	}else if(!personDetail.isExtPerson()&&personDetail.isAcitived()){
        		if(Me.get().isAdmin()){
           		 	bSupport=true;
        		}else if(personDetail.isAdminRight() && (!isCurrentUserMe(personDetail))){
        		 	bSupport=true;
        		 }
        	}
        }
        return bSupport;
    }
    
    /**
     * 判断当前人员是否 是当前登录人员
     */
    public static boolean isCurrentUserMe(PersonDetail personDetail){
    	// A null person or a blank id never counts as the current user.
    	if(personDetail==null||StringUtils.isStickBlank(personDetail.id)){
    		return false;
    	}
    	// Matches against either of the current user's two identifiers, so a profile stored under
    	// the user id is also treated as "me".
    	if(Me.get().id.equals(personDetail.id)||Me.get().getUserId().equals(personDetail.id)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Always returns a new list, which is empty for null or empty input. Each item keeps its own
     * type and is tagged fromType 1, so callers can tell default leaders apart.
     */
    public static List<LeaderBean> changeDefaultLeaderToLeader(List<DefaultLeaderBean> defaultLeader_list){
    	List<LeaderBean> leaderBeanList = new ArrayList<LeaderBean>();
    	if(defaultLeader_list != null && defaultLeader_list.size() > 0){
    		for(int i = 0; i < defaultLeader_list.size(); i ++){
    			LeaderBean bean = new LeaderBean();
					bean.type = defaultLeader_list.get(i).type;
					bean.personId = defaultLeader_list.get(i).personId;
					bean.photoUrl = defaultLeader_list.get(i).photoUrl;
					bean.personName = defaultLeader_list.get(i).personName;
					bean.fromType = 1;
				leaderBeanList.add(bean);
    		}
    	}
    	
    	return leaderBeanList;
    }
    
    /**
     * Assigned leaders are forced to type 3 and tagged fromType 2; like the default-leader
     * conversion, null or empty input gives an empty list.
     */
    public static List<LeaderBean> changeAssignLeaderToLeader(List<AssignLeaderBean> assignParentList){
    	List<LeaderBean> leaderBeanList = new ArrayList<LeaderBean>();
    	if(assignParentList != null && assignParentList.size() > 0){
    		for(int i = 0; i < assignParentList.size(); i ++){
    			LeaderBean bean = new LeaderBean();
    			bean.type = 3;
    			bean.personId = assignParentList.get(i).personId;
    			bean.photoUrl = assignParentList.get(i).photoUrl;
    			bean.personName = assignParentList.get(i).personName;
    			bean.fromType = 2;
    			leaderBeanList.add(bean);
    		}
    	}
    	
    	return leaderBeanList;
    }


	public static void clickPhoneItem(Activity ctx, String phoneItem){
		// Empty or null numbers are ignored, with no tracking and no dial.
		if (!TextUtils.isEmpty(phoneItem))
		{
			// Set before dialing so the call handling can tell the call started from a detail
			// screen.
			PhoneWindowManager.clickedFromDetail = true;
			TrackUtil.traceEvent("contact_info_phone");
			IntentUtils.directCallPhone(ctx, phoneItem);
		}
		
	}
	
	public static void updateLastUserTime(final Activity activity,final String personId){
		// A blank id skips the task entirely, so no broadcast is sent.
		if(!StringUtils.isStickBlank(personId)){
			TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>(){

				@Override
				public void success(String data) {
					// Runs only after the database update succeeds, telling recent-contact
					// listeners to reload.
					activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
				}

				@Override
				public void run(String data) throws AbsException {
					// The current time is formatted as a string by DateUtil before it is stored
					// for this person.
					XTPersonDataHelper.getInstance().updateLastUseTimeById(personId, DateUtil.dateTime2String(new Date()));
				}

				// Failures are dropped, so the last-use time may not change and no broadcast goes
				// out.
				@Override
				public void fail(String data, AbsException exception) {
					
				}
				
			});
		}
	}
	
	public static void callPhone(final Activity activity, List<LoginContact> mLoginContacts){
		final List<String> phoneList = new ArrayList<String>();
		// Only contacts whose type equals "P" and whose value is not blank become dial candidates.
		for(LoginContact c: mLoginContacts){
			if(c.type.equals("P")&&!StringUtils.isStickBlank(c.value)){
				phoneList.add(c.value);
			}
		}
		
		if(phoneList!=null&&phoneList.size()>0){
			// With one number it dials at once; with several it shows a chooser; with none it does
			// nothing.
			if(phoneList.size()==1){
        		clickPhoneItem(activity, phoneList.get(0));
        	}else{
				// The menu array keeps phoneList's order, so the dialog's which index maps
				// straight back to phoneList.
				String[] menu = phoneList.toArray(new String[0]);
		        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		        builder.setTitle(activity.getResources().getString(R.string.contact_phone_dailing)).setItems(menu, 
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	clickPhoneItem(activity, phoneList.get(which));
		                    }
		                });
		        builder.create().show();
        	}
			
		}
	}
  
    
    /**
     * mContext is cast to Activity, so callers must pass an Activity.
     */
    public static void ucsCallBack(String phone,String personId,Context mContext){
		TrackUtil.traceEvent("freecall_callback");
		// The free-call contact insert is only queued here, so it may not have finished when the
		// calling screen opens.
		checkInsertKingdeePhone(mContext);
		// Looks up people matching the id and phone on the calling thread. The first match's id is
		// passed on; with no match an empty id is passed.
		List<PersonDetail> personDetails=XTPersonDataHelper.getInstance().getPersonsByMobiles(personId, phone);
		if(personDetails!=null&&personDetails.size()>0){
			FreeCallWaitingActivity.actionCallingFree((Activity)mContext, phone, personDetails.get(0).id);
		}else{
			FreeCallWaitingActivity.actionCallingFree((Activity)mContext, phone, "");
		}
    }
    
	/**
	 * Fire-and-forget: both success and fail are empty, so the caller never learns the outcome.
	 */
	public static void checkInsertKingdeePhone(final Context mContext){
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

			@Override
			public void success(String data) {
			}

			@Override
			public void run(String data) throws AbsException {
				ContactUploadUtil.getInstance(mContext).addFreeCall(mContext);
			}

			@Override
			public void fail(String data, AbsException exception) {
			}

		});
	}
    
	/**
	 * 显示人员的状态，已离职/未激活/正常
	 */
    public static void showPersonStatusBig(BadgeView badgeStatusView, PersonDetail personDetail) {
        if (badgeStatusView == null || personDetail == null) {
            return;
        }
        // The viewer's own profile never shows a status badge.
        if (personDetail.id != null && personDetail.id.equals(Me.get().id)) {
            badgeStatusView.hide();
            return;
        } else {
            // Hidden first so that a badge left from an earlier person is cleared before the
            // checks below. A person with a blank name gets no badge in either case.
            badgeStatusView.hide();
            if (!personDetail.isAcitived() && !StringUtils.isStickBlank(personDetail.name)) {
                // user left
                showLogoutTipsBig(badgeStatusView, true);
            } else if (!personDetail.hasOpened() && !StringUtils.isStickBlank(personDetail.name)) {
                // 未激活
                showActiveTipsBig(badgeStatusView, false);
            } else {
                badgeStatusView.hide();
            }
        }
    }

    /**
     * Passing false hides the badge instead of showing the "left" text.
     */
    public static void showLogoutTipsBig(BadgeView badgeStatusView, boolean isLogout) {
        if (badgeStatusView == null) {
            return;
        }
        if (!isLogout) {
            badgeStatusView.hide();
            return;
        }
        badgeStatusView.setText(R.string.user_is_leave);
        // The big tips width dimension is passed as both size arguments.
        badgeStatusView.showAvatarTipsBig(
                (int) badgeStatusView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                (int) badgeStatusView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
    }

    /**
     * The flag's sense is the reverse of showLogoutTipsBig: true hides the badge, and false shows
     * the "unactivated" text.
     */
    public static void showActiveTipsBig(BadgeView badgeStatusView, boolean isActived) {
        if (badgeStatusView == null) {
            return;
        }
        if (isActived) {
            badgeStatusView.hide();
            return;
        }
        badgeStatusView.setText(R.string.user_status_unactived);
        badgeStatusView.showAvatarTipsBig(
                (int) badgeStatusView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                (int) badgeStatusView.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
    }
    
}
