/*
 * Lists recommended partners. Each row has a circular photo, the name, the company with a VIP or
 * verification mark, a contact name and an add button. Status 1 shows the unconfirmed label on a
 * disabled, transparent button. Any other status gives an enabled button whose click reports the
 * row position to OnItemTextViewClicked. That listener is called without a null check, so set it
 * before rows can be tapped.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public class RecommendPeopleAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes show up after the list rebinds.
     */
    private List<RecommendPartnerInfo> recommendPartnerInfoList;
    private Context context;
    private OnItemTextViewClicked onItemTextViewClicked;

    public void setOnItemTextViewClicked(OnItemTextViewClicked onItemTextViewClicked) {
        this.onItemTextViewClicked = onItemTextViewClicked;
    }

    public RecommendPeopleAdapter(Context context, List<RecommendPartnerInfo> recommendPartnerInfoList) {
        this.context = context;
        this.recommendPartnerInfoList = recommendPartnerInfoList;
    }

    @Override
    public int getCount() {
        return recommendPartnerInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendPartnerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendPartnerInfo recommendPartner = recommendPartnerInfoList.get(position);

        RecommendPeopleHolder personlHolder = null;
        if (convertView == null) {
            // Inflated with a null parent. Reused views carry their holder in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item_newest, null);
            personlHolder = new RecommendPeopleHolder(convertView);
            convertView.setTag(personlHolder);
        } else {
            personlHolder = (RecommendPeopleHolder) convertView.getTag();
        }

        // Shows the default people image when the photo URL gives nothing.
        ImageLoaderUtils.displayImageCircle(context, recommendPartner.getPhotoUrl(), personlHolder.recommend_icon, R.drawable.common_img_people);
        personlHolder.recommend_name.setText(recommendPartner.getName());

        // The company line is hidden when blank or equal to the not-set string. The mark is still
        // applied in the not-set case, but the view is hidden.
        if (!StringUtils.isStickBlank(recommendPartner.getCompany_name())) {
            if (context.getString(R.string.navorg_unsetting).equals(recommendPartner.getCompany_name())) {
                personlHolder.recommend_company.setVisibility(View.GONE);
            } else {
                personlHolder.recommend_company.setVisibility(View.VISIBLE);
                personlHolder.recommend_company.setText(recommendPartner.getCompany_name());
            }

            // VIP takes precedence over verification. A reused view is cleared of any mark when
            // neither applies.
            if (recommendPartner.getVipType() > 0) {
                ActivityUtils.setTextViewDrawableRight(personlHolder.recommend_company, R.drawable.vip_tip_mark);
            } else if (recommendPartner.isAuth()) {
                ActivityUtils.setTextViewDrawableRight(personlHolder.recommend_company, R.drawable.authentication_tip_mark);
            } else {
                ActivityUtils.cleanTextViewDrawable(personlHolder.recommend_company);
            }
        } else {
            personlHolder.recommend_company.setVisibility(View.GONE);
            ActivityUtils.cleanTextViewDrawable(personlHolder.recommend_company);
        }

        // Only status 1 disables the button. All of its properties are reset in both branches
        // because views are reused.
        if (recommendPartner.getStatus() == 1) {
            personlHolder.recommend_add_btn_tv.setText(context.getString(R.string.extfriend_recommend_unconfirm));
            personlHolder.recommend_add_btn.setEnabled(false);
            personlHolder.recommend_add_btn.setClickable(false);
            personlHolder.recommend_add_btn.setFocusable(false);
            personlHolder.recommend_add_btn_tv.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
            personlHolder.recommend_add_btn.setBackgroundResource(R.drawable.transparent_background);
        } else {
            personlHolder.recommend_add_btn_tv.setText(context.getString(R.string.extfriend_recommend_add));
            personlHolder.recommend_add_btn.setEnabled(true);
            personlHolder.recommend_add_btn.setClickable(true);
            personlHolder.recommend_add_btn.setFocusable(true);
            personlHolder.recommend_add_btn_tv.setTextColor(context.getResources().getColor(R.color.accent_fc5));
            personlHolder.recommend_add_btn.setBackgroundResource(R.drawable.bg_recommend_add_btn);
        }

        // Shows the contact name, or the partner's name when that is blank.
        if (StringUtils.isStickBlank(recommendPartner.getContactsName())) {
            personlHolder.recommend_contact_name.setText(recommendPartner.getName());
        } else {
            personlHolder.recommend_contact_name.setText(recommendPartner.getContactsName());
        }

        // Captures this row's position. onAddViewClicked runs without a null check.
        personlHolder.recommend_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemTextViewClicked.onAddViewClicked(position);
            }
        });

        return convertView;
    }

    /**
     * Unlike RecommendContactAdapter's holder, this one has no text badge, and the photo view
     * stays in use.
     */
    private class RecommendPeopleHolder {
        private LinearLayout recommend_add_btn;
        private ImageView recommend_icon;
        private TextView recommend_name, recommend_company, recommend_contact_name, recommend_add_btn_tv;

        public RecommendPeopleHolder(View convertView) {
            super();
            recommend_add_btn = (LinearLayout) convertView.findViewById(R.id.recommend_add_btn);
            recommend_icon = (ImageView) convertView.findViewById(R.id.recommend_icon);
            recommend_name = (TextView) convertView.findViewById(R.id.recommend_name);
            recommend_company = (TextView) convertView.findViewById(R.id.recommend_company);
            recommend_contact_name = (TextView) convertView.findViewById(R.id.recommend_contact_name);
            recommend_add_btn_tv = (TextView) convertView.findViewById(R.id.recommend_add_btn_tv);
        }
    }

    /**
     * onAddViewClicked is the only callback this adapter calls.
     */
    public interface OnItemTextViewClicked {
        public void onAddViewClicked(int position);

        public void onIgnoreViewClicked(int position);
    }
}
