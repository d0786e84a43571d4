/*
 * Screen listing departments for creating department groups. The presenter and model fetch the
 * list, then fill a MultiTypeAdapter through loadData; each item class maps to its own provider.
 * Row taps arrive as bus events. chooseDeptment keeps at most one DeptBean selected and stores it,
 * and the confirm button's event opens DeptGroupDetailActivity with that department's ids. The
 * activity registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.ui.activity.DeptGroupDetailActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DeptGroupListActivity extends SwipeBackActivity implements IDeptGroupListContract.View {
    private IDeptGroupListContract.Presenter mPresenter;
    private ProgressDialog mProgressDialog;//加载进度dialog
    private ArrayList<Object> mItems;//数据集
    private MultiTypeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Adapter position of the selected department, or -1 when nothing is selected.
     */
    private int mChoosePos = -1;
    //选中的部门，点击确定创建群的时候使用
    private DeptBean mDeptBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_group_list);
        initActionBar(this);
        initView();
        // The view must be set up before the presenter starts loading, because getData shows the
        // progress dialog at once and its result is written into mAdapter.
        initPresenter();
        BusProvider.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity.
        BusProvider.unregister(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup));
        mTitleBar.showTitleRightImageview(true);
        // The right title icon opens a help dialog about department groups.
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDeptGroupHelpDialog(DeptGroupListActivity.this).show();
            }
        });
    }

    public void initPresenter() {
        mPresenter = new DeptGroupListPresenter(this);
        mPresenter.getData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //创建数据集，多类型Item
        mItems = new ArrayList<>();
        //创建适配器
        mAdapter = new MultiTypeAdapter(mItems);
        //注册加载Item的ViewProvider
        mAdapter.register(TitleBean.class, new TitleBeanViewProvider());
        mAdapter.register(ButtonBean.class, new ButtonBeanViewProvider());
        mAdapter.register(DeptBean.class, new DeptBeanViewProvider());
        mAdapter.register(DeptGroupBean.class, new DeptGroupBeanViewProvider());

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData(List<Object> item) {
        // A null or empty result leaves the current list on screen unchanged.
        if (item == null || item.size() == 0) {
            return;
        }
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // The list is cleared and refilled in place because the adapter was built around this same
        // instance; assigning a new list would not reach the adapter.
        mItems.clear();
        mItems.addAll(item);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {

        // This runs on the UI thread, and any dialog already open is dismissed first so only one
        // progress dialog exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mProgressDialog = DialogFactory.getProgressDlg(DeptGroupListActivity.this, AndroidUtils.s(R.string.loading_wait));
                mProgressDialog.show();
            }
        });
    }

    @Override
    public void dissmissProgress() {
        // This is called from the model's consumer, which observes on the main thread.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showMessage(this, message);
    }

    @Subscribe
    public void chooseDeptment(ChooseDeptEvent chooseDeptEvent) {
        // Example: with row 3 selected, tapping row 5 clears row 3 and then marks row 5. Tapping
        // row 3 again clears it, and because the index matches prePos, the selection is reset to
        // -1.
        int prePos = mChoosePos;
        //首先设置上一次选中的的状态
        if (mChoosePos != -1) {
            // The bounds and type check guards against a list that was reloaded since the
            // selection was made.
            if (mItems.size() > prePos && check(prePos)) {
                ((DeptBean) mItems.get(prePos)).hasChoosen = false;
                mAdapter.notifyItemChanged(prePos);
            }
        }
        //设置此次选中的状态
        DeptBean deptBean = chooseDeptEvent.getDeptBean();
        // indexOf returns -1 when the bean is not in the list, and check then rejects it.
        mChoosePos = mItems.indexOf(deptBean);
        if (prePos == mChoosePos) {
            mChoosePos = -1;
            mDeptBean = null;
        } else {
            // Titles and buttons share the list with departments, so the cast is only made after
            // check confirms the item is a DeptBean.
            if (check(mChoosePos)) {
                ((DeptBean) mItems.get(mChoosePos)).hasChoosen = true;
                mDeptBean = deptBean;
                mAdapter.notifyItemChanged(mChoosePos);
            }
        }
    }

    private boolean check(int pos) {
        // Returns true only for an in-range position holding a DeptBean. A negative index or a
        // null list gives false.
        return mItems != null && pos >= 0 && mItems.size() > pos && mItems.get(pos) instanceof DeptBean;
    }

    @Subscribe
    public void gotoCreateDeptGroup(GoToCreateDeptGroupEvent event) {
        // Without a selected department the confirm tap is ignored.
        if (mDeptBean != null) {
            Intent intent = new Intent();
            intent.setClass(this, DeptGroupDetailActivity.class);
            // Each extra is added only when its value is non-blank, so the detail screen must
            // handle missing keys.
            if (!StringUtils.isStickBlank(mDeptBean.getOrgId()))
                intent.putExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_ORGID, mDeptBean.getOrgId());
            if (!StringUtils.isStickBlank(mDeptBean.getGroupId()))
                intent.putExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_GROUPID, mDeptBean.getGroupId());
            if (!StringUtils.isStickBlank(mDeptBean.getOrgName()))
                intent.putExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_NAME, mDeptBean.getOrgName());
            // The cast needs getManagerId to return an ArrayList, because putStringArrayListExtra
            // accepts only that type.
            if (mDeptBean.getManagerId() != null)
                intent.putStringArrayListExtra(DeptGroupDetailActivity.INTENT_DEPTGROUP_MANAGERIDS, (ArrayList<String>) mDeptBean.getManagerId());
            startActivity(intent);
        }
    }
}
