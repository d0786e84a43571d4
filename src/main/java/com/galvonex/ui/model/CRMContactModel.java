/*
 * Keeps four paged customer lists: all, managed, joined and followed, each with its own page
 * counter and load state. Loading always works on whichever list is current. The view sets a
 * Callback, picks a list with setCurrentIndex and then calls requestLoadData; each page is
 * appended to that list and reported through finishRequestData. When following a customer and the
 * server reports it is not yet followed, the model sends a message card to the approver, opens the
 * chat and finishes the hosting Activity. requestOrgId tells the view through jumptips whether the
 * current user has an organization id.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.CrmReloadDataEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerListRequest;
import com.galvonex.request.GetPersonInfoRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMContactModel {
	public static final int INDEX_ALL = 0;// 全部
	public static final int INDEX_CHARGE = 1;// 我管理的
	public static final int INDEX_JOIN = 2;// 我参与的
	public static final int INDEX_FOCUS = 3;// 我关注的
	/**
	 * Page size sent with each list request; a response shorter than this marks the current list
	 * as fully loaded.
	 */
	private final int PAGE_SIZE = 20;
	private Context context;
	/**
	 * The list that paging, size and item accessors act on; the response handlers read it when the
	 * response arrives, not when the request was sent.
	 */
	private CRMContactBiz currentRefBiz;
	private CRMContactBiz allBiz;
	private CRMContactBiz chargeBiz;
	private CRMContactBiz joinBiz;
	private CRMContactBiz focusBiz;
	/**
	 * Holds the four lists so getTargetBiz can find one by its index.
	 */
	private List<CRMContactBiz> listContainer;

	private Callback callback;
	/**
	 * Id of the last list request sent, kept so the next load can cancel it; -1 before any
	 * request.
	 */
	private long requestTaskId = -1;

	public CRMContactModel(Context context) {
		this.context = context;
		currentRefBiz = null;
		allBiz = new CRMContactBiz(INDEX_ALL);
		chargeBiz = new CRMContactBiz(INDEX_CHARGE);
		joinBiz = new CRMContactBiz(INDEX_JOIN);
		focusBiz = new CRMContactBiz(INDEX_FOCUS);
		listContainer = new ArrayList<CRMContactBiz>();
		listContainer.add(allBiz);
		listContainer.add(chargeBiz);
		listContainer.add(joinBiz);
		listContainer.add(focusBiz);
		currentRefBiz = allBiz;// 默认刷新全部数据
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Loads the next page of the current list, or page 1 when isRefresh is true. Example: after
	 * two successful loads page is 3; a refresh resets it to 1 before sending, and on success
	 * clears the list, adds the new items and advances page to 2.
	 */
	public void requestLoadData(final boolean isRefresh) {
		/**
		 * 当前数据若加载完全，且非刷新时丢弃此请求
		 */
		if (currentRefBiz.state == CRMContactBiz.State.End && !isRefresh) {
			return;
		}
		// Cancels any list request still in flight so that only the latest load updates the list.
		NetManager.getInstance().cancelRequest(requestTaskId);
		if (isRefresh) {
			currentRefBiz.page = 1;
		}
		GetCustomerListRequest request = new GetCustomerListRequest(new Response.Listener<List<CRMContactBean>>() {

			@Override
			protected void onSuccess(List<CRMContactBean> respList) {
				// The page advances only on success, so a failed load asks for the same page again
				// next time.
				currentRefBiz.page++;
				if (isRefresh) {
					currentRefBiz.sourceList.clear();
					// A refresh starts the list over, so the paging state returns to its initial value.
					currentRefBiz.state = CRMContactBiz.State.Idle;
				}
				currentRefBiz.sourceList.addAll(respList);
				// A short page ends paging: with PAGE_SIZE 20, a response of 12 items sets End, so
				// later non-refresh calls return at the top.
				if (respList.size() < PAGE_SIZE) {
					currentRefBiz.state = CRMContactBiz.State.End;
				}
				callback.finishRequestData(true, isRefresh, currentRefBiz.state == CRMContactBiz.State.End);
			}

			@Override
			protected void onFail(NetworkException exception) {
				callback.finishRequestData(false, isRefresh, true);
				callback.showTips(exception.getErrorMessage());
			}
		});
		// Sends the enterprise id, the user's own id, the page number, the page size and the find
		// type for the current list's index.
		request.setParams(Me.get().open_eid, Me.get().oId, currentRefBiz.page, PAGE_SIZE, getFindType(currentRefBiz.index));
		requestTaskId = NetManager.getInstance().sendRequest(request);
	}

	public void sendApplyRequest(int pos) {

	}

	/**
	 * Asks the server to follow the customer at position in the current list; returns without a
	 * request when that entry is null or has a blank id.
	 */
	public void remoteApplyConcernCustomer(final int position) {
		CRMContactBean bean = getCurrentSourceList().get(position);
		if (bean == null || StringUtils.isStickBlank(bean.id)) {
			return;
		}
		ApplyFollowRequest request = new ApplyFollowRequest(new Response.Listener<CRMApplyFollow>() {
			@Override
			protected void onSuccess(CRMApplyFollow response) {
				if (response != null) {
					// Already followed: the view is redrawn and a CrmReloadDataEvent is posted on
					// the main thread so subscribers reload their data.
					if (response.isHasFollowed()) {
						if (getCurrentSourceList() != null && getCurrentSourceList().size() > position) {
							getCurrentSourceList().get(position);
							callback.notifyDataChange();
						}
						BusProvider.postOnMain(new CrmReloadDataEvent());
					} else {
						// Not yet followed: the entry's status is set to 3 and redrawn, then a
						// card goes to the approver; the size check covers a list that changed
						// while the request was pending.
						if (getCurrentSourceList() != null && getCurrentSourceList().size() > position) {
							getCurrentSourceList().get(position).status = 3;
							callback.notifyDataChange();
						}
						sendMessageNews(response);
					}
				}
			}

			@Override
			protected void onFail(NetworkException exception) {
				callback.showTips(exception.getErrorMessage());
			}
		});
		request.setParams(Me.get().open_eid, Me.get().oId, bean.id);
		NetManager.getInstance().sendRequest(request);
	}

	/**
	 * Builds a type 7 message whose param is a JSON card and sends it to the approver found in the
	 * local person store. The card holds the title, content, logo, a Base64 JPEG thumbnail of a
	 * bundled drawable and a lightapp link. context must be an Activity, because it is cast for
	 * the request and finished on success.
	 */
	public void sendMessageNews(CRMApplyFollow response) {
		if (response == null || response.getApplyMsgInfo() == null) {
			return;
		}
		String oid = response.getApprovalOid();
		final PersonDetail personDetail = XTPersonDataHelper.getInstance().getPersonDetailByOpenId(oid);
		// The approver must exist locally, since their id becomes the message recipient.
		if (personDetail == null) {
			callback.showTips(AndroidUtils.s(R.string.contact_crm_customer_approval_error));
			return;
		}
		String url = "cloudhub://lightapp?appid=" + response.getApplyMsgInfo().getAppId()+ "&urlparam=" + response.getApplyMsgInfo().getUrlParam();
		SendResponse resp = new SendResponse();
		SendRequest req = new SendRequest();
		SendMessageItem msgItem = new SendMessageItem();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", response.getApplyMsgInfo().getTitle());
			jsonObject.put("appId", "");
			jsonObject.put("appName", AndroidUtils.s(R.string.contact_crm_customer_crm));
			jsonObject.put("unreadMonitor", 1);
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
			String thumDataStr = Base64.encode(bitmapToByte(bitmap));
			// A blank encoding is stored as an empty string in the card.
			if (com.melvenix.android.util.StringUtils.isStickBlank(thumDataStr)) {
				thumDataStr = "";
			}
			jsonObject.put("thumbData", thumDataStr);
			jsonObject.put("webpageUrl", url);
			jsonObject.put("content", response.getApplyMsgInfo().getContent());
			jsonObject.put("thumbUrl", response.getApplyMsgInfo().getLogoUrl());

			msgItem.msgType = 7;
			msgItem.content = response.getApplyMsgInfo().getContent();
			msgItem.groupId = "";
			msgItem.toUserId = personDetail.id;
			msgItem.param = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		req.setMessage(msgItem);
		NetInterface.doHttpRemote((Activity) context, req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response r) {
				// Success opens the chat with the approver and closes the current screen; failure
				// only shows a toast.
				if (r.isOk()) {
					gotoChatActivity(personDetail);
					((Activity) context).finish();
				} else {
					AndroidUtils.toastShort(AndroidUtils.s(R.string.contact_share_fail));
				}
			}
		});
		resp.setSourceMsg(msgItem);
	}

	/**
	 * Starts ChatActivity with the person's id, the PersonDetail itself, the name as title and the
	 * default phone as extras.
	 */
	private void gotoChatActivity(PersonDetail person) {
		Intent intent = new Intent();
		intent.putExtra("userId", person.id);
		intent.putExtra("header", person);
		intent.putExtra("title", person.name);
		intent.putExtra("defaultPhone", person.defaultPhone);
		intent.setClass(context, ChatActivity.class);

		context.startActivity(intent);
	}

	/**
	 * Compresses the bitmap as JPEG at quality 100 and returns the bytes, or null when bitmap is
	 * null or compression throws.
	 */
	private byte[] bitmapToByte(Bitmap bitmap) {
		byte[] bt = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				bt = baos.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bt;
	}

	/**
	 * Maps a list index to the request's find type; any index other than 0, 1 or 2 gets the
	 * followed type.
	 */
	private String getFindType(int index) {
		String result;
		switch (index) {
		case INDEX_ALL:
			result = GetCustomerListRequest.FIND_TYPE_ALL;
			break;
		case INDEX_CHARGE:
			result = GetCustomerListRequest.FIND_TYPE_MY;
			break;
		case INDEX_JOIN:
			result = GetCustomerListRequest.FIND_TYPE_PART;
			break;
		// 我关注的
		default:
			result = GetCustomerListRequest.FIND_TYPE_FOLLOW;
			break;
		}
		return result;
	}

	public void requestNoPermissionH5Url() {

	}

	/**
	 * Fetches person info for the current user's id and calls jumptips(true) when the first
	 * result's orgId is blank, otherwise false; an empty result shows a tip instead.
	 */
	public void requestOrgId() {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(Me.get().id);
		GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Listener<List<PersonInfo>>() {
			@Override
			protected void onSuccess(List<PersonInfo> response) {
				if (response.size() == 0) {
					callback.showTips(AndroidUtils.s(R.string.ext_269));
				} else {
					PersonInfo personInfo = response.get(0);
					if (!StringUtils.isStickBlank(personInfo.orgId)) {
						callback.jumptips(false);
					} else {
						callback.jumptips(true);
					}
				}
			}

			@Override
			protected void onFail(NetworkException exception) {
				// On failure the orgId held by Me is checked instead, so jumptips is still called.
				if(!StringUtils.isStickBlank(Me.get().orgId)) {
					callback.jumptips(false);
				}else {
					callback.jumptips(true);
				}
			}
		});
		// The ids go as a JSON array string holding the single current user id.
		request.setParams(AppSPConfigModule.getInstance().getOpenToken(), new JSONArray(ids).toString());
		NetManager.getInstance().sendRequest(request);
	}

	/**
	 * index must be 0 to 3; getTargetBiz returns null for any other value, which the accessors
	 * below then dereference.
	 */
	public void setCurrentIndex(int index) {
		currentRefBiz = getTargetBiz(index);
	}

	public int getCurrentIndex() {
		return currentRefBiz.index;
	}

	public int getItemSize() {
		return currentRefBiz.sourceList.size();
	}

	public boolean isLoadAllData() {
		return currentRefBiz.state == CRMContactBiz.State.End;
	}

	public List<CRMContactBean> getCurrentSourceList() {
		return currentRefBiz.sourceList;
	}

	/**
	 * Linear search of the four lists by index; null when none matches.
	 */
	private CRMContactBiz getTargetBiz(int index) {
		CRMContactBiz result = null;
		for (CRMContactBiz data : listContainer) {
			if (data.index == index) {
				result = data;
				break;
			}
		}
		return result;
	}

	/**
	 * Implemented by the view; the model calls it from its response listeners.
	 */
	public interface Callback {
		void finishRequestData(boolean isSUccess, boolean isRefresh, boolean isLoadAll);

		void notifyDataChange();

		void showTips(String message);

		void jumptips(boolean isfirstactivate);
	}
}
