/*
 * Shows the study ranking in two tabs, all-time and monthly, each backed by a LearnRankFragment
 * that is created on first use and found again by its tag. changeTab swaps the visible fragment,
 * records the current index and highlights the matching tab; onCreate opens the first tab.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.fragment.LearnRankFragment;
import cn.org.renreto.lib.widget.LiveTab;

public class LearnRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexes match tabIdArr and the index given to LearnRankFragment.newInstance: 0 is all-time,
     * 1 is monthly.
     */
    private final String[] TAG_ARR = new String[]{"all", "month"};
    private int[] tabIdArr = new int[]{R.id.tab_all, R.id.tab_month};

    private int curIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_rank);
        tv_title.setText("累计学习");

        changeTab(0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tab_all) {
            changeTab(0);
        } else if (viewId == R.id.tab_month) {
            changeTab(1);
        }
    }

    private void changeTab(int index) {
        Fragment frag = getFragment(TAG_ARR[index]);
        Fragment oldFrag = getFragment(TAG_ARR[curIndex]);
        if (frag == null) {
            frag = LearnRankFragment.newInstance(index);
        }
        // When the tapped tab is already current, both lookups use the same tag, so a found
        // fragment equals oldFrag and nothing is redone.
        if (frag != oldFrag) {
            changeFragment(R.id.fragment, oldFrag, frag, TAG_ARR[index]);
            curIndex = index;
            //tab切换
            for (int i = 0; i < tabIdArr.length; i++) {
                LiveTab v = (LiveTab) findViewById(tabIdArr[i]);
                v.setActive(i == index);
            }
        }
    }

}
