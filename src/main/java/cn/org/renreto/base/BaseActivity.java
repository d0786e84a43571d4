package cn.org.renreto.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.lib.common.async.AsyncTaskManager;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.OnDataListener;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.LoadingLayout;

/**
 * Base of the education screens: a title bar (back, title, right button) over the content, which
 * sits in a LoadingLayout; background requests through request(code) and the OnDataListener
 * callbacks.
 */
public class BaseActivity extends AppCompatActivity implements OnDataListener {

    protected BaseActivity mThis;
    /** whole screen: title bar and content */
    protected View mContentView;
    protected LoadingLayout mLoadingLayout;
    protected View layout_head;
    protected View btn_left;
    protected TextView tv_title;
    protected TextView btn_right;
    protected ImageView img_right;
    /** progress dialog of the screen's requests */
    protected ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mThis = this;
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.zlz_loading));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        mContentView = getLayoutInflater().inflate(R.layout.zlz_base_activity, null);
        layout_head = mContentView.findViewById(R.id.layout_head);
        btn_left = mContentView.findViewById(R.id.btn_left);
        tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        btn_right = (TextView) mContentView.findViewById(R.id.btn_right);
        img_right = (ImageView) mContentView.findViewById(R.id.img_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoadingLayout = new LoadingLayout(this);
        mLoadingLayout.setContentView(view);
        mLoadingLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        ((FrameLayout) mContentView.findViewById(R.id.layout_content)).addView(mLoadingLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mContentView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tv_title != null) tv_title.setText(title);
    }

    public void setHeadVisibility(int visibility) {
        if (layout_head != null) layout_head.setVisibility(visibility);
    }

    /** Loads the screen's data; also the retry action of the error view. */
    protected void getData() {
    }

    public void request(int requestCode) {
        AsyncTaskManager.getInstance(getApplicationContext()).request(requestCode, this);
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hides oldFrag and shows newFrag in the container, adding it under tag the first time. */
    public void changeFragment(int containerId, Fragment oldFrag, Fragment newFrag, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (oldFrag != null) ft.hide(oldFrag);
        if (newFrag != null) {
            if (newFrag.isAdded()) {
                ft.show(newFrag);
            } else {
                ft.add(containerId, newFrag, tag);
            }
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        NToast.shortToast(this, getString(R.string.zlz_request_failed));
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        return false;
    }
}
