/*
 * Binds one company search result into a row. A reused view object takes a CompanyContact and
 * fills a FindCompayItemHolder with the company logo and name. When the contact carries a user
 * list, it also shows that list in a horizontal strip with a hit-count line and a scroll arrow. A
 * second bindView overload adds a checked or unchecked mark for selection screens.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.ContactMemberAdapter;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.client.R;

/* 查找公司  item
 * */
public class FindCompanyItemView extends BaseViewTemplate<CompanyContact, FindCompayItemHolder> {

    private static FindCompanyItemView instance = null;

    /**
     * One static instance serves every row, and each call hands the new view to initViewHolder
     * before returning it, so bind right after getting it.
     */
    public static FindCompanyItemView getInstance(View view) {
        if (instance == null) {
            instance = new FindCompanyItemView();
        }
        instance.initViewHolder(view);
        return instance;
    }

    @Override
    public FindCompayItemHolder returnNewViewHolder(View view) {
        return new FindCompayItemHolder(view);
    }

    @Override
    public void bindView(int pos, CompanyContact data) {
        if (data.users != null) {
            // The adapter is rebuilt from data.users on every bind, so nothing from the previous
            // company's list carries over.
            ContactMemberAdapter adapter = new ContactMemberAdapter(mConvertView.getContext(), data.users);
            mHolder.horizontalListView.setAdapter(adapter);
            mHolder.horizontalListView.setVisibility(View.VISIBLE);

            // The arrow appears only past six entries: an adapter reporting 7 items shows it, and
            // one reporting 6 hides it.
            if (adapter.getCount() <= 6) {
                mHolder.ivHRightIcon.setVisibility(View.GONE);
            } else {
                mHolder.ivHRightIcon.setVisibility(View.VISIBLE);
            }
            mHolder.topHolder.tvDepartment.setVisibility(View.VISIBLE);
            mHolder.topHolder.tvDepartment.setText(mConvertView.getContext().getString(R.string.find_company_tips_users_count, data.hitcount));
        } else {
            // With no user list, the department line and the list become INVISIBLE and keep their
            // space, while the arrow is GONE.
            mHolder.topHolder.tvDepartment.setVisibility(View.INVISIBLE);
            mHolder.horizontalListView.setVisibility(View.INVISIBLE);
            mHolder.ivHRightIcon.setVisibility(View.GONE);
        }

        ImageLoaderUtils.displayCommonRadixAvatar(MelvenixApplication.getContext(), data.networkPhotoUrl, mHolder.topHolder.avatar, R.drawable.common_img_company_logo);
        mHolder.topHolder.tvName.setText(data.networkName);
        mHolder.topHolder.tvTime.setVisibility(View.GONE);

        mHolder.topHolder.showRightIcon();

    }


    public void bindView(int pos, CompanyContact data, int select) {
        bindView(pos, data);
        // Any non-negative select counts as selected, including 0; only negative values show the
        // unchecked mark.
        if (select >= 0) {
            mHolder.topHolder.rightIcon.setBackgroundResource(R.drawable.common_select_check);
        } else {
            mHolder.topHolder.rightIcon.setBackgroundResource(R.drawable.common_select_uncheck);
        }
    }

}
