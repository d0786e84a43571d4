/*
 * Builds the display rows for an external contact's profile screen and runs the actions on that
 * screen's menu. The refresh methods turn PersonInfo or PersonDetail fields into
 * XTUserInfoCommonViewItem rows, store them in one of three member lists and pass that list to
 * resultBackListener. The listener is called without a null check, so it must be set before any
 * refresh or CRM call. Remote actions send requests and report back through toasts, the listener,
 * or by finishing the host Activity. refreshExtFriendCustomerRemark should run before the menu is
 * used, because the edit-remarks entry reads the remark JSON it stores.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.DeleXTContactRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeUserRequest;
import com.galvonex.request.CheckCrmUserRequest;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.response.GetShareWxLinkInfo;
import com.galvonex.ui.activity.EditExtraFriendRemarkActivity;
import com.galvonex.ui.activity.ExtFriendNameCardActivity;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.utils.ContactCommonUtils;
import com.galvonex.utils.YZJLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The delete and menu paths cast context to Activity, so this model must be built with an Activity
 * for them to work.
 */
public class XTUserInfoExtPersonModel {

	private Context context;

	private SharedUtil mSharedUtil;

	private String shareWXUrl;

	private String shareWXTitle;

	private String shareWXContent;

	/**
	 * Holds the remark JSON last set by refreshExtFriendCustomerRemark. It is null until that
	 * method runs, and it is passed to the edit-remarks screen from the bottom menu.
	 */
	private String customerRemarkStr;

	/**
	 * Type code for remoteGetShareWxLink. A fetch made with this code also shares the link; it
	 * works as a switch label because it is a final int set from a constant.
	 */
	public final int SHARE_TO_WX = 0x1;

	private final int SAVE_TO_LOCAL = 0x2;

	/**
	 * The bottom menu currently shown. Each call to showEditExtraFriendBottom replaces it, and the
	 * item listener dismisses whichever dialog this field holds.
	 */
	private DialogBottom dialog = null;

	/**
	 * Cache of the fetched WeChat share link. Once it is set, startShareWxLink shares from it
	 * without another request.
	 */
	private GetShareWxLinkInfo shareWxLinkInfo;

	/**
	 * Receives every result list and CRM outcome. No method checks it for null.
	 */
	public OnExtPersonOperateResultBack resultBackListener;

	public String cardPicId;

	/**
	 * The three row lists are reused. Each refresh clears and refills the same instance it passes
	 * to the listener, so a listener that keeps the reference will see it change on the next
	 * refresh.
	 */
	private List<XTUserInfoCommonViewItem> remarksViewItems = new ArrayList<XTUserInfoCommonViewItem>();

	private List<XTUserInfoCommonViewItem> companyAndPhoneViewItems = new ArrayList<XTUserInfoCommonViewItem>();

	private List<XTUserInfoCommonViewItem> otherInfoViewItems = new ArrayList<XTUserInfoCommonViewItem>();

	/**
	 * Callbacks that deliver rebuilt row lists and the outcomes of the CRM requests.
	 */
	public interface OnExtPersonOperateResultBack {
		void onExtPersonRemarksViewResultBack(
				List<XTUserInfoCommonViewItem> viewItems);

		void onExtPersonCompanyAndDefaultPhoneBack(
				List<XTUserInfoCommonViewItem> viewItems);

		void onExtPersonOtherInfoBack(List<XTUserInfoCommonViewItem> viewItems);

		/**
		 * Called only with true, on success. A failed move shows a toast and does not call this.
		 */
		void onMoveCrmCompanyResult(boolean result);

		/**
		 * Receives the server's answer. A network failure reports false.
		 */
		void isCrmUser(boolean result);
	}

	public XTUserInfoExtPersonModel(Context context) {
		mSharedUtil = new SharedUtil(context);
		this.context = context;
	}

	public void setExtPersonResultBackListener(
			OnExtPersonOperateResultBack resultBackListener) {
		this.resultBackListener = resultBackListener;
	}

	/**
	 * Loads the contact's 180-size photo as a bitmap, encodes it as the share logo, then opens the
	 * person picker with a web-style share item that links to this contact. A null person does
	 * nothing.
	 */
	public void shareExtFriendToColleague(final PersonInfo person) {
		if (person == null)
			return;
		// The load is asynchronous. If it fails, the card is shared with the default avatar.
		Glide.with(context).load(ImageUtils.spec180(person.photoUrl)).asBitmap()
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						// Sends a failed load through the success path with a null bitmap, so the
						// fallback avatar below is used.
						onResourceReady(null, null);
					}

					@Override
					public void onResourceReady(Bitmap resource,
												GlideAnimation<? super Bitmap> glideAnimation) {
						Bitmap bitmap = resource;
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.common_img_people);
						}
						// The logo is the bitmap compressed as JPEG at quality 100 and then
						// Base64-encoded by bitmapToByte.
						String thumDataStr = Base64.encode(bitmapToByte(bitmap));
						String title = context
								.getString(R.string.contact_extfriends);
						String description = person.name;
						String appLogo = thumDataStr;
						String appName = context
								.getString(R.string.userinfo_extfriend_share);
						String url = "cloudhub://personinfo?id=" + person.id;
						boolean isShowExt = true;

						SendMessageItem item = SendMessageItem.fromWebForShare(
								url, title, description, appLogo, appName);
						ActivityIntentTools.gotoPersonSelectAndShareWithSendMsg(
								context, item, isShowExt, false);
					}
				});
	}

	/**
	 * 将Bitmap压缩为JPEG字节数组，bitmap为空时返回null
	 */
	private byte[] bitmapToByte(Bitmap bitmap) {
		// array stays null unless compression runs, so a null bitmap returns null.
		ByteArrayOutputStream baos = null;
		byte[] array = null;

		try {
			startWorker: {
				// Leaving the labelled block skips compression, and execution goes straight to the
				// finally block and the return.
				if (bitmap == null)
					break startWorker;
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes. Closing it a second time in the finally block is also harmless.
				baos.flush();
				baos.close();
				array = baos.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return array;
	}

	/**
	 * 分享微信链接
	 */
	private void shareWechatInviteTowechat(GetShareWxLinkInfo info) {
		// Builds a MediaMessage from the link info and hands it to SharedUtil for sharing. A null
		// info does nothing.
		if (info == null)
			return;
		final MediaMessage mediaMessage = new MediaMessage();
		mediaMessage.shareTitle = info.getTitle();
		mediaMessage.shareUrl = info.getUrl();
		// When the content is blank, shareContent keeps the default that MediaMessage gives it.
		if (!StringUtils.isStickBlank(info.getContent())) {
			mediaMessage.shareContent = info.getContent();
		}
		mediaMessage.shareType = 3;
		mediaMessage.shareStatisticsType = 3;
		mediaMessage.shareTarget = 2;
		final String url = "http://app.example/home/mobile/images/logo2.png";
		// The share icon is a fixed logo URL, resized through ImageLoaderUtils to 180.
		mediaMessage.shareIconUrl = ImageLoaderUtils.getResizeUrl(url, 180);
		mSharedUtil.shareMediaMessage(mediaMessage);
	}

	/**
	 * The first call fetches the link and shares it when the fetch succeeds. The cache is not tied
	 * to the person argument, so later calls share the cached link whatever person is passed.
	 */
	public void startShareWxLink(PersonInfo person) {
		if (shareWxLinkInfo == null) {
			remoteGetShareWxLink(person, SHARE_TO_WX);
		} else {
			shareWechatInviteTowechat(shareWxLinkInfo);
		}
	}

	/**
	 * A null person or blank id returns silently, with no request and no toast.
	 */
	private void remoteGetShareWxLink(PersonInfo person, final int type) {
		if (person == null || StringUtils.isStickBlank(person.id)) {
			return;
		}
		final GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(
				new Response.Listener<GetShareWxLinkInfo>() {

					@Override
					protected void onSuccess(
							GetShareWxLinkInfo getShareWxLinkInfo) {
						// A null response fills no cache, shares nothing and shows no message.
						if (getShareWxLinkInfo != null) {
							shareWxLinkInfo = getShareWxLinkInfo;
							shareWXUrl = getShareWxLinkInfo.getUrl();
							shareWXTitle = getShareWxLinkInfo.getTitle();
							shareWXContent = getShareWxLinkInfo.getContent();
							// Only SHARE_TO_WX leads to a share; any other type code only fills
							// the cache fields.
							switch (type) {
							case SHARE_TO_WX:
								shareWechatInviteTowechat(getShareWxLinkInfo);
								break;
							}
						}
					}

					@Override
					protected void onFail(NetworkException error) {
						ToastUtils.showMessage(
								context,
								context.getString(R.string.contact_error_server));
					}
				});
		request.setExtId(person.id);
		NetManager.getInstance().sendRequest(request);
	}

	/***
	 * 删除外部联系人
	 * 
	 */
	public void doDeleteExtraFriend(final PersonDetail personDetail) {
		if (personDetail == null)
			return;
		// The loading dialog is dismissed in both callback branches. It stays up if the callback
		// never runs.
		LoadingDialog.getInstance().showLoading(context,
				context.getString(R.string.userinfo_delete_extfriend));
		final String extid = personDetail.id;
		final DeleXTContactRequest req = new DeleXTContactRequest();
		req.extcontactid = extid;

		NetInterface.doHttpRemote((Activity) context, req,
				new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

					@Override
					public void callback(com.dornemex.eas.eclite.support.net.Response r) {
						// On success the contact is marked with extstatus 0 and saved locally. The
						// host Activity then returns RESULT_OK with the detail and a
						// delete_extfriend flag, and finishes.
						if (r.isSuccess()) {
							Intent intent = new Intent();
							intent.putExtra("to_userinfo_persondetail",
									personDetail);
							intent.putExtra("delete_extfriend", true);
							personDetail.extstatus = 0;
							XTPersonDataHelper.getInstance().insertOrUpdate(
									personDetail);
							LoadingDialog.getInstance().dismissLoading();
							ToastUtils.showMessage(
									context,
									context.getString(R.string.userinfo_delete_extfriend_success));
							((Activity) context).setResult(Activity.RESULT_OK,
									intent);
							((Activity) context).finish();
						} else {
							// On failure the dialog is closed without any message.
							LoadingDialog.getInstance().dismissLoading();
						}
					}
				});

	}

	public void refreshExtFriendCustomerRemark(PersonInfo person) {
		// Runs only for external persons. Other persons leave the remark rows as they are.
		if (null == person || !person.isExtPerson(person.id))
			return;

		List<LoginContact> customeRemark = person.customRemarks;
		customerRemarkStr = person.customRemarkStr;

		// With no structured remarks, falls back to the legacy remarkBean fields. If that yields
		// nothing, the method returns without calling the listener, so earlier rows stay on
		// screen.
		if ((null == customeRemark || 0 >= customeRemark.size())) {
			String remark = getPreExtraFriendRemark(person);
			if (!StringUtils.isStickBlank(remark)) {
				// The legacy JSON replaces customerRemarkStr so the edit screen receives it.
				// loginContactsTmp is read only after getPreExtraFriendRemark has refilled it as a
				// side effect.
				customerRemarkStr = remark;
				customeRemark = this.loginContactsTmp;
			} else
				return;
		}

		if (customeRemark != null && customeRemark.size() > 0) {
			changeCustomerRemarkToCommonViewItemList(customeRemark);
		}
		return;
	}

	/**
	 * 历史外部备注兼容
	 * 
	 * @param person
	 * @return JSONArray字符串
	 */
	private String getPreExtraFriendRemark(PersonInfo person) {
		// Turns the legacy name, company and title into LoginContacts of type N, C and C, skipping
		// blank fields. For example, name Li, blank company and title Manager give two contacts, N
		// then C. The list goes into loginContactsTmp and its JSON array string is returned.
		if (person == null || person.remarkBean == null)
			return null;

		String preExtraFriendRemark = null;
		// loginContactsTmp is replaced on each call that gets past the null check.
		loginContactsTmp = new ArrayList<LoginContact>();

		RemarkBean bean = person.remarkBean;
		String name = bean.name;
		String company = bean.companyName;
		String title = bean.jobTitle;

		if (!StringUtils.isStickBlank(name)) {
			loginContactsTmp.add(ContactCommonUtils.bulidLoginContact(
					LoginContact.NameItem.SUBTYPE_MAIN, name,
					"N"));
		}

		if (!StringUtils.isStickBlank(company)) {
			loginContactsTmp.add(ContactCommonUtils.bulidLoginContact(
					LoginContact.CompanyItem.SUBTYPE_COMPANY, company,
					"C"));
		}

		if (!StringUtils.isStickBlank(title)) {
			loginContactsTmp.add(ContactCommonUtils.bulidLoginContact(
					LoginContact.CompanyItem.SUBTYPE_TITLE, title,
					"C"));
		}

		JSONArray array = ContactCommonUtils
				.getLoginContactsJSONArray(loginContactsTmp);
		if (array != null) {
			preExtraFriendRemark = array.toString();
		} else {
			// When no JSON array is produced, an empty string is returned.
			preExtraFriendRemark = "";
		}

		return preExtraFriendRemark;
	}

	/**
	 * Hands the legacy contact list from getPreExtraFriendRemark to
	 * refreshExtFriendCustomerRemark.
	 */
	private List<LoginContact> loginContactsTmp;

	/***
	 * 根据获取到的Json构造ViewLIst
	 * 
	 * @param customerRemarks
	 */
	private void changeCustomerRemarkToCommonViewItemList(
			List<LoginContact> customerRemarks) {
		// Reorders the remarks into type groups before building rows. For example, [C Acme, N Li,
		// P blank, P 123] becomes Li, 123, Acme, and then the blank P entry is left over at the
		// end.
		if (customerRemarks != null && !customerRemarks.isEmpty()) {
			// Any exception is swallowed and no rows are delivered, for example one thrown when
			// initInfoTypeView reaches a null contact or a null type.
			try {
				List<LoginContact> allList = new ArrayList<LoginContact>();
				List<LoginContact> remainingRemarks = new ArrayList<LoginContact>();
				// Collections.copy needs a destination at least as long as the source, so the list
				// is first padded with nulls. The copy is shallow and shares the same LoginContact
				// objects.
				Collections.addAll(remainingRemarks, new LoginContact[customerRemarks
						.size()]);
				// From here on only remainingRemarks is changed; customerRemarks keeps all of its entries.
				Collections.copy(remainingRemarks, customerRemarks);
				List<LoginContact> typeRemarks = initInfoTypeView(remainingRemarks,
						"N");
				
				if (typeRemarks != null && !typeRemarks.isEmpty()) {
					allList.addAll(typeRemarks);
				}
				// Groups are appended in the fixed order N, P, E, C, CA. Each call removes what it
				// takes from remainingRemarks, so no contact appears twice.
				typeRemarks = initInfoTypeView(remainingRemarks, "P");
				if (typeRemarks != null && !typeRemarks.isEmpty()) {
					allList.addAll(typeRemarks);
				}
				typeRemarks = initInfoTypeView(remainingRemarks, "E");
				if (typeRemarks != null && !typeRemarks.isEmpty()) {
					allList.addAll(typeRemarks);
				}
				typeRemarks= initInfoTypeView(remainingRemarks, "C");
				if (typeRemarks != null && !typeRemarks.isEmpty()) {
					allList.addAll(typeRemarks);
				}
				typeRemarks= initInfoTypeView(remainingRemarks, "CA");
				if (typeRemarks != null && !typeRemarks.isEmpty()) {
					allList.addAll(typeRemarks);
				}
				// Entries of other types, and blank-valued entries of the listed types, are
				// appended last in their original order.
				if (remainingRemarks != null && !remainingRemarks.isEmpty()) {
					allList.addAll(remainingRemarks);
				}
				constructRemarkViewItemList(allList);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Moves every contact of the given type whose value is not blank out of allList, keeping their
	 * order. It removes through the iterator, which avoids a ConcurrentModificationException. The
	 * caller's list is changed by this call.
	 */
	private List<LoginContact> initInfoTypeView(List<LoginContact> allList,String type) {
		List<LoginContact> loginContacts=new ArrayList<LoginContact>();
		Iterator<LoginContact> it = allList.iterator();
		while (it.hasNext()) {
			LoginContact contact = it.next();
			if (contact.type.equals(type)) {
				if (!StringUtils.isStickBlank(contact.value)) {
					loginContacts.add(contact);
					it.remove();
				}
			}
		}
		return loginContacts;
	}
	
	/**
	 * A row shows its divider when its type differs from the last non-blank type seen, or when it
	 * is first. For example, types N, P, P, C give true, true, false, true. For N, blank, N they
	 * give true, false, false, because a blank type does not update tmp.
	 */
	private void constructRemarkViewItemList(List<LoginContact> allList) {
		String tmp = "";
		if (allList != null && !allList.isEmpty()) {
			remarksViewItems.clear();
			for (int i = 0; i < allList.size(); i++) {
				LoginContact contact = allList.get(i);
				// Null entries are skipped, but they still count in i, so a later item is never
				// treated as first.
				if (contact != null) {
					XTUserInfoCommonViewItem viewItem = new XTUserInfoCommonViewItem();
					viewItem.setTitle(contact.name);
					viewItem.setValues(contact.value);
					viewItem.setShowDividerLine(true);
					if (!StringUtils.isStickBlank(contact.type)) {
						if (!contact.type.equals(tmp)) {
							tmp = contact.type;
							viewItem.setShowDivider(true);
						} else {
							if (i == 0) {
								viewItem.setShowDivider(true);
							} else {
								viewItem.setShowDivider(false);
							}
						}
					} else {
						if (i == 0) {
							viewItem.setShowDivider(true);
						} else {
							viewItem.setShowDivider(false);
						}
					}
					remarksViewItems.add(viewItem);
				}
			}
			resultBackListener.onExtPersonRemarksViewResultBack(remarksViewItems);
		} else {
			// An empty or null list still delivers the cleared list, so the screen drops its old
			// remark rows.
			remarksViewItems.clear();
			resultBackListener.onExtPersonRemarksViewResultBack(remarksViewItems);
		}
	}

	/***
	 * 刷新外部联系人公司和默认号码
	 * 
	 * @param personDetail
	 */
	public void refreshCompanyAndDefaultPhoneBack(PersonDetail personDetail) {
		// Non-external contacts return before clearing, so their old rows and the listener stay as
		// they are.
		if (personDetail == null || !personDetail.isExtPerson()) {
			return;
		}

		companyAndPhoneViewItems.clear();
		String company = null;
		if (!StringUtils.isStickBlank(personDetail.company_name)) {
			company = personDetail.company_name;
			XTUserInfoCommonViewItem companyItem = new XTUserInfoCommonViewItem();
			companyItem.setShowDividerLine(true);
			companyItem.setTitle(context
					.getString(R.string.contact_companyName));
			companyItem.setValues(company);
			companyItem.setShowDivider(false);
			companyAndPhoneViewItems.add(companyItem);
		}

		// The phone row appears only for external friends with a non-blank default phone. It
		// carries a LoginContact of type P and the person id, along with a phone icon.
		if (personDetail.isExtFriend()
				&& !StringUtils.isStickBlank(personDetail.defaultPhone)) {
			XTUserInfoCommonViewItem phoneViewItem = new XTUserInfoCommonViewItem();
			LoginContact loginContact = new LoginContact();
			loginContact.type = "P";
			loginContact.value = personDetail.defaultPhone;
			loginContact.name = context.getString(R.string.contact_phone);
			phoneViewItem.setPersonId(personDetail.id);
			phoneViewItem.setLoginContact(loginContact);
			phoneViewItem.setShowDividerLine(true);
			phoneViewItem.setTitle(context.getString(R.string.contact_phone));
			phoneViewItem.setRightImageViewDrawable(context.getResources()
					.getDrawable(R.drawable.profile_btn_phone));
			phoneViewItem.setValues(personDetail.defaultPhone);
			phoneViewItem.setShowDivider(false);
			companyAndPhoneViewItems.add(phoneViewItem);
		}
		// Called after every refresh that gets past the guard, even when both rows were skipped
		// and the list is empty.
		resultBackListener.onExtPersonCompanyAndDefaultPhoneBack(companyAndPhoneViewItems);
	}

	/***
	 * 初始化外部联系人其他信息(标签、类型、所属公司)
	 * 
	 * @param person
	 */
	public void refreshExtPersonOtherInfoView(PersonInfo person) {
		// Rebuilds the tags, CRM type and CRM company rows, adding each only when its value is not
		// blank.
		if (person == null || !person.isExtPerson(person.id)) {
			return;
		}

		otherInfoViewItems.clear();
		String tags = initTagsToString(person.extTags);
		if (!StringUtils.isStickBlank(tags)) {
			XTUserInfoCommonViewItem tagsViewItem = new XTUserInfoCommonViewItem();
			tagsViewItem.setTitle(context
					.getString(R.string.userinfo_extfriend_tags));
			tagsViewItem.setValues(tags);
			tagsViewItem.setShowDivider(true);
			otherInfoViewItems.add(tagsViewItem);
		}

		if (!StringUtils.isStickBlank(person.crmType)) {
			XTUserInfoCommonViewItem crmTypeViewItem = new XTUserInfoCommonViewItem();
			crmTypeViewItem.setTitle(context
					.getString(R.string.userinfo_extfriend_type));
			crmTypeViewItem.setValues(person.crmType);
			crmTypeViewItem.setShowDivider(true);
			otherInfoViewItems.add(crmTypeViewItem);
		}

		if (!StringUtils.isStickBlank(person.crmCompany)) {
			XTUserInfoCommonViewItem crmCompanyViewItem = new XTUserInfoCommonViewItem();
			crmCompanyViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.CrmCompany);
			crmCompanyViewItem
					.setTitle(context
							.getString(R.string.userinfo_extfriend_companyBelong));
			crmCompanyViewItem.setValues(person.crmCompany);
			crmCompanyViewItem.setShowDivider(true);
			// The move control is shown only when person.move is set.
			if (person.move) {
				crmCompanyViewItem.setShowCrmCompanyMove(true);
			}
			otherInfoViewItems.add(crmCompanyViewItem);
		}
		resultBackListener.onExtPersonOtherInfoBack(otherInfoViewItems);
	}

	/**
	 * Asks the server whether the current user, taken from Me, is a CRM user.
	 */
	public void remoteCheckCrmUser() {

		NetManager.getInstance().sendRequest(
				new CheckCrmUserRequest(Me.get().open_eid, Me.get().oId,
						new Response.Listener<Boolean>() {
							@Override
							protected void onSuccess(Boolean result) {
								// The Boolean is unboxed for isCrmUser, so a null result would
								// throw a NullPointerException.
								resultBackListener.isCrmUser(result);
							}

							@Override
							protected void onFail(NetworkException exception) {
								resultBackListener.isCrmUser(false);
							}
						}));
	}

	/***
	 * 将tag数组变为String
	 * 
	 * @param tags
	 * @return
	 */
	private String initTagsToString(List<String> tags) {
		// Joins the tags with a full-width comma. For example, VIP and Lead become VIP，Lead, and a
		// null or empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				sb.append(tags.get(i));
				if (i != tags.size() - 1) {
					// 不是最后一个则加逗号‘，’
					sb.append("，");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 点击菜单按钮后显示Dialogbottom
	 * 
	 * @param person
	 * @param personDetail
	 */
	public void showEditExtraFriendBottom(final PersonInfo person,
			final PersonDetail personDetail) {
		// Builds the bottom menu with edit remarks, send card, delete and cancel, and shows it
		// unless it is already showing.
		if (person == null) {
			return;
		}
		PersonInfo currentPersonInfo = person;
		//外部联系人详情编辑按钮点击次数
		TrackUtil.trackUMengByMap(context.getResources().getString(R.string.extpersoninfo_menu), context.getResources().getString(R.string.extpersoninfo_editclick),
				"exfriend_detail_open_menu");
		dialog = new DialogBottom(context);
		List<Integer> itemIDs = new ArrayList<Integer>();
		itemIDs.add(R.string.edit_remarks);
		itemIDs.add(R.string.edit_send_yzj);
		itemIDs.add(R.string.delete_extra_friend);
		itemIDs.add(R.string.btn_dialog_cancel);
		dialog.setItemStrsAndListeners(itemIDs,
				new DialogBottom.DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(int itemName) {
						// Closes the menu before acting, so every choice starts with the menu
						// closed.
						dialog.dismiss();

						switch (itemName) {
						case R.string.edit_remarks:// 编辑备注
							TrackUtil.trackUMengByMap(context.getResources()
									.getString(R.string.extpersoninfo_menu), context
									.getResources().getString(
											R.string.extpersoninfo_edit_remark),
									"exfriend_detail_open_menu");
							Intent intent = new Intent();
							// The remark JSON comes from the last refresh and is null if no
							// refresh has run. The result comes back to the host Activity with
							// request code 11012.
							intent.putExtra("extra_friends_personid",
									currentPersonInfo.id);
							intent.putExtra("extra_friends_remark_json",
									customerRemarkStr);
							intent.putExtra("extra_friends_customer_type",
									currentPersonInfo.crmType);
							intent.putExtra("extra_friends_customer_belong",
									currentPersonInfo.crmCompany);
							intent.putExtra("extra_friends_card_pic_id",
									currentPersonInfo.picId);
							if (currentPersonInfo != null
									&& currentPersonInfo.extTags != null) {
								intent.putExtra("ext_friend_tags",
										(Serializable) currentPersonInfo.extTags);
							}
							intent.setClass(context,
									EditExtraFriendRemarkActivity.class);
							((Activity) context)
									.startActivityForResult(intent, 11012);
							dialog.dismiss();
							break;
						case R.string.edit_send_yzj:// 发送云之家名片
							shareExtFriendToColleague(currentPersonInfo);
							break;
						case R.string.save_namecard_tolocal:// 保存到手机通讯录
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (currentPersonInfo != null) {
								Intent toNameCardAcivity = new Intent();
								toNameCardAcivity.setClass(context,
										ExtFriendNameCardActivity.class);
								toNameCardAcivity
										.putExtra(
												ExtFriendNameCardActivity.INTETN_PERSON_INFO,
												currentPersonInfo);
								((Activity) context)
										.startActivity(toNameCardAcivity);
							}
							break;
						case R.string.delete_extra_friend:// 删除外部联系人
							TrackUtil
									.trackUMengByMap(
											context.getResources().getString(R.string.extpersoninfo_menu),
											context.getResources()
													.getString(R.string.extpersoninfo_edit_delete),
											"exfriend_detail_open_menu");
							// Deletion runs only from the confirm button. If personDetail is null,
							// doDeleteExtraFriend returns without doing anything.
							DialogFactory
									.showMyDialog2Btn(
											(Activity) context,
											context.getString(R.string.userinfo_destory_extfriendship),
											context.getString(R.string.userinfo_destory_extfriendship_content),
											context.getString(R.string.cancel),
											null,
											context.getString(R.string.userinfo_destory),
											new MyDialogBase.onBtnClickListener() {

												@Override
												public void onBtnClick(
														View v) {
													doDeleteExtraFriend(personDetail);
												}
											});
							break;
						case R.string.share_to_wechat:// 分享微信好友
							startShareWxLink(currentPersonInfo);
							break;
						case R.string.btn_dialog_cancel:
							break;
						}
					}
				});
		if (!dialog.isShowing())
			dialog.show();
	}

	public void remoteMoveCrmCompany(PersonInfo person, PersonDetail personDetail) {
		// The tracking event is sent before validation, so it is logged even when the method
		// returns early.
		TrackUtil.trackUMengByMap(context.getResources().getString(R.string.umenkey_about_crm),
				context.getResources().getString(R.string.extpersonInfo_crm_move),
				"exfriend_detail_open_CRM");
		// Needs the person id, the customer id and the detail id. If any is missing, nothing is
		// sent and no callback runs.
		if (person == null || StringUtils.isStickBlank(person.id)
				|| StringUtils.isStickBlank(person.customerId)
				|| personDetail == null || StringUtils.isStickBlank(personDetail.id)) {
			return;
		}
		final ChangeUserRequest request = new ChangeUserRequest(
				new Response.Listener<Void>() {

					@Override
					protected void onSuccess(Void result) {
						resultBackListener.onMoveCrmCompanyResult(true);
						ToastUtils
								.showMessage(
										context,
										context.getString(R.string.userinfo_extfriend_move_success));
					}

					@Override
					protected void onFail(NetworkException exception) {
						// The toast shows the server's error message.
						ToastUtils.showMessage(context,
								exception.getErrorMessage());
					}
				});
		try {
			// Parses the stored remark string as a JSON array. A value that is not a JSON array
			// throws, and the catch below logs it, so no request is sent and the listener is not
			// called.
			JSONArray arr = new JSONArray(person.customRemarkStr);
			request.setCrmCompany(person.crmCompany);
			request.setCrmType(person.crmType);
			request.setCustomRemark(arr);
			request.setCustomerId(person.customerId);
			request.setCustomerPersonId(personDetail.id);
			request.setCustomerUserOid(personDetail.oid);
			request.setCustomerUserid(personDetail.wbUserId);
			// The phones object maps the default phone number to the person's name. A null number
			// leaves the object empty.
			JSONObject phonesObj = new JSONObject();
			if (person.defaultPhone != null) {
				phonesObj.put(person.defaultPhone, person.name);
			}
			request.setPhones(phonesObj);
			NetManager.getInstance().sendRequest(request);
		} catch (Exception e) {
			YZJLog.d("remoteMoveCrmCompany", e.getMessage());
		}
	}
}
