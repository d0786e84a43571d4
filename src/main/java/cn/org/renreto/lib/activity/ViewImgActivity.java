/*
 * Shows one image from the "url" extra in a zoomable PhotoView, loaded through GlideUtils, under a
 * fixed title.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.github.chrisbanes.photoview.PhotoView;

public class ViewImgActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView mPhotoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_img);
        tv_title.setText("查看图片");

        mPhotoView = (PhotoView) findViewById(R.id.iv_photo);

        // A missing extra gives a null url, which is passed to GlideUtils as is.
        String url = getIntent().getStringExtra("url");
        GlideUtils.loadImg(mThis, url, mPhotoView);
    }

    @Override
    public void onClick(View v) {

    }
}
