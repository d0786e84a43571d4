/*
 * Handles taps on search result rows by switching on the tapped item's searchType. Depending on
 * the type, a tap selects a person, forwards a message, hands a group back to the caller, or opens
 * a profile, chat, file preview, public account chat or app detail screen. Mode flags on the
 * shared SearchParam decide which action runs within a type, and the first flag that is true wins.
 * Most opening paths first log a "search_result_open" event tagged by the search's source, then
 * navigate, then send a per-type click event. Chat-record results check the local group cache on a
 * background task before opening a chat.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.domain.SearchMsgInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.FileMsgEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Several branches cast the stored activity to SearchCommonActivity, so the activity passed in
 * must be that type whenever those branches can run.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	private SearchAdapter mAdapter;
	private SearchParam mSearchParam;
	
	/**
	 * If any argument is null, onItemClick returns at once and every tap is ignored.
	 */
	public SearchItemClickListener(Activity activity, SearchAdapter adapter, SearchParam searchParam) {
		mActivity = activity;
		mAdapter = adapter;
		
		mSearchParam = searchParam;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (null == mActivity || null == mAdapter || null == mSearchParam){
			return;
		}
	
		SearchInfo item = mAdapter.getItem(position);
		// A null item ends the tap before the keyboard is hidden, so nothing visible changes.
		if (item == null){
			return;
		}
		
		// Hides the keyboard before any navigation or dialog opens.
		ActivityUtils.hideInputManager(mActivity);
		// Only types 0 to 6 and 8 have branches; any other value falls to default and does
		// nothing.
		switch (item.searchType) {
		case 0:
			// For type 0, choose mode is checked before forwarding, and forwarding before
			// returning the group. With none of these flags set, the tap is handled as a plain
			// search result.
			if(mSearchParam.isChooseMode()){
				if (item != null){
					((SearchCommonActivity)mActivity).selectPerson(item.person, false);
				}
				
			}else if(mSearchParam.isSearchToForwarding()){
				forwardingMsg(item);
			}else if(mSearchParam.isSearchToSendOutIntentData()){
				Group group=item.group;
				Intent intent=new Intent();
				intent.putExtra("group_selected_choosed",group);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}else{ // from search
				// Records the person's name in search history only when it is non-empty, so a
				// nameless person adds no entry.
				if(item != null && item.person != null &&!TextUtils.isEmpty(item.person.name)){
					((SearchCommonActivity)mActivity).insertOrUpdateHistory(item.person.name);
				}
				// At most one source flag adds a tracking entry. If neither flag is set, no
				// "search_result_open" event is sent, but navigation still happens.
				HashMap<String, String> hash = new HashMap<String, String>();
				if(mSearchParam.isFromMessage()){
					hash.put(MelvenixApplication.getContext().getString(R.string.search_colleague_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
					TrackUtil.traceEvent("search_result_open", hash);
				}else if(mSearchParam.isFromColleague()){
					hash.put(MelvenixApplication.getContext().getString(R.string.search_colleague_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
					TrackUtil.traceEvent("search_result_open", hash);
				}
				ActivityIntentTools.gotoPersonInfoActivity(mActivity, item.person);
				TrackUtil.sendSearchResultClickType("search_colleague_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
			}
			
			break;
			
		// Type 1 follows type 0 but has no return-group branch, and it logs under a different
		// label and event name.
		case 1:
			if(mSearchParam.isChooseMode()){
				if (item != null){
					((SearchCommonActivity)mActivity).selectPerson(item.person, false);
				}
			}else if(mSearchParam.isSearchToForwarding()){
				forwardingMsg(item);
			}else{ // from search
				if(item != null && item.person != null && !TextUtils.isEmpty(item.person.name)){
					((SearchCommonActivity)mActivity).insertOrUpdateHistory(item.person.name);
				}
				
				HashMap<String, String> hashExt = new HashMap<String, String>();
				if(mSearchParam.isFromMessage()){
					hashExt.put(MelvenixApplication.getContext().getString(R.string.search_ext_friend_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
					TrackUtil.traceEvent("search_result_open", hashExt);
				}else if(mSearchParam.isFromColleague()){
					hashExt.put(MelvenixApplication.getContext().getString(R.string.search_ext_friend_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
					TrackUtil.traceEvent("search_result_open", hashExt);
				}
				ActivityIntentTools.gotoPersonInfoActivity(mActivity, item.person);
				TrackUtil.sendSearchResultClickType("search_exfriends_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
			}
			
			break;
			
		case 2:
			
			// 创建会话
			if(mSearchParam.isSearchToForwarding()){
				forwardingMsg(item);
			}else if(mSearchParam.isChooseMode()){
				final Group group=item.group;
				// 把群包装成一个假的人员以供选择
				PersonDetail personDetail=new PersonDetail();
		       	// The wrapper takes the group's id, name and header URL in place of a person's,
		       	// and isFake flags it as not a real person.
		       	personDetail.id=group.groupId;
		       	personDetail.name=group.groupName;
		       	personDetail.photoUrl=group.headerUrl;
				personDetail.isFake = true;
				((SearchCommonActivity)mActivity).selectPerson(personDetail, false);
			}else if(mSearchParam.isSearchToSendOutIntentData()){
				Group group=item.group;
				Intent intent=new Intent();
				intent.putExtra("group_selected_choosed",group);
				SearchCommonActivity searchActivity = (SearchCommonActivity)mActivity;
				searchActivity.setResult(Activity.RESULT_OK, intent);
				// setResult must come before finish, which here is the activity's overload taking
				// the result intent.
				searchActivity.finish(intent);
			}else if (mSearchParam.isFromPersonSelect()){

				final Group group = item.group;
				Intent intent=new Intent();
				intent.putExtra("group_selected_choosed",group);
				// The person-select path also returns the forward flags and the forward group id
				// alongside the group.
				intent.putExtra("forward_msg", mSearchParam.isForward());
				intent.putExtra("is_from_forward", mSearchParam.isFromForwad());
				intent.putExtra("shareMergeMsgGroupId", mSearchParam.getForwardGroupId());
				SearchCommonActivity searchActivity = (SearchCommonActivity)mActivity;
				searchActivity.setResult(Activity.RESULT_OK, intent);
				searchActivity.finish(intent);
			}else{ // from search
				HashMap<String, String> hash = new HashMap<String, String>();
				if(mSearchParam.isFromMessage()){
					hash.put(MelvenixApplication.getContext().getString(R.string.search_group_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
					TrackUtil.traceEvent("search_result_open", hash);
				}else if(mSearchParam.isFromColleague()){
					hash.put(MelvenixApplication.getContext().getString(R.string.search_group_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
					TrackUtil.traceEvent("search_result_open", hash);
				}
				// Unlike the other types, this branch sends an extra conversation-click event
				// before opening the group chat.
				TrackUtil.traceEvent("serarch_initiate_conversation_click");
				ActivityIntentTools.gotoChatActivity(mActivity, item.group, null, null);
				TrackUtil.sendSearchResultClickType("search_message_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
			}
			break;
			
		case 3:
			// With at most one matching message, the chat opens at that message directly. With
			// more matches, a new search screen lists the group's matches.
			if (item.messageNumFound <= 1) {
				// run looks up the group in the local cache on a concurrent task, and success then
				// picks the message to open.
				TaskManager.runInConcurrentTaskManager(item, new TaskManager.TaskRunnable<SearchInfo>(){
					private boolean ifGroupExisted = false;
				
					@Override
					public void run(SearchInfo data) throws AbsException {
						if(data.group != null){
							ifGroupExisted = (Cache.loadGroup(data.group.groupId) != null);
						}
					}

					@Override
					public void success(SearchInfo data) {
						// groupId stays null when the item has no group, and gotoChatActivity is
						// then called with a null id.
						String groupId = null;
						if (data.group != null) {
							groupId = data.group.groupId;
						}
						String msgId;
						String sendtime = null;
						// A message on the item itself takes precedence; otherwise the first entry
						// of messageList is used. Nothing opens when both are absent or the first
						// entry has no message. The click event is sent only on the list path.
						if (data.message != null) {
							msgId = data.message.msgId;
							sendtime = data.message.sendTime;
							ActivityIntentTools.gotoChatActivity(mActivity, groupId, msgId, sendtime);
						} else if (data.messageList != null && !data.messageList.isEmpty()) {
							SearchMsgInfo msgInfo = data.messageList.get(0);
							if (msgInfo != null && msgInfo.message != null) {
								msgId = msgInfo.message.msgId;
								sendtime = msgInfo.message.sendTime;
								ActivityIntentTools.gotoChatActivity(mActivity, groupId, msgId, sendtime);
								
								TrackUtil.sendSearchResultClickType("search_group_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
							}
						}
					}
					
					// Failures are ignored, so a failed lookup opens nothing and shows no error.
					@Override
					public void fail(SearchInfo data, AbsException exception) {
					}

				});
			} else {
				Intent intent = new Intent();
				intent.setClass(mActivity, SearchCommonActivity.class);

				// The child search gets a fresh param with the same keyword, limited to group
				// messages. It carries the matches split out by separateGroupMsg, the total count,
				// and the item's group id when there is one.
				SearchParam searchParam = new SearchParam();
				searchParam.setSearchAll(false);
				searchParam.setKeyWord(mSearchParam.getKeyWord());
				searchParam.setLimitCount(0);

				searchParam.setSearchGroupMsg(true);
				searchParam.setSearchResults(item.separateGroupMsg());
				searchParam.setMessageNumFound(item.messageNumFound);
				if (item.group != null) {
					searchParam.setGroupId(item.group.groupId);
				}

				intent.putExtra("search_param", searchParam);
				HashMap<String, String> hashMsgRecord = new HashMap<String, String>();
				if (mSearchParam.isFromMessage()) {
					hashMsgRecord.put(MelvenixApplication.getContext().getString(R.string.search_chat_record_text),
							MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
					TrackUtil.traceEvent("search_result_open", hashMsgRecord);
				} else if (mSearchParam.isFromColleague()) {
					hashMsgRecord.put(MelvenixApplication.getContext().getString(R.string.search_chat_record_text),
							MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
					TrackUtil.traceEvent("search_result_open", hashMsgRecord);
				}
				// Started for a result with request code 1001, so the host activity receives the
				// outcome in onActivityResult.
				mActivity.startActivityForResult(intent, 1001);
				TrackUtil.sendSearchResultClickType("search_group_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
			}

			break;
			
		case 4:
			HashMap<String, String> hashFile = new HashMap<String, String>();
			if(mSearchParam.isFromMessage()){
				hashFile.put(MelvenixApplication.getContext().getString(R.string.search_file_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
				TrackUtil.traceEvent("search_result_open", hashFile);
			}else if(mSearchParam.isFromColleague()){
				hashFile.put(MelvenixApplication.getContext().getString(R.string.search_file_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
				TrackUtil.traceEvent("search_result_open", hashFile);
			}
			// item.message must be non-null here. An empty size becomes 0, while a non-numeric
			// size makes Long.parseLong throw NumberFormatException.
			FileMsgEntity fileMsgEntity = new FileMsgEntity(item.message);

			KdFileInfo fileInfos = new KdFileInfo(fileMsgEntity.fileId,
					fileMsgEntity.name, fileMsgEntity.ext,
					TextUtils.isEmpty(fileMsgEntity.size) ? 0L : Long.parseLong(fileMsgEntity.size),
					fileMsgEntity.uploadDate);
			fileInfos.setGroupId(item.message.groupId);
			if (fileInfos.getGroupId() == null && item.group != null) {// 消息本身没有群ID时，使用搜索结果里的群
				fileInfos.setGroupId(item.group.groupId);
			}
			fileInfos.setMsgId(item.message.msgId);
			// Encryption reaches the preview two ways: the entity's flag inside the file info, and
			// a separate extra derived from the message type below.
			fileInfos.setEncrypted(fileMsgEntity.isEncrypted);
			
			Intent viewFileIntent = new Intent(mActivity, FilePreviewActivity.class);
			viewFileIntent.putExtra("previewfile", fileInfos);
			// The result's person travels with the file, and the fixed "fromwheremsgvalue" marks
			// the preview as opened from a message.
			viewFileIntent.putExtra("filefromdetail", item.person);
			viewFileIntent.putExtra("fromwherekey", "fromwheremsgvalue");
				
			// 消息类型 15 为加密文件
			boolean isEncrypted = (15 == item.message.msgType);
			viewFileIntent.putExtra("Extra_File_Is_Encrypted", isEncrypted );
			
			mActivity.startActivity(viewFileIntent);
			TrackUtil.sendSearchResultClickType("search_file_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
			break;
			
		case 5:
			HashMap<String, String> hash = new HashMap<String, String>();
			if(mSearchParam.isFromMessage()){
				hash.put(MelvenixApplication.getContext().getString(R.string.search_subscription_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
				TrackUtil.traceEvent("search_result_open", hash);
			}else if(mSearchParam.isFromColleague()){
				hash.put(MelvenixApplication.getContext().getString(R.string.search_subscription_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
				TrackUtil.traceEvent("search_result_open", hash);
			}
			// This type sends no per-type click event after navigating.
			ActivityIntentTools.checkForGotoPublicAccountChatAct(mActivity, item.group, null, null);
			break;
		case 6:

			HashMap<String, String> hashApp = new HashMap<String, String>();
			if(mSearchParam.isFromMessage()){
				hashApp.put(MelvenixApplication.getContext().getString(R.string.search_light_app_text), MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
				TrackUtil.traceEvent("search_result_open", hashApp);
			}else if(mSearchParam.isFromColleague()){
				hashApp.put(MelvenixApplication.getContext().getString(R.string.search_light_app_text), MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
				TrackUtil.traceEvent("search_result_open", hashApp);
			}
			// The portal model comes from the item and is passed to the detail screen unchecked.
			PortalModel portalModel = item.getAppPortalModel();
			ActivityIntentTools.gotoAppDetailActivity(mActivity, portalModel);
			TrackUtil.sendSearchResultClickType("search_application_success_click", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
			break;

		case 8:
			HashMap<String, String> hashMsgRecord = new HashMap<String, String>();
			if (mSearchParam.isFromMessage()) {
				hashMsgRecord.put(MelvenixApplication.getContext().getString(R.string.search_chat_record_text),
						MelvenixApplication.getContext().getString(R.string.search_file_from_msg_text));
				TrackUtil.traceEvent("search_result_open", hashMsgRecord);
			} else if (mSearchParam.isFromColleague()) {
				hashMsgRecord.put(MelvenixApplication.getContext().getString(R.string.search_chat_record_text),
						MelvenixApplication.getContext().getString(R.string.search_file_from_col_text));
				TrackUtil.traceEvent("search_result_open", hashMsgRecord);
			}
			// Type 8 always goes through the cache check, whatever the message count. success
			// opens the chat at the message only when the group is cached locally; otherwise it
			// shows a one-button dialog.
			TaskManager.runInConcurrentTaskManager(item, new TaskManager.TaskRunnable<SearchInfo>(){
				// Written in run on the background task and read in success. It starts false, so
				// an item with no group always gets the dialog.
				private boolean ifGroupExisted = false;
			
				@Override
				public void run(SearchInfo data) throws AbsException {
					if(data.group != null){
						ifGroupExisted = (Cache.loadGroup(data.group.groupId) != null);
					}
				}

				@Override
				public void success(SearchInfo data) {
					if(ifGroupExisted){
						String groupId = null;
						if (data.group != null) {
							groupId = data.group.groupId;
						}
						String msgId;
						String sendtime = null;
						// If the group is cached but the item has no message, nothing opens and no
						// dialog shows.
						if (data.message != null) {
							msgId = data.message.msgId;
							sendtime = data.message.sendTime;
							ActivityIntentTools.gotoChatActivity(mActivity, groupId, msgId, sendtime);
						}
					}else{
						DialogFactory.showMyDialog1Btn(mActivity, null, AndroidUtils.s(R.string.ext_206), AndroidUtils.s(R.string.ext_207), null);
					}
				}
				
				// A failed lookup is ignored, so neither the chat nor the dialog appears.
				@Override
				public void fail(SearchInfo data, AbsException exception) {
				}

			});
			break;
		default:
			break;
		}
	}
	
	/** 
	* 把消息转发给搜索结果中的人员或群
	* @param item  
	*/
	private void forwardingMsg(SearchInfo item) {
		// A non-blank app id selects light-app sharing, for both persons and groups; a blank one
		// selects in-app chat sharing.
		String appid = mSearchParam.getAppId();
		// A null group means the result is a person, and item.person is then read without a null
		// check.
		if (item.group == null) {
			if (!StringUtils.isBlank(appid)) {
				// This reuses and changes the current activity's own intent. It adds userId and
				// retargets the intent to the share choice screen, so the extras the search screen
				// was launched with are carried over. The screen is started with request code 1.
				final Intent intent = mActivity.getIntent();
				intent.putExtra("userId", item.person.id);
				intent.setClass(mActivity,
						DialogShareChoiceActivity.class);
				mActivity.startActivityForResult(intent, 1);
				mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				// Asks for confirmation in a dialog showing the person's name and photo. Only the
				// confirm button has a listener, so cancelling just closes the dialog.
				String content = String.format(AndroidUtils.s(R.string.ext_205), item.person.name);
				DialogFactory.showMyDialogRelay(mActivity, "", ((PersonDetail) item.person).photoUrl,
						-1, null, content, AndroidUtils.s(R.string.cancel), null, AndroidUtils.s(R.string.sure),
						new MyDialogBase.onBtnClickListener() {

							@Override
							public void onBtnClick(View view) {
								if (mActivity != null) {
									// The share payload is read from the search activity's launch
									// intent. It holds one message, a merged message list, and the
									// source group's name, id and type, with the type defaulting
									// to 1 when absent.
									final SendMessageItem shareSendMsg = 
											(SendMessageItem) mActivity.getIntent().getSerializableExtra("ShareMsg");
									final List<SendMessageItem> shareSendMsgs = 
											(List<SendMessageItem>) mActivity.getIntent()
											.getSerializableExtra("ShareMergeMsgs");
									String shareGroupName = mActivity.getIntent()
											.getStringExtra("ShareMergeMsgGroupName");
									String shareGroupId = mActivity.getIntent()
											.getStringExtra("shareMergeMsgGroupId");
									int shareGroupType = mActivity.getIntent()
											.getIntExtra("shareMergeMsgGroupType", 1);
									// isNotFinish is passed through, so the share call decides
									// from the param whether the screen stays open.
									ActivityIntentTools.shareMsgToPerson(mActivity, shareSendMsg,
                                            item.person.id, shareSendMsgs, shareGroupId, shareGroupName, shareGroupType,
                                            mSearchParam.isNotFinish());
								}
							}
						});
				
			}
		} else {
			if (!StringUtils.isBlank(appid)) {
				ActivityIntentTools.shareFromLightApp(mActivity, item.group);
			} else {
				// The merged-message dialog is tried first; the single-message dialog appears only
				// when showMergeMsgDialog returns false.
				if (!ShareChatMsgUtil.showMergeMsgDialog(item.group, mActivity)) {
					ShareChatMsgUtil.showSingleMsgDialog(item.group, mActivity,
                            mSearchParam.isNotFinish());
				}
			}
		}
	}
}
