/*
 * Feeds app messages found by a search into a list view, one row per message showing its title,
 * send time, sender name and thumbnail. loadData replaces the whole list while appendData adds a
 * further page to it. getLastMsgId hands back the id of the final row, so the caller can ask for
 * the next page after it. Each row view also carries its message under a dedicated tag key, so a
 * click handler can read it back.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class SearchAppMsgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays null until loadData runs; getCount and getItem treat null as an empty list.
     */
    private List<AppMsg> appMsgs;

    public SearchAppMsgAdapter(Context context) {
        this.mContext = context;
    }

    public List<AppMsg> getAppMsgs() {
        return appMsgs;
    }

    public void loadData(List<AppMsg> appMsgs) {
        this.appMsgs = appMsgs;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list given to loadData, so loadData must have been called first with a list that
     * accepts additions.
     */
    public void appendData(List<AppMsg> appMsgs) {
        this.appMsgs.addAll(appMsgs);
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is loaded; with three messages it returns the id of the one at
     * index 2.
     */
    public String getLastMsgId() {
        if (appMsgs != null && appMsgs.size() > 0) {
            return appMsgs.get(appMsgs.size() - 1).getMessageId();
        }
        return null;

    }

    @Override
    public int getCount() {
        return appMsgs == null ? 0 : appMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return appMsgs == null ? null : appMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_app_msgs_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppMsg appMsg = appMsgs.get(position);

        holder.contactInfoHolder.setSecondText(appMsg.getSendTime() + "");
        holder.contactInfoHolder.setFirstText(appMsg.getTitle() + "");
        // The person id is turned into a string by concatenating it with "", so a null id becomes
        // the text "null" for the cache lookup.
        PersonDetail personDetail = Cache.getPersonDetail(appMsg.getPersonId() + "");
        String senderName = "";
        // The current user's own name wins over the cache entry; when neither applies, the owner
        // label stays empty.
        if (Me.get().isCurrentMe(appMsg.getPersonId() + "")) {
            senderName = Me.get().name;
        } else if (personDetail != null) {
            senderName = personDetail.name;
        }
        holder.contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
        holder.contactInfoHolder.setFileOwner(senderName + "");

        holder.contactInfoHolder.setAvatarDisplayCornerByPercentage(appMsg.getThumbUrl());

        // Keeps the message under its own tag id, separate from the holder stored by
        // setTag(holder).
        convertView.setTag(R.id.search_app_msg_filter, appMsg);

        // The divider is hidden only under the last row and shown again when a recycled view lands
        // at another position.
        if (position == getCount() - 1) {
            holder.lineDivider.setVisibility(View.GONE);
        } else {
            holder.lineDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {

        public View lineDivider;

        public ContactInfoHolder contactInfoHolder;

        public ViewHolder(View parent) {
            lineDivider = parent.findViewById(R.id.line_divider);
            CommonListItem commonListItem = (CommonListItem) parent.findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
        }
    }
}
