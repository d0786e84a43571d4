/*
 * Hosts a new TagListFragment in the common fragment container, under the tag title with the right
 * title-bar button hidden.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.TagListFragment;
import com.melvenix.client.R;

public class TagListActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_fragment);
		initActionBar(this);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		KDBaseFragment fragment = new TagListFragment();
		ft.replace(R.id.fag_ll_content, fragment);
		// Each onCreate, including recreation, replaces the container's content with a fresh
		// fragment; committing while allowing state loss avoids an exception after state is saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.title_tag); //标题
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

}
