/*
 * Binds chat-message search results to rows that show the sender's avatar and name, the send time
 * and the message text with the search keyword highlighted. Callers pass the result list to
 * reloadData and the keyword to setKeyWord, and the list view then calls getView for each row. The
 * keyword is read only at bind time, so it should be set before the list redraws. Tapping a row
 * passes that row's SearchInfo to the OnContentClickListener given at construction.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.LinkedList;
import java.util.List;

public class ChatMsgSearchAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 before any data arrives; reloadData replaces
     * it with the caller's list.
     */
    private List<SearchInfo> messageList;
    /**
     * Term highlighted in the message text when a result carries no highlight of its own; null
     * until setKeyWord is called.
     */
    private String keyWord;
    private OnContentClickListener mContentClickListener;

    public ChatMsgSearchAdapter(Context context, OnContentClickListener contentClickListener) {
        messageList = new LinkedList<SearchInfo>();
        mContext = context;
        mContentClickListener = contentClickListener;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final SearchInfo item = messageList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_text_in_group_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The current user's own messages take their name and photo from Me rather than from the
        // person cache.
        if (((Me) Me.get()).isCurrentMe(item.message.fromUserId)) {
            String s = ImageLoaderUtils.getResizeUrl(((Me) Me.get()).photoUrl, 180);
            viewHolder.contactInfoHolder.setAvator(s, Me.get().workStatus);
            viewHolder.contactInfoHolder.setFirstText(Me.get().name);
        } else {
            // Cleared first so a recycled row never keeps the previous sender's name when the
            // cache has no name for this one.
            viewHolder.contactInfoHolder.setFirstText("");
            // This one fixed sender id always gets the resized 180 photo and skips the hasOpened
            // test below. In both branches an uncached person gets a null URL with an empty work
            // status.
            if ("XT-10000".equals(item.message.fromUserId)) {
                PersonDetail pd = Cache.getPersonDetail(item.message.fromUserId);
                String photoUrl = null;
                if (pd != null) {
                    if (!TextUtils.isEmpty(pd.name)) {
                        viewHolder.contactInfoHolder.setFirstText(pd.name);
                    }
                    photoUrl = ImageLoaderUtils.getResizeUrl(pd.photoUrl, 180);
                    viewHolder.contactInfoHolder.setAvator(photoUrl, pd.workStatus);
                } else {
                    viewHolder.contactInfoHolder.setAvator(photoUrl, "");
                }
            } else {
                PersonDetail pd = Cache.getPersonDetail(item.message.fromUserId);
                String photoUrl = null;
                if (pd != null) {
                    if (!TextUtils.isEmpty(pd.name)) {
                        viewHolder.contactInfoHolder.setFirstText(pd.name);
                    }
                    // bit 2 of hasOpened selects the original photo URL over the resized one
                    boolean isPhotoUrl = false;
                    // A negative hasOpened skips the bit test and keeps the resized URL. For
                    // example, hasOpened 4 is binary 100 and (4 >> 2) & 1 is 1, so the full
                    // photoUrl is used; hasOpened 3 gives 0, so the resized one is used.
                    if (pd.hasOpened >= 0) {
                        isPhotoUrl = ((pd.hasOpened >> 2) & 1) == 1;
                    }
                    String portraitUrl = ImageLoaderUtils.getResizeUrl(pd.photoUrl, 180);
                    photoUrl = isPhotoUrl ? pd.photoUrl : portraitUrl;
                    viewHolder.contactInfoHolder.setAvator(photoUrl, pd.workStatus);
                } else {
                    viewHolder.contactInfoHolder.setAvator(photoUrl, "");
                }
            }
        }

        // An empty date string falls back to the unknown label. A date equal to the localized
        // today label is replaced by an hour-minute time, so today's messages show a clock time
        // and older ones show a day.
        String timeString = DateUtils.getFormatMyChDayStr(item.message.sendTime);
        String todayString = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(timeString)) {
            timeString = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(todayString) && todayString.equals(timeString)) {
            timeString = DateUtils.getFormatHmStr(item.message.sendTime);
        }
        viewHolder.contactInfoHolder.setTime(timeString);
        viewHolder.contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
        // When the result has no highlight, the keyword is marked in the raw content. Otherwise
        // the result's highlight is turned into HTML in the same color and then parsed.
        if (item.highlight == null || item.highlight.isEmpty()) {
            viewHolder.contactInfoHolder.setSecondText(VerifyTools.getHighLightText(item.message.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
        } else {
            viewHolder.contactInfoHolder.setSecondText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(item.highlight, mContext.getResources().getColor(R.color.high_text_color))));
        }

        // Set on every bind so a recycled row reports the item it now shows, not the one it was
        // created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentClickListener != null) {
                    mContentClickListener.onContentClick(item);
                }
            }
        });
        // The first row has no divider above it.
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void reloadData(List<SearchInfo> messages) {
        // Stores the caller's list itself and does not notify; notifyDataSetChanged must be called
        // for the list to redraw.
        this.messageList = messages;
    }

    public void clearAllData() {
        // Empties the list object held here, which is the one last passed to reloadData, and then
        // redraws.
        this.messageList.clear();
        notifyDataSetChanged();
    }

    public interface OnContentClickListener {
        void onContentClick(SearchInfo msg);
    }

    public class ViewHolder {
        ContactInfoHolder contactInfoHolder;
        View line;
        public ViewHolder(View view) {
            CommonListItem common_item = (CommonListItem) view.findViewById(R.id.common_list_item);
            contactInfoHolder = common_item.getContactInfoHolder();
            line = view.findViewById(R.id.common_item_withavatar_diverline);
        }
    }
}
