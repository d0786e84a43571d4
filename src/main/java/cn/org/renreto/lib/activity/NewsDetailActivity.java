/*
 * Shows one news article as a web page and lets the user share it to WeChat or to chat. The
 * HomeNews passed in the intent supplies the id. fetchDetail then requests the full record and
 * replaces mInfo, whose newsContent.h5Url is loaded into the WebView. Sharing reads mInfo at click
 * time, so it uses whichever record is current: the fetched one, or the intent's one before the
 * fetch returns. The WeChat paths first load the cover image with Glide and then share with or
 * without the bitmap.
 */
package cn.org.renreto.lib.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeNews;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzShareUtils;
import cn.org.renreto.lib.widget.dialog.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; its value is a serialized HomeNews object, not a bare id.
     */
    public static final String KEY_NEWS_INFO = "newsId";
    private HomeNews mInfo;
    private WebView mWebView;
    private ShareDialog mShareDialog;
    private LinearLayout progress_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // This is null when the extra is missing; in that case initView skips fetchDetail and no
        // page is loaded.
        mInfo = (HomeNews) getIntent().getSerializableExtra(KEY_NEWS_INFO);
        initView();
        MobclickAgent.onEvent(this, "home_news_detail");
    }

    private void initView() {
        tv_title.setText("新闻");
        btn_right.setText("分享");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        progress_lay = getViewById(R.id.progress_lay);
        mWebView = (WebView) findViewById(R.id.web_view);
        // 透明背景
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        UiUtils.initTxWebView(mThis, mWebView, (ProgressBar) findViewById(R.id.progressBar), null, progress_lay);
        if (mInfo != null) {
            fetchDetail(mInfo.id);
        }
    }

    private void fetchDetail(String id) {
        // The article id is appended as the last path segment.
        String url = UrlConst.getUrl("/zlz/news/") + id;
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                HomeNews res = JSON.parseObject(data, HomeNews.class);
                // Only a parsed, non-null record replaces mInfo and loads the page; otherwise the
                // intent's object stays in use.
                if (res != null) {
                    mInfo = res;
                    mWebView.loadUrl(mInfo.newsContent.h5Url);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
                // Hides the loading layout on failure, since no page load will follow.
                progress_lay.setVisibility(View.GONE);
            }

            @Override
            public void onDone() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_right) {
            // Sharing is offered only when the current record has newsContent, whose h5Url both
            // WeChat shares pass on.
            if (mInfo.newsContent != null) {
                showShareDialog();
            }
        }
    }

    private void showShareDialog() {
        // The dialog is created once and reused, and its listener is attached only when it is
        // created.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mThis);
            mShareDialog.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    if (viewId == R.id.share_wx) {
                        //分享微信
                        loadImgThenShare(false);
                        mShareDialog.dismiss();
                    } else if (viewId == R.id.share_wx_circle) {
                        loadImgThenShare(true);
                        //分享朋友圈
                        mShareDialog.dismiss();
                    } else if (viewId == R.id.share_chat) {
                        ZlzShareUtils.shareNews(mThis, mInfo, 1);//分享聊天
                        mShareDialog.dismiss();
                    }
                }
            });
        }
        mShareDialog.show();
    }

    private void loadImgThenShare(final boolean circle) {
        String url = mInfo.makeImgUrl();
        // A missing image URL becomes an empty string so that Uri.parse still receives a value.
        if (url == null) {
            url = "";
        }
        Glide.with(mThis).load(Uri.parse(url)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                              // After a successful image load, the card is shared with the bitmap
                              // and the generated share title.
                              ZlzBase.ins().mKdAction.
                                      shareCardToWX(mThis, circle, resource, mInfo.makeShareTitle(), mInfo.makeShareContent(), mInfo.newsContent.h5Url);
                          }

                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              // A failed image load still shares, but with no bitmap and with the
                              // plain title instead of makeShareTitle.
                              super.onLoadFailed(e, errorDrawable);
                              NToast.shortToast(mThis, "图片加载失败");
                              ZlzBase.ins().mKdAction.shareCardToWX(mThis, circle, null, mInfo.title, mInfo.makeShareContent(), mInfo.newsContent.h5Url);
                          }
                      }
                );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics SDK can time each visit to this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
