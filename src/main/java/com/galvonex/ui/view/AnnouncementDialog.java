/*
 * Shows one group announcement in a dialog that only its own buttons can close, and lets the user
 * open the full announcement list from it. The caller passes the banner bean, the group id and the
 * manager flag through the setters. onCreate binds the views, and show() fills in the text, so the
 * entity has to be set before show() for anything to appear. calculateDialog posts a layout pass
 * that fits the content into a fixed aspect ratio, capping long text and showing a fade over it.
 * The click listener hands groupId, isManager and the bean's source id to the list activity it
 * starts.
 */
package com.galvonex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;

import java.text.SimpleDateFormat;

public class AnnouncementDialog extends Dialog {

	private View mMoreAnnouncement;
	private TextView mTitle;
	private TextView mContent;
	private TextView mPublisher;
	private TextView mPublishTime;
	private View mCloseBtn;
	private View mGradient;
	private View mRoot;

	private String groupId;
	private boolean isManager;

	private ChatBannerBean chatBannerBean;

	public AnnouncementDialog(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;

	public AnnouncementDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_announcement_group);
		// initView has to come after setContentView, because findViewById only finds views once
		// the layout is inflated.
		initView();
		getWindow().setWindowAnimations(R.style.dialog_zoom);
	}

	private void initView() {
		mMoreAnnouncement = findViewById(R.id.more_announcement);
		mTitle = (TextView) findViewById(R.id.announcement_title);
		mContent = (TextView) findViewById(R.id.announcement_content);
		mPublisher = (TextView) findViewById(R.id.announcement_publisher);
		mPublishTime = (TextView) findViewById(R.id.announcement_publish_time);
		mCloseBtn = findViewById(R.id.close);
		mGradient = findViewById(R.id.gradient_view);
		// Lets the content TextView scroll by itself once calculateDialog caps its height.
		mContent.setMovementMethod(new ScrollingMovementMethod());
		mRoot = findViewById(R.id.root);

		mCloseBtn.setOnClickListener(listener);
		mMoreAnnouncement.setOnClickListener(listener);
	}

	public void setAnnouncementEntity(ChatBannerBean chatBannerBean) {
		this.chatBannerBean = chatBannerBean;
		if (chatBannerBean != null) {
			// The bean's parameters are parsed once, here, when the entity is set, not on every
			// show.
			this.chatBannerBean.parseParam();
		}
	}

	private void initData() {
		if (this.chatBannerBean != null) {
			setText(mTitle, this.chatBannerBean.getTitle());
			setText(mContent, this.chatBannerBean.getContent());

			PersonDetail publisher = XTPersonDataHelper.getInstance()
					.getPersonDetail(this.chatBannerBean.getPersonId());
			// If no local person record matches the person id, the publisher view keeps the text
			// from its layout.
			if (publisher != null) {// 设置发布者
				setText(mPublisher, publisher.name);
			}
			try {
				// Any failure while converting or formatting the create time falls into the empty
				// catch below, and the time view keeps its layout text.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				String time = sdf.format(Long.valueOf(this.chatBannerBean.getCreateTime()));
				setText(mPublishTime, time);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Null or empty strings are skipped, so the layout's default text stays instead of being
	 * blanked.
	 */
	private void setText(TextView v, String str) {
		if (!TextUtils.isEmpty(str)) {
			v.setText(str);
		}
	}

	public void setIsManager(boolean isManager) {
		this.isManager = isManager;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void show() {
		super.show();
		// Back presses and outside touches are ignored, so only the close button or the more link
		// dismisses the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Runs on every show, so an entity set between two shows is drawn with its new values.
		initData();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each handled button logs its own tracking event before dismissing the dialog.
			switch (v.getId()) {
			case R.id.close:
				TrackUtil.traceEvent("groupnotice_notice_close");
				dismiss();
				break;
			case R.id.more_announcement:
				TrackUtil.traceEvent("groupnotice_notice_more");
				Intent intent = new Intent(context,
						AnnouncementListActivity.class);
				AnnouncementParam param = new AnnouncementParam();
				param.setGroupId(groupId);
				param.setGroupManager(isManager);
				param.setNoticeId(chatBannerBean.getSourceId());
				intent.putExtra(AnnouncementParam.class.getName(), param);
				context.startActivity(intent);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public void calculateDialog() {
		// Posting to the root view delays the measuring until after layout, so getWidth and
		// getHeight return real sizes rather than 0.
		mRoot.post(new Runnable() {
			@Override
			public void run() {
				final int width = mRoot.getWidth();
				// The height follows the width at 85:67, for example a width of 670 px gives a
				// height of 850.
				final int height = width * 85 / 67;
				// With height 850, 165 dp and 210 dp at density 2 (330 px and 420 px), a title of
				// 60 px and a publisher line of 40 px, the maximum is 850-330-100=420 and the
				// minimum is 850-420-100=330.
				final int maxContentHeight = height - Utils.dip2px(context, 165) - mTitle.getHeight()
						- mPublisher.getHeight();
				final int minContentHeight = height - Utils.dip2px(context, 210) - mTitle.getHeight()
						- mPublisher.getHeight();
				// Content shorter than the minimum keeps the default layout. Content exactly equal
				// to either bound matches none of the branches and is also left unchanged.
				if (mContent.getHeight() < minContentHeight) {
					return;
				}

				if (mContent.getHeight() < maxContentHeight
						&& mContent.getHeight() > minContentHeight) {
					// The close button's top margin takes up the slack. For example, content of
					// 380 px gives 850-330-100-380=40.
					int btnMarginTop = height - minContentHeight - mTitle.getHeight()
							- mPublisher.getHeight() - mContent.getHeight();
					RelativeLayout.LayoutParams btnParam = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();
					btnParam.setMargins(btnParam.leftMargin, btnMarginTop, btnParam.rightMargin,
							btnParam.bottomMargin);
					mCloseBtn.setLayoutParams(btnParam);
				}

				// Content taller than the maximum is capped at that height and keeps its current
				// width. The gradient is shown over it, the close button is pulled up to 2 dp, and
				// the root is pinned to the computed width and height.
				if (mContent.getHeight() > maxContentHeight) {
					ViewGroup.LayoutParams params = mContent.getLayoutParams();
					params.width = mContent.getWidth();
					params.height = maxContentHeight;
					mContent.setLayoutParams(params);
					RelativeLayout.LayoutParams btnParam = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();
					mGradient.setVisibility(View.VISIBLE);
					btnParam.setMargins(btnParam.leftMargin, Utils.dip2px(context, 2),
							btnParam.rightMargin, btnParam.bottomMargin);
					mCloseBtn.setLayoutParams(btnParam);

					params = mRoot.getLayoutParams();
					params.width = width;
					params.height = height;
					mRoot.setLayoutParams(params);
				}
			}
		});
	}
}
