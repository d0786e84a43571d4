/*
 * Shows the teaching calendar by adding a single TeachFragmentV2 as a child into
 * zlz_teach_container.
 */
package cn.org.renreto.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.org.renreto.base.R;

/**
 * The class tab in teaching mode: the teaching calendar with its lessons.
 */
public class ClassTeachFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_zlz_class_teach, container, false);
        // The child is added only on a fresh creation. After a restore, the child fragment manager
        // brings back the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.zlz_teach_container, new TeachFragmentV2()).commitAllowingStateLoss();
        }
        return fragmentView;
    }
}
