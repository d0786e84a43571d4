/*
 * Runs the flow for sharing content to contacts. initIntentData reads the share payload from the
 * launching intent: one message, a merged list of chat messages, or local files. Once recipients
 * are picked, the code shows a confirmation dialog. Selected people whose id ends with "_yzjend"
 * are sent in a batch registration request, and the returned ids are merged back into the
 * selection. createPersonId then uses the recipient count, appid and sharedObject to choose a
 * one-to-one chat, the share-choice screen or a new group. Local files are uploaded first, and
 * upload progress reaches the dialog's progress bar through mHandler.
 */
package com.dornemex.eas.eclite.ui.contact.personcontactmodel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.welrirex.imagechoose.util.UriUtils;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.ProgressRequestBody;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.response.CreateBatchUnverifiedUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-share state in fields so that dialog and network callbacks can read it later. Most
 * branching depends on values filled by initIntentData when the object is built.
 */
public class ShareFileModel extends SystemIntentModel {
	
	// 分享到对话里需要的多媒体消息数据Post
	private SendMessageItem shareSendMsg = null ;
	/**
	 * Set only by showLocalFileDialog. The upload callbacks dismiss it, and dismissing it cancels
	 * the upload task.
	 */
	private Dialog dialog;
	private String appid ;
	/**
	 * The launching intent's extras. When this is null, appid is read from the intent URI's
	 * "appId" query parameter instead.
	 */
	private Bundle data ; 
	private Uri mUri;
	String selectedGroupid;

	/**
	 * Id of the upload request as returned by NetManager. The dismiss listener cancels this id, so
	 * it must be stored as soon as the request is sent.
	 */
	private long taskId = 1;
	/**
	 * Message code for progress updates. Both the upload listener and mHandler compare against it.
	 */
	private int SET_PROGRESS = 0;
	ProgressBar progressBar;

	/**
	 * Compared with the ShareConstants GROUP and PERSON values in createPersonId to reject
	 * recipient counts that don't match the shared object.
	 */
	private String sharedObject = "";

	/**
	 * Recomputed on each remoteCreateGroup call before it is copied into the request.
	 */
	private boolean isCreateExtGroup = false;
	public String shareGroupName = "";
	public String shareGroupId = "";
	/**
	 * Decides the title wording in showMergeMsgDialog. It stays 1 when the extra is absent.
	 */
	public int shareGroupType = 1;

	private boolean isFromNewMsgFragment = false;
	/**
	 * Replaced in initIntentData by the "ShareMergeMsgs" extra, so it can become null when that
	 * extra is missing. Readers check for null.
	 */
	public List<SendMessageItem> shareSendMsgs = new ArrayList<>();
	/**
	 * The value "sale" makes remoteCreateGroup hand the ids to DialogShareChoiceActivity instead
	 * of creating a group.
	 */
	private String groupClass;
	private boolean isNotFinish;//主要处理，表面一个逻辑功能，不要关闭掉界面
	
	public ShareFileModel(Intent intent, Context context) {
		super(intent, context);
		initIntentData() ;
	}

	/**
	 * Reads the single "ShareMsg" item first. The merged-message extras are read only when that
	 * item is absent and the intent has extras.
	 */
	private void initIntentData() {
		shareSendMsg = (SendMessageItem) (intent.getSerializableExtra("ShareMsg"));
		data = intent.getExtras() ;
		mUri = intent.getData();
		if(data != null ) {
			appid = data.getString("appId");
			sharedObject = data.getString("sharedObject");
			if(shareSendMsg == null){
				// Unchecked cast of a serializable extra. It overwrites the default empty list and
				// may leave null.
				shareSendMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
				shareGroupName = intent.getStringExtra("ShareMergeMsgGroupName");
				shareGroupId = intent.getStringExtra("shareMergeMsgGroupId");
				shareGroupType = intent.getIntExtra("shareMergeMsgGroupType",1);

				// Sorting puts merged messages into send order before they are shown or forwarded.
				sortShareSendMsgs();
			}
		}else if(mUri != null){
			appid = mUri.getQueryParameter("appId");
		}
		// Read on every path, whether or not extras were present.
		isNotFinish = intent.getBooleanExtra("not_finish_itself",false);
	}
	
	/**
	 * A non-empty "selectedGroupId" takes priority over "selectedPersonId". If both are empty, or
	 * there are no extras, nothing happens. The context must be an Activity for the cast to work.
	 */
	public void autoChoose() {
		if(data != null) {
			selectedGroupid = data.getString("selectedGroupId");
			if (!TextUtils.isEmpty(selectedGroupid)) {
				gotoDialogShareActivityByGroupId((Activity)context,selectedGroupid);
			}else{
				String selectedPersonId = data.getString("selectedPersonId");
				if (!TextUtils.isEmpty(selectedPersonId)) {
					gotoDialogShareActivityByPersonId((Activity)context,selectedPersonId);
				}
			}	
		}
	}
	/**
	 * Reuses the current activity's own intent, so all the original share extras travel on to
	 * DialogShareChoiceActivity with the person id added. The screen opens with request code 1,
	 * and then intentModel is told to finish.
	 */
	private void gotoDialogShareActivityByPersonId(Activity context, String selectedPersonId) {
		Intent intent = context.getIntent() ;
		 intent.putExtra("selectedPersonId", selectedPersonId);
		intent.setClass(context, DialogShareChoiceActivity.class);
		context.startActivityForResult(intent, 1);
		context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
		intentModel.isFinishActivity(true);
	}
	
 	/**
 	 * Three routes. A merged-message forward shows its own dialog and returns early. Non-local
 	 * content gets a confirmation dialog. Local files go through the upload dialog first.
 	 */
 	public void doSendFileToCloudHub(final String title, final String confirmContent, final boolean isShareToFileHelper,
									 final List<String> selectedPersonId, final List<PersonDetail> selectedPersonDetails,
									 final ArrayList<String> selectPersonOutContactIds, final ArrayList<PersonDetail> selectOutPersons) {
		if (isShowMergeMsgDialog()) {
			showMergeMsgDialog(selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
			return;
		}

		// On confirm, the file-helper target skips the unverified-user check and goes straight to
		// createPersonId.
		if(!isLocalFile){
				DialogFactory.showMyDialogRelay((Activity) context, title, ""
						, selectedPersonDetails, confirmContent, AndroidUtils
						.s(R.string.cancel), null, AndroidUtils
						.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
					

					@Override
					public void onBtnClick(View v) {
						if (isShareToFileHelper) {
							createPersonId(isShareToFileHelper, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
						} else {
							remoteCreateUnverifiedUsers(isShareToFileHelper, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
						}
					}
				});
			
		}else{
			showLocalFileDialog(title
								, confirmContent
								, (Activity)context
								, isShareToFileHelper
								, selectedPersonId
								, selectedPersonDetails
								, selectPersonOutContactIds
								, selectOutPersons);
			
		}
	}
 	
 	/**
 	 * Shows the confirmation dialog. On confirm it uploads every Uri in shareObjects, turns the
 	 * first uploaded file into shareSendMsg, and continues with remoteCreateUnverifiedUsers.
 	 */
 	private void showLocalFileDialog(String title, final String confirmContent, final Activity activity, final boolean isShareToFileHelper, final List<String> selectedPersonId, final List<PersonDetail> selectedPersonDetails, final ArrayList<String> selectPersonOutContactIds, final ArrayList<PersonDetail> selectOutPersons) {
 		dialog = DialogFactory.showMyDialogRelay(activity, title, "",
				selectedPersonDetails, confirmContent, AndroidUtils
						.s(R.string.cancel), null, AndroidUtils
						.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(final View v) {
						
							// Disabling the confirm button blocks a second upload while one is
							// running. It is re-enabled on failure or on an empty result.
							v.setEnabled(false);
							progressBar = (ProgressBar) dialog.findViewById(R.id.mydialog_progressBar);
							progressBar.setVisibility(View.VISIBLE);
							// 获取文件路径
							List<String> paths = new ArrayList<String>();
							// Only Uri entries in shareObjects are turned into paths. Entries of
							// other types are skipped.
							for (int i = 0; i < shareObjects.size(); i++) {
								Object o = shareObjects.get(i);
								if (o instanceof Uri) {
									String filePath = UriUtils.getPath(context, o.toString());
									paths.add(filePath);
								}

							}

							// 开始发送
							SendShareLocalFileRequest request = new SendShareLocalFileRequest(
									new Response.Listener<List<KdFileInfo>>() {

										@Override
										protected boolean handledBefore() {
											// Returning true while the activity is finishing stops
											// the success and failure callbacks from touching a
											// screen that is going away.
											if (ActivityUtils.isActivityFinishing(activity)) {
												return true;
											}
											return false;
										}

										@Override
										protected void onSuccess(List<KdFileInfo> t) {
											// The dialog is dismissed first in every outcome. This
											// fires the dismiss listener, which cancels taskId.
											dialog.dismiss();
											if (t == null || t.isEmpty()) {
												ToastUtils.showMessage(activity,
														AndroidUtils.s(R.string.personcontact_select_error_upload_files));
												v.setEnabled(true);
											} else {
												// Only the first returned file becomes the shared
												// message. For example, if three files upload, only
												// t.get(0) is sent on.
												shareSendMsg = SendMessageItem.fromFileForShare(t.get(0));
												remoteCreateUnverifiedUsers(isShareToFileHelper, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
											}
										}

										@Override
										protected void onFail(NetworkException e) {
											ToastUtils.showMessage(activity,
													AndroidUtils.s(R.string.personcontact_select_error_upload_files));
											dialog.dismiss();
											v.setEnabled(true);
										}
									});
							// Progress values are passed as messages to mHandler, and the bar is
							// updated in its handleMessage rather than inside this listener.
							request.setProgressListener(new ProgressRequestBody.ProgressListener() {
								@Override
								public void onRequestProgress(int progressInPercentage) {
									Message msg = mHandler.obtainMessage();
									msg.what = SET_PROGRESS;
									msg.arg1 = progressInPercentage;
									mHandler.sendMessage(msg);
								}
							});
							request.setFilePaths(paths);
							// Keeping the id lets the dismiss listener cancel an in-flight upload,
							// for example when the user presses cancel.
							taskId = NetManager.getInstance().sendRequest(request);
					
				}
	}, true, false, false);
 		// Attached after the dialog has been created, so every dismissal, whether from cancel,
 		// success or failure, cancels the task with the current taskId.
 		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				NetManager.getInstance().cancelRequest(taskId);
			}
		});
	}
 	
 	/**
 	 * Routes by recipient count. One id with an appid opens the share-choice screen, unless
 	 * sharedObject is GROUP, in which case only a toast is shown. One id without an appid opens a
 	 * chat. Several ids are rejected with a toast when sharedObject is PERSON. Otherwise several
 	 * ids go to the share-choice screen when there is an appid, or a group is created. An empty
 	 * list does nothing.
 	 */
 	public void createPersonId(boolean isShareToFileHelper, List<String> selectedPersonId, List<PersonDetail> selectedPersonDetails, ArrayList<String> selectPersonOutContactIds, ArrayList<PersonDetail> selectOutPersons) {
 		List<String> items = new ArrayList<String>();
		if (isShareToFileHelper)
			items.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
		else
			items = selectedPersonId;
		final int len = items.size();
		if (len == 1) {
			if(!StringUtils.isBlank(appid)){
				if(ShareConstants.SharedObject.GROUP.value().equals(sharedObject)){
					T.showShort(context, AndroidUtils.s(R.string.personcontact_select_create_group_than_share));
				}else{
					gotoDialogShareActivity(
							items.toArray(new String[items.size()])[0],
							 (Activity) context);
				}
			}else{
				gotoChatActivity((Activity)context,
						items.toArray(new String[items.size()])[0], selectOutPersons, selectPersonOutContactIds);
			}
		} else if (len > 0) {
			if(ShareConstants.SharedObject.PERSON.value().equals(sharedObject)){
				T.showShort(context, AndroidUtils.s(R.string.personcontact_select_choose_for_person));
			}else if(!StringUtils.isBlank(appid)){
				gotoDialogShareActivity(
						 (Activity) context,items.toArray(new String[items.size()]),
						selectedPersonDetails);
			}else{
				remoteCreateGroup((String[]) (items
						.toArray(new String[items.size()])),
						 (Activity) context,selectPersonOutContactIds);
			}
			
		}
 	}

	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	public void setIsFromNewMsgFragment(boolean isFromNewMsgFragment) {
		this.isFromNewMsgFragment = isFromNewMsgFragment;
	}

	/**
	 * With the "sale" group class, no group is created here. The ids and class are forwarded to
	 * DialogShareChoiceActivity with request code 1. Otherwise a CreateGroupRequest is sent and,
	 * on success, the new group's chat is opened.
	 */
	private void remoteCreateGroup(String[] personId,Activity activity, final ArrayList<String> selectPersonOutContactIds) {
		if (isFromNewMsgFragment) {
			TrackUtil.traceEvent("new_chat_confirm_new");
		}

		if (TextUtils.equals(groupClass,"sale")) {
			Intent intent = activity.getIntent();
			intent.putExtra("personIdArray", personId);
			intent.putExtra("groupClass",groupClass);
			intent.setClass(activity, DialogShareChoiceActivity.class);
			activity.startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}else{
			CreateGroupRequest req = new CreateGroupRequest();
			// An external group is requested when any outside-contact id was selected, and always
			// in personal space. The later check overrides the earlier result.
			if (selectPersonOutContactIds != null && selectPersonOutContactIds.size() > 0) {
				isCreateExtGroup = true;
			} else {
				isCreateExtGroup = false;
			}
			if (UserPrefs.isPersonalSpace()) {
				isCreateExtGroup = true;
			}
			req.isCreateExtGroup = isCreateExtGroup;

			CreateGroupResponse response = new CreateGroupResponse();
			// Each id is added to both request and response in the same order.
			for(int i=0;i<personId.length;i++){
				req.addUserId(personId[i]);
				response.addUserId(personId[i]);
			}
			NetInterface.doHttpRemote(activity, req, response,
					new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

						@Override
						public void callback(com.dornemex.eas.eclite.support.net.Response r) {
							if (r.isSuccess()) {
								// The created group is stored in the public group field before the
								// chat is opened.
								group = ((CreateGroupResponse) r).getGroup();
								gotoChatActivity((Activity)context,group,selectPersonOutContactIds);
							} else {
								AndroidUtils.toastShort(AndroidUtils
										.s(R.string.personcontact_select_create_fail)
										+ r.getError());
								// On failure, the server error is appended to the toast and the
								// screen is asked to finish.
								intentModel.isFinishActivity(true);
							}
						}
					});
		}
	}
	
	private void gotoDialogShareActivityByGroupId(Activity context, String selectedGroupId) {
		Intent intent = context.getIntent() ;
		 intent.putExtra("groupId", selectedGroupId);
		intent.setClass(context, DialogShareChoiceActivity.class);
		context.startActivityForResult(intent, 1);
		context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
		intentModel.isFinishActivity(true);
	}
	
	/**
	 * Uses the model's own intent. The person details travel through the IntentExtraData holder
	 * rather than as extras. Unlike the group-id and person-id variants, this one does not ask
	 * intentModel to finish.
	 */
	private void gotoDialogShareActivity(Activity context, String[] personIds, List<PersonDetail> selectedPersonDetails) {
		this.intent.putExtra("personIdArray", personIds);
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		this.intent.setClass(context, DialogShareChoiceActivity.class);
		context.startActivityForResult(intent, 1);
		context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * When actionType is 1, the message or merged messages are forwarded to the group through
	 * ActivityIntentTools, passing isNotFinish. Otherwise ChatActivity is opened for the new group
	 * with the share objects attached.
	 */
	private void gotoChatActivity(Activity activity, Group group,ArrayList<String> selectPersonOutContactIds) {			

		if(ShareFileModel.this.actionType==1){
			ActivityIntentTools.shareMsgToGroup(
					activity, shareSendMsg, group,
					shareSendMsgs, shareGroupId, shareGroupName, shareGroupType,isNotFinish);
		}else{
			Intent intent = new Intent();		
			intent.setClass(activity, ChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isCreate", true);	
			intent.putExtra("groupId", group.groupId);
			intent.putExtra("header",group);
			intent.putExtra("title",group.groupName);
			// A group with exactly one participant also carries that participant's id as "userId".
			if(group.paticipant.size() == 1){
				intent.putExtra("userId", group.paticipant.get(0).id);
			}
			
			intent.putExtra("shareObject",shareObjects); 

			intent.putExtra("createVoice", activity.getIntent().getBooleanExtra("createVoice",false));

			// The broadcast is sent before the chat starts. Any receiver registered for this
			// action gets it first.
			AndroidUtils.appCtx().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));

			activity.startActivity(intent);
			intentModel.isFinishActivity(true);
		}
	}
	
	/**
	 * The person counterpart of the group version. With actionType 1, the message is forwarded to
	 * "to", and "not_finish_itself" is re-read from the intent with the same false default used by
	 * isNotFinish.
	 */
	private void gotoChatActivity(Activity activity, String to, final ArrayList<PersonDetail> selectOutPersons, final ArrayList<String> selectPersonOutContactIds) {
		if(ShareFileModel.this.actionType == 1){

				ActivityIntentTools.shareMsgToPerson(
						activity, shareSendMsg, to,
						shareSendMsgs, shareGroupId, shareGroupName, shareGroupType,intent.getBooleanExtra("not_finish_itself",false));

		}else{
			if(selectOutPersons != null && !selectOutPersons.isEmpty()){
				PersonDetail p = selectOutPersons.get(0);
				Map<String, String> pName = new HashMap<String, String>(1);
				pName.put(p.defaultPhone, p.name);
			}
			Intent intent = new Intent() ;
			// The cache may have no entry. "header" then receives null, and title, hasOpened and
			// defaultPhone are left out.
			PersonDetail to_personDetail = Cache.getPersonDetail(to);
			intent.putExtra("userId", to);
			intent.putExtra("header",to_personDetail);
			intent.putExtra("extra_group_type", 1);
			if(to_personDetail != null) {
				intent.putExtra("title",to_personDetail.name);
				intent.putExtra("hasOpened",to_personDetail.hasOpened);
				intent.putExtra("defaultPhone",to_personDetail.defaultPhone);
			}
			intent.putExtra("shareObject", shareObjects);

			intent.putExtra("createVoice", activity.getIntent().getBooleanExtra("createVoice",false));

			intent.setClass(activity, ChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
			AndroidUtils.appCtx().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
			activity.startActivity(intent);
			intentModel.isFinishActivity(true);
		}

			
	}
	
	/**
	 * Puts the single recipient as "userId" on the model's intent and opens the share-choice
	 * screen with request code 1, without finishing.
	 */
	private void  gotoDialogShareActivity(String to, Activity activity) 
	{
		intent.putExtra("userId", to);
		intent.setClass(activity, DialogShareChoiceActivity.class);
		activity.startActivityForResult(intent, 1);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Opens the group chat with the share objects. Unlike gotoChatActivity, it does not check
	 * actionType, copy "createVoice" or send the finish broadcast.
	 */
	public void gotoChatActivityWithShareObjects(Activity activity, Group group) {			
		Intent intent = new Intent();		
		intent.setClass(activity, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isCreate", true);	
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header",group);
		intent.putExtra("title",group.groupName);
		if(group.paticipant.size() == 1){
			intent.putExtra("userId", group.paticipant.get(0).id);
		}
		
		intent.putExtra("shareObject",shareObjects); 	
		activity.startActivity(intent);
		intentModel.isFinishActivity(true);
	}


	/**
	 * Sorts in place by the natural order of sendTime, ascending, so the earliest message comes
	 * first. A null or empty list is left untouched.
	 */
	private void sortShareSendMsgs() {
		if(shareSendMsgs == null || shareSendMsgs.size() <=0)
			return;
		Collections.sort(shareSendMsgs, new Comparator<SendMessageItem>() {
			@Override
			public int compare(SendMessageItem lhs, SendMessageItem rhs) {
				return lhs.sendTime.compareTo(rhs.sendTime);
			}
		});
	}
	/**
	 * True only when there is no single message and the merged list has at least one item. In that
	 * case doSendFileToCloudHub shows the merge dialog instead of the normal confirmation.
	 */
	private boolean isShowMergeMsgDialog(){
		if(shareSendMsg == null && shareSendMsgs != null && shareSendMsgs.size() > 0){
			return true;
		}else{
			return false;
		}
	}

	private void showMergeMsgDialog(final List<String> selectedPersonId, final List<PersonDetail> selectedPersonDetails, final ArrayList<String> selectPersonOutContactIds, final ArrayList<PersonDetail> selectOutPersons) {

		// With type 1, the title puts the current user's name between two strings after the group
		// name. Any other type uses a single suffix.
		String dialogTitle = null;
		if (shareGroupType == 1) {
			dialogTitle = shareGroupName + AndroidUtils.s(R.string.contact_chat_history_2) + Me.get().name + AndroidUtils.s(R.string.contact_chat_history_1);
		} else {
			dialogTitle = shareGroupName + AndroidUtils.s(R.string.personcotact_chat_history);
		}
		// The content shown in the dialog is built from the whole sorted merged list.
		final String content = ShareChatMsgUtil.clearUpContent(shareSendMsgs);
		DialogFactory.showMergeMsgDialog((Activity) context, dialogTitle, content, 4
				, AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View v) {
						// Cancel only records a tracking event. Nothing is sent.
						TrackUtil.traceEvent("merge_forward_send", "取消");
					}
				}, AndroidUtils.s(R.string.contact_transmit), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View v) {
						TrackUtil.traceEvent("merge_forward_send", "确定");
						// The merged forward always takes the non-file-helper path, so selected
						// "_yzjend" people are registered first.
						remoteCreateUnverifiedUsers(false, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
					}
				});
	}

	/**
	 * Registers selected "_yzjend" people before routing. If none are present, or none of them
	 * yields JSON, the call goes straight to createPersonId with the original selection.
	 */
	public void remoteCreateUnverifiedUsers(final boolean isShareToFileHelper, final List<String> selectedPersonId, final List<PersonDetail> selectedPersonDetails, final ArrayList<String> selectPersonOutContactIds, final ArrayList<PersonDetail> selectOutPersons) {
		if (isShareToFileHelper) {
			createPersonId(isShareToFileHelper, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
		} else {
			if (selectedPersonDetails != null && !selectedPersonDetails.isEmpty()) {
				List<PersonDetail> unverifiedUsers = getUnverifiedUser(selectedPersonDetails);
				if (unverifiedUsers != null && unverifiedUsers.size() > 0) {
					String requsetstr = getCreateUnverifiedUserRequestStr(unverifiedUsers);
					// getCreateUnverifiedUserRequestStr drops people without a phone, so the
					// request is built only from those that have one.
					if (!StringUtils.isStickBlank(requsetstr)) {
						CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new Response.Listener<CreateBatchUnverifiedUserInfo>() {

							@Override
							protected void onSuccess(CreateBatchUnverifiedUserInfo t) {
								// Each returned bean becomes a PersonDetail. A stored local copy
								// is preferred; otherwise the new record is saved through
								// XTPersonDataHelper.
								List<UnverifiedUserBean> unverifiedList = t.getExtIds();
								if (unverifiedList != null && !unverifiedList.isEmpty()) {
									List<PersonDetail> newUnverifiedUser = new ArrayList<PersonDetail>();
									List<String> newUnverifiedUserId = new ArrayList<String>();
									for (int i = 0; i < unverifiedList.size(); i++) {
										PersonDetail personDetail = changeUnverifiedUser2PersonDetail(unverifiedList.get(i));
										if (personDetail != null) {
											PersonDetail localPerson = XTPersonDataHelper.getInstance().getPersonDetail(personDetail.id);
											if (localPerson != null) {
												personDetail = localPerson;
											} else {
												XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
											}
											// Appends to the caller's outside-person lists, so the
											// caller sees the added entries.
											selectOutPersons.add(personDetail);
											newUnverifiedUser.add(personDetail);
										}
										selectPersonOutContactIds.add(personDetail.id);
										newUnverifiedUserId.add(personDetail.id);
									}
									List<PersonDetail> selectPerson = new ArrayList<PersonDetail>();
									List<String> selectPersonId = new ArrayList<String>();
									// Rebuilds the selection with verified people first, followed
									// by the registered ones. For example, [A, B_yzjend, C] with
									// the server returning D becomes [A, C, D].
									for (int i = 0; i < selectedPersonDetails.size(); i++) {
										if (!selectedPersonDetails.get(i).id.endsWith("_yzjend")) {
											selectPerson.add(selectedPersonDetails.get(i));
											selectPersonId.add(selectedPersonDetails.get(i).id);
										}
									}
									if (newUnverifiedUser != null && newUnverifiedUser.size() > 0) {
										selectPerson.addAll(newUnverifiedUser);
									}
									if (newUnverifiedUserId != null && newUnverifiedUserId.size() > 0) {
										selectPersonId.addAll(newUnverifiedUserId);
									}

									createPersonId(false, selectPersonId, selectPerson, selectPersonOutContactIds, selectOutPersons);
								} else {
									// If the server returns no ids, routing continues with the
									// original selection, "_yzjend" ids included.
									createPersonId(false, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
								}
							}

							@Override
							protected void onFail(NetworkException e) {
								// On failure, only the server's error message is shown as a toast.
								AndroidUtils.toastShort(e.getErrorMessage());

							}
						});
						// The JSON array is Base64-encoded, using the platform default charset,
						// before being set as the user string.
						String userStrRequset = new String(Base64.encodeBase64(requsetstr.getBytes()));
						request.setUserStr(userStrRequset);

						NetManager.getInstance().sendRequest(request);
					}
				} else {
					createPersonId(false, selectedPersonId, selectedPersonDetails, selectPersonOutContactIds, selectOutPersons);
				}
			}
		}
	}

	/**
	 * Returns null for null or empty input. Otherwise it returns a list, possibly empty, of the
	 * entries whose id ends with "_yzjend". For example, [A, B_yzjend] gives [B_yzjend].
	 */
	public static List<PersonDetail> getUnverifiedUser(List<PersonDetail> selectPersonDetails) {
		List<PersonDetail> unverifiedUsers = null;
		// 选人页面选择的人不为空 并且人员ID以"_yzjend"结尾为未激活用户
		if (selectPersonDetails != null && !selectPersonDetails.isEmpty()) {
			unverifiedUsers = new ArrayList<PersonDetail>();
			for (int i = 0; i < selectPersonDetails.size(); i++) {
				if (selectPersonDetails.get(i).id.endsWith("_yzjend")) {
					unverifiedUsers.add(selectPersonDetails.get(i));
				}
			}
		}
		return unverifiedUsers;
	}

	/**
	 * Builds one JSON object per person with a non-blank phone, holding phone, name, the current
	 * user's id and a fixed source type. The result is null for empty input, or an empty JSON
	 * array when nobody had a phone.
	 */
	public static String getCreateUnverifiedUserRequestStr(List<PersonDetail> personDetailList) {
		String jsonStr = null;
		JSONArray jsonArray = null;
		if (personDetailList != null && personDetailList.size() > 0) {
			jsonArray = new JSONArray();
			for (int i = 0; i < personDetailList.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				PersonDetail personDetail = personDetailList.get(i);
				if (!StringUtils.isStickBlank(personDetail.defaultPhone)) {
					try {
						jsonObject.put("phone", personDetail.defaultPhone);
						jsonObject.put("name", personDetail.name);
						jsonObject.put("ctxUserId", Me.get().getUserId());
						jsonObject.put("regSourceType", "mc_mobile_add");
						jsonArray.put(jsonObject);
					} catch (JSONException je) {
						je.printStackTrace();
					}
				}
			}
			jsonStr = jsonArray.toString();
		}
		return jsonStr;
	}

	/**
	 * Returns null for a null bean. Otherwise it copies the id, name, phone and status into a new
	 * PersonDetail.
	 */
	public static PersonDetail changeUnverifiedUser2PersonDetail(UnverifiedUserBean unverifiedUserBean) {
		PersonDetail personDetail;
		if (unverifiedUserBean == null) {
			personDetail = null;
		} else {
			personDetail = new PersonDetail();
			personDetail.id = unverifiedUserBean.getExtId();
			personDetail.name = unverifiedUserBean.getName();
			personDetail.defaultPhone = unverifiedUserBean.getPhone();
			personDetail.status = unverifiedUserBean.getStatus();
		}
		return personDetail;
	}

	/**
	 * 群创建 添加人判定是否存在未激活用户
	 * */
	public void startAddPersonsInGroup(final List<String> selectedPersonId, final List<PersonDetail> selectedPersonDetails, final ArrayList<String> selectPersonOutContactIds, final ArrayList<PersonDetail> selectOutPersons, final boolean bIsGroup) {
		// Runs the same registration as remoteCreateUnverifiedUsers. On success it writes the
		// merged selection back into the caller's lists. Then it either refreshes intentModel and
		// starts adding people, or, when bIsGroup is true, adds the people to the group. With no
		// "_yzjend" people it starts adding straight away.
		List<PersonDetail> unverifiedUsers = getUnverifiedUser(selectedPersonDetails);
		if (unverifiedUsers != null && unverifiedUsers.size() > 0) {
			String requsetstr = getCreateUnverifiedUserRequestStr(unverifiedUsers);
			if (!StringUtils.isStickBlank(requsetstr)) {
				CreateBatchUnverifiedUserRequest request=new CreateBatchUnverifiedUserRequest(new Response.Listener<CreateBatchUnverifiedUserInfo>() {
					@Override
					protected void onSuccess(CreateBatchUnverifiedUserInfo t) {
						List<UnverifiedUserBean> unverifiedList = t.getExtIds();
						if (unverifiedList != null && !unverifiedList.isEmpty()) {
							List<PersonDetail> newUnverifiedUser = new ArrayList<PersonDetail>();
							List<String> newUnverifiedUserId = new ArrayList<String>();
							for (int i = 0; i < unverifiedList.size(); i++) {
								PersonDetail personDetail = changeUnverifiedUser2PersonDetail(unverifiedList.get(i));
								if (personDetail != null) {
									PersonDetail localPerson = XTPersonDataHelper.getInstance().getPersonDetail(personDetail.id);
									if (localPerson != null) {
										personDetail = localPerson;
									} else {
										XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
									}
									selectOutPersons.add(personDetail);
									newUnverifiedUser.add(personDetail);
								}
								selectPersonOutContactIds.add(personDetail.id);
								newUnverifiedUserId.add(personDetail.id);
							}
							List<PersonDetail> selectPerson = new ArrayList<PersonDetail>();
							List<String> selectPersonId = new ArrayList<String>();
							for (int i = 0; i < selectedPersonDetails.size(); i++) {
								if (!selectedPersonDetails.get(i).id.endsWith("_yzjend")) {
									selectPerson.add(selectedPersonDetails.get(i));
									selectPersonId.add(selectedPersonDetails.get(i).id);
								}
							}
							if (newUnverifiedUser != null && newUnverifiedUser.size() > 0) {
								selectPerson.addAll(newUnverifiedUser);
							}
							if (newUnverifiedUserId != null && newUnverifiedUserId.size() > 0) {
								selectPersonId.addAll(newUnverifiedUserId);
							}

							if (selectedPersonId != null && selectPersonId != null) {
								// Replacing the contents in place lets callers holding these list
								// references see the merged ids and details.
								selectedPersonId.clear();
								selectedPersonId.addAll(selectPersonId);
							}
							if (selectedPersonDetails != null && selectPerson != null) {
								selectedPersonDetails.clear();
								selectedPersonDetails.addAll(selectPerson);
							}


							if (!bIsGroup) {
								intentModel.refreshSelectData(selectPersonId, selectPerson, selectPersonOutContactIds, selectOutPersons);
								intentModel.startAddPersonInGroup(true);
							}else{
								intentModel.addPersonToGroup();
							}
						}
					}

					@Override
					protected void onFail(NetworkException e) {
						// On failure, a generic creation-failed toast is shown, and adding does
						// not continue.
						AndroidUtils.toastShort(AndroidUtils.s(R.string.personcontact_select_create_fail));

					}
				});
				String userStrRequset = new String(Base64.encodeBase64(requsetstr.getBytes()));
				request.setUserStr(userStrRequset);
				NetManager.getInstance().sendRequest(request);
			}
		} else {
			intentModel.startAddPersonInGroup(true);
		}
	}

	
	/**
	 * Filled by a successful remoteCreateGroup.
	 */
	public Group group;

	/**
	 * Applies only SET_PROGRESS messages, using arg1 as the percentage, so arg1 = 42 sets the bar
	 * to 42. The update is skipped while progressBar is still null, before the upload dialog has
	 * been confirmed.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SET_PROGRESS) {
				final int progress = msg.arg1;
				if (progressBar != null) {
					progressBar.setProgress(progress);
				}
			}
			super.handleMessage(msg);
		}
    };
	

}
