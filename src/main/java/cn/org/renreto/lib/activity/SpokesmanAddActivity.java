/*
 * Lets a user search class members by name and grant the right to speak by tapping a result.
 * Pressing the keyboard's search key queries members of the class given by the intent's classId. A
 * tap posts the chosen user with the intent's classCourseId and, on success, drops that user from
 * the backing list. The standard header is hidden, the background is transparent, and finish
 * always reports RESULT_OK so the caller can reload.
 */
package cn.org.renreto.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SpokesmanAddActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText etSearch;
    private ListView lv;
    private String mClassId;
    private String mClassCourseId;

    /**
     * Backing list handed to the adapter at construction; addSpokesman removes granted users from
     * it.
     */
    private List<Spokesman> mSpokesmanList = new ArrayList<>();
    private SpokesmanAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spokesman_add);
        mContentView.setBackgroundResource(R.color.transparent);

        // Both ids come from extras forwarded by the caller: classId scopes the search and
        // classCourseId scopes the grant.
        mClassCourseId = getIntent().getStringExtra("classCourseId");
        mClassId = getIntent().getStringExtra("classId");

        lv = getViewById(R.id.list_view);
        mAdapter = new SpokesmanAdapter(this, mSpokesmanList);
        lv.setAdapter(mAdapter);

        setHeadVisibility(View.GONE);

        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action triggers a query; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUser(etSearch.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void searchUser(String name) {
        String url = UrlConst.getUrl("/zlz/class/ykt/searchUserByName");
        RequestParams params = new RequestParams();
        params.put("classId", mClassId);
        // The text is sent exactly as typed, with no trimming or length check.
        params.put("name", name);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<Spokesman> res = JSON.parseArray(data, Spokesman.class);
                mAdapter.update(res);
                mAdapter.notifyDataSetChanged();

                // A null or empty result shows a toast, after the adapter has already been given
                // that result.
                if (res == null || res.size() == 0) {
                    NToast.shortToast(mThis, "未找到用户");
                }
            }
        });
    }

    private void addSpokesman(final Spokesman man) {
        // The blocking dialog stays up until onDone, which runs on both success and error.
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/class/learn/addSpokesman");
        RequestParams params = new RequestParams();
        params.put("classCourseId", mClassCourseId);
        params.put("userId", man.userId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Drops the granted user from the backing list before redrawing.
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

    /**
     * Reuses the management row layout as a plain search-result row.
     */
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

            final Spokesman info = getItem(position);

            // The shared layout's remove button and section titles do not apply to search results,
            // so they are hidden on every bind, recycled rows included.
            holder.setVisible(R.id.btn_remove, false);
            holder.setVisible(R.id.tv_bottom_title, false);
            holder.setVisible(R.id.tv_title, false);

            ImageView iv = (ImageView) holder.getView(R.id.iv_head);
            GlideUtils.loadHead(mThis, info.avatar, iv);
            holder.setText(R.id.tv_name, info.name);

            // tapping a search result grants that user the right to speak
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSpokesman(info);
                }
            });

            return holder.getConvertView();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel goes through finish(), which still reports RESULT_OK.
        if (id == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Reporting RESULT_OK on every exit makes the caller refetch, since grants may have been made
     * before leaving.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
