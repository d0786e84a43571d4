/*
 * Shows one suggestion with its text, images, author, time and replies, and lets the user delete
 * it while it has no replies. If a Suggestion arrives as "startData" it is drawn at once.
 * Otherwise the id comes from "suggestionId". In both cases fetchData loads a fresh copy from the
 * server and fillInfo redraws everything. The suggestion's own fields sit in a header view of the
 * reply ListView, so they scroll with the replies.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import cn.org.renreto.lib.entity.Suggestion;
import cn.org.renreto.lib.entity.SuggestionReply;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

public class SuggestionDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    private ReplyAdapter mAdapter;
    private View vHeader;
    private String mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_detail);
        lv = getViewById(R.id.list_view);
        mAdapter = new ReplyAdapter(this);
        // The header is added before setAdapter, which older ListView versions require.
        initHeader();
        lv.setAdapter(mAdapter);
        tv_title.setText("建议反馈详情");
        btn_right.setText("删除");
        btn_right.setOnClickListener(this);
        // Passing the full object lets the screen fill without waiting for the network, and its id
        // is used for the refresh.
        Suggestion info = (Suggestion) getIntent().getSerializableExtra("startData");
        if (info != null) {
            mId = info.id;
            fillInfo(info);
        } else {
            mId = getIntent().getStringExtra("suggestionId");
        }
        fetchData(mId);
    }

    private void initHeader() {
        vHeader = getLayoutInflater().inflate(R.layout.header_suggestion_detail, lv, false);
        lv.addHeaderView(vHeader);
    }

    /**
     * May run twice, once with the intent's object and once with the fetched one. Each run
     * replaces the reply list and builds a new image adapter.
     */
    private void fillInfo(Suggestion info) {
        ViewHolder holder = ViewHolder.get(mThis, vHeader);
        holder.setText(R.id.tv_content, info.content);
        mAdapter.update(info.replyList);
        // The reply heading appears only when at least one reply exists.
        holder.setVisible(R.id.tv_reply_title, mAdapter.getCount() > 0);
        GridView gv = (GridView) holder.getView(R.id.item_gridview);
        if (!TextUtils.isEmpty(info.images)) {
            gv.setVisibility(View.VISIBLE);
            PicAdapter adapter = new PicAdapter(mThis);
            gv.setAdapter(adapter);
            // Images are stored as one ';'-separated string, so "a;b" gives two grid cells.
            String[] arr = info.images.split(";");
            adapter.update(Arrays.asList(arr));
        } else {
            gv.setVisibility(View.GONE);
        }
        // Delete is offered only while there are no replies, e.g. one reply hides the button.
        btn_right.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_info, info.userName + " " + TimeUtils.a_long_3_str(info.createTime));
    }

    private void fetchData(String id) {
        String url = UrlConst.getUrl("/zlz/class/suggestion/" + id);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // If the body does not parse to a Suggestion, onError is called with "数据有误" so the
                // user sees a toast.
                Suggestion info = JSON.parseObject(data, Suggestion.class);
                if (info == null) {
                    onError("数据有误");
                } else {
                    fillInfo(info);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
            }
        });
    }


    /**
     * Sends an HTTP DELETE. On success it returns RESULT_OK so the caller can drop the item, then
     * closes.
     */
    private void deleteSuggestion(String id) {
        String url = UrlConst.getUrl("/zlz/class/suggestion/delete/" + id);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).deleteEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "已删除");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            // Deletes straight away with the id chosen in onCreate.
            deleteSuggestion(mId);
        }
    }

    /**
     * Each reply row shows its content, author name, avatar (through GlideUtils.loadHead) and
     * formatted time.
     */
    private class ReplyAdapter extends CommonAdapterV2<SuggestionReply> {


        public ReplyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_suggestion_detail_reply, position);
            SuggestionReply info = getItem(position);
            holder.setText(R.id.tv_content, info.content);
            holder.setText(R.id.tv_name, info.userName);
            ImageView iv = (ImageView) holder.getView(R.id.iv_head);
            GlideUtils.loadHead(mThis, info.avatar, iv);
            holder.setText(R.id.tv_time, TimeUtils.g_long_2_str(info.createTime));

            return holder.getConvertView();
        }
    }

    /**
     * Same behaviour as the create screen's grid: each URL is loaded into a cell, and a tap opens
     * it in ViewImgActivity.
     */
    private class PicAdapter extends CommonAdapterV2<String> {

        public PicAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_suggestion_pic, position);
            final String url = getItem(position);
            ImageView iv = holder.getView(R.id.iv_pic);
            GlideUtils.loadItem(mThis, url, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mThis, ViewImgActivity.class).putExtra("url", url));
                }
            });
            return holder.getConvertView();
        }
    }
}
