/*
 * Shows a list of apps that the user can tap, delete, add, reorder by drag, or open for permission
 * changes. The activity acts as a thin view: adapter callbacks, title-bar taps and lifecycle
 * events go to an EnterpriseSortPresenter, which answers through the IEnterpriseSortView render
 * and dismiss methods that update the adapter and dialogs. Edit mode is tracked twice, in
 * bEditMode here and inside the presenter through changeMode, and every exit path flips both.
 * Leaving edit mode after a drag asks whether to save or discard the new order.
 */
package com.melvenix.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.dailog.DialogBuilder;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IEnterpriseSortView;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewmodel.EnterpriseSortPresenter;
import com.melvenix.android.ui.viewmodel.IEnterpriseSortPresenter;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * 应用排序
 */
public class EnterpriseSortActivity extends SwipeBackActivity implements IEnterpriseSortView {

    private DragRecyclerViewAdapter mAdapter;
    private RecyclerView mAppList;
    private ProgressDialog mProgressDialog;
    private IEnterpriseSortPresenter mPresenter;

    /**
     * Mirrors the adapter's edit mode and decides whether the right title button acts as "edit" or
     * "done" and how back behaves.
     */
    private boolean bEditMode = false;
    /**
     * Set by any drag and cleared on entering edit mode, so the save-or-discard prompt on back
     * only appears for drags made in the current edit session.
     */
    private boolean bDrag = false;
    /**
     * Set true once a delete is confirmed or an item is dragged.
     */
    private boolean bChanged = false;
    private boolean bEnterpriseVerified = false;   // 标识该 公司(eid) 是否 已认证

    /**
     * Matched in onActivityResult to pick up the app returned by AppOperatorActivity.
     */
    private static final int REQUEST_CODE_APP_MORE = 1;

    /**
     * Every callback casts the item object to EnterpriseSortItemWrapper, so the adapter must hold
     * only that type.
     */
    private DragRecyclerViewAdapter.OnItemClickListener mItemClickListener = new DragRecyclerViewAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position, Object data) {
            // The event label tells app managers apart from ordinary users.
            TrackUtil.traceEvent("app_detail_open", TeamPrefs.getIsAppManager() ? "应用管理员" : "普通用户");
            mPresenter.onItemClick(position, (EnterpriseSortItemWrapper) data);
        }

        @Override
        public void onItemDelete(final int position, final Object data) {
            // Deletion is forwarded only from the dialog's right button; cancelling or tapping
            // outside leaves the list untouched. The title embeds the app's name through a format
            // string.
            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder
                    .setTitle(String.format(getString(R.string.enterprise_is_delete), ((EnterpriseSortItemWrapper) data).getPortalModel().getAppName()))
                    .setContent(EnterpriseSortActivity.this.getString(R.string.remove_app_warm))
                    .setCancelable(true)
                    .setCanceloutsideable(true)
                    .setLeftBtnStr(EnterpriseSortActivity.this.getResources().getString(R.string.btn_cancel))
                    .setRightBtnStr(EnterpriseSortActivity.this.getString(R.string.timeline_menu_delete))
                    .setRightBtnClick(new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View btn) {
                            bChanged = true;
                            mPresenter.onItemDelete(position, (EnterpriseSortItemWrapper) data);
                        }
                    })
                    .build(EnterpriseSortActivity.this).show();
        }

        @Override
        public void onItemAddButtonClick(int position, Object data) {
            EnterpriseSortItemWrapper wrapper = (EnterpriseSortItemWrapper) data;
            // Only reqStatus 0 and 3 are reported as add events; every status, these included, is
            // still passed to the presenter.
            int status = wrapper.getPortalModel().reqStatus;
            switch (status) {
                case 0:
                case 3:
                    TrackUtil.sendAppAddToUmeng("应用行");
                    break;
            }
            mPresenter.onItemBtnClick(position, (EnterpriseSortItemWrapper) data);
        }

        @Override
        public void onItemSetPermissionClick(int position, Object data) {
            EnterpriseSortItemWrapper wrapper = (EnterpriseSortItemWrapper) data;
            mPresenter.onItemSetPermissionClick(wrapper);
        }

        @Override
        public void onItemDrag(int fromPosition, int toPosition, Object data) {
            // Called for each move, so the presenter sees the order change step by step, not only
            // the final result.
            mPresenter.onItemDrag(fromPosition, toPosition, (EnterpriseSortItemWrapper) data);
            bDrag = true;
            bChanged = true;
        }

        @Override
        public void onItemMoreClick(int position, Object object) {
            TrackUtil.traceEvent("app_fityoucompany_open");
            // Started for a result so that the chosen app comes back through onActivityResult
            // under REQUEST_CODE_APP_MORE.
            Intent i = new Intent();
            i.setClass(EnterpriseSortActivity.this, AppOperatorActivity.class);
            i.putExtra("backStr", getString(R.string.contact_close));
            startActivityForResult(i, REQUEST_CODE_APP_MORE);
            overridePendingTransition(R.anim.bottom_to_top_in, R.anim.out_to_left);
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // 已开通的应用
        mTitleBar.setTopTitle(R.string.enterprise_enable);
        // INVISIBLE rather than GONE keeps the button's space in the title bar for users who are
        // not app managers.
        if (TeamPrefs.getIsAppManager()) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        } else {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setRightBtnText(R.string.enterprise_edit_sort);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this tap means done, so the adapter's current order is handed to
                // the presenter before the mode is switched off.
                if (bEditMode) {
                    mPresenter.onEditDone(mAdapter.getDataList());
                } else {
                    TrackUtil.traceEvent("app_companyopenedapp_edit");
                }
                // Presenter and view are toggled together so that both copies of the edit flag
                // stay equal.
                mPresenter.changeMode(!bEditMode);
                changeMode(!bEditMode);
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Updates the flag, the adapter's item rendering and the title-bar buttons for the given mode.
     */
    private void changeMode(boolean editable) {
        bEditMode = editable;
        mAdapter.setEditMode(bEditMode);

        if (bEditMode) {
            // 进入编辑模式
            bDrag = false;
            mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, getResources()
                    .getString(com.melvenix.lib.R.string.nav_back));
            mTitleBar.setRightBtnText(getString(R.string.enterprise_done));
        } else {
            // 退出编辑模式
            mTitleBar.setRightBtnText(R.string.enterprise_edit_sort);
            // Falls back to the generic back label unless the launching intent supplied a
            // non-empty BUNDLE_TITLEBAR_TITLE.
            prePageTitle = getString(com.melvenix.lib.R.string.nav_back);
            if (getIntent() != null) {
                String fromPageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
                if (!TextUtils.isEmpty(fromPageTitle)) {
                    prePageTitle = fromPageTitle;
                }
            }
            mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
            if (TeamPrefs.getIsAppManager()) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equals on the literal gives false when the stored value is null.
        bEnterpriseVerified = "1".equals(TeamPrefs.getEnterVerified());
        setContentView(R.layout.act_app_enterprise_sort);
        initActionBar(this);
        // The adapter is built before the presenter exists, so mAdapter is ready for any render
        // call the presenter makes from its onCreate.
        initLayout();
        mPresenter = new EnterpriseSortPresenter(this);
        mPresenter.setView(this);
        mPresenter.onCreate();
    }

    /**
     * Each lifecycle callback runs the framework's version first, then forwards to the presenter.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    private void initLayout() {
        mAppList = (RecyclerView) findViewById(R.id.enterprise_app_list);
        mAppList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DragRecyclerViewAdapter(mAppList);
        mAppList.setAdapter(mAdapter);
        mAdapter.setItemClickListener(mItemClickListener);
    }

    @Override
    public void renderTip(String tip) {

    }

    @Override
    public void renderToast(String error) {
        // A null message produces no toast.
        if (error != null) {
            ToastUtils.showMessage(this, error);
        }
    }

    @Override
    public void renderList(List<EnterpriseSortItemWrapper> list) {
        mAdapter.setData(list);
    }

    @Override
    public void renderItem(int position, EnterpriseSortItemWrapper data) {
        mAdapter.onItemDataChange(position, data);
    }

    @Override
    public void removeItem(int position, EnterpriseSortItemWrapper data) {
        mAdapter.onItemDataRemove(position, data);
    }

    @Override
    public void renderProgressDialog(String msg) {
        // One dialog is created lazily and reused; each call replaces its message and shows it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        // Touches outside the dialog do not close it; only dismissProgressDialog does.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses only when the dialog exists and is showing, so calling this without a prior
        // renderProgressDialog does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void renderWaitDialog(String msg) {
        // Uses the shared LoadingDialog instance, which is separate from mProgressDialog and has
        // its own dismiss method.
        LoadingDialog.getInstance().showLoading(this, msg);
    }

    @Override
    public void dismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void gotoChangePermissionView(GetOpenAppAuthResp.GetOpenAppAuthRespParams params, PortalModel model) {
        // Hands the app model and its permission details to DredgeAppChangeActivity as intent
        // extras.
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", model);
        intent.putExtra("extra_app_permission_detail", params);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Three paths: in edit mode after a drag, ask to save or discard; in edit mode without a
        // drag, just leave edit mode; outside edit mode, send the app-list notification and close.
        if (bEditMode) {
            if (bDrag) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder
                        .setContent(getString(R.string.enterprise_save_sort))
                        .setCancelable(true)
                        .setCanceloutsideable(true)
                        .setLeftBtnStr(getString(R.string.enterprise_discard))
                        .setRightBtnStr(getString(R.string.enterprise_save))
                        .setLeftBtnClick(new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                mPresenter.changeMode(false);   // 修改presenter内的标识
                                mPresenter.discardSort();       // 丢弃排序
                                changeMode(false);              // 修改view层的标识
                            }
                        })
                        .setRightBtnClick(new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                // Saving repeats what the done button does: pass the adapter's
                                // current order, then leave edit mode in presenter and view.
                                mPresenter.onEditDone(mAdapter.getDataList());
                                mPresenter.changeMode(false);
                                changeMode(false);
                            }
                        })
                        .build(this).show();
            } else {
                mPresenter.changeMode(false);
                changeMode(false);
            }
        } else {
            // The notification is sent before the activity finishes.
            AppUtil.sendNotifyAppListAction();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            PortalModel model;
            EnterpriseSortItemWrapper wrapper;
            switch (requestCode) {
                case REQUEST_CODE_APP_MORE:
                    // A returned "portal" extra is wrapped with view type 1 and passed to the
                    // presenter, which decides how the list changes.
                    if (data.hasExtra("portal") && data.getSerializableExtra("portal") != null) {
                        model = (PortalModel) data.getSerializableExtra("portal");
                        wrapper = new EnterpriseSortItemWrapper();
                        wrapper.setPortalModel(model);
                        wrapper.setViewType(1);
                        mPresenter.onItemDataChange(wrapper);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the tip at most once: the preference is cleared before the popup appears, so later
     * calls skip it.
     */
    private void showTip(View anchorView) {
        if (AppPrefs.getDisplayEnterpriseTips()) {
            AppPrefs.setDisplayEnterpriseTips(false);
            StatusPopUpWindow mPopUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim,
                    R.layout.dialog_tips_enterprise_sort,
                    R.id.layout_sinrecord_dialog);

            mPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            if (!mPopUpWindow.isShowing()) {
                // The popup drops below the anchor, offset by half the height of a member info
                // item.
                mPopUpWindow.showAsDropDown(anchorView, 0, getResources().getDimensionPixelSize(com.melvenix.lib.R
                        .dimen.common_member_info_item_height) / 2);
            }
        }
    }

}
