/*
 * Opens a loading screen by inflating its layout and keeping a reference to the video view it
 * contains.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import cn.org.renreto.base.R;

public class LoadingActivity extends AppCompatActivity {
    private VideoView vVideo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_activity_loading);

        initView();
    }

    private void initView() {

        vVideo = (VideoView) findViewById(R.id.video);


    }
}
