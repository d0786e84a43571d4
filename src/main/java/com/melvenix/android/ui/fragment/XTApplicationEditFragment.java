/*
 * Shows the locally stored app entries of one source type in a draggable grid that opens in edit
 * mode, where the user can reorder them by dragging and remove them after a confirm dialog.
 * initPortalList reads entries from XTAppChooseDaoHelper on a worker, keeps those matching
 * showType, and startEditMode hands them to the adapter. Drags reorder portalModels in place and
 * set ifDragChanged; that order is sent through AccountUtil.appOrder when edit mode ends or on
 * back press. Deleting removes the entry from the list, the local database and the server.
 */
package com.melvenix.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.LocalAppGridAdapter;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AppDelFromUserRequest;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class XTApplicationEditFragment extends KDBaseFragment {

    private DynamicGridView profile_gridview;
    private LocalAppGridAdapter adapter;
    /**
     * Holds the order the user sees; drag and delete handlers change it, and appOrder receives it.
     */
    private List<PortalModel> portalModels = new ArrayList<>();
    private XTAppChooseDaoHelper portalModelHelper;

    // appOrder调用逻辑（gridview可拖动时，滑动加删除时）
    private boolean ifDragChanged = false;

    /**
     * Item picked up at drag start, read by the drop listener to decide on the toast.
     */
    private PortalModel mDragPortal = null;

    /**
     * Whether the current drag moved its item, read by the drop listener.
     */
    private boolean mDragMoved = false;


    /**
     * Source type an entry must have to be listed; the "extra_bundle_appType" argument can
     * override the default 2.
     */
    private int showType = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_app_local_main_edit, container, false);
        profile_gridview = (DynamicGridView) view.findViewById(R.id.user_main_gridview);

        profile_gridview.setWobbleInEditMode(false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portalModelHelper = new XTAppChooseDaoHelper("");
        if (getArguments() != null) {
            showType = getArguments().getInt("extra_bundle_appType", 2);
        }
        adapter = new LocalAppGridAdapter(mActivity, portalModels);
        adapter.setDelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // The warning text depends on whether the user is an app manager; cancel has no
                // listener and only delete runs the callback.
                DialogFactory.showMyDialog2Btn(getActivity(), null, getString(TeamPrefs.getIsAppManager() ?
                        R.string.delete_app_warn_content_app_manager :
                        R.string.delete_app_warn_content_normal_customer), getString(R.string.cancel), null, getString(R.string.delete),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View deleteView) {
                                // The delete button's tag carries its PortalModel. ifDragChanged
                                // is set even when it is null, so the order is sent when edit mode
                                // ends.
                                PortalModel pm = (PortalModel) view.getTag();
                                if (pm != null) {
                                    delApp(pm);
                                }
                                ifDragChanged = true;
                            }
                        });

            }
        });
        profile_gridview.setAdapter(adapter);
        initViewsEvent();
        initPortalList();
    }

    private void startEditMode() {
        if (portalModels != null) {
            adapter.setDatas(portalModels);
        }
        adapter.setDelete(true);
        adapter.notifyDataSetChanged();

        // Entering edit mode is posted to run 300 ms later instead of at once.
        profile_gridview.postDelayed(new Runnable() {
            @Override
            public void run() {
                profile_gridview.startEditMode();
            }
        }, 300);

    }

    private void initViewsEvent() {

        profile_gridview.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean isInEditMode) {
                // The order is sent only when leaving edit mode after a change, and the flag is
                // cleared on every mode change.
                if (!isInEditMode && ifDragChanged) {
                    AccountUtil.getInstance();
                    AccountUtil.appOrder(portalModels, 0);
                }
                ifDragChanged = false;
            }
        });

        profile_gridview.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {

                // Dropping an item that did not move, in delete mode, when the item is not marked
                // deleted, shows a toast.
                if (!mDragMoved && adapter.isDelete() && mDragPortal != null && !mDragPortal.isDeleted()) {
                    ToastUtils.showMessage(mActivity, getString(R.string.toast_31), 0);
                }
            }
        });

        profile_gridview.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
                mDragMoved = false;
                mDragPortal = (PortalModel) adapter.getItem(position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {

                ifDragChanged = true;
                mDragMoved = true;

                final PortalModel dragItem = (PortalModel) adapter.getItem(oldPosition);

                // Keeps portalModels in step with the grid. For [A,B,C,D] moving 1 to 2: adding B
                // at 3 gives [A,B,C,B,D], removing index 1 gives [A,C,B,D]. Moving 2 to 1: adding
                // C at 1 gives [A,C,B,C,D], removing 3 gives [A,C,B,D].
                if (oldPosition < newPosition) {
                    portalModels.add(newPosition + 1, dragItem);
                    portalModels.remove(oldPosition);
                } else {
                    portalModels.add(newPosition, dragItem);
                    portalModels.remove(oldPosition + 1);
                }

            }
        });
        profile_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean ifHandler = false;
                if (adapter != null) {
                    PortalModel pm = (PortalModel) adapter.getItem(position);
                    if (pm != null) {
                        // A long press on any non-null item starts dragging; returning true
                        // consumes the press so no click follows.
                        profile_gridview.startDrogMode();
                        ifHandler = true;
                    }
                }
                return ifHandler;
            }
        });
    }

    private void initPortalList() {

        // run fills items on a worker, then success copies them into portalModels and enters edit
        // mode; on fail the list stays as it was and edit mode is not started.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PortalModel> items = new ArrayList<>();

            @Override
            public void success(Object data) {

               if (items != null) {
                    portalModels.clear();
                    portalModels.addAll(items);
                }
                startEditMode();
            }

            @Override
            public void run(Object datas) throws AbsException {
                List<PortalModel> datalist = portalModelHelper
                        .queryAll();
                if (datalist != null && !datalist.isEmpty()) {
                    for (PortalModel pm : datalist) {
                        // Only entries whose add source type equals showType are kept.
                        if (pm.getAddSourceType() == showType) {
                            items.add(pm);
                        }
                    }
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }


    /**
     * Removes only the first entry with the same appId; a null appId removes nothing from the
     * list, yet the database and server deletes still run.
     */
    private void delApp(PortalModel item) {
        //更新本地数据库
        String appId = item.getAppId();
        if (portalModels != null) {
            for (PortalModel pm : portalModels) {
                if (null != pm) {
                    if (appId != null && appId.equals(pm.getAppId())) {
                        portalModels.remove(pm);
                        // The break is required: continuing the for-each after remove would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }

            adapter.setDatas(portalModels);
            adapter.notifyDataSetChanged();
            deleteAppInDatabase(item);
            remoteDelAppFromUser(item);
        }
    }

    private void deleteAppInDatabase(final PortalModel portalModel) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Only entries without a default drawable id and with portal type 1 are removed
                // from the database; others stay stored.
                if (portalModel.getDefaultDrawableId() == null) {
                    if (portalModel.getPortalType().intValue() == 1) {
                        portalModelHelper
                                .delete(portalModel);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void data) {

            }

        });
    }

    private void remoteDelAppFromUser(final PortalModel item) {

        AppDelFromUserRequest addApp = new AppDelFromUserRequest();

        // The request carries only this item's app id, and the response does not change the grid.
        addApp.setAppIds(item.getAppId());
        NetInterface.doSimpleHttpRemoter(addApp, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (!r.isOk()) {
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the grid release what it holds once the fragment is destroyed.
        if (profile_gridview != null) {
            profile_gridview.onDestroy();
        }
    }

    /**
     * Sends the order if it changed and returns whether it did. The flag is not cleared here, so a
     * later mode change may send it again.
     */
    public boolean onBackPress() {
        if (ifDragChanged) {
            AccountUtil.getInstance();
            AccountUtil.appOrder(portalModels, 0);
        }
        return ifDragChanged;
    }


}
