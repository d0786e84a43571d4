/*
 * Shows the friend-recommendation screen, whose title-bar button opens a share dialog with the
 * chat option hidden. Tapping either of the two remaining targets shares a card with a fixed text
 * and download link, titled with the current user's name. The second target also attaches the app
 * icon.
 */
package cn.org.renreto.lib.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.widget.dialog.ShareDialog;

/**
 * 好友推荐
 */

public class ShareAppActivity extends BaseActivity {

    private ShareDialog mShareDialog ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        tv_title.setText("好友推荐");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("分享");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    //转发
    private void showShareDialog() {
        // Built once, then reused on later taps together with its listener.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mThis);
            mShareDialog.vContent.findViewById(R.id.share_chat).setVisibility(View.GONE);
            mShareDialog.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = v.getId();
                    // Read on each click, so the title uses whoever is the current user at that
                    // moment.
                    String title = ZlzBase.ins().curUser.name + " 推荐您体验致良知学习APP";
                    String content = "致良知，让生命更精彩！";
                    String url = "http://app.share-site.example/appweb/dist/downloadApp/downloadApp.html";
                    // The first target passes false and no image; the second passes true and the
                    // decoded app icon.
                    if (i == R.id.share_wx) {
                        mShareDialog.dismiss();
                        ZlzBase.ins().mKdAction.shareCardToWX(mThis, false, null, title, content, url);

                    } else if (i == R.id.share_wx_circle) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        ZlzBase.ins().mKdAction.shareCardToWX(mThis, true, bitmap, title, content, url);
                        bitmap.recycle();
                        mShareDialog.dismiss();
                    }
                }
            });
        }
        mShareDialog.show();
    }

}
