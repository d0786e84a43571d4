/*
 * Shows the file selection screen: the layout is set here, and its content and behaviour are
 * delegated to a MyFileViewHolder used through ITopView. The activity creates that holder in
 * onCreate, feeds it successful activity results and tears it down in onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewholder.MyFileViewHolder;
import com.melvenix.client.R;

public class MyFileActivity extends SwipeBackActivity {

    public static final int REQ_SHAREFILE_INFO = 4;
    public static final int REQUEST_CODE = 100;
    private ITopView mView;
    public static final String DOCUMENT_HELPER_ID = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
    public static final String EXTRA_DIR_TAG = "extra_goto_dir";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);
        initActionBar(this);
        mView = new MyFileViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.myfile_select_file);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the view holder; cancelled or other results are dropped.
        if (resultCode == RESULT_OK) {
            mView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is torn down after the activity's own onDestroy has run.
        mView.onDestroyView();
    }

}
