/*
 * Shows one live broadcast, fetched by the id passed in the "homeLiveId" extra, and lets the user
 * switch between an intro web page and a chat placeholder or share the broadcast as a card.
 * onCreate wires the views and calls fetchData, whose success callback fills mLive, sets the title
 * and time, loads h5url and chooses between a replay video, a live stream or a static cover based
 * on liveStatus. mLive stays null until that callback runs, so sharing is ignored before then. The
 * video player is held by NiceVideoPlayerManager, which this activity pauses on pause, releases on
 * destroy and asks first on back.
 */
package cn.org.renreto.lib.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeLiveVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.LiveTab;
import cn.org.renreto.lib.widget.ZLZMediaView;
import cn.org.renreto.lib.widget.dialog.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

public class HomeLiveActivity extends BaseActivity implements View.OnClickListener {

    private ZLZMediaView mMediaView;
    private String liveId;
    /**
     * Null until fetchData succeeds; onClick checks it before sharing, and loadImgThenShare relies
     * on that check.
     */
    private HomeLiveVo mLive;
    private ViewHolder mHolder;
    private LiveTab tabIntro;
    private LiveTab tabChat;
    private WebView wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_live);
        liveId = getIntent().getStringExtra("homeLiveId");
        setHeadVisibility(View.GONE);
        mHolder = ViewHolder.get(mThis, mContentView);
        mMediaView = getViewById(R.id.mediaview);
        wv = (WebView) mHolder.getView(R.id.web_view);
        // A color of 0 is fully transparent, so whatever lies behind the web view shows through.
        wv.setBackgroundColor(0);
        tabIntro = (LiveTab) mHolder.getView(R.id.tab_intro);
        tabChat = (LiveTab) mHolder.getView(R.id.tab_chat);
        fetchData();
        // Records an analytics event on every onCreate, which includes recreation after a
        // configuration change.
        MobclickAgent.onEvent(this, "live_view");
    }

    private void fetchData() {
        // The id is appended straight into the path, so an id of 42 requests /zlz/news/live/42
        // through UrlConst.getUrl.
        String url = UrlConst.getUrl("/zlz/news/live/" + liveId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLive = JSON.parseObject(data, HomeLiveVo.class);
                // A body that parses to null closes the screen, because every later line reads
                // fields of mLive.
                if (mLive == null) {
                    NToast.shortToast(mThis, "直播信息有误");
                    finish();
                    return;
                }
                mHolder.setText(R.id.tv_live_title, mLive.liveContent.title);
                mHolder.setText(R.id.tv_time, "时间:" + mLive.liveContent.makeTime());
                // Marks the intro tab active so the tab strip matches the web page being loaded
                // next.
                tabIntro.setActive(true);
                wv.loadUrl(mLive.liveContent.h5url);
                // liveStatus 3 plays the recorded reviewurl, 2 streams liveurl, and any other
                // value shows the cover image in layout_live_state instead of starting a player.
                if (mLive.liveContent.liveStatus == 3) {
                    // 播放结束
                    mMediaView.addVideo(mLive.liveContent.reviewurl, mLive.liveContent.imgurl, 0, 2);
                } else if (mLive.liveContent.liveStatus == 2) {
                    // 直播中
                    mMediaView.addVideo(mLive.liveContent.liveurl, mLive.liveContent.imgurl, 0, 3);
                } else {
                    // 直播未开始
                    ImageView iv = (ImageView) mHolder.getView(R.id.iv_pic_state);
                    GlideUtils.loadItem(mThis, mLive.liveContent.imgurl, iv);
                    mHolder.setVisible(R.id.layout_live_state, true);
                }
            }

            @Override
            public void onError(String msg) {
                // A failed request closes the screen after showing the message, since nothing can
                // be shown without data.
                NToast.shortToast(mThis, msg);
                finish();
            }

            @Override
            public void onDone() {
                super.onDone();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Tapping share does nothing until data has loaded, because the dialog needs mLive's
        // title, start time and id.
        if (i == R.id.btn_share) {
            if (mLive != null) {
                showShareDialog();
            }

        } else if (i == R.id.tab_intro) {
            // The two tabs are exclusive: intro shows the web view and hides v_empty, and chat
            // does the reverse.
            wv.setVisibility(View.VISIBLE);
            mHolder.setVisible(R.id.v_empty, false);
            tabIntro.setActive(true);
            tabChat.setActive(false);

        } else if (i == R.id.tab_chat) {
            wv.setVisibility(View.GONE);
            mHolder.setVisible(R.id.v_empty, true);
            tabIntro.setActive(false);
            tabChat.setActive(true);

        } else if (i == R.id.top_title_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever player the manager currently tracks, so playback stops while the screen
        // is hidden.
        pauseVideoPlayer();
    }

    public void pauseVideoPlayer() {
        if(NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() != null){
            NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager's current player and destroys the web view, so neither keeps
        // playing or loading after the screen is gone.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        wv.destroy();
    }

    @Override
    public void onBackPressed() {
        // If the player manager reports that it consumed the back press, the activity stays open;
        // otherwise normal back handling runs.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    private ShareDialog mShareDialog;
    private void showShareDialog() {
        // The dialog is built once and reused, so share_chat is hidden and the listener attached
        // only on first use.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mThis);
            mShareDialog.vContent.findViewById(R.id.share_chat).setVisibility(View.GONE);
            mShareDialog.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = v.getId();
                    if (i == R.id.share_wx) {
                        // false selects the share_wx target and true the share_wx_circle target;
                        // the dialog closes at once while the image loads.
                        loadImgThenShare(false);
                        mShareDialog.dismiss();

                    } else if (i == R.id.share_wx_circle) {
                        loadImgThenShare(true);
                        mShareDialog.dismiss();

                    }
                }
            });
        }
        mShareDialog.show();
    }

    private void loadImgThenShare(boolean circle) {
        // A null imgurl becomes an empty string so Uri.parse always gets a non-null argument.
        String picUrl = mLive.liveContent.imgurl==null?"":mLive.liveContent.imgurl;
        String title = mLive.liveContent.title;
        String content = "致良知四合院 " + TimeUtils.g_long_2_str(mLive.liveContent.startTime);
        // The shared link is built from mLive.id, not from the liveId extra.
        String webUrl = UrlConst.getUrl("/appweb/h5/dist/#/liveDetail/"+mLive.id);

        Glide.with(mThis).load(Uri.parse(picUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ZlzBase.ins().mKdAction.shareCardToWX(mThis, circle, resource, title, content, webUrl);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                NToast.shortToast(mThis, "图片加载失败");
                // Sharing still goes ahead when the image fails to load, with null passed in place
                // of the bitmap.
                ZlzBase.ins().mKdAction.shareCardToWX(mThis, circle, null, title, content, webUrl);
            }
        });
    }
}
