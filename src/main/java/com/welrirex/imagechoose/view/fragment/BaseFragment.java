package com.welrirex.imagechoose.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Base of the image chooser's fragments. The hosting BaseActivity hands the back key to the
 * fragment in front, which by default leaves through backClick.
 */
public class BaseFragment extends Fragment {

    /** Handles the back key; true when it was handled. */
    public boolean onBackPressed() {
        backClick();
        return true;
    }

    /** Leaves this fragment: back to the one below it, or out of the screen when it is the first. */
    public void backClick() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
