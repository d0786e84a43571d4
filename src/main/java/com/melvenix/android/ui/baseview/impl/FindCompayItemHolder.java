/*
 * Looks up, once per row view, the widgets a company search row needs. These are a shared
 * avatar-and-name header wrapped in its own holder, plus the horizontal member list, its scroll
 * container, a right arrow and a user layout. FindCompanyItemView reads these public fields when
 * binding.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.ui.adapter.AllCommonMemberHolder;
import com.melvenix.android.ui.baseview.HolderItemViews;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.client.R;

public class FindCompayItemHolder extends HolderItemViews {

    public AllCommonMemberHolder topHolder;

    public HorizontalListView horizontalListView;

    public ImageView ivHRightIcon;

    public HorizontalScrollView hsv;

    public LinearLayout usersLayout;

    public FindCompayItemHolder(View convertView) {
        super(convertView);
        // The header comes from a nested layout found by id and gets its own holder, so the top
        // row's views are reached through topHolder.
        topHolder = AllCommonMemberHolder.returnHolder(convertView.findViewById(R.id.common_item_withavatar));
        topHolder.showAvatarIfSingle(true);

        horizontalListView = (HorizontalListView) convertView.findViewById(R.id.find_company_horizontal);
        hsv = (HorizontalScrollView) convertView.findViewById(R.id.find_company_hsv);
        ivHRightIcon = (ImageView) convertView.findViewById(R.id.find_company_h_right);
        usersLayout = (LinearLayout) convertView.findViewById(R.id.find_company_layout);
    }
}
