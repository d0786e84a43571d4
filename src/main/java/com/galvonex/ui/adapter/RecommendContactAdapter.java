/*
 * Lists phone contacts recommended for adding. Each row has a name, the number, a badge with the
 * number's last two characters on a randomly picked background, and an add button. Contacts still
 * awaiting confirmation get a disabled, transparent button with the unconfirmed label. Others get
 * an enabled button whose click reports the row position to OnItemTextViewClicked. That listener
 * is called without a null check, so it must be set before a click.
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

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.List;

public class RecommendContactAdapter extends BaseAdapter {
    private List<PhonePeople> phonePeopleList;
    private Context context;
    private OnItemTextViewClicked onItemTextViewClicked;
    /**
     * Five badge backgrounds. setIconBackGroundAndText picks one at random on each bind, so a
     * row's color can change whenever it is redrawn.
     */
    int[] bg = new int[]{
            R.drawable.bg_shape_createcompany_member,
            R.drawable.bg_shape_createcompany_member1,
            R.drawable.bg_shape_createcompany_memmber2,
            R.drawable.bg_shape_createcompany_memmber3,
            R.drawable.bg_shape_createcompany_memmber4,
    };

    public void setOnItemTextViewClicked(OnItemTextViewClicked onItemTextViewClicked) {
        this.onItemTextViewClicked = onItemTextViewClicked;
    }

    public RecommendContactAdapter(Context context, List<PhonePeople> phonePeopleList) {
        this.context = context;
        this.phonePeopleList = phonePeopleList;
    }

    @Override
    public int getCount() {
        return phonePeopleList.size();
    }

    @Override
    public Object getItem(int position) {
        return phonePeopleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhonePeople phonePeople = phonePeopleList.get(position);

        RecommendPeopleHolder personlHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the parent's layout params are not applied to the
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item_newest, null);
            personlHolder = new RecommendPeopleHolder(convertView);
            convertView.setTag(personlHolder);
        } else {
            personlHolder = (RecommendPeopleHolder) convertView.getTag();
        }

        // The layout is shared with RecommendPeopleAdapter. Here the photo is hidden and the text
        // badge is shown instead.
        personlHolder.recommend_icon.setVisibility(View.GONE);
        personlHolder.recommend_contact_icon.setVisibility(View.VISIBLE);

        personlHolder.recommend_name.setText(phonePeople.getName());
        // The number fills the company field and also feeds the badge.
        personlHolder.recommend_company.setText(phonePeople.getNumberFixed());
        setIconBackGroundAndText(personlHolder.recommend_contact_icon, phonePeople.getNumberFixed());

        // Every button property is set in both branches because a reused view may come from a row
        // in the other state.
        if (phonePeople.isNotConfirm()) {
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

        // Falls back to the number when the name is blank.
        if (StringUtils.isStickBlank(phonePeople.getName())) {
            personlHolder.recommend_contact_name.setText(phonePeople.getNumberFixed());
        } else {
            personlHolder.recommend_contact_name.setText(phonePeople.getName());
        }

        // A new listener on each bind captures this row's position and calls onAddViewClicked with
        // no null check.
        personlHolder.recommend_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemTextViewClicked.onAddViewClicked(position);
            }
        });

        return convertView;
    }

    private class RecommendPeopleHolder {
        private LinearLayout recommend_add_btn;
        private ImageView recommend_icon;
        private TextView recommend_name, recommend_company, recommend_contact_name, recommend_add_btn_tv;
        private TextView recommend_contact_icon;

        public RecommendPeopleHolder(View convertView) {
            super();
            recommend_add_btn = (LinearLayout) convertView.findViewById(R.id.recommend_add_btn);
            recommend_icon = (ImageView) convertView.findViewById(R.id.recommend_icon);
            recommend_name = (TextView) convertView.findViewById(R.id.recommend_name);
            recommend_company = (TextView) convertView.findViewById(R.id.recommend_company);
            recommend_contact_name = (TextView) convertView.findViewById(R.id.recommend_contact_name);
            recommend_add_btn_tv = (TextView) convertView.findViewById(R.id.recommend_add_btn_tv);
            recommend_contact_icon = (TextView) convertView.findViewById(R.id.recommend_contact_icon);
        }
    }

    /**
     * onAddViewClicked is the only callback this adapter calls.
     */
    public interface OnItemTextViewClicked {
        public void onAddViewClicked(int position);

        public void onIgnoreViewClicked(int position);
    }

    /**
     * Badge text is the last two characters of a number longer than 2, else empty. Example:
     * "13800001234" gives "34", while "12" gives "". Math.random() is below 1, so the index is
     * always 0 to 4 and stays inside bg.
     */
    private void setIconBackGroundAndText(TextView imageView, String Number) {
        String text = "";

        if (!StringUtils.isStickBlank(Number) && Number.length() > 2) {
            text = Number.substring(Number.length() - 2, Number.length());
        }
        int number = (int) (Math.random() * 5);
        imageView.setText(text);
        imageView.setBackgroundResource(bg[number]);
    }
}
