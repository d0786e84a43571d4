/*
 * Shows who may speak in one class course, split into a teacher/administrator section and a
 * student section, and lets students' rights be removed. The list is fetched on start, on
 * pull-down, and after returning from the add screen, which opens from a footer row with this
 * screen's own extras. Fetched entries are sorted by Spokesman's natural order, and the adapter's
 * section headings rely on that order putting role 2 entries after all others. A removal posts the
 * user and, on success, drops them from the backing list.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.Spokesman;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpokesmanListActivity extends BaseActivity {

    /**
     * Request code for the add screen; its result triggers a reload.
     */
    private static final int REQ_CODE_ADD = 1001;

    private PullToRefreshListView lv;
    private String mClassId;
    private String mClassCourseId;

    private List<Spokesman> mSpokesmanList = new ArrayList<>();
    private SpokesmanAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spokesman_list);

        mClassCourseId = getIntent().getStringExtra("classCourseId");
        mClassId = getIntent().getStringExtra("classId");

        lv = getViewById(R.id.list_view);
        lv.setOnRefreshListener(mRefreshLis);
        mAdapter = new SpokesmanAdapter(this, mSpokesmanList);
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        View vFooter = getLayoutInflater().inflate(R.layout.footer_spokesman_add, null);
        lv.getRefreshableView().addFooterView(vFooter);
        vFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtras(getIntent()) forwards classId and classCourseId to the add screen.
                startActivityForResult(new Intent(mThis, SpokesmanAddActivity.class).putExtras(getIntent()), REQ_CODE_ADD);
            }
        });
        lv.setAdapter(mAdapter);

        fetchData();

        tv_title.setText("发言权限管理");
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };


    private void fetchData() {
        // A pull-down already shows the indicator, so it is forced on only for calls from code:
        // start and return from the add screen.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }
        String url = UrlConst.getUrl("/zlz/class/learn/getSpokesmans");
        RequestParams params = new RequestParams();
        params.put("classCourseId", mClassCourseId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<Spokesman> res = JSON.parseArray(data, Spokesman.class);
                // Sorts by Spokesman's natural order; the headings in getView depend on role 2
                // entries coming after all others.
                Collections.sort(res);

                mAdapter.update(res);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                // Ends the refresh indicator whether the fetch succeeded or failed.
                lv.onRefreshComplete();
            }
        });
    }

    private void removeSpokesman(final Spokesman man) {
        // The blocking dialog stays up until onDone, which runs on both success and error.
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/class/learn/delSpokesman");
        RequestParams params = new RequestParams();
        params.put("classCourseId", mClassCourseId);
        params.put("userId", man.userId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Drops the removed user locally instead of refetching the list.
                mSpokesmanList.remove(man);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; the add screen returns it on every finish.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQ_CODE_ADD) {
            fetchData();
        }
    }

    private class SpokesmanAdapter extends CommonAdapterV2<Spokesman> {
        public SpokesmanAdapter(Context mContext) {
            super(mContext);
        }

        public SpokesmanAdapter(Context mContext, List<Spokesman> mData) {
            super(mContext, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_spokesman_manage, position);

            final
            Spokesman info = getItem(position);

            // Both views are hidden first because rows are recycled; they are shown again below
            // only when this item needs them.
            holder.setVisible(R.id.btn_remove, false);
            holder.setVisible(R.id.tv_bottom_title, false);

            // Only the first row carries the teacher/administrator heading.
            String title = null;
            if (position == 0) {
                title = "老师/管理员";
            }
            // A row that is not role 2 shows the students heading under it when it is the last row
            // or the next row has role 2, marking where the sections meet. Example: roles [1, 1,
            // 2] give the heading only at position 1; roles [1, 1] also give it at position 1,
            // above an empty section.
            if (info.role != 2) {
                boolean showBtm = false;
                if (position == mData.size() - 1) {
                    showBtm = true;
                } else {
                    if (getItem(position + 1).role == 2) {
                        showBtm = true;
                    }
                }
                holder.setVisible(R.id.tv_bottom_title, showBtm);
                holder.setText(R.id.tv_bottom_title, "学员");
            }
            // Only role 2 rows get a remove button, so teacher and administrator entries cannot be
            // removed here.
            if (info.role == 2) {
                holder.setVisible(R.id.btn_remove, true);
                holder.setOnClickListener(R.id.btn_remove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSpokesman(info);
                    }
                });
            }

            holder.setText(R.id.tv_title, title);
            // The heading is hidden whenever title is null, which is every row after the first.
            holder.setVisible(R.id.tv_title, !TextUtils.isEmpty(title));

            ImageView iv = (ImageView) holder.getView(R.id.iv_head);
            GlideUtils.loadHead(mThis, info.avatar, iv);
            holder.setText(R.id.tv_name, info.name);

            return holder.getConvertView();
        }

    }
}
