/*
 * Finds an emoji pager and its page-indicator list inside one inflated packet view and returns
 * both through getters. It is a plain object rather than a RecyclerView.ViewHolder, so no
 * RecyclerView creates or recycles it.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.view.EmojiViewPager;
import com.melvenix.client.R;

public class EmotionPacketViewHolder {
    public static final int LayoutResource = R.layout.emotion_packet_item_layout;
    private EmojiViewPager mEmotionPage;
    private RecyclerView mEmotionPageIndicator;

    public EmojiViewPager getEmotionPage() {
        return mEmotionPage;
    }

    public RecyclerView getEmotionPageIndicator() {
        return mEmotionPageIndicator;
    }

    public EmotionPacketViewHolder(View itemView) {
        mEmotionPage = (EmojiViewPager) itemView.findViewById(R.id.vp_emotion_page);
        mEmotionPageIndicator = (RecyclerView) itemView
                .findViewById(R.id.rv_emotion_page_indicator);
    }
}
