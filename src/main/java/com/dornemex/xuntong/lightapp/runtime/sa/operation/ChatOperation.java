/*
 * Handles a web page's request to open a chat, choosing the target from its params: a non-blank
 * openId wins over groupId. An openId ending in the outer suffix is an external contact resolved
 * from the local store, one starting with "XT-" is a public account resolved on a background task,
 * and any other openId is resolved by a server lookup. After the params check, each branch reports
 * to the page through onResult, often from a callback. When isPopToRoot is set, the chat is
 * started for a result, and onActivityResult sends the user to the home screen for REQ_GOTO_CHAT.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.ICheckGroupIdExist;
import com.dornemex.xuntong.lightapp.runtime.JSChatInitData;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONArray;
import org.json.JSONObject;

// 打开会话
public class ChatOperation extends BaseJsOperation implements IJsActResult {

	/**
	 * Response handed to remoteGetPublicAccountsInfo, which reads it from here.
	 */
	private BaseJsResponse mJsResponse;

	public ChatOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest jsBridgeRequest,
			final BaseJsResponse response) throws Exception {
		final JSONObject params = jsBridgeRequest.getParams();
		// Missing params fail before the response is marked async, so onResult is not called on
		// this path.
		if (params == null) {
			response.setSuccess(false);
			response.setError(AndroidUtils.s(R.string.js_bridge_2));
			return;
		}
		response.setAsyncCallback(true);

		// optString yields "" for an absent key, so the blank checks below treat missing and empty
		// ids alike.
		String oId = params.optString("openId");
		final String groupId = params.optString("groupId");
		final boolean isPopToRoot = params.optBoolean("isPopToRoot", false);
		final String draft = params.optString("draft");
		// If both openId and groupId are given, groupId is ignored.
		if (!StringUtils.isStickBlank(oId)) {
			// 打开的是外部联系人的单聊
			if (oId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
				PersonDetail tempPd = XTPersonDataHelper.getInstance()
						.getPersonDetail(oId);
				// Only a locally cached person flagged as an external friend goes straight into
				// the chat.
				if (tempPd != null && tempPd.isExtFriend()) {
					// 是外部联系人，并且好友关系存在，直接进入单聊
					if (isPopToRoot) {
						// the answer below keeps this operation for the chat's result (22)
						response.setAutoUnregisterActivityResult(false);
						gotoChatActivity(tempPd, 22,
								draft);
					} else {
						gotoChatActivity(tempPd, draft);
					}
				} else {
					// 不是外部联系人，或者对方删除了当前用户、关系未打通
					ActivityIntentTools.gotoPersonInfoActivity(mActivity, oId,
							null);
				}
				// Success is reported whichever screen was opened, the chat or the person's info
				// page.
				response.setSuccess(true);
				response.onResult();
			} else if (oId.startsWith("XT-")) {
				// Must be stored before the call, which copies this field when it starts.
				mJsResponse = response;
				remoteGetPublicAccountsInfo(oId);
			} else {
				// Any other openId is resolved by the server, using the shared open token.
				GetPersonsByOidsRequest req = new GetPersonsByOidsRequest();
				req.setOId(oId);
				req.setToken(HttpRemoter.openToken);
				NetInterface.doSimpleHttpRemoter(req,
						new GetPersonsByOidsResponse(),
						new AsynCallback<Response>() {

							@Override
							public void callback(Response result) {
								// While the hosting activity is finishing, the callback does
								// nothing, and no result is sent.
								if (!ActivityUtils
										.isActivityFinishing(mActivity)) {
									if (result.isOk()) {
										GetPersonsByOidsResponse resp = (GetPersonsByOidsResponse) result;
										PersonDetail person = resp
												.getPersonDetail();
										if (person != null) {
											// The server's person is looked up again in the local
											// store by its id, and the chat opens only with that
											// cached record.
											PersonDetail tempPd = XTPersonDataHelper
													.getInstance()
													.getPersonDetail(person.id);
											if (tempPd != null) {
												if (isPopToRoot) {
													gotoChatActivity(
															tempPd,
															22,
															draft);
												} else {
													gotoChatActivity(tempPd,
															draft);
												}
												response.setSuccess(true);
												response.onResult();
											} else if (!StringUtils
													.isStickBlank(person.wbUserId)) {
												// With no cached record but a wbUserId, the chat is
												// keyed like an external contact, e.g. wbUserId
												// "abc" becomes "abc" followed by the outer suffix.
												Intent intent = new Intent();
												intent.setClass(mActivity,
														ChatActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra(
														"userId",
														person.wbUserId
																+ MelvenixConfiguration.OUTER_ENDING);
												mActivity
														.startActivity(intent);
												response.setSuccess(true);
												response.onResult();
											} else {
												// The same js_bridge_3 error covers no cached record
												// and no wbUserId, no person in the reply, and a
												// failed request.
												response.setSuccess(false);
												response.setError(AndroidUtils
														.s(R.string.js_bridge_3));
												response.onResult();
											}
										} else {
											response.setSuccess(false);
											response.setError(AndroidUtils
													.s(R.string.js_bridge_3));
											response.onResult();
										}
									} else {
										response.setSuccess(false);
										response.setError(AndroidUtils
												.s(R.string.js_bridge_3));
										response.onResult();
									}
								}

							}
						});

			}
		} else if (!StringUtils.isStickBlank(groupId)) {
			// The group's existence is checked first, and the callback decides between opening the
			// chat and failing with js_bridge_4.
			new JSChatInitData(new ICheckGroupIdExist() {
				@Override
				public void groupIdExist(boolean exist) {
					if (exist) {
						Intent intent = new Intent(mActivity,
								ChatActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra(
								"groupId",
								groupId);
						if (!StringUtils.isStickBlank(draft)) {
							intent.putExtra("draft", draft);
						}
						// Started for REQ_GOTO_CHAT so that leaving the chat routes through
						// onActivityResult to the home screen.
						if (isPopToRoot) {
							mActivity.startActivityForResult(intent,
									JsRequestConstants.REQ_GOTO_CHAT);
						} else {
							mActivity.startActivity(intent);
						}
						response.setSuccess(true);
						response.onResult();
					} else {
						response.setSuccess(false);
						response.setError(AndroidUtils.s(R.string.js_bridge_4));
						response.onResult();
					}
				}
			}, groupId).check(groupId);
		} else {
			// Neither a non-blank openId nor a groupId was given.
			response.setSuccess(false);
			response.setError(AndroidUtils.s(R.string.js_bridge_5));
			response.onResult();
		}
	}

	/**
	 * Starts the chat for a result under reqCode; it puts the same extras as the two-argument
	 * overload, including the whole PersonDetail as "header".
	 */
	private void gotoChatActivity(PersonDetail item, int reqCode, String draft) {
		Intent intent = new Intent();
		intent.putExtra("userId", item.id);
		intent.putExtra("header", item);
		intent.putExtra("title", item.name);
		intent.putExtra("hasOpened", item.hasOpened());
		intent.putExtra("defaultPhone", item.defaultPhone);
		if (!StringUtils.isStickBlank(draft)) {
			intent.putExtra("draft", draft);
		}
		intent.setClass(mActivity, ChatActivity.class);
		// CLEAR_TOP reuses an existing ChatActivity in the task and removes the activities above
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivityForResult(intent, reqCode);
	}

	private void gotoChatActivity(PersonDetail item, String draft) {
		Intent intent = new Intent();
		intent.putExtra("userId", item.id);
		intent.putExtra("header", item);
		intent.putExtra("title", item.name);
		intent.putExtra("hasOpened", item.hasOpened());
		intent.putExtra("defaultPhone", item.defaultPhone);
		if (!StringUtils.isStickBlank(draft)) {
			intent.putExtra("draft", draft);
		}
		intent.setClass(mActivity, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	/**
	 * The run step finds the person locally or from the server and stores it in the task's person
	 * field, which success then reads to open the chat or report js_bridge_3.
	 */
	private void remoteGetPublicAccountsInfo(final String id) {
		// The task captures this local copy, so a later dispose call that replaces mJsResponse
		// doesn't change which response this task completes.
		final BaseJsResponse jsResponse = mJsResponse;
		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {

					// Written by run and read by success; it stays null when neither the local
					// store nor the reply has the id.
					PersonDetail person = null;

					@Override
					public void success(Object input) {
						if (person != null) {
							// Public-account chats open with an empty draft; the draft param isn't
							// passed on.
							ActivityIntentTools.gotoChatActivity(mActivity,
									person, "");
							jsResponse.setSuccess(true);
						} else {
							jsResponse.setSuccess(false);
							jsResponse.setError(AndroidUtils.s(R.string.js_bridge_3));
						}
						jsResponse.onResult();
					}

					@Override
					public void run(Object input) throws AbsException {

						PersonDetail tempPd = XTPersonDataHelper.getInstance()
								.getPersonDetail(id);
						if (tempPd != null) {
							person = tempPd;
						} else {
							PublicAccountsInfoRequest req = new PublicAccountsInfoRequest();
							// The ids are sent as a one-element JSON array string, e.g. id "XT-a"
							// gives ["XT-a"].
							JSONArray array = new JSONArray();
							array.put(id);
							req.ids = array.toString();
							PublicAccountsInfoResponse resp = new PublicAccountsInfoResponse();
							HttpRemoter.doRemote(req, resp);
							if (resp != null && resp.persons != null
									&& !resp.persons.isEmpty()) {
								// Takes the first entry whose id equals the requested one exactly.
								for (int i = 0; i < resp.persons.size(); i++) {
									if (resp.persons.get(i).id.equals(id)) {
										person = resp.persons.get(i);
										break;
									}
								}
							}
							// Every returned person is written to the local store, so a later call
							// for the same id can be found by the lookup above.
							XTPersonDataHelper.getInstance()
									.bulkUpdatePersonList(resp.persons, false);
						}
					}

					@Override
					public void fail(Object input, AbsException e) {
						jsResponse.setSuccess(false);
						jsResponse.setError(AndroidUtils.s(R.string.js_bridge_3));
						jsResponse.onResult();
					}
				});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only REQ_GOTO_CHAT leads home; every request code returns false.
		if (requestCode == JsRequestConstants.REQ_GOTO_CHAT) {
			ActivityIntentTools.gotoHomeMainActivity(mActivity, null);
		}
		return false;
	}

}
