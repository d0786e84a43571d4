/*
 * Shows a public account's profile and lets the user follow or unfollow it. onCreate reads the
 * intent extras; when no PersonDetail arrives and the id is not the current user's, getPublicById
 * loads one and reruns initValue. initValue sets the visibility of the admin block and the follow
 * button, then posts a delayed handler message chosen from personDetail.subscribe (0 means
 * followed). The handler calls refUI, which stores the state in isSubscribed and in the button
 * tag. A click sends that tag to the server, and a successful reply flips the state and posts a
 * message again; finish returns the final state to the caller.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class PublicInfoActivity extends SwipeBackActivity {

	/**
	 * Handler message codes: OPERATION_INIT_INFO_DATA redraws the followed state
	 * (refUI(subscribed)), OPERATION_INIT_INFO_NO_DATA the not-followed state
	 * (refUI(subscription)).
	 */
	static final int OPERATION_INIT_INFO_DATA = 16;
	static final int OPERATION_INIT_INFO_NO_DATA = 17;
	
	private Activity ctx = this;
	private TextView public_info_name, public_info_department, public_info_jobTitle;
	private Button public_attention_unfollow_btn;
	private TextView tx_admin_summary;
	private ImageView iv_userhead;
	private View lay_admin_show;
	private LinearLayout ly_publicinfo;
	private String userId = "";
	private String groupId = "";
	private boolean isFromChat = false;//是否直接从功能中进入详情

	//加关注，取消关注修改此值
	public boolean isSubscribed = false;

	private PersonDetail personDetail;
	public Group group = null;
	/**
	 * These values match personDetail.subscribe (0 followed, 1 not followed); the same values go
	 * into the button tag and the request data.
	 */
	public static final int subscribed = 0;
	public static final int subscription = 1;
	private TextView tv_portal_app_detail;
	private TextView tv_introduce;
	private HashMap<String, PublicAccount> publicAccountMap = null;

	/**
	 * Created as a field of the activity, so the handler runs refUI on the thread that built the
	 * activity, including when the network callback posts to it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_INIT_INFO_DATA:
				refUI(subscribed);
				break;
			case OPERATION_INIT_INFO_NO_DATA:
				refUI(subscription);
				break;
			}
		}
	};
	
	/**
	 * 是否当前用户
	 * @return
	 */
	private boolean isCurrentUser() {
		// TextUtils.equals treats two nulls as equal and never throws on null.
		return TextUtils.equals(userId, Me.get().id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtpublic_info);
		initActionBar(this);
		initFindViews();
		initViewsValue();
		initValue();
	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.ext_555);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}
	//查找界面控件
	private void initFindViews(){
		ly_publicinfo = (LinearLayout) findViewById(R.id.ly_publicinfo);
		lay_admin_show = findViewById(R.id.lay_admin_show);
		tx_admin_summary = (TextView) findViewById(R.id.tx_admin_summary);
		public_info_name = (TextView) findViewById(R.id.public_info_name);
		iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
		public_attention_unfollow_btn = (Button) findViewById(R.id.public_attention_unfollow_btn);
	
		tv_portal_app_detail = (TextView) findViewById(R.id.portal_app_detail_con);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
	
	}
	
	//初始化界面控件的值
	private void initViewsValue(){
		Bundle data = getIntent().getExtras();
		userId = data.getString("userId");
		groupId = data.getString("groupId");
		isFromChat = data.getBoolean("isFromChat");
		
		personDetail = (PersonDetail) data.getSerializable("header");

		// Hides the button early when unfollowing is not allowed; initValue applies the same rule
		// again once the data is shown.
		if(personDetail != null) {
			// 不允许取消关注时隐藏关注、取消关注按钮
			if (personDetail.canUnsubscribe == 0) {
				public_attention_unfollow_btn.setVisibility(View.GONE);
			}
		}
		
		// The content layout stays hidden until getPublicById returns and initValue makes it
		// visible.
		if (!isCurrentUser() && personDetail == null) {
			/** 根据用户ID获取用户详细资料 **/
			ly_publicinfo.setVisibility(View.GONE);
			getPublicById(userId);
		}
	}
	
	//初始化界面控件的值  显示界面数据
	private void initValue() {
		if (!isCurrentUser()) {	
			if(personDetail != null) {
				ly_publicinfo.setVisibility(View.VISIBLE);
				
				String name = personDetail.name;
				// A blank id skips the cache lookup, so group keeps its earlier value, which
				// starts as null.
				if (!StringUtils.isBlank(personDetail.id))
					group = Cache.loadParticipantGroup(personDetail.id);
				//判断是否是管理账号
				if (group != null && group.manager == 1) {
					lay_admin_show.setVisibility(View.VISIBLE);
					tx_admin_summary.setVisibility(View.VISIBLE);
					public_attention_unfollow_btn.setVisibility(View.GONE);
					//设置管理者描述
					String summary = String.format(getString(R.string.ext_556), name, name, name);
					tx_admin_summary.setText(summary);
				} else {
					lay_admin_show.setVisibility(View.GONE);
					tx_admin_summary.setVisibility(View.GONE);
					//是否显示取消关注按钮
					if (personDetail.canUnsubscribe == 0) {
						public_attention_unfollow_btn.setVisibility(View.GONE);
					} else {
						public_attention_unfollow_btn.setVisibility(View.VISIBLE);
					}
				}
				// The 150 ms delay defers refUI to a later handler pass rather than running it
				// inside initValue.
				if(personDetail.subscribe==0){
					Message msg = mHandler.obtainMessage();
					msg.what = OPERATION_INIT_INFO_DATA;
					mHandler.sendMessageDelayed(msg, 150);
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = OPERATION_INIT_INFO_NO_DATA;
					mHandler.sendMessageDelayed(msg, 150);
				}
				
				//设置公简介
				if(com.melvenix.android.util.StringUtils.hasText(personDetail.note) && !"null".equals(personDetail.note)) {
					tv_portal_app_detail.setText(personDetail.note);
				} else {
					tv_portal_app_detail.setText("");
					tv_introduce.setText(R.string.ext_557);
				}
				
			}
		}
	}

	/**
	 * 设置是否可以关注、取消关注
	 * @param subscribe
	 */
	private void refUI(int subscribe) {

		// isSubscribed is true only for 0; for example, refUI(1) sets it false and styles the
		// button as follow.
		this.isSubscribed = (subscribe == subscribed);

		if (personDetail != null) {
			try{
				public_info_name.setText(personDetail.name);
				ImageLoaderUtils.displayCornerByPercentage(this,personDetail.photoUrl, iv_userhead,R.drawable.app_img_app_normal);

				public_attention_unfollow_btn.setText(isSubscribed ? getString(R.string.ext_558) : getString(R.string.ext_559));
				// The tag holds the current state, and the click sends it unchanged as the request
				// data; tag 0 sends 0, and on success the callback sets subscribe to 1 and redraws
				// the unfollowed state.
				public_attention_unfollow_btn.setTag(subscribe);
				public_attention_unfollow_btn.setOnClickListener(unfollowOnClickListener);
				if (isSubscribed) {
					public_attention_unfollow_btn.setTextColor(getResources().getColor(R.color.caution_fc4));
					public_attention_unfollow_btn.setBackgroundResource(R.drawable.selector_btn_common_white);
				} else {
					public_attention_unfollow_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
					public_attention_unfollow_btn.setBackgroundResource(R.drawable.selector_btn_common_login);
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	
	View.OnClickListener unfollowOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(personDetail != null) {
				
				// The tag holds an Integer, so it is parsed back through its string form.
				Integer sbData = Integer.parseInt(String.valueOf(v.getTag()));
				//要取消关注但不允许取消关注时只提示
				if (sbData == subscribed && personDetail.canUnsubscribe == 0) {
					
					AndroidUtils.toastLong(String.format(getString(R.string.ext_560), personDetail.name));
					return;
				}
				remoteGetPublicAccountList(sbData);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause and resume to the application class.
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}
	

	/**
	 * Back goes through the overridden finish so the result intent is set; other keys use the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void finish() {
		
		if(personDetail != null) {
			// Only accounts that allow unfollowing return a "subscribe" extra: 0 if followed and 1
			// if not; otherwise the result has no data.
			if(personDetail.canUnsubscribe == 1){
				
				Intent data = new Intent();
				if (isSubscribed)
					data.putExtra("subscribe", 0);
				else
					data.putExtra("subscribe", 1);
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_OK);	
			}
			super.finish();
		} else {
			setResult(RESULT_OK);
			super.finish();
		}
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Opens the group chat when a cached group exists, otherwise the single chat, then closes this
	 * screen.
	 */
	private void gotoPublicActivity() {

		if(group != null) {
			gotoChatActivity(group);
		} else if(personDetail!= null) {
			gotoChatActivity(personDetail);
		}
		finish();
	}
	
	//打开群通信
	private void gotoChatActivity(Group group) {
		// When opened from a chat, no new chat is started and this screen just closes back to that
		// chat.
		if (isFromChat) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("groupId", group.groupId);
			intent.putExtra("header", group);
			intent.putExtra("title", group.groupName);
			intent.putExtra("personDetail", personDetail);//发给人
			// A single participant's id is passed as userId; group chats with more members leave
			// it out.
			if (group.paticipant.size() == 1) {
				intent.putExtra("userId", group.paticipant.get(0).id);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	//打开单聊
	private void gotoChatActivity(PersonDetail item) {
		if (isFromChat) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("userId", item.id);
			intent.putExtra("header", item);
			intent.putExtra("title", item.name);
			intent.putExtra("personDetail", item);
			intent.putExtra("hasOpened", item.hasOpened());
			intent.putExtra("defaultPhone", item.defaultPhone);
			// The menu is cast to Serializable so that putExtra accepts it.
			intent.putExtra("menu", (Serializable) item.menu);//公共号菜单
			intent.setClass(this, ChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	
	// 远程访问服务器收藏服务号，取消收藏
	private void remoteGetPublicAccountList(final int subscribe) {
		// Without a network connection the method does nothing, so the button keeps its state and
		// no message is shown.
		if (AndroidUtils.System.isNetworkAvailable()) {
			SubscribePublicAccountRequest req = new SubscribePublicAccountRequest();
			req.setId(personDetail.id);
			req.setData(subscribe);
			SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();

			NetInterface.doHttpRemote(ctx, req, response, new AsynCallback<Response>() {
				@Override
				public void callback(Response r) {
					if (r.isOk()) {
						Message msg = mHandler.obtainMessage();
						// Unfollowing removes the cached group and broadcasts a group-list
						// refresh; when opened from a chat, a close broadcast is sent too,
						// carrying the groupId from the intent.
						if (subscribe == subscribed) {
							personDetail.subscribe = 1;
							msg.what = OPERATION_INIT_INFO_NO_DATA;
							if(group != null) {
								GroupCacheItem.deleteGroup(group.groupId);
								Intent intent = new Intent("com.dornemex.xt.tab_group_list_ref");
								intent.putExtra("groupId", group.groupId);
								sendBroadcast(intent);
								if(isFromChat) {
									intent = new Intent("com.dornemex.xt.chatactivity_close");
									intent.putExtra("groupId", groupId);
									sendBroadcast(intent);
								}
							}
							TrackUtil.traceEvent("pubacc_favorite_off");
						} else if (subscribe == subscription) {
							personDetail.subscribe = 0;
							msg.what = OPERATION_INIT_INFO_DATA;
							TrackUtil.traceEvent("pubacc_favorite_on");
						}
						// Saves the new subscribe value through the person data helper.
						XTPersonDataHelper.getInstance().changeSubscribe(personDetail);
						// Recomputes isSubscribed at once so that finish returns the right state
						// even if the delayed redraw has not run yet.
						isSubscribed = (personDetail.subscribe == subscribed);
						mHandler.sendMessageDelayed(msg, 150);
					}
				}
			});
		}
	}	
	
	
	private void getPublicById(String publicId) {
		AppOperationsUtil.getPublicById(ctx,publicId, 0,new AppOperationsUtil.Callback() {
			@Override
			public void onSuccess(PersonDetail item) {
				// Replaces the missing detail and reruns initValue, which shows the layout and
				// schedules refUI.
				personDetail = item;
				initValue();
			}
		});
	}
	
}
