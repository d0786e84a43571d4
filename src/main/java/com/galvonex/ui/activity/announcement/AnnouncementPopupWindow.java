/*
 * Drop-down banner that shows a group's current announcement, or an empty-state prompt when there
 * is none. The host calls setParam, then bindData with a banner bean, and shows the window. A tap
 * on the banner builds an AnnouncementEntity and opens the detail screen. Managers can also jump
 * to the editor from the empty state. The context must be an Activity, since opening the editor
 * and dismissing both cast it.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.domain.ChatBannerBean;

import java.text.SimpleDateFormat;

/**
 * 群公告的banner
 */

public class AnnouncementPopupWindow extends PopupWindow {

    private Context mContext;
    private TextView mTitle;
    private TextView mContent;

    private TextView mPublisher;

    private View mNoDataView;
    private View mQuickCreate;
    private View mManagerNoDataView;

    /**
     * Must be set before the banner acts: while it is null, taps do nothing and the empty view is
     * not shown.
     */
    private AnnouncementParam param;
    /**
     * The last bound banner; null means there is nothing to open.
     */
    private ChatBannerBean chatBannerBean;
    /**
     * Publisher name looked up in bindData and reused when the detail screen is opened.
     */
    private String publisher;

    /**
     * Focusable and outside-touchable, so a tap outside closes it. The height is fixed at 118 dp,
     * converted to pixels for this context.
     */
    public AnnouncementPopupWindow(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(Utils.dip2px(context, 118));
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.announcement_popup_window, null));
        setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        initView();
    }

    public void setParam(AnnouncementParam param) {
        this.param = param;
    }

    private void initView() {
        mTitle = getContentView().findViewById(R.id.announcement_title);
        mContent = getContentView().findViewById(R.id.announcement_content);
        mPublisher = getContentView().findViewById(R.id.publisher);
        mNoDataView = getContentView().findViewById(R.id.no_data_view);
        mManagerNoDataView = getContentView().findViewById(R.id.manager_no_data_view);
        getContentView().findViewById(R.id.layout).setOnClickListener(mClickListener);
        mQuickCreate = getContentView().findViewById(R.id.quick_create_announcement);
        mQuickCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("session_groupnotice_set");
                quickCreate();
            }
        });
    }

    /**
     * Only managers can create. The editor is started for a result with the list screen's request
     * code, so the hosting activity's onActivityResult receives it.
     */
    private void quickCreate() {
        if (param != null && param.isGroupManager()) {
            Intent intent = new Intent(mContext, AnnouncementEditActivity.class);
            intent.putExtra(AnnouncementParam.class.getName(), param);
            ((Activity) mContext).startActivityForResult(intent, AnnouncementListActivity.REFRESH_ANNOUNCEMENT_REQ);
            dismiss();
        }
    }

    /**
     * Builds a detail entity from the banner. A create time that is not numeric leaves the publish
     * time unset.
     */
    private void openAnnouncementDetail() {
        TrackUtil.traceEvent("session_groupnotice_detail");
        Intent intent = new Intent(mContext, AnnouncementDetailActivity.class);
        AnnouncementEntity announcementEntity = new AnnouncementEntity();
        announcementEntity.setId(chatBannerBean.getSourceId());
        announcementEntity.setTitle(chatBannerBean.getTitle());
        announcementEntity.setContent(chatBannerBean.getContent());
        announcementEntity.setPublisher(publisher);
        try {
            announcementEntity.setPublishTime(Long.valueOf(chatBannerBean.getCreateTime()));
        } catch (NumberFormatException e) {
        }
        intent.putExtra("announcement_detail", announcementEntity);
        //从群会话进入群公告详情，需要显示更多按钮
        param.setNoticeId(chatBannerBean.getSourceId());
        intent.putExtra(AnnouncementParam.class.getName(), param);
        intent.putExtra("show_more_btn", true);
        // Started without a result, so returning from the detail screen does not reload anything
        // here.
        mContext.startActivity(intent);
        dismiss();
    }

    /**
     * A null banner switches to the empty-state view. Otherwise the bean is parsed, both empty
     * views are hidden, and the fields are filled.
     */
    public void bindData(ChatBannerBean chatBannerBean) {
        this.chatBannerBean = chatBannerBean;
        if (chatBannerBean == null) {
            showNoDataView();
        } else {
            this.chatBannerBean.parseParam();
            mManagerNoDataView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            getContentView().findViewById(R.id.announcement_layout).setVisibility(View.VISIBLE);
            setText(mTitle, chatBannerBean.getTitle());
            setText(mContent, chatBannerBean.getContent());
            // publisher is reset on each bind, so a name from an earlier banner is never reused.
            // sender is the name plus two spaces, then the time, e.g. "name  03-15 09:30".
            String sender = "";
            publisher = null;
            if (!TextUtils.isEmpty(chatBannerBean.getPersonId())) {
                PersonDetail personDetail = XTPersonDataHelper.getInstance().getPersonDetail(chatBannerBean.getPersonId());
                if (personDetail != null) {
                    sender = personDetail.name + "  ";
                    publisher = personDetail.name;
                }
            }
            // If the create time is not a number, the publisher line shows only the name.
            try {
                // createTime is read as epoch milliseconds and formatted in the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                sender += sdf.format(Long.valueOf(chatBannerBean.getCreateTime()));
                setText(mPublisher,sender);
            } catch (Exception e) {
                mPublisher.setText(sender);
            }
            getContentView().findViewById(R.id.announcement_icon).setVisibility(View.VISIBLE);
        }
    }

    private void clearData() {
        setText(mTitle, "");
        setText(mContent, "");
    }

    /**
     * Does nothing when param is null, so setParam must come before bindData(null). Managers get
     * the variant with quick create; other members get the plain message.
     */
    private void showNoDataView() {
        if (param != null) {
            getContentView().findViewById(R.id.announcement_layout).setVisibility(View.GONE);
            if (param.isGroupManager()) {
                mManagerNoDataView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
                mManagerNoDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null or empty text leaves the view's previous text in place.
     */
    private void setText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        clearData();
    }

    /**
     * When the host is a ChatActivity, its title bar is reset each time the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Activity activity = (Activity) mContext;
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).resetTitlebar();
        }
    }

    /**
     * A tap on the banner layout opens the detail screen only when both param and a bound banner
     * are present.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (param == null || chatBannerBean == null) {
                return;
            }
            openAnnouncementDetail();
        }
    };
}
