/*
 * Builds the title bar's pop-up menu for a web page from a JavaScript bridge request, then sends
 * each menu tap either back to the page as a callback or to a built-in forward, refresh, share or
 * open-in-browser action. dispose first stores any shareData in fields and resolves the title bar
 * and web view from the bridge arguments. It then schedules the menu setup on the main thread. The
 * forward and share entries later read those stored fields through forwardShare and
 * showShareOtherDialog, so values from an earlier request stay in effect until a later request
 * carries new shareData. After setIgnoreJs(true), dispose does nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * javascript调用参数:{items:[{image:xxx,callBackId:xxx,text:xxx}]}
 */
public class CreatePopOperation extends BaseJsOperation implements IOperationPriority {
	
	/**
	 * Longest popTitle kept when it is shown as text; a 6-character title becomes its first 4
	 * characters plus "...".
	 */
	public static final int POPUPTITLEMAXNUM = 4;
	/**
	 * Longest item text kept; "Scan code" (9 characters) becomes "Scan c...".
	 */
	public static final int POPUPTITLEITEMTITLEMAXNUM = 6;
	/**
	 * Cap on the combined list, 7. Page items are added before built-in entries, so 6 page items
	 * plus 3 built-in entries make 9, and trimming to 7 drops the last two built-in entries.
	 */
	public static final int POPUPTITLEITEMSMAXNUM = 3+POPUPTITLEMAXNUM;
	
	
	private IWebViewOperation iWebViewOperation;
	private IWebViewTitleBar iWebViewTitleBar;
	private ShareOtherDialog mShareOtherDialog;
	
	/**
	 * When true, dispose returns without touching the response or the title bar.
	 */
	private boolean bIgnoreJs = false; //是否忽略js调用
	
	/**
	 * Share data from the last request that carried shareData. When sharing, blank fields fall
	 * back to the page URL and title, or to the message's own values.
	 */
	private String sTitle;
	private String sDescription;
	private String sAppLogo;
	private String sAppName;
	private String sUrl;
	/**
	 * Passed on to the person selector; it defaults to true when shareData omits isShowExt.
	 */
	private boolean sIsShowExt = true;
	
	/**
	 * Message being shared, with its attachment index and group; when recMsg is null, both share
	 * paths share the web page instead.
	 */
	private RecMessageItem recMsg = null;
	private int recMsgAttachIndex = 0;
	private Group group = null;
	
	/**
	 * 构造函数
	 * @param activity Activity
	 * @param args 桥接参数
	 */
	public CreatePopOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	/**
	 * 设置是否忽略js的调用
	 * @param bIgnoreJs 是否忽略
	 */
	public void setIgnoreJs(boolean bIgnoreJs){
		this.bIgnoreJs = bIgnoreJs;
	}

	@Override
	public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
		
		if(!bIgnoreJs){
			final JSONObject json = req.getParams(); 
			// The result is delivered later, either by the null check below or by button and menu
			// taps.
			resp.setAsyncCallback(true);
			
			if (json == null) {
				resp.setSuccess(false);
				resp.setError(AndroidUtils.s(R.string.js_bridge_2));
				resp.onResult();
			} else {
				final String popTitle = json.optString("popTitle");
				final String popTitleCallBackId = json.optString("popTitleCallBackId");
				
				JSONObject shareJson = json.optJSONObject("shareData");
				if (shareJson != null) {
					sTitle = shareJson.optString("title");
					sDescription = shareJson.optString("description");
					sAppLogo = shareJson.optString("appLogo");
					sAppName = shareJson.optString("appName");
					sUrl = shareJson.optString("url");
					sIsShowExt = shareJson.optBoolean("isShowExt", true);
				}
				
				// Both interfaces are required; if either is missing, the request fails with an
				// exception before any view is changed.
				iWebViewTitleBar = (IWebViewTitleBar)getImplFromArgs(IWebViewTitleBar.class);
				if(iWebViewTitleBar==null){
					throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
				}

				iWebViewOperation = (IWebViewOperation)getImplFromArgs(IWebViewOperation.class);
				if(iWebViewOperation==null){
					throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
				}
				
				// All title bar changes run on the main thread.
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Only a text-view right button is reconfigured; any other button type
						// leaves the title bar unchanged.
						if (iWebViewTitleBar.getTitleBar().getTopRightBtn() instanceof TextView) {
							iWebViewTitleBar.getTitleBar().getPopUpWindow().setListViewBackGround(
									com.melvenix.lib.R.drawable.message_bg_list);
							iWebViewTitleBar.getTitleBar().getPopUpWindow().setListViewMargin(
									mActivity.getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_top),
									mActivity.getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_right),
									0);
							// The pop-up button is hidden while its items are rebuilt, and it is
							// shown again below.
							iWebViewTitleBar.getTitleBar().setPopUpBtnStatus(View.GONE);
							List<StatusPopWindowItem> items = new ArrayList<StatusPopWindowItem>();
							// Each object in items becomes a type 0 entry that reports its
							// callBackId to the page. Entries that are not objects are skipped,
							// and blank text gives an empty title.
							if(json.optJSONArray("items")!=null){	
								for (int i = 0; i< json.optJSONArray("items").length(); i++) {
									JSONObject jsonObject = json.optJSONArray("items").optJSONObject(i);
									if (jsonObject != null) {
										String imageData = jsonObject.optString("image");
										String callBackId = jsonObject.optString("callBackId");
										String s ; 
										if(!StringUtils.isBlank(jsonObject.optString("text"))){
											s = jsonObject.optString("text");
										}else{
											s = "";
										}
										StatusPopWindowItem item = new StatusPopWindowItem();
										item.callBackId = callBackId;
										if (s.length() > POPUPTITLEITEMTITLEMAXNUM) {
											s = s.substring(0, POPUPTITLEITEMTITLEMAXNUM)+"...";
										}
										item.mTitle = s;
										// The image is a Base64 string decoded to a bitmap; blank
										// image data leaves the item without an icon.
										if (!StringUtils.isStickBlank(imageData)) {
											item.mDrawable = new BitmapDrawable(com.dornemex.eas.eclite.ui.utils.AndroidUtils.Image.bytes2bitmap(Base64.decode(imageData)));
										}
										item.type = 0;
										items.add(item);
									}
								}
							}
							JSONArray menuArray = json.optJSONArray("menuList");
							// Built-in entries keyed by name. forward is only in the map with a
							// logged-in account, so a request for forward adds nothing otherwise.
							HashMap<String,String> map = new HashMap<String,String>();
							if(AccountUtil.hasLoginedAccount()){
								map.put("forward", mActivity.getResources().getString(R.string.webview_foward));
							}
							map.put("refresh", mActivity.getResources().getString(R.string.webview_refresh));
							map.put("share", mActivity.getResources().getString(R.string.webview_share));
							map.put("openWithBrowser", mActivity.getResources().getString(R.string.webview_open_browser));
							// Only the first three menuList names are examined, and unknown names
							// add nothing. Each match is removed from the map, so a repeated name
							// adds one entry but still uses a slot: ["share","share","refresh"]
							// adds share and refresh once each.
							if(menuArray != null && menuArray.length() > 0 ){
								for (int i = 0 ; i < menuArray.length();i++) {
									if(i >=3) break;
									if(menuArray.optString(i)!=null){
										String title = map.get(menuArray.optString(i));
										if (!StringUtils.isStickBlank(title)) {
											map.remove(menuArray.optString(i));
											StatusPopWindowItem item = new StatusPopWindowItem();
											item.mTitle = title;
											item.type = 1;
											items.add(item);
										}
									}
								}
							}

							if(!items.isEmpty()&&items.size() > POPUPTITLEITEMSMAXNUM){
								items = items.subList(0, POPUPTITLEITEMSMAXNUM);
							}
							// When StringUtils.checkChinese accepts popTitle, the button shows
							// that text, truncated, with its icon and background removed.
							// Otherwise it shows a more icon, using the white variant on a
							// non-white title bar.
							if(StringUtils.checkChinese(popTitle)){
						    	String s = popTitle.length()>POPUPTITLEMAXNUM? popTitle.substring(0,POPUPTITLEMAXNUM)+"...":popTitle;
							   	((TextView) iWebViewTitleBar.getTitleBar().getTopRightBtn()).setCompoundDrawables(null,null,null,null);
							   	((TextView) iWebViewTitleBar.getTitleBar().getTopRightBtn()).setBackgroundResource(0);
								((TextView) iWebViewTitleBar.getTitleBar().getTopRightBtn()).setText(s);
							}
							else
							if (iWebViewTitleBar.getTitleBgColor() != Color.WHITE) {
								iWebViewTitleBar.getTitleBar().setPopUpBtnIcon(
										R.drawable.selector_nav_white_btn_more);
							}
							else
							{
								iWebViewTitleBar.getTitleBar().setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
							}
							
							// The pop-up button is shown, and the ordinary right button is hidden
							// but keeps its space.
							iWebViewTitleBar.getTitleBar().setPopUpBtnStatus(View.VISIBLE);
							iWebViewTitleBar.getTitleBar().setRightBtnStatus(View.INVISIBLE);
							
							// Each tap reports popTitleCallBackId to the page. The list opens only
							// when it has entries, so a button with no items still calls back.
							iWebViewTitleBar.getTitleBar().setTopPopClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										try {
												JSONObject jsonObject = new JSONObject();
												jsonObject.put("callBackId", popTitleCallBackId);
												if(iWebViewTitleBar.getTitleBar().getPopUpWindow().getListView().getAdapter().getCount() > 0  ){
													iWebViewTitleBar.getTitleBar().getPopUpWindow().showwindow(iWebViewTitleBar.getTitleBar().getTopRightBtn());
												}												
												mResp.onSuccess(jsonObject);
											} catch (JSONException e) {
												e.printStackTrace();
												mResp.onFail(e.getMessage());
											}
									}
							});
							// An empty list clears any items left from an earlier call.
							if(!items.isEmpty()){
								iWebViewTitleBar.getTitleBar().setPopUpBtnStatus(View.VISIBLE);
								iWebViewTitleBar.getTitleBar().getPopUpWindow().setItem(mActivity, items, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
									@Override
									public void onitemclick(StatusPopWindowItem item, int position) {
										try {
											iWebViewTitleBar.getTitleBar().getPopUpWindow().dismiss();
											JSONObject jsonObject = new JSONObject();
											// Type 0 entries call back to the page. Type 1 entries
											// carry no id, so they are matched by their displayed
											// title against the same string resources used to
											// build them.
											if(item.type == 0){
												jsonObject.put("callBackId", item.callBackId);
												mResp.onSuccess(jsonObject);
											}else
											if(mActivity.getResources().getString(R.string.webview_foward).equals(item.mTitle)){
												// Forward and share both pass the message fields, so
												// they share the web page unless recMsg is set.
												forwardShare(iWebViewTitleBar, iWebViewOperation, recMsg, recMsgAttachIndex, group);
											}else if(mActivity.getResources().getString(R.string.webview_refresh).equals(item.mTitle)){
												iWebViewOperation.reload();
											}else if(mActivity.getResources().getString(R.string.webview_share).equals(item.mTitle)){
												showShareOtherDialog(recMsg, recMsgAttachIndex, group);
											}else if(mActivity.getResources().getString(R.string.webview_open_browser).equals(item.mTitle)){
												iWebViewOperation.openBrowser();
											}
										} catch (JSONException e) {
											resp.fail(e.getMessage());
											resp.onResult();
										}
									}
								});
							}else{
								iWebViewTitleBar.getTitleBar().getPopUpWindow().clearItem();
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Opens the person selector with a share message. With no recMsg it shares the web page, using
	 * the stored share fields and falling back to the current URL and the title bar's title. With
	 * a recMsg it builds the message from it, using the news builder for msgType 6, then overrides
	 * its param JSON with each non-blank stored share field.
	 */
	public void forwardShare(IWebViewTitleBar iWebViewTitleBar,IWebViewOperation iWebViewOperation, RecMessageItem recMsg, int attachIndex, Group group){
		if(recMsg == null){//分享webview
			String title = sTitle;
			String description = sDescription;
			String appLogo = sAppLogo;
			String appName = sAppName;
			String url = sUrl;
			boolean isShowExt = sIsShowExt;

			if (StringUtils.isStickBlank(url)) {
				url = iWebViewOperation.getUrl();
			}
			if (StringUtils.isStickBlank(title)) {
				title = iWebViewTitleBar.getTitleBar().getTopTitle();
			}
			SendMessageItem sendMessageItem = SendMessageItem.fromWebForShare(url, title,
					description, appLogo, appName);
			ActivityIntentTools.gotoPersonSelectAndShareWithSendMsg(mActivity, sendMessageItem,
					isShowExt, false);
		}else{
			SendMessageItem shareSendMsg;
			String groupName = "";
			if (group != null)
				groupName = group.groupName;
	
			if (recMsg.msgType == 6) {
				shareSendMsg = SendMessageItem.fromNewsForShare(groupName, recMsg, attachIndex, group);
			} else {
				shareSendMsg = SendMessageItem.fromRecMsgForShare(recMsg, attachIndex);
			}
			// A non-blank title also replaces the received message's content.
			if (!StringUtils.isStickBlank(sTitle))
				recMsg.content = sTitle;
	
			try {
				JSONObject jsonObject;
				// The param string is parsed, patched and written back; if parsing fails, the
				// trace is printed and the message is sent with its original param.
				jsonObject = new JSONObject(shareSendMsg.param);
				if (!StringUtils.isStickBlank(sTitle)) {
					jsonObject.put("title", sTitle);
				}
				if (!StringUtils.isStickBlank(sDescription)) {
					jsonObject.put("content", sDescription);
				}
				if (!StringUtils.isStickBlank(sAppLogo)) {
					// thumbUrl is emptied whenever logo data is supplied.
					jsonObject.put("thumbData", sAppLogo);
					jsonObject.put("thumbUrl", "");
				}
				if (!StringUtils.isStickBlank(sAppName)) {
					jsonObject.put("appName", sAppName);
				}
				if (!StringUtils.isStickBlank(sUrl)) {
					jsonObject.put("webpageUrl", sUrl);
				}
				shareSendMsg.param = jsonObject.toString();
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Whatever the source type, the message is sent as type 7, with a nanosecond timestamp
			// as its id.
			shareSendMsg.msgType = 7;
			shareSendMsg.msgId = "" + System.nanoTime();
			ActivityIntentTools.gotoPersonSelectAndShareWithSendMsg(mActivity, shareSendMsg,
					sIsShowExt, false);
		}
	}

	/**
	 * Shows the external share dialog. The dialog is created once and reused, with SMS hidden, and
	 * its click listener is cleared on every call. For a message, non-blank share fields override
	 * the values taken from it. QQ is hidden for msgType 2 and shown for 6; for other types it
	 * keeps whatever an earlier call set.
	 */
	public void showShareOtherDialog(RecMessageItem recMsg, int attachIndex, Group group) {
		MediaMessage media;
		if (recMsg == null) {// 分享webview
			showShareOtherDialog();
		} else {
			if (mShareOtherDialog == null) {
				mShareOtherDialog = new ShareOtherDialog(mActivity);
				mShareOtherDialog.setHideSMS(true);// 微应用默认不显示短信分享，如需使用，在这一行删除即可
			}
			mShareOtherDialog.setOnShareItemClickListener(null);
			media = MediaMessage.getMediaMsgFromRecMsg(recMsg, attachIndex, group);
			if (!StringUtils.isStickBlank(sTitle))
				media.shareTitle = sTitle;
			if (!StringUtils.isStickBlank(sDescription))
				media.shareContent = sDescription;
			if (!StringUtils.isStickBlank(sAppLogo)) {
				// The logo is kept both decoded and as Base64, and the icon URL is cleared.
				media.thumbData = Base64.decode(sAppLogo);
				media.thumbDataBase64 = sAppLogo;
				media.shareIconUrl = null;
			}
			if (!StringUtils.isStickBlank(sAppName))
				media.shareAppName = sAppName;
			if (!StringUtils.isStickBlank(sUrl))
				media.shareUrl = sUrl;
			
			if (recMsg.msgType == 2) {
				mShareOtherDialog.setHideQQ(true);
			} else  if (recMsg.msgType == 6){
				mShareOtherDialog.setHideQQ(false);
			}
			mShareOtherDialog.setHideBL(false);
			if (media != null)
				mShareOtherDialog.initShareDetails(media);
		}
	}

	/**
	 * Shares the web page with the stored fields, replacing a blank URL or title with the current
	 * URL or the title bar's title. Description, logo and app name are passed as they are, even
	 * when blank.
	 */
	private void showShareOtherDialog() {
		if (mShareOtherDialog == null) {
			mShareOtherDialog = new ShareOtherDialog(mActivity);
			mShareOtherDialog.setHideSMS(true);// 微应用默认不显示短信分享，如需使用，在这一行删除即可
		}
		mShareOtherDialog.setOnShareItemClickListener(null);
		String title = sTitle;
		String description = sDescription;
		String appLogo = sAppLogo;
		String appName = sAppName;
		String url = sUrl;
	    if(StringUtils.isStickBlank(url)) {
	    	url = iWebViewOperation.getUrl();
	    }
		if (StringUtils.isStickBlank(title)) {
			title = iWebViewTitleBar.getTitleBar().getTopTitle();
		}

		MediaMessage media = MediaMessage.genMediaMsgFromWeb(url,title, description, appLogo, appName);
		mShareOtherDialog.setHideBL(false);
		mShareOtherDialog.initShareDetails(media);
	}

	/**
	 * The bridge runs this operation on the main thread.
	 */
	@Override
	public PriorityType priority() {
		return PriorityType.MAIN_THREAD;
	}
}
