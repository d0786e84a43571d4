/*
 * Adds or removes people, matched by id, in a selected list it shares with its caller, and asks
 * the host activity to redraw when that activity is a SearchContract.View.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 搜索界面多选人员：维护已选人员列表（与列表 adapter 共用同一个 List），选中状态变化后刷新列表
 */
public class SearchSelectedBusiness {

    private final Activity mActivity;
    private final SearchParam mSearchParam;
    private final List<PersonDetail> mSelectedPersons;

    public SearchSelectedBusiness(Activity activity, SearchParam searchParam, List<PersonDetail> selectedPersons) {
        mActivity = activity;
        mSearchParam = searchParam;
        // The list is kept as given, so getSelectedPerson returns the same instance and changes
        // show up wherever it is used.
        mSelectedPersons = selectedPersons;
    }

    /**
     * 点选一个人：未选中则选中；已选中时取消，forceAdd 为 true 时保持选中
     */
    public void selectPerson(PersonDetail person, boolean forceAdd) {
        int index = -1;
        for (int i = 0; i < mSelectedPersons.size(); i++) {
            // Ids are compared with TextUtils.equals, so two null ids count as a match; only the
            // first match is found.
            if (TextUtils.equals(mSelectedPersons.get(i).id, person.id)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            mSelectedPersons.add(person);
        } else if (!forceAdd) {
            mSelectedPersons.remove(index);
        }
        // If the activity does not implement the view interface, the list still changes but
        // nothing is redrawn.
        if (mActivity instanceof SearchContract.View) {
            ((SearchContract.View) mActivity).notifyDataSetChanged();
        }
    }

    public List<PersonDetail> getSelectedPerson() {
        return mSelectedPersons;
    }
}
