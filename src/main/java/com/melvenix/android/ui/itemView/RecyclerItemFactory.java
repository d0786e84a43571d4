package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvonex.checkin.viewholder.SignPointItemHolder;

/**
 * Makes the row holder for an item type of RecyclerViewAdapter (the value each source's
 * getItemType returns).
 */
public class RecyclerItemFactory {
    public static final int TYPE_CHAT_FILE = 0;
    public static final int TYPE_CHAT_IMG = 1;
    public static final int TYPE_SIGN_POINT = 4;
    public static final int TYPE_CHAT_DIRECTORY = 6;
    public static final int TYPE_AGORA = 7;

    public static BaseRecyclerItemHolder obtainViewHolder(Activity activity, ViewGroup parent, int itemType,
                                                          BaseRecyclerItemHolder.ItemHolderInterface callback) {
        switch (itemType) {
            case TYPE_CHAT_FILE:
                return new ChatFileItemHolder(activity, parent, callback);
            case TYPE_CHAT_IMG:
                return new ChatImgItemHolder(activity, parent, callback);
            case TYPE_SIGN_POINT:
                return new SignPointItemHolder(parent, callback);
            case TYPE_CHAT_DIRECTORY:
                return new ChatDirectryItemHolder(activity, parent, callback);
            case TYPE_AGORA:
                return new AgoraItemHolder(activity, parent, callback);
            default:
                throw new IllegalArgumentException("No row holder for item type " + itemType);
        }
    }
}
