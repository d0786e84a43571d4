/*
 * Binds a company contact's circular photo and name into a row through one shared instance.
 * getInstance re-targets that instance's holder at the given view on each call, so it must be
 * called for the row just before bindView; otherwise the data lands in whichever view was passed
 * last.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;

public class ContactItemView extends BaseViewTemplate<CompanyContactUser, ContactItemHolder> {
    private static ContactItemView instance = null;

    public static ContactItemView getInstance(View convertView) {
        if (instance == null) {
            instance = new ContactItemView();
        }
        instance.initViewHolder(convertView);
        return instance;
    }

    @Override
    public ContactItemHolder returnNewViewHolder(View convertView) {
        return new ContactItemHolder(convertView);
    }

    @Override
    public void bindView(int position, CompanyContactUser data) {
        // data must be non-null; the photo is loaded with the application context rather than the
        // row's.
        ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), data.photoUrl, ((ContactItemHolder) mHolder).ivAvatar);
        ((ContactItemHolder) mHolder).tvName.setText(data.name);
    }
}
