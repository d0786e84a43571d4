/*
 * Loads a group from Cache on a background task, then creates a group on the server under the name
 * the user types. It creates a multi-member group when the loaded group has more than one
 * participant or extra person IDs were passed in, and otherwise a single group from the name
 * alone. On success it stores the new group's ID, requests a QR-code response for it, and shares
 * that response's URL, title and description with the app icon through SharedUtil. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, waits for the invite action,
 * then opens the new group's chat, broadcasts a finish request and closes this screen.
 */
package com.galvonex.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WXUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.request.CreateSingleGroupRequest;

import java.util.ArrayList;
import java.util.List;

public class ShareToWxCreateGroupActivity extends SwipeBackActivity {
	/**
	 * Extra key for the ID of the group loaded from Cache; the same ID is the first parameter of
	 * CreateGroupRequest.
	 */
	public static final String INTENT_GROUP_ID = "wx_share_group_id";
	private EditText editText;
	private ImageView groupIcon;
	private Button completeBtn;
	private String groupName, groupId, newGroupId;
	private Group group;
	private List<String> selectedPersonIds;
	/**
	 * Stays -1 until loadGroup schedules the background load; onDestroy cancels by this ID.
	 */
	private int taskId = -1;
	private SharedUtil mSharedUtil = null;
	private ProgressDialog shareLoadingDialog, loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share_wx_create_group);
        initActionBar(this);
		initIntent();
		initView();
		initBroadcastReceiver();
	}

	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galvonex.share.invitejoingroup");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.ext_231);
	}

	private void initIntent() {
		groupId = getIntent().getStringExtra(INTENT_GROUP_ID);
		// The person IDs travel through the IntentExtraData singleton, which is cleared right
		// after the read, so they can be read only once.
		selectedPersonIds = (List<String>) IntentExtraData.getInstance().getExtra();
		IntentExtraData.getInstance().clear();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.input_group);
		groupIcon = (ImageView) findViewById(R.id.group_icon);
		completeBtn = (Button) findViewById(R.id.btn_complete);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The name is trimmed, and the button is enabled only when something other than
				// spaces remains.
				groupName = s.toString();
				groupName = groupName.trim();
				if (TextUtils.isEmpty(groupName)) {
					completeBtn.setEnabled(false);
				} else {
					completeBtn.setEnabled(true);
				}
			}
		});
		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackUtil.traceEvent("session_wechat_newgroup");
				// group is filled by the background load, so taps before it finishes, or for a
				// group without a participant list, are silently ignored.
				if (null == group || group.paticipantIds == null){
					return;
				}
				// A loaded group with one participant and no selected persons goes to
				// createSingleGroup; two participants, or any selected person, goes to
				// createGroup.
				if (group.paticipantIds.size() > 1
						|| (selectedPersonIds != null && selectedPersonIds.size() > 0)) {
					createGroup();
				} else {
					createSingleGroup();
				}
			}
		});
		loadGroup(groupId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending load, whose callbacks touch this screen's views and dialog, before the
		// receiver is unregistered and the dialogs are closed.
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
		unregisterReceiver(myBroadcastReceiver);
		dismiss(shareLoadingDialog);
		dismiss(loadingDialog);
	}

	private void loadGroup(final String groupId) {
		loadingDialog = DialogFactory.getProgressDlg(this, getString(R.string.ext_232));
		loadingDialog.show();
		// run fills the group field, and success reads it afterwards to show the round icon; fail
		// only closes the dialog.
		taskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
			@Override
			public void success(String data) {
				if (group != null && !TextUtils.isEmpty(group.headerUrl)){
					ImageLoaderUtils.displayImageCircle(ShareToWxCreateGroupActivity.this, group.headerUrl, groupIcon,R.drawable.common_img_people);
				}

				dismiss(loadingDialog);
			}

			@Override
			public void run(String data) throws AbsException {
				if (!TextUtils.isEmpty(groupId)) {
					// An empty groupId leaves group null, which keeps the complete button inert.
					group = Cache.loadGroup(groupId);
				}
			}

			@Override
			public void fail(String errCode, AbsException absExcep) {
				dismiss(loadingDialog);
			}
		});
	}

	private void dismiss(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void createGroup() {
		shareLoadingDialog = DialogFactory.getProgressDlg(ShareToWxCreateGroupActivity.this, getString(R.string.ext_230));
		shareLoadingDialog.show();
		CreateGroupRequest request = new CreateGroupRequest(
				new Response.Listener<CreateGroupRequest.CreateGroupResponse>() {
					@Override
					protected boolean handledBefore() {
						return ShareToWxCreateGroupActivity.this.isFinishing();
					}

					@Override
					protected void onSuccess(CreateGroupRequest.CreateGroupResponse res) {
						if (res != null && res.group != null) {
							// newGroupId lets the invite broadcast open the created group's chat.
							newGroupId = res.group.groupId;
							getShareInfo(res.group);
						}

						// The dialog closes whether or not the response carries a group; a missing
						// group gives no message and no share.
						dismiss(shareLoadingDialog);
					}

					@Override
					protected void onFail(NetworkException error) {
						dismiss(shareLoadingDialog);
						ToastUtils.showMessage(ShareToWxCreateGroupActivity.this, error.getErrorMessage());
					}
				});
		// The member list is the current user's ext ID followed by any selected persons; the
		// loaded group is referenced only through groupId.
		List<String> userIds = new ArrayList<String>();
		userIds.add(Me.get().getExtId());

		if (selectedPersonIds != null)
			userIds.addAll(selectedPersonIds);

		request.setParams(
				groupId,
				groupName,
				userIds,
				true,
				null
				);
		NetManager.getInstance().sendRequest(request);
	}

	private void createSingleGroup(){
		shareLoadingDialog = DialogFactory.getProgressDlg(ShareToWxCreateGroupActivity.this, getString(R.string.ext_230));
		shareLoadingDialog.show();
		CreateSingleGroupRequest request = new CreateSingleGroupRequest (
				new Response.Listener<Group>() {
					@Override
					protected boolean handledBefore() {
						return ShareToWxCreateGroupActivity.this.isFinishing();
					}

					@Override
					protected void onSuccess(Group data) {
						if (data != null){
							newGroupId = data.groupId;
							getShareInfo(data);
							dismiss(shareLoadingDialog);
						}
					}

					@Override
					protected void onFail(NetworkException error) {
						ToastUtils.showMessage(ShareToWxCreateGroupActivity.this,
								error.getErrorMessage() +"");
						dismiss(shareLoadingDialog);
					}
				});

		request.setParam(groupName);
		NetManager.getInstance().sendRequest(request);
	}

	private void getShareInfo(Group g){
		// Without a usable group ID nothing is requested; an unsuccessful QR-code response is
		// ignored without a message.
		if (g != null && !StringUtils.isStickBlank(g.groupId)) {
			CreateQRCodeRequest request = new CreateQRCodeRequest();

			request.groupId = g.groupId;
			request.extId = Me.get().getExtId();

			CreateQRCodeResponse response = new CreateQRCodeResponse();
			NetInterface.doHttpRemote(ShareToWxCreateGroupActivity.this, request, response,
					new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
						@Override
						public void callback(com.dornemex.eas.eclite.support.net.Response r) {
							if (r.isSuccess()) {
								CreateQRCodeResponse response = (CreateQRCodeResponse) r;
								shareLinkToWX(response);
							}
						}
					});
		}
	}

	private void shareLinkToWX(CreateQRCodeResponse response){
		if (mSharedUtil == null){
			mSharedUtil = new SharedUtil(this);
		}

		MediaMessage media = new MediaMessage();
		media.shareTarget = 2;
		media.isShareToFriendCircle = false;
		media.shareType = 3;
		media.shareUrl = response.url;
		media.shareContent = response.weixinDesc;
		media.shareTitle = response.weixinTitle;
		// The app icon is decoded as the thumbnail; if decoding returns null, the share goes out
		// without one.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_icon);
		if (bmp != null){
			media.thumbData = WXUtil.bmpToByteArray(bmp, true);
		}

		mSharedUtil.shareMediaMessage(media, getString(R.string.ext_233));
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// newGroupId is set only after a successful create, so invite broadcasts that arrive
			// earlier are ignored.
			if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())){
				if (intent != null
						&& !TextUtils.isEmpty(newGroupId)){
					ActivityIntentTools.gotoChatActivity(ShareToWxCreateGroupActivity.this ,
							newGroupId, null, null);
					// Sent through the application context, so any receiver listening for this
					// action gets it, not just this screen.
					MelvenixApplication.getContext().sendBroadcast(
							new Intent("please_finish_yourself"));
					finish();
				}
			}
		}
	};
}
