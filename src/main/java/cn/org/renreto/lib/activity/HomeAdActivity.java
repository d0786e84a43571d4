/*
 * Transparent overlay that shows the ad image of the HomeAd passed as "startData"; the close icon
 * finishes it, and tapping the image opens the ad's target and then finishes.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.entity.HomeAd;
import cn.org.renreto.lib.entity.HomeNews;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class HomeAdActivity extends BaseActivity implements View.OnClickListener {

    private HomeAd mAd;
    private ViewHolder mHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_ad);
        mHolder = ViewHolder.get(this, mContentView);
        setHeadVisibility(View.GONE);
        mContentView.setBackgroundColor(Color.TRANSPARENT);


        // The "startData" extra is required, because the image URL and the target are both read
        // from mAd.
        mAd = (HomeAd) getIntent().getSerializableExtra("startData");

        ImageView iv = (ImageView) mHolder.getView(R.id.iv_pic);
        // The image is loaded from the ad's linkUrl field.
        GlideUtils.loadItem(mThis, mAd.linkUrl, iv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_pic) {
            goBiz();
            finish();
        }
    }

    /**
     * Routes by bizType: 1 opens class detail with "id", 2 opens a live page with "homeLiveId", 3
     * opens news detail with a HomeNews holding only the id under "newsId", 4 opens a library book
     * with "id", and 5 switches the main tab to 1. For example, bizType 3 with bizId 7 sends a
     * HomeNews whose id is 7; any other type only shows a toast.
     */
    private void goBiz() {
        switch (mAd.bizType) {
            case 1:
                Intent intent = new Intent(this, ClassDetailActivity.class);
                intent.putExtra("id", mAd.bizId);
                startActivity(intent);
                break;
            case 2:
                startActivity(new Intent(mThis, HomeLiveActivity.class).putExtra("homeLiveId", mAd.bizId));
                break;
            case 3:
                HomeNews news = new HomeNews();
                news.id = mAd.bizId;
                startActivity(new Intent(mThis, NewsDetailActivity.class).putExtra("newsId", news));
                break;
            case 4:
                startActivity(new Intent(mThis, LibraryBookDetailActivity.class).putExtra("id", mAd.bizId));
                break;
            case 5:
                ZlzBase.ins().mKdAction.chooseMainTab(1);
                break;
            default:
                NToast.shortToast(this, "暂不支持");
                break;
        }
    }
}
