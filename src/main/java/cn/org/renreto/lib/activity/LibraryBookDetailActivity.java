/*
 * Shows one book, chosen by an id passed in the starting intent. The book's details fill a header
 * above a pull-to-refresh comment list: a web page, overall and personal star ratings, a favorite
 * heart, a view count and a horizontal row of related books. Comments are loaded in pages of 20.
 * Users can post a comment, submit a star rating and add or remove the favorite. Detail, comment
 * and star calls use OkHttp callbacks. Favorite changes are passed as request codes to request()
 * and handled in the overridden doInBackground and onSuccess. mDetail stays null until the detail
 * request succeeds, and the favorite and rating actions depend on it.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BookCommentParam;
import cn.org.renreto.lib.entity.BookDetail;
import cn.org.renreto.lib.entity.BookInfo;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.StarRankView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class LibraryBookDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the book id. Related-book rows reuse it to open another instance of
     * this screen for a different book.
     */
    public static final String KEY_ID = "id";

    /**
     * The book id read from the intent. The detail, comment and star calls use it in their URLs
     * and bodies. The favorite calls use mDetail.id instead.
     */
    private String mId;

    /**
     * Request codes given to request(). doInBackground and onSuccess switch on them to tell adding
     * a favorite from removing one.
     */
    private final int SET_FAVOR = 1023;
    private final int CANCEL_FAVOR = 1024;
    private RelativeAdapter mRelativeAdapter;
    /**
     * Null until fetchDetail succeeds. The heart click and the srMy listener check for null first.
     * Favorite and star results write back into it, so the next heart tap picks the opposite
     * request and the rating stays locked.
     */
    private BookDetail mDetail;

    private StarRankView srAll, srMy;
    private PullToRefreshListView lv;
    private CommentAdapter mAdapter;
    private View vHeader;

    private EditText etComment;

    /**
     * Set true when a favorite removal succeeds and reset when a later add succeeds. back()
     * reports RESULT_OK only while it is true.
     */
    private boolean cancelFavor;

    /**
     * Index of the last comment page merged into mCommentList, or -1 before any load. A pull-up
     * before the first load therefore asks for page 0, which fetchComment treats as a full reload.
     */
    private int mCurPage = -1;

    /**
     * Backing list shared with mAdapter. fetchComment and sendComment change it in place and then
     * notify the adapter.
     */
    private List<BookDetail.BookComment> mCommentList = new ArrayList<BookDetail.BookComment>();

    /**
     * Pull-down reloads from page 0 and replaces the list. Pull-up asks for the page after the
     * current one: with mCurPage at 2 it requests page 3.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchComment(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            fetchComment(mCurPage + 1);
        }
    };

    private WebView mWebView;
    private LinearLayout content_lay;
    private LinearLayout progress_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_book_detail);
        tv_title.setText("详情");
        content_lay = (LinearLayout) getViewById(R.id.content_lay);
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);
        btn_left.setOnClickListener(this);
        mId = getIntent().getStringExtra(KEY_ID);

        lv = (PullToRefreshListView) findViewById(R.id.list_view);
        // The header is inflated without a parent and added before setAdapter, which older
        // ListView versions require for header views.
        vHeader = getLayoutInflater().inflate(R.layout.header_library_book_detail, null);
        lv.getRefreshableView().addHeaderView(vHeader);
        mAdapter = new CommentAdapter(LibraryBookDetailActivity.this, mCommentList);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(mRefreshLis);

        ViewHolder headerHolder = ViewHolder.get(this, vHeader);
        mWebView = (WebView) headerHolder.getView(R.id.web_view);
        // A background color of 0 together with alpha 0 makes the web view transparent, so the
        // header's own background shows through.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        // Hands the web view its progress bar, the header loading view and both page layouts,
        // which the shared setup uses while the page loads.
        UiUtils.initTxWebView(mThis, mWebView,
                (ProgressBar) findViewById(R.id.progressBar), vHeader.findViewById(R.id.v_loading),
                progress_lay, content_lay);
        headerHolder.setOnClickListener(R.id.iv_fav, this);
        headerHolder.setOnClickListener(R.id.btn_rank, this);
        srAll = (StarRankView) headerHolder.getView(R.id.sr_all);
        srMy = (StarRankView) headerHolder.getView(R.id.sr_my);
        // Taps only move the personal stars while the detail is loaded and the user has not rated
        // (myStar 0). Once a rating is saved, the shown rank stays fixed.
        srMy.setClickRankListener(new StarRankView.OnClickRankListener() {
            @Override
            public void onClickRank(int rank) {
                if (mDetail != null && mDetail.myStar == 0) {
                    srMy.setRank(rank);
                }
            }
        });
        RecyclerView vRelative = (RecyclerView) headerHolder.getView(R.id.recycle_relative);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        vRelative.setLayoutManager(LayoutManager);
        mRelativeAdapter = new RelativeAdapter();
        vRelative.setAdapter(mRelativeAdapter);
        etComment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.btn_send).setOnClickListener(this);
        MobclickAgent.onEvent(this, "library_detail");
        // Detail and the first comment page are requested together. Comments can arrive while
        // mDetail is still null.
        fetchDetail();
        fetchComment(0);
    }

    private void showFavToast() {
        NToast.showImageToast(this, "已添加到我的收藏", R.drawable.icon_heart_white);
    }

    private class RelativeAdapter extends RecyclerView.Adapter<RelativeHolder> {
        private ArrayList<BookInfo> bookList = new ArrayList<>();

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * do not reach the row.
         */
        private void updateData(List<BookInfo> list) {
            bookList.clear();
            if (list != null) {
                bookList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_library_book_relative, parent, false);
            return new RelativeHolder(v);
        }

        @Override
        public void onBindViewHolder(RelativeHolder holder, int position) {
            final BookInfo info = bookList.get(position);
            holder.tvName.setText(info.title);
            // Glide is bound to this activity, so image loads follow its lifecycle.
            Glide.with(mThis).load(info.imgurl).into(holder.ivPic);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each related book opens a new detail screen on top of this one, keyed by
                    // that book's id.
                    startActivity(new Intent(mThis, LibraryBookDetailActivity.class)
                            .putExtra(KEY_ID, info.id));
                }
            });
        }

        @Override
        public int getItemCount() {
            return bookList.size();
        }
    }

    private class RelativeHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivPic;

        public RelativeHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The heart picks add or remove from mDetail.myFavorite. The dialog stays up until
        // onSuccess or onFailure dismisses it. Before the detail has loaded, a tap does nothing.
        if (i == R.id.iv_fav) {
            if (mDetail != null) {
                if (!mDetail.myFavorite) {
                    mDialog.show();
                    request(SET_FAVOR);
                } else {
                    mDialog.show();
                    request(CANCEL_FAVOR);
                }
            }
        } else if (i == R.id.top_title_back) {
            finish();
        } else if (i == R.id.btn_rank) {
            int rank = srMy.getRank();
            // A rank of 0 means no stars were chosen, so nothing is sent.
            if (rank > 0) {
                sendStar(rank);
            }
        } else if (i == R.id.btn_send) {
            String text = etComment.getText().toString();
            // Empty input only shows a prompt; no request is made.
            if (TextUtils.isEmpty(text)) {
                NToast.shortToast(mThis, "请输入评论内容");
            } else {
                sendComment(text);
            }
        } else if (i == R.id.btn_left) {
            back();
        }
    }

    /**
     * Sets RESULT_OK only after a favorite removal, so the caller can tell the book left the
     * favorites. Otherwise no result is set before finishing.
     */
    private void back() {
        if (cancelFavor) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void fetchDetail() {
        // GET of the combined book detail. The body is parsed straight into BookDetail and drawn
        // by fillDetail. On error only a toast appears, mDetail stays null, and the favorite and
        // rating controls stay inactive.
        String url = UrlConst.getUrl("/zlz/book/complex/" + mId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDetail = JSON.parseObject(data, BookDetail.class);
                fillDetail();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }
        });
    }

    /**
     * Posts a JSON body holding the book id and text. The dialog is dismissed in onDone whether
     * the call succeeds or fails.
     */
    private void sendComment(String text) {
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/book/comment");
        RequestParams params = new RequestParams();
        BookCommentParam p = new BookCommentParam();
        p.booksId = mId;
        p.content = text;
        params.setJsonParams(JSON.toJSONString(p));
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "评论成功");
                BookDetail.BookComment comment = JSON.parseObject(data, BookDetail.BookComment.class);
                // The comment returned by the server goes to index 0, so it appears at the top
                // without reloading the list or changing mCurPage.
                mCommentList.add(0, comment);
                mAdapter.notifyDataSetChanged();
                etComment.setText("");
                CommonUtils.hideKeyboard(mThis);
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
     * Posts the chosen star count. The response data is read as the new overall rank.
     */
    private void sendStar(final int star) {
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/book/comment/star");
        RequestParams params = new RequestParams();
        BookCommentParam p = new BookCommentParam();
        p.booksId = mId;
        p.star = star;
        params.setJsonParams(JSON.toJSONString(p));
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                try {
                    // If the data is not an integer, the overall stars keep their old value, but
                    // the personal rating is still recorded and the button hidden.
                    int i = Integer.parseInt(data);
                    srAll.setRank(i);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Storing the rating makes the srMy listener ignore further taps.
                mDetail.myStar = star;
                NToast.shortToast(mThis, "评星提交成功");
                ViewHolder headerHolder = ViewHolder.get(mThis, vHeader);
                headerHolder.setVisible(R.id.btn_rank, false);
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
     * Draws the header from mDetail, so it must only run after mDetail has been parsed.
     */
    private void fillDetail() {
        ViewHolder headerHolder = ViewHolder.get(this, vHeader);
        // The related-books section is shown only when the list has entries. Otherwise it is
        // hidden and the adapter is left unchanged.
        if (mDetail.booksRelatedVOList.size() > 0) {
            mRelativeAdapter.updateData(mDetail.booksRelatedVOList);
            headerHolder.setVisible(R.id.layout_relate_book, true);
        } else {
            headerHolder.setVisible(R.id.layout_relate_book, false);
        }
        int favRes;
        // A red heart marks a favorite and a gray heart marks a book that is not one. onSuccess
        // swaps the same two images later.
        if (mDetail.myFavorite) {
            favRes = R.drawable.small_heart_red;
        } else {
            favRes = R.drawable.small_heart_gray;
        }
        StarRankView srv = (StarRankView) headerHolder.getView(R.id.sr_all);
        srv.setRank(mDetail.star);
        headerHolder.setImageResource(R.id.iv_fav, favRes);
        // Loads the book's page into the header web view.
        mWebView.loadUrl(mDetail.h5Url);

        String viewStr;
        // A count of 0 shows an empty label instead of "0".
        if (mDetail.pageview == 0) {
            viewStr = "";
        } else {
            viewStr = String.valueOf(mDetail.pageview);
        }
        headerHolder.setText(R.id.tv_view_num, viewStr);
        srAll.setRank(mDetail.star);
        srMy.setRank(mDetail.myStar);
        // the rank button is only offered while the user has not rated yet
        headerHolder.setVisible(R.id.btn_rank, mDetail.myStar == 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class's own teardown.
        mWebView.destroy();
    }

    /**
     * Page 0 is sent with no cursor. Later pages send the id of the last loaded comment as a
     * cursor, with pageSize 20. For example, after 20 comments whose last id is X, a pull-up
     * requests page 1 with id=X.
     */
    private void fetchComment(final int page) {
        // Shows the refresh indicator for loads started in code too, such as the first load in
        // onCreate.
        if(!lv.isRefreshing()){
            lv.setRefreshing();
        }
        String url = UrlConst.getUrl("/zlz/book/comment/" + mId);
        RequestParams params = new RequestParams();
        if (mCommentList.size() > 0 && page != 0) {
            params.put("id", mCommentList.get(mCommentList.size() - 1).id);
        }
        params.put("pageSize", 20);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                lv.onRefreshComplete();
                PageResultTemplate<BookDetail.BookComment> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<BookDetail.BookComment>>() {
                });
                // drop responses for pages that no longer follow the current one
                if (page > 0 && page != mCurPage + 1) {
                    return;
                }
                // Page 0 replaces the whole list. Any other accepted page is appended after the
                // existing comments.
                if (page == 0) {
                    mCommentList.clear();
                }
                mCurPage = page;
                if (res.pageData != null) {
                    mCommentList.addAll(res.pageData);
                }
                mAdapter.notifyDataSetChanged();
                // A non-empty page keeps pull-up enabled. An empty or missing page leaves only
                // pull-down, so pull-up stops after the last page.
                if (res.pageData != null && res.pageData.size() != 0) {
                    lv.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Object result = null;
        try {
            RetrofitAction action = new RetrofitAction(this);
            Call<BaseResponse<String>> call;
            switch (requestCode) {
                case SET_FAVOR:
                    call = action.favor("1", mDetail.id);
                    result = call.execute().body();
                    break;
                case CANCEL_FAVOR:
                    call = action.favorcancel("1", mDetail.id);
                    result = call.execute().body();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        cancelDialog();
        if (result != null) {
            BaseResponse<String> res = (BaseResponse<String>) result;
            switch (requestCode) {
                case SET_FAVOR:
                    cancelDialog();
                    if (res.success) {
                        cancelFavor = false;
                        ViewHolder headerHolder = ViewHolder.get(this, vHeader);
                        headerHolder.setImageResource(R.id.iv_fav, R.drawable.small_heart_red);
                        showFavToast();
                        mDetail.myFavorite = true;
                    }
                    break;
                case CANCEL_FAVOR:
                    cancelDialog();
                    if (res.success) {
                        cancelFavor = true;
                        ViewHolder headerHolder = ViewHolder.get(this, vHeader);
                        headerHolder.setImageResource(R.id.iv_fav, R.drawable.small_heart_gray);
                        NToast.shortToast(mThis, "取消收藏成功");
                        mDetail.myFavorite = false;
                    }
                    break;
            }
        }
    }

    /**
     * Guards against a missing dialog or one already closed, since several paths call this.
     */
    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        cancelDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the analytics session; onResume starts it again.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Adapter for the comment rows, built on mCommentList.
     */
    private class CommentAdapter extends CommonAdapterV2<BookDetail.BookComment> {
        public CommentAdapter(Context mContext) {
            super(mContext);
        }

        public CommentAdapter(Context mContext, List<BookDetail.BookComment> mData) {
            super(mContext, mData);
        }

        // one placeholder row is shown while there are no comments
        @Override
        public int getCount() {
            int count = super.getCount();
            if (count == 0) {
                count = 1;
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated or reused by the shared ViewHolder helper.
            ViewHolder holder = ViewHolder.get(mContext, convertView,
                    parent, R.layout.item_library_book_commet, position);
            // With no comments, the single placeholder row hides its content layout instead of
            // reading an item.
            if(mData.size() == 0) {
                holder.setVisible(R.id.layout_content, false);
            } else {
                holder.setVisible(R.id.layout_content, true);
                BookDetail.BookComment data = getItem(position);
                holder.setText(R.id.tv_name, data.userName);
                holder.setText(R.id.tv_content, data.content);
                // commentTime is taken as milliseconds since the epoch by the Date constructor and
                // then formatted with the shared formatter.
                holder.setText(R.id.tv_time, TimeUtils.g_format.format(new Date(data.commentTime)));
                ImageView iv = (ImageView) holder.getView(R.id.iv_head);
                GlideUtils.loadHead(mThis, data.userAvatar, iv);
            }
            return holder.getConvertView();
        }
    }
}
