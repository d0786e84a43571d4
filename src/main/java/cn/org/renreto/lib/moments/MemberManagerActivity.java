/*
 * Lists the members of one circle page by page, lets the user search them and, for circles that
 * are not class circles, add or remove members. open puts the circle id and class-circle flag into
 * the intent, and onCreate reads them once; they then shape both the screen and the adapter. Every
 * load goes through the refresh layout. A refresh resets page to 0 and copies the search box into
 * searchStr, a load-more advances page, and getMembers fetches that page and either replaces or
 * appends the adapter's rows. A successful removal reloads the list from the first page.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.moments.entity.MemberVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.ClearEditText;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 成员管理
 */
public class MemberManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the circle id; open writes it and onCreate reads it back.
     */
    public static String CIRCLE_ID = "circle_id";

    /**
     * Intent extra key for the class-circle flag, read back with false as the default.
     */
    public static String CLASS_CIRCLE = "class_circle";
    //添加成员
    private LinearLayout llAdd;
    private ClearEditText etSearch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private MemberAdapter adapter;
    /**
     * Zero-based index of the last requested page, shared by the refresh, load-more and error
     * paths.
     */
    private int page = 0;
    /**
     * Search text placed in the request path; it only changes on refresh, so load-more pages keep
     * the query that the first page used.
     */
    private String searchStr = "";
    private String circleId;
    private boolean classCircle;

    /**
     * Starts this screen for the given circle; when the class-circle flag is true, adding and
     * deleting members are hidden.
     */
    public static void open(Activity activity, String circleId, boolean classCircle) {
        Intent intent = new Intent(activity, MemberManagerActivity.class);
        intent.putExtra(CIRCLE_ID, circleId);
        intent.putExtra(CLASS_CIRCLE, classCircle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_manage_member);
        circleId = getIntent().getStringExtra(CIRCLE_ID);
        // A missing extra is treated as a normal circle.
        classCircle = getIntent().getBooleanExtra(CLASS_CIRCLE, false);
        initView();
        // initView must run first because getData drives refreshLayout and the listeners that
        // initView installs.
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_manage_circle_people);
        llAdd = getViewById(R.id.ll_member_add);
        llAdd.setOnClickListener(this);
        //如果是班级圈
        if (classCircle) {
            // Class circles have no add entry; the adapter hides the row delete buttons for the
            // same flag.
            llAdd.setVisibility(View.GONE);
        }
        refreshLayout = getViewById(R.id.refreshLayout);
        rv = getViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter(this, classCircle);
        rv.setAdapter(adapter);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restart from the first page and take a fresh copy of the search box, so a new
                // query never mixes with pages of an old one.
                page = 0;
                searchStr = etSearch.getText().toString().trim();
                getMembers();
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page advances before the request; onError steps it back on failure, so the
                // next load-more asks for the same page again.
                page++;
                getMembers();
            }
        });
        adapter.setOnDeleteClickListener(new MemberAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // position is the one captured when the row was bound, looked up again in the
                // adapter's current data.
                final MemberVo memberVo = (MemberVo) adapter.getDatas().get(position);
                MessgeDialog sendDialog = new MessgeDialog(mThis, null, "是否删除学员" + memberVo.member.name + "?", "取消", "确定", new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object object, int posi) {
                        // Only the dialog item reported as index 0 removes the member; any other
                        // index does nothing here.
                        if (posi == 0) {
                            delete(memberVo);
                        }
                    }
                });
                sendDialog.setCancelable(true);
                sendDialog.show();
            }
        });
        //搜索
        etSearch = getViewById(R.id.et_search);
        // The keyboard's search action starts an immediate refresh, whose listener reads the box
        // text, then hides the keyboard and returns true so the action counts as handled; other
        // actions return false.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                //判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //获取搜索内容，开始搜索
                    refreshLayout.autoRefresh(0);
                    etSearch.setCursorVisible(false);
                    InputMethodManager im = (InputMethodManager) mThis.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(mThis.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void getData() {
        // Shows the full-screen loading state, then triggers a refresh whose listener resets the
        // page and calls getMembers; used for the first load, after the chooser returns and after
        // a removal.
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh(0);
    }

    public void getMembers() {
        // The circle id and the URL-encoded search text go in the path; paging goes in query
        // parameters with 15 rows per page.
        String url = UrlConst.getUrl("/zlz/moments/learningCircle/member/" + circleId + "/" + Uri.encode(searchStr));
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 15);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<MemberVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<MemberVo>>() {
                });
                // The overlay depends only on the server's total, not on how many rows are loaded.
                if (res.total != 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }
                // Page 0 replaces the list and ends the refresh; later pages append and end the
                // load-more. Paging stops once the row count equals total: with total 32, pages 0
                // and 1 give 30 rows, and page 2 brings 32 and disables load-more.
                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                } else {
                    adapter.addAll(res.pageData);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed load-more undoes the page increment and keeps the rows shown; only a
                // failed first page replaces the screen with the error state.
                if (page > 0) {
                    page--;
                    refreshLayout.finishLoadMore();
                    return;
                }
                mLoadingLayout.showError();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_member_add) {
            ChoiceMemberActivity.open(mThis, circleId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the member chooser's request code comes back with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == ChoiceMemberActivity.CHOICE_MEMBER) {
            getData();
        }
    }

    /**
     * Removes the member from the circle with an HTTP DELETE keyed by circle id and the member's
     * user id, showing the progress dialog meanwhile; on success the whole list reloads from page
     * 0, so totals and paging stay consistent.
     */
    private void delete(final MemberVo memberVo) {
        // /learningCircle/exit/{circleId}/{userId}
        String url = UrlConst.getUrl("/zlz/moments/learningCircle/exit/" + circleId + "/" + memberVo.member.userId);
        RequestParams params = new RequestParams();
        mDialog.show();
        OkHttpHelper.getInstance(mThis).deleteEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                getData();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        });
    }

    //成员展示属性
    private static class MemberAdapter extends BaseRecyclerViewAdapter<MemberVo> {


        /**
         * When true, each row's delete control is hidden.
         */
        private boolean classCircle;

        public MemberAdapter(@NonNull Context context, boolean classCircle) {
            super(context);
            this.classCircle = classCircle;
        }

        public interface OnDeleteClickListener {
            void onDeleteClick(int posi);
        }

        public void setOnDeleteClickListener(@NonNull OnDeleteClickListener mOnDeleteClickListener) {
            this.mOnDeleteClickListener = mOnDeleteClickListener;
        }

        /**
         * Optional; rows ignore delete taps until a listener is set.
         */
        private OnDeleteClickListener mOnDeleteClickListener;

        @Override
        public int getLayoutId() {
            return R.layout.item_manage_admin;
        }

        @Override
        public void convert(ViewHolder holder, MemberVo data, final int position) {
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_admin_name);
            TextView tvGroup = holder.getView(R.id.tv_admin_group);
            LinearLayout llDelete = holder.getView(R.id.ll_admin_delete);
            //是班级圈隐藏删除
            if (classCircle) {
                llDelete.setVisibility(View.GONE);
            } else {
                llDelete.setVisibility(View.VISIBLE);
            }
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onDeleteClick(position);
                    }
                }
            });
            GlideUtils.loadHead(mContext, data.member.avatar, ivHead);
            tvName.setText(data.member.name);
            tvGroup.setText(data.member.company);
        }
    }
}
