package com.welrirex.imagechoose.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.welrirex.imagechooselibrary.R;

import java.util.List;

/**
 * Base of the image chooser's screens: shows its fragments in R.id.fragment_container and hands
 * the back key to the fragment in front.
 */
public class BaseActivity extends FragmentActivity {

    protected void addFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    /** Adds the fragment over the current one; the back key returns to the one below. */
    protected void addFragmentForStack(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    return;
                }
                break;
            }
        }
        super.onBackPressed();
    }
}
