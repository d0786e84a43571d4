/*
 * Drives a screen that lists enterprise apps and lets the user reorder, delete, open, add and set
 * permissions on them, passing actions to AppCenterModelOld and AppPermissionModel and their
 * results back to the view. Two lists are kept: mDataList, the order last loaded or confirmed by
 * the server, and mDragDataList, the list the view renders and edits. A load fills both, a
 * successful sort replaces only mDataList, and a failed sort or discardSort copies mDataList back
 * into mDragDataList. onCreate must run before any callback that uses the models, and bus events
 * of type 0 or 1 make the next onResume reload.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.abstractview.IEnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AddAppToAllRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both model callback interfaces, so load, remove, sort and permission results arrive
 * as calls on this object; several of those callbacks have empty bodies.
 */
public class EnterpriseSortPresenter extends IEnterpriseSortPresenter<IEnterpriseSortView> implements
        AppCenterModelOld.IAppCenterCallback, AppPermissionModel.ICallback {

    private boolean bEditMode = false;
    private boolean bDrag = false;
    /**
     * Set by onAppDredgeEvent and consumed by onResume, so an event that arrives while the screen
     * is in the background causes one reload when it comes back.
     */
    private boolean bNeedReload = false;
    /**
     * This is the list handed to the view through renderList; removals and item updates are
     * applied here, and it is rebuilt from mDataList whenever a sort is rejected or discarded.
     */
    private List<EnterpriseSortItemWrapper> mDragDataList = new ArrayList<>(); //用来处理拖动
    /**
     * This is the last confirmed order. onItemClick and addAppToAll index into the drag list by position.
     */
    private List<EnterpriseSortItemWrapper> mDataList = new ArrayList<>(); //数据副本

    private AppPermissionModel mAppPermissionModel;
    /**
     * Holds the app whose permission lookup is pending between onItemSetPermissionClick and the
     * get-auth callbacks, which both clear it; a second click before the reply replaces it.
     */
    private PortalModel mCurrentPortal;

    private AppCenterModelOld mAppCenterModel;


    private Context mContext;
    private AppCenterDataHelper mDataHelper;


    /**
     * The context is cast to Activity in onItemClick, onItemBtnClick and addAppToAll, so it must
     * be an Activity for those paths to work.
     */
    public EnterpriseSortPresenter(Context context) {
        mContext = context;
    }


    @Override
    public void onAttach() {

    }

    /**
     * Creates both models and registers with them and with the bus; onResume and onDestroy
     * dereference these models, so this must have run first. The progress dialog shown here is
     * closed by loadAllEnterpriseAppSuccess or loadAllEnterpriseAppError.
     */
    @Override
    public void onCreate() {

        mAppCenterModel = new AppCenterModelOld();
        mAppCenterModel.register(this);
        mAppCenterModel.loadAllEnterpriseApp();
        mView.renderProgressDialog(AndroidUtils.s(R.string.enterprise_sort_2));
        BusProvider.getInstance().register(this);
        mAppPermissionModel = new AppPermissionModel();
        mAppPermissionModel.register(this);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Clearing the flag before reloading means several events received while paused lead to a
        // single reload.
        if (bNeedReload) {
            bNeedReload = false;
            mAppCenterModel.loadAllEnterpriseApp();
            mView.renderProgressDialog(AndroidUtils.s(R.string.enterprise_sort_2));
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    /**
     * Undoes the three registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        mAppCenterModel.unregister(this);
        BusProvider.getInstance().unregister(this);
        mAppPermissionModel.unregister(this);
    }


    @Override
    public void loadAllEnterpriseAppSuccess(List<PortalModel> portalModels) {
        List<EnterpriseSortItemWrapper> wrappers = convertToWrapper(portalModels);
        // Both lists receive the same wrapper instances, so a change made to a wrapper is seen
        // through either list; only order and membership can differ between them.
        mDataList.clear();
        mDataList.addAll(wrappers);
        mDragDataList.clear();
        mDragDataList.addAll(wrappers);
        mView.dismissProgressDialog();
        mView.renderList(mDragDataList);

    }

    @Override
    public void loadAllEnterpriseAppError(String error) {
        mView.dismissProgressDialog();
        mView.renderToast(error);
        // On failure the current drag list is rendered unchanged, which is empty on a first load.
        mView.renderList(mDragDataList);

    }

    @Override
    public void removeAppSuccess(PortalModel portalModel) {

        // -1 marks no match; if the app is no longer in the drag list, nothing is removed and the
        // view is not told.
        int position = -1;
        for (int i = 0; i < mDragDataList.size(); i++) {
            if (portalModel.getAppId().equals(mDragDataList.get(i).getPortalModel().getAppId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            //数据源移除
            EnterpriseSortItemWrapper itemWrapper = mDragDataList.remove(position);
            // The app is dropped from the confirmed copy by appId, because its index there can
            // differ from its drag position after reordering.
            for (int i = 0; i < mDataList.size(); i++) {
                if (TextUtils.equals(mDataList.get(i).getPortalModel().getAppId(), itemWrapper.getPortalModel().getAppId())) {
                    mDataList.remove(i);
                    break;
                }
            }
            //界面展示
            mView.removeItem(position, itemWrapper);
            mView.dismissProgressDialog();
        }
    }

    @Override
    public void removeAppError(String error) {
        mView.dismissProgressDialog();
        // The model's error text is not shown; a fixed string resource is used instead.
        ToastUtils.showMessage(mContext, mContext.getString(R.string.toast_43));

    }

    @Override
    public void loadRecommendAppListSuccess(List<PortalModel> modelList) {

    }

    @Override
    public void loadRecommendAppListError(String error) {

    }

    @Override
    public void sortAppsSuccess(List<PortalModel> portalModels) {
        // The order returned by the server becomes the new confirmed copy, built from fresh
        // wrappers; the drag list is left as it is and not re-rendered.
        mDataList.clear();
        mDataList.addAll(convertToWrapper(portalModels));
        mView.dismissProgressDialog();
    }

    @Override
    public void sortAppsError(String error) {
        // Rolls the visible list back to the last confirmed order before reporting the error.
        mDragDataList.clear();
        mDragDataList.addAll(mDataList);
        mView.renderList(mDragDataList);
        mView.dismissProgressDialog();
        mView.renderToast(error);

    }

    @Override
    public void changeMode(boolean mode) {
        bEditMode = mode;

        if (TeamPrefs.getIsAppManager() && bEditMode) {

        }
    }

    /**
     * The app is looked up by position in mDragDataList. The passed model is not used.
     */
    @Override
    public void onItemClick(final int position, final EnterpriseSortItemWrapper model) {
        PortalModel portalModel = mDragDataList.get(position).getPortalModel();
        ActivityIntentTools.gotoAppDetailActivity((Activity) mContext,
                portalModel);
    }

    @Override
    public void onItemDelete(int position, EnterpriseSortItemWrapper model) {
        PortalModel portalModel = model.getPortalModel();
        mAppCenterModel.removeApp(portalModel.getAppId(), portalModel);
        mView.renderProgressDialog(AndroidUtils.s(R.string.enterprise_sort_3));
        // Type 2 falls into the default case of onAppDredgeEvent in this class, so posting it does
        // not set the reload flag; the list change comes later through removeAppSuccess.
        AppDredgeEvent event = new AppDredgeEvent();
        event.setType(2);
        event.setPortalModel(portalModel);
        BusProvider.postOnMain(event);
    }

    @Override
    public void onItemDrag(int oldPosition, int newPosition, EnterpriseSortItemWrapper model) {
        bDrag = true;
    }

    @Override
    public void onEditDone(List<EnterpriseSortItemWrapper> modelList) {
        // A null or empty list sends nothing and shows no dialog.
        if (modelList == null || modelList.size() == 0) {
            return;
        }
        // Unwraps the models in the order the view passed them, e.g. items [B, A, C] send [B, A,
        // C]; the reply comes to sortAppsSuccess or sortAppsError.
        List<PortalModel> list = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            list.add(modelList.get(i).getPortalModel());
        }
        mAppCenterModel.sortApps(list);
        mView.renderProgressDialog(AndroidUtils.s(R.string.enterprise_sort_3));

    }

    @Override
    public void discardSort() {
        // Restores the drag list from the confirmed copy, e.g. after a drag from [A, B, C] to [B,
        // A, C] the view shows [A, B, C] again.
        mDragDataList.clear();
        mDragDataList.addAll(mDataList);
        mView.renderList(mDragDataList);
    }

    @Override
    public void onItemBtnClick(final int position, final EnterpriseSortItemWrapper model) {
        // As in onItemClick, the wrapper comes from the drag list at position, not from the passed
        // model; a missing model or blank appId does nothing.
        final EnterpriseSortItemWrapper itemWrapper = mDragDataList.get(position);
        final PortalModel portalModel = itemWrapper.getPortalModel();
        if (portalModel == null || !StringUtils.hasText(portalModel.getAppId())) {
            return;
        }
        // reqStatus 2 opens the app directly; otherwise a branch below is chosen by app type 5,
        // then app type 3, then the access-control fields, then the default add.
        if (portalModel.reqStatus == 2) {
            AppOperationsUtil.openApp((Activity) mContext, portalModel);
        } else {
            if (portalModel.getAppType() == 5) {
                // For type 5 a public chat is opened first, and the app is only added inside its
                // success callback.
                AppOperationsUtil.gotoPublicChatActivity((Activity) mContext, portalModel.getPid(), 2, new AppOperationsUtil.Callback() {
                    @Override
                    public void onSuccess(PersonDetail item) {
                        // The model is flagged with setDeleted(true) before addApp; in each add
                        // path the listener re-renders the same wrapper at the clicked position,
                        // whatever isSuccess holds.
                        portalModel.setDeleted(true);
                        AccountUtil.getInstance().addApp(mContext, portalModel, null, new AccountUtil.AddAppListener() {
                            @Override
                            public void onAddListener(boolean isSuccess) {
                                mView.renderItem(position, itemWrapper);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                ToastUtils.showMessage(mContext, errorMsg);
                            }

                            @Override
                            public void onError(SendMessageItem item) {

                            }
                        });
                    }
                });

            } else if (portalModel.getAppType() == 3) {
                portalModel.setDeleted(true);
                AccountUtil.getInstance().addApp(mContext, portalModel, null, new AccountUtil.AddAppListener() {
                    @Override
                    public void onAddListener(boolean isSuccess) {
                        mView.renderItem(position, itemWrapper);

                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtils.showMessage(mContext, errorMsg);
                    }

                    @Override
                    public void onError(SendMessageItem item) {

                    }
                });
            } else if (!portalModel.isOpen && portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                // Reached when the app is not open, has access control and a non-empty
                // access-control URL; the web page is opened instead of adding the app.
                LightAppJump.gotoAccessControlWebPage(mContext, portalModel);
            } else {
                portalModel.setDeleted(true);
                AccountUtil.getInstance().addApp(mContext, portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                    @Override
                    public void onAddListener(boolean isSuccess) {
                        mView.renderItem(position, itemWrapper);

                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtils.showMessage(mContext, errorMsg);
                    }

                    @Override
                    public void onError(SendMessageItem item) {

                    }
                });
            }
        }
    }

    /**
     * Only reqStatus is copied from the incoming item onto the stored wrapper. Each list is
     * rewritten at the index where that app sits in it.
     */
    @Override
    public void onItemDataChange(EnterpriseSortItemWrapper portalModel) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (portalModel.getPortalModel().getAppId().equals(mDataList.get(i).getPortalModel().getAppId())) {
                int reqStatus = portalModel.getPortalModel().reqStatus;
                EnterpriseSortItemWrapper portalModel1 = mDataList.remove(i);
                portalModel1.getPortalModel().reqStatus = reqStatus;
                mDataList.add(i, portalModel1);
                // After sortAppsSuccess the two lists hold different wrappers for the same app, so
                // pointing the drag slot at this wrapper makes the view render the one that got
                // the new reqStatus.
                for (int j = 0; j < mDragDataList.size(); j++) {
                    if (TextUtils.equals(mDragDataList.get(j).getPortalModel().getAppId(), portalModel1.getPortalModel().getAppId())) {
                        mDragDataList.remove(j);
                        mDragDataList.add(j, portalModel1);
                        mView.renderItem(j, portalModel1);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void addAppToAll(int pos) {
        PortalModel portalModel = mDragDataList.get(pos).getPortalModel();
        if (portalModel != null) {
            AddAppToAllRequest request = new AddAppToAllRequest();
            request.appId = portalModel.getAppId();
            NetInterface.doHttpRemote((Activity) mContext, request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    // Only a successful reply is reported; a failed reply shows nothing.
                    if (r.isOk()) {
                        ToastUtils.showMessage(mContext, mContext.getString(R.string.toast_42));
                    }
                }
            });
        }

    }

    @Override
    public void onItemSetPermissionClick(EnterpriseSortItemWrapper wrapper) {
        mAppPermissionModel.getOpenAppAuth(wrapper.getPortalModel().getAppId());
        mCurrentPortal = wrapper.getPortalModel();
        // The wait dialog is closed by getOpenAppAuthSuccess or getOpenAppAuthFail.
        mView.renderWaitDialog(AndroidUtils.s(R.string.enterprise_sort_3));
    }

    /**
     * Wraps each model in order with view type 1; an empty input gives an empty list, and a null
     * input throws NullPointerException from the for-each loop.
     */
    private List<EnterpriseSortItemWrapper> convertToWrapper(List<PortalModel> portalModels) {
        List<EnterpriseSortItemWrapper> wrapperList = new ArrayList<>();
        for (PortalModel portalModel :
                portalModels) {
            EnterpriseSortItemWrapper wrapper = new EnterpriseSortItemWrapper();
            wrapper.setPortalModel(portalModel);
            wrapper.setViewType(1);
            wrapperList.add(wrapper);
        }
        return wrapperList;
    }

    /**
     * Types 0 and 1 only set the reload flag, and the reload runs in the next onResume; other
     * types, including the 2 posted by onItemDelete, are ignored.
     */
    @Subscribe
    public void onAppDredgeEvent(AppDredgeEvent event) {
        switch (event.getType()) {
            case 0:
                bNeedReload = true;
                break;
            case 1:
                bNeedReload = true;
                break;
            default:
                break;

        }
    }

    @Override
    public void setOpenAppAuthSuccess(String openType) {

    }

    @Override
    public void setOpenAppAuthFail(int errorCode) {

    }

    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
        mView.gotoChangePermissionView(params,mCurrentPortal);
        mCurrentPortal = null;
        mView.dismissWaitDialog();
    }

    @Override
    public void getOpenAppAuthFail() {
        mView.renderToast(AndroidUtils.s(R.string.enterprise_sort_1));
        mCurrentPortal = null;
        mView.dismissWaitDialog();
    }

    @Override
    public void openAppForUserSuccess() {

    }

    @Override
    public void openAppForUserFail() {

    }

    @Override
    public void addAppForUserSuccess() {

    }

    @Override
    public void addAppForUserFail() {

    }

    @Override
    public void getOrgDetailSuccess(List<GetOrgDetailResponse.OrgDetail> orgDetails) {

    }

    @Override
    public void getOrgDetailFail() {

    }
}
