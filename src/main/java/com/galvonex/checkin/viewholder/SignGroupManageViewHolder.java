/*
 * Runs the check-in group management screen: it wires the two add buttons and the group list,
 * loads groups from the presenter in pages of ten, and reacts to the presenter's list and delete
 * callbacks. The first page is requested at offset zero when the view is created. Each later page
 * is requested when scrolling stops with the last row in view, using the number of groups already
 * held as the offset. Deletion goes from a confirmation dialog to the presenter to onSignGroupDel,
 * which drops the group from the adapter. The isLoading flag, shared by the scroll listener and
 * the list callback, keeps one page request outstanding at a time.
 */
package com.galvonex.checkin.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.checkin.SignGroupOperatePresenter;
import com.galvonex.checkin.activity.CheckinGroupAddActivity;
import com.galvonex.checkin.activity.CheckinGroupAddAndModifyActivity;
import com.galvonex.checkin.activity.CheckinGroupManageActivity;
import com.galvonex.checkin.activity.CheckinGroupManageAdapter;
import com.galvonex.checkin.activity.CheckinGroupManageFixedItemView;
import com.galvonex.checkin.activity.CheckinGroupManageShiftItemView;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.domain.SignGroupInfo;

import java.lang.reflect.Method;
import java.util.List;

public class SignGroupManageViewHolder extends ITopView implements
        View.OnClickListener,
        SignGroupOperatePresenter.GetCallback,
        SignGroupOperatePresenter.DelCallback {

    /**
     * Shown only when the adapter holds no groups; it is toggled after every list load and every
     * successful delete.
     */
    private LinearLayout emptyContainer;

    private CheckinGroupManageAdapter groupsAdapter;

    /**
     * Page size sent to the presenter with every group request.
     */
    private static final int GROUP_INFO_SIZE = 10;

    /**
     * Set before each page request and cleared when the list callback arrives, whether or not the
     * request succeeded, so the scroll listener does not ask for another page while one is
     * pending.
     */
    private boolean isLoading = false;

    private CheckinGroupManageActivity activity;
    private SignGroupOperatePresenter presenter;

    /**
     * Null until showAdvanceSetupPopup runs, which is why the dismiss method checks it first.
     */
    private PopupWindow advanceSetupPopUp;

    /**
     * Both presenter callbacks are registered here, before onCreateView triggers the first load.
     */
    public SignGroupManageViewHolder(CheckinGroupManageActivity activity) {
        this.activity = activity;
        presenter = new SignGroupOperatePresenter();
        presenter.setDelCallback(this);
        presenter.setGetCallback(this);
    }

    @Override
    public void onCreateView() {
        emptyContainer = (LinearLayout) activity.findViewById(R.id.empty_container);
        emptyContainer.setVisibility(View.GONE);

        TextView mAddSignGroupTv = (TextView) activity.findViewById(R.id.tv_add_sign_group);
        mAddSignGroupTv.setOnClickListener(this);

        TextView mAddSignGroupTv2 = (TextView) activity.findViewById(R.id.tv_add_sign_group_2);
        mAddSignGroupTv2.setOnClickListener(this);

        groupsAdapter = new CheckinGroupManageAdapter(activity, new CheckinGroupManageFixedItemView.OnFixedItemClickListener() {
            @Override
            public void onRemoveBtnClicked(SignGroupInfo groupInfo) {
                showDeleteDialog(groupInfo);
            }

            @Override
            public void onEditBtnClicked(SignGroupInfo groupInfo) {
                // Opens the edit screen for this group with the "fromEdit" tag and request code
                // 100.
                CheckinGroupAddAndModifyActivity.startForResult(activity, "fromEdit", groupInfo, 100);
            }
        }, new CheckinGroupManageShiftItemView.OnShiftItemClickListener() {
            @Override
            public void onLinkClicked(SignGroupInfo groupInfo) {
                // The guidance page URL is built from a relative path and opened in the in-app
                // news web screen with an empty title.
                String url = UrlUtils.createNormalUrl("/attendancelight/guidance/schedule-guidance.html");
                ActivityUtils.gotoNewsWebActivity(activity, url, "");
            }
        });
        final ListView groupsListView = (ListView) activity.findViewById(R.id.group_list);
        // An 8 dp spacer in the divider color sits above the groups. As a list header it shifts
        // every list position up by one, and the scroll check below relies on that shift.
        View spaceHeaderView = new View(activity);
        spaceHeaderView.setLayoutParams(new AbsListView.LayoutParams(0, Utils.dip2px(activity, 8)));
        spaceHeaderView.setBackgroundColor(activity.getResources().getColor(com.melvenix.lib.R.color.dividing_line));
        groupsListView.addHeaderView(spaceHeaderView);
        groupsListView.setAdapter(groupsAdapter);
        groupsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mLastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a list that has come to rest, with no request in flight, can trigger the
                // next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading == false) {
                    int totalItemCount = groupsAdapter.getCount();
                    // With the one header, list positions run from 0 to the adapter count, so the
                    // last visible position equals the count exactly when the last group is on
                    // screen. For example, with 10 groups loaded and position 10 visible, this
                    // calls loadSignGroup(10), which requests offset 10 with size 10.
                    if (groupsAdapter.isEmpty() == false && mLastVisibleItemPosition == totalItemCount) {
                        loadSignGroup(totalItemCount);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The position is recorded only while the network is available, so scrolling while
                // offline keeps the last stored value and does not set up a new page load.
                if (RuntimeConfig.isNetworkAvailable()) {
                    mLastVisibleItemPosition = groupsListView.getLastVisiblePosition();
                }
            }
        });
        // First page, at offset zero.
        loadSignGroup(0);
    }

    /**
     * Builds a full-screen transparent overlay anchored to the title bar's top-left corner and
     * routes its two buttons to onClick. Any exception, including a failure of the reflective call
     * below, is printed, and the overlay is then not shown. The field is assigned before that
     * call, so dismissAdvanceSetupPopup can still find the popup.
     */
    public void showAdvanceSetupPopup() {
        try {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_group_setup_tip, null);
            contentView.findViewById(R.id.tv_sign_group_setup).setOnClickListener(this);
            contentView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
            //箭头动画
            contentView.findViewById(R.id.im_pointer).startAnimation(getTranslateAnimation());

            advanceSetupPopUp = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // Not focusable, so key events such as Back keep going to the activity instead of the
            // popup.
            advanceSetupPopUp.setFocusable(false);
            advanceSetupPopUp.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
            //实现全屏效果的代码
            Class<?> clazz = Class.forName("android.widget.PopupWindow");
            // setLayoutInScreenEnabled is looked up by name at run time and invoked with true; if
            // the lookup throws, showAtLocation is never reached.
            Method method = clazz.getMethod("setLayoutInScreenEnabled", new Class[]{
                    Boolean.TYPE});
            method.invoke(advanceSetupPopUp, new Object[]{Boolean.valueOf(true)});
            advanceSetupPopUp.showAtLocation(activity.getTitleBar(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissAdvanceSetupPopup() {
        if (advanceSetupPopUp != null && advanceSetupPopUp.isShowing()) {
            advanceSetupPopUp.dismiss();
        }
    }

    //箭头动画
    private TranslateAnimation getTranslateAnimation() {
        // Moves the arrow vertically from 8 pixels above its place to 6 pixels below in 250 ms,
        // reversing on each repeat without end, so it bobs up and down.
        TranslateAnimation am = new TranslateAnimation(0, 0, -8, 6);
        am.setRepeatCount(Animation.INFINITE);
        am.setRepeatMode(Animation.REVERSE);
        am.setDuration(250);
        return am;
    }

    /**
     * The offset is the number of groups already in the adapter; the results arrive in
     * onSignGroupListGet.
     */
    private void loadSignGroup(int offset) {
        isLoading = true;
        presenter.getSignGroup(offset, GROUP_INFO_SIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here, so both add buttons open the same add screen.
            case R.id.tv_add_sign_group:

            case R.id.tv_add_sign_group_2:
                CheckinGroupAddActivity.start(activity);
                break;
            case R.id.sign_group_set_dismiss:
                dismissAdvanceSetupPopup();
                break;
            // Opens the group setup screen; the overlay stays up, and only the dismiss button
            // closes it.
            case R.id.tv_sign_group_setup:
                CheckinGroupSetupActivity.start(activity);

                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation with the group's name in the message. Cancel does nothing, while
     * confirm hands the group to the presenter, whose answer comes back through onSignGroupDel.
     */
    private void showDeleteDialog(final SignGroupInfo groupInfo) {
        final String signGroupName = groupInfo.getSignGroupName();
        DialogFactory.showMyDialogNormal(activity, AndroidUtils.s(R.string.sign_delete_group),
                AndroidUtils.s(R.string.sign_delete_format, signGroupName), AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View myDialogBase) {
                    }
                }, AndroidUtils.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View myDialogBase) {
                        presenter.delSignGroup(groupInfo);
                    }
                }, true, true);
    }

    /****************************************************************/
    /* Group Operation Callback */
    /****************************************************************/

    @Override
    public void onSignGroupListGet(boolean success, List<SignGroupInfo> signGroupInfoList) {
        // Cleared first, so a failed request still lets a later scroll retry the page.
        isLoading = false;
        // Views are left alone once the activity is finishing.
        if (ActivityUtils.isActivityFinishing(activity) == false) {
            if (success) {
                groupsAdapter.addDataSet(signGroupInfoList);
            }

            // Checked even on failure, so a failed first load shows the empty state while a failed
            // later page keeps the groups already listed.
            if (groupsAdapter.isEmpty()) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSignGroupDel(boolean success, SignGroupInfo removedGroupInfo) {
        if (ActivityUtils.isActivityFinishing(activity) == false) {
            // The toast uses the application context, so it does not depend on this screen's
            // lifetime.
            ToastUtils.showMessage(MelvenixApplication.getContext(),
                    success ?
                            R.string.sign_delete_group_success :
                            R.string.sign_delete_group_failed);
            if (success) {
                // Only a successful delete removes the row. The adapter is then refreshed if
                // groups remain, or the empty state is shown if none do.
                groupsAdapter.remove(removedGroupInfo);
                if (groupsAdapter.isEmpty()) {
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setVisibility(View.GONE);
                    groupsAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
