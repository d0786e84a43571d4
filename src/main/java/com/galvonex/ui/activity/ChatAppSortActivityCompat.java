/*
 * Offers the same reorder-and-remove screen as ChatAppSortActivity, through the same presenter
 * contract, using a four-column RecyclerView grid. A DragAdapter holds the list, the edit mode and
 * the order and deletion state. ItemTouchHelper provides long-press dragging. The title-bar
 * toggle, save order and back handling follow the same pattern: deletions go first and the order
 * is saved only if it changed. A changed order on back asks for confirmation, and then
 * adapter.resetData restores the original. The progress dialog is also closed in onDestroy.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.adapter.DragAdapter;
import com.galvonex.ui.contract.IChatAppSortContract;
import com.galvonex.ui.presenter.ChatAppSortPresenter;
import com.galvonex.utils.helper.ItemDragHelperCallback;

import java.util.List;

public class ChatAppSortActivityCompat extends SwipeBackActivity implements IChatAppSortContract.View {
    private IChatAppSortContract.Presenter presenter;
    private RecyclerView recyclerView;
    private DragAdapter adapter;
    private ProgressDialog loadingDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort_compat);
        initActionBar(this);
        initView();
        initPresenter();
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_252);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(AndroidUtils.s(R.string.edit));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap enters edit mode and relabels the button; a tap while in edit mode
                // saves.
                if(!adapter.isEditMode()){
                    mTitleBar.setRightBtnText(AndroidUtils.s(R.string.done));
                    adapter.setEditMode(true);
                }else{
                    // 保存删除的项
                    saveEdit();
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrChgMode();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishOrChgMode();
    }

    public void finishOrChgMode(){
        if(adapter.isEditMode()){     //返回变更模式
            // Only a changed order triggers the dialog. Its listener sits on the second button,
            // which leaves edit mode and restores the adapter's original data.
            if(adapter.isNeedSort()){//有差异 提示
                DialogFactory.showMyDialog2Btn(this, null, getString(R.string.ext_249), getString(R.string.ext_250), null,
                        getString(R.string.ext_251), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                returnNormalMode();
                                adapter.resetData(); // 初始化
                            }
                        }).show();
            }else{    //无差异
                returnNormalMode();
            }
        }else{                   //返回上一个界面
            finish();
        }
    }

    private void saveEdit(){
        // Only a true result from the deletion step lets the order be saved or edit mode be left;
        // on false this method does nothing more.
        boolean isNoNeedToDel = presenter.delAppFromGroup(adapter.getDelGroupAppFIDs());             //先存储删除的
        if(isNoNeedToDel){
            if(adapter.isNeedSort()){
                presenter.saveSortApp(adapter.getSortGroupAppFIDs(),adapter.getAppList());             //存储排序信息
            }else{
                returnNormalMode();
            }
        }
    }


    @Override
    public void resetOriData() {
        adapter.resetOriApps();
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The grid shows four apps per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        // This class turns on long-press dragging without checking edit mode.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // The adapter starts with null data; getAppListSucc fills it through setOriApps.
        adapter = new DragAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter(){
        presenter = new ChatAppSortPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    public void getAppListSucc(List<ChatAppBean> appList) {
        adapter.setOriApps(appList);
        // The whole grid is refreshed because the entire list was replaced.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String info) {
        ToastUtils.showMessage(this,info);
    }

    @Override
    public void saveSortApp() {
        // Saves only when the adapter exists and reports a changed order; otherwise the call does
        // nothing.
        if(adapter != null && adapter.isNeedSort()){
            presenter.saveSortApp(adapter.getSortGroupAppFIDs(),adapter.getAppList());             //存储排序信息
        }
    }

    //------ loading 对话框
    @Override
    public void showProgress(String info) {
        if(loadingDialog == null){
            loadingDialog = DialogFactory.getProgressDlg(this,info);
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps a still-showing progress dialog from outliving the
        // activity's window.
        dissmissProgress();
    }

    @Override
    public void dissmissProgress() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void returnNormalMode() {
        mTitleBar.setRightBtnText(R.string.edit);
        adapter.setEditMode(false);
    }

    /**
     * Public way into edit mode with the done label, matching what the first title-bar tap does.
     */
    public void setEditMode() {
        mTitleBar.setRightBtnText(R.string.done);
        adapter.setEditMode(true);
    }

    @Override
    public void setPresenter(IChatAppSortContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void finish() {
        // Every finish, including back, reports RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
