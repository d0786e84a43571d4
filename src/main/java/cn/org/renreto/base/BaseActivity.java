/*
 * Builds a shared screen frame and request plumbing for the screens that extend it. onCreate
 * inflates a root with a title bar, puts a LoadingLayout in its content frame and installs that
 * root as the window content. After that, the subclass's own setContentView calls land inside the
 * LoadingLayout, so subclasses must call super.onCreate first. The error view's retry and the
 * subclasses' refresh both go through getData. request(code) hands this activity to
 * AsyncTaskManager as the OnDataListener, so subclasses override the callbacks at the end.
 * Permission checks park a listener per request code until onRequestPermissionsResult takes it
 * back out.
 */
package cn.org.renreto.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.org.renreto.lib.chatroom.ZlzWebSocketManager;
import cn.org.renreto.lib.common.async.AsyncTaskManager;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.OnDataListener;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.LoadingLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the education screens: a title bar (back, title, right button) over the content, which
 * sits in a LoadingLayout; background requests through request(code) and the OnDataListener
 * callbacks.
 */
public class BaseActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Set to this in onCreate, so anonymous listeners in subclasses can reach the activity where
     * plain this would mean the listener.
     */
    protected BaseActivity mThis;
    /** the content (first child) with its loading / empty / error views */
    protected ViewFlipper mContentView;
    protected LoadingLayout mLoadingLayout;
    protected View layout_head;
    protected View btn_left;
    protected TextView tv_title;
    protected TextView btn_right;
    protected ImageView img_right;
    /** progress dialog of the screen's requests */
    protected ProgressDialog mDialog;
    /**
     * An entry lives from checkPermission's request until its result arrives; a second check with
     * the same code before then replaces the first listener, which is never called.
     */
    private final SparseArray<ZlzPermissionListener> mPermissionListeners = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, and the content is only
        // set at the end of this method.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mThis = this;
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.zlz_loading));
        View root = getLayoutInflater().inflate(R.layout.zlz_base_activity, null);
        layout_head = root.findViewById(R.id.layout_head);
        btn_left = root.findViewById(R.id.btn_left);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        btn_right = (TextView) root.findViewById(R.id.btn_right);
        img_right = (ImageView) root.findViewById(R.id.img_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mLoadingLayout and mContentView are one object; the assignment compiles only because
        // LoadingLayout is a ViewFlipper.
        mLoadingLayout = new LoadingLayout(this);
        mContentView = mLoadingLayout;
        mLoadingLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        ((FrameLayout) root.findViewById(R.id.layout_content)).addView(mLoadingLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The super call is needed because this class's setContentView(View) is overridden to fill
        // the loading layout; calling it here would hand the root to mLoadingLayout and never
        // attach it to the window.
        super.setContentView(root);
    }

    /** The education chat socket stays open while any education screen is in front. */
    @Override
    protected void onResume() {
        super.onResume();
        ZlzWebSocketManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZlzWebSocketManager.getInstance().onPause();
    }

    /** The layout goes under the title bar, inside mContentView. */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating against mLoadingLayout with attachToRoot false resolves the XML root's layout
        // params for that parent, while setContent does the actual adding.
        setContentView(getLayoutInflater().inflate(layoutResID, mLoadingLayout, false));
    }

    @Override
    public void setContentView(View view) {
        // Throws if called before onCreate, since mLoadingLayout is still null then.
        mLoadingLayout.setContent(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment; the search covers the whole window, title bar included.
        return (T) findViewById(id);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The guard covers calls that arrive before onCreate has found the title view.
        if (tv_title != null) tv_title.setText(title);
    }

    /** Shows the image button at the right of the title bar. */
    public void showImgRight(int resId) {
        // Needs onCreate to have run, since img_right is found there.
        img_right.setImageResource(resId);
        img_right.setVisibility(View.VISIBLE);
    }

    public void setHeadVisibility(int visibility) {
        if (layout_head != null) layout_head.setVisibility(visibility);
    }

    /** Loads the screen's data; also the retry action of the error view. */
    protected void getData() {
    }

    public void request(int requestCode) {
        // The application context is handed to the manager, and this activity is passed as the
        // listener that receives the callbacks below.
        AsyncTaskManager.getInstance(getApplicationContext()).request(requestCode, this);
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hides oldFrag and shows newFrag in the container, adding it under tag the first time. */
    public void changeFragment(int containerId, Fragment oldFrag, Fragment newFrag, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Example: oldFrag A and newFrag B not yet added: A is hidden and B is added under tag, so
        // getFragment(tag) finds it later; on the next switch B is only shown again. Null
        // fragments are skipped.
        if (oldFrag != null) ft.hide(oldFrag);
        if (newFrag != null) {
            if (newFrag.isAdded()) {
                ft.show(newFrag);
            } else {
                ft.add(containerId, newFrag, tag);
            }
        }
        // Does not throw after the state is saved, but the change can then be lost when the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions not granted yet; the listener hears onSucceed when all are granted,
     * else onFailed with the refused ones.
     */
    public void checkPermission(int requestCode, ZlzPermissionListener listener, String... permissions) {
        // Example: CAMERA already granted, RECORD_AUDIO not: only RECORD_AUDIO is asked for, and
        // after the grant onSucceed lists just RECORD_AUDIO. When nothing is missing, it gets the
        // full input list.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            // Answers synchronously and stores no listener.
            listener.onSucceed(requestCode, Arrays.asList(permissions));
            return;
        }
        mPermissionListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZlzPermissionListener listener = mPermissionListeners.get(requestCode);
        // Results for codes not registered here are ignored.
        if (listener == null) return;
        // Removed before the callback, so each listener hears at most one result.
        mPermissionListeners.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching grant result counts as denied; empty arrays give onSucceed
        // with an empty list.
        for (int i = 0; i < permissions.length; i++) {
            (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // The default does no work and returns null; subclasses that call request override this.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // State and result are ignored; every failure shows the same toast.
        NToast.shortToast(this, getString(R.string.zlz_request_failed));
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        return false;
    }
}
