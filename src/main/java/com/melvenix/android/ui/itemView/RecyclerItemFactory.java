/*
 * Maps an item type number to a new row holder for the adapter; each TYPE_ constant here has a
 * case, and every call builds a fresh holder. Several types share SimpleRowHolder and differ only
 * in the layout it inflates, so that holder must find its views in each of those layouts.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvonex.checkin.viewholder.SignPointItemHolder;
import com.melvenix.client.R;

/**
 * Makes the row holder for an item type of RecyclerViewAdapter (the value each source's
 * getItemType returns).
 */
public class RecyclerItemFactory {
    /**
     * These are the values the sources' getItemType returns; a new type needs both a constant and
     * a case in obtainViewHolder, or binding it throws.
     */
    public static final int TYPE_CHAT_FILE = 0;
    public static final int TYPE_CHAT_IMG = 1;
    public static final int TYPE_SHARE_FILE = 2;
    public static final int TYPE_SHARE_IMG = 3;
    public static final int TYPE_SIGN_POINT = 4;
    public static final int TYPE_SIGN_GROUP = 5;
    public static final int TYPE_CHAT_DIRECTORY = 6;
    public static final int TYPE_AGORA = 7;
    public static final int TYPE_INVITE_VOICE = 8;
    public static final int TYPE_LIVE_MSG = 9;
    public static final int TYPE_LIVE_PERSON = 10;

    public static BaseRecyclerItemHolder obtainViewHolder(Activity activity, ViewGroup parent, int itemType,
                                                          BaseRecyclerItemHolder.ItemHolderInterface callback) {
        switch (itemType) {
            case TYPE_CHAT_FILE:
                return new ChatFileItemHolder(activity, parent, callback);
            case TYPE_CHAT_IMG:
                return new ChatImgItemHolder(activity, parent, callback);
            case TYPE_SHARE_FILE:
                return new ShareFileItemHolder(activity, parent, callback);
            case TYPE_SHARE_IMG:
                return new ShareImgItemHolder(activity, parent, callback);
            case TYPE_SIGN_GROUP:
                return new SimpleRowHolder(activity, parent, R.layout.ui_icon_title_desc_item, callback);
            // Voice invitees and live-video people share the avatar-and-name layout and are told
            // apart later by their source class.
            case TYPE_INVITE_VOICE:
            case TYPE_LIVE_PERSON:
                return new SimpleRowHolder(activity, parent, R.layout.ui_avatar_name_item, callback);
            case TYPE_LIVE_MSG:
                return new SimpleRowHolder(activity, parent, R.layout.ui_name_item, callback);
            // Unlike the other holders, this one gets no activity, only the parent and the
            // callback.
            case TYPE_SIGN_POINT:
                return new SignPointItemHolder(parent, callback);
            case TYPE_CHAT_DIRECTORY:
                return new ChatDirectryItemHolder(activity, parent, callback);
            case TYPE_AGORA:
                return new AgoraItemHolder(activity, parent, callback);
            // Any number outside 0 to 10, e.g. 11, ends here rather than yielding a null holder.
            default:
                throw new IllegalArgumentException("No row holder for item type " + itemType);
        }
    }
}
