/*
 * Shows the administrators of one learning circle in a pull-to-refresh list. The circle id comes
 * from an Intent extra under CIRCLE_ID. onCreate builds the views and then calls getData, which
 * starts an automatic refresh. The refresh listener then sends the GET that fills the adapter, so
 * the first load and every manual pull follow the same path. Each row shows an avatar, a name and
 * a company, and the row's delete area is hidden on every bind.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CircleManagerActivity extends BaseActivity {

    public static String CIRCLE_ID = "circle_id";
    private String circleId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CircleAdminsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_admin);
        initView();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_learncricle_admins);
        // This must be set before getAdmins runs, because it becomes the last path segment of the
        // request. initView runs before getData, which guarantees that order.
        circleId = getIntent().getStringExtra(CIRCLE_ID);

        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CircleAdminsAdapter(this, true, true);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);   //启用下拉刷新
        // Only pull-down refresh is enabled, so the whole admin list comes back in a single
        // response.
        refreshLayout.setEnableLoadMore(false); //不启用上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getAdmins();
            }
        });
    }

    @Override
    protected void getData() {
        // autoRefresh with a 100 ms delay plays the refresh animation and fires onRefresh, which
        // calls getAdmins.
        refreshLayout.autoRefresh(100);
    }


    /**
     * The circle id is appended to the path as-is, without encoding.
     */
    public void getAdmins() {
        String url = UrlConst.getUrl(
                "/zlz/moments/learningCircle/admin/" + circleId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url,
                params,
                new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        List<UserVo> res = JSON.parseArray(data, UserVo.class);
                        // The adapter's data is replaced wholesale by each response.
                        adapter.notifyDataChange(res);
                        mLoadingLayout.showContent();
                        // finishRefresh(0) ends the refresh with no delay; the error path uses the
                        // library's default delay.
                        refreshLayout.finishRefresh(0);
                    }

                    @Override
                    public void onError(String msg) {
                        // On error the adapter keeps its previous rows while the error state is
                        // shown.
                        mLoadingLayout.showError();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Binds admin rows to item_manage_admin. The constructor stores isEdit and ignores
     * classCircle.
     */
    private static class CircleAdminsAdapter extends BaseRecyclerViewAdapter<UserVo> {

        private boolean isEdit;

        public interface OnDeleteClickListener {
            void onDeleteClick(int pos);
        }

        private OnDeleteClickListener mOnDeleteClickListener;

        public void setOnDeleteClickListener(@NonNull OnDeleteClickListener mOnDeleteClickListener) {
            this.mOnDeleteClickListener = mOnDeleteClickListener;
        }

        public CircleAdminsAdapter(@NonNull Context context, boolean isEdit, boolean classCircle) {
            super(context);
            this.isEdit = isEdit;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_manage_admin;
        }

        @Override
        public void convert(ViewHolder holder, final UserVo userVo, final int position) {

            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_admin_name);
            TextView tvGroup = holder.getView(R.id.tv_admin_group);
            LinearLayout llDelete = holder.getView(R.id.ll_admin_delete);
            // The delete area is hidden on every bind, whatever isEdit holds.
            llDelete.setVisibility(View.GONE);

            GlideUtils.loadHead(mContext, userVo.avatar, ivHead);
            tvName.setText(userVo.name);
            // Company is set even when empty, so the text view stays in the layout with no text.
            tvGroup.setText(userVo.company);
        }
    }
}
