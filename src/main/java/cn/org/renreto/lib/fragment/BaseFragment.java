package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.async.AsyncTaskManager;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.OnDataListener;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.LoadingLayout;

/**
 * Base of the education fragments: the subclass builds its view in onCreateFragmentView, which is
 * shown inside a LoadingLayout; background requests through request(code).
 */
public abstract class BaseFragment extends Fragment implements OnDataListener {

    protected Activity mContext;
    protected Activity mActivity;
    /** the view made by the last onCreateFragmentView */
    protected View fragmentView;
    protected LoadingLayout mLoadingLayout;
    /** the view of onCreateFragmentView with its loading / empty / error views */
    protected ViewFlipper mContentView;
    /** progress dialog of the fragment's requests */
    protected ProgressDialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = mActivity;
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(getString(R.string.zlz_loading));
    }

    public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateFragmentView(inflater, container, savedInstanceState);
        fragmentView = v;
        mLoadingLayout = new LoadingLayout(getActivity());
        mLoadingLayout.setContent(v);
        mContentView = mLoadingLayout;
        mLoadingLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        return mLoadingLayout;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return fragmentView == null ? null : (T) fragmentView.findViewById(id);
    }

    /** Hides oldFrag and shows newFrag (a child fragment) in the container, adding it under tag the first time. */
    public void changeFragment(int containerId, Fragment oldFrag, Fragment newFrag, String tag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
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

    /** Reloads what the fragment shows (subclasses that can refresh override it). */
    public void refreshFragment() {
    }

    /** Loads the fragment's data; also the retry action of the error view. */
    protected void getData() {
    }

    public void request(int requestCode) {
        AsyncTaskManager.getInstance(getActivity().getApplicationContext()).request(requestCode, this);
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
        if (isAdded()) NToast.shortToast(getActivity(), getString(R.string.zlz_request_failed));
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        return false;
    }
}
