/*
 * Lists selected phone contacts, each row showing a round avatar and a name. setDatas swaps in a
 * new list and redraws. Rows are recycled, with their two child views kept in a holder tag.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

public class SelectedPhonePeopleAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount calls size on it directly.
     */
    private List<PhonePeople> users;
    private Context context;
    private LayoutInflater mInflater;

    public SelectedPhonePeopleAdapter(Context context, List<PhonePeople> users) {
        this.context = context;
        this.users = users;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder personDetailHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the list does not apply layout params from the row
            // layout's root element.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.act_selected_person_item, null);
            personDetailHolder = new ViewHolder(convertView);
            convertView.setTag(personDetailHolder);
        } else {
            personDetailHolder = (ViewHolder) convertView.getTag();
        }
        final PhonePeople person = users.get(position);

        // The photo URL goes through getResizeUrl with 360 / 2, that is 180, before the circular
        // loader shows it.
        String url = ImageLoaderUtils.getResizeUrl(person.photourl, 360 / 2);
        ImageLoaderUtils.displayImageCircle(context, url, personDetailHolder.avatar);

        personDetailHolder.name.setText(person.getName());
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying into it, then redraws.
     */
    public void setDatas(List<PhonePeople> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;

        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            name = (TextView) convertView.findViewById(R.id.tv_user_name);
        }
    }
}
