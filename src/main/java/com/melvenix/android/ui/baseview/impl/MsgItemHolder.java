/*
 * Collects every view a chat message row may use into one holder tree. The constructor looks up
 * the top-level views, then builds one inner holder per message kind (system, link, news,
 * multi-news, to-do, normal). The normal holder in turn builds holders for the person, image,
 * video, voice, share, merged, file, lucky, status and footer parts, all searching the same row
 * view. Views that a given layout lacks come back null from findViewById, which is why several
 * methods first check ivCheck or mainView. Merge mode swaps the selection check for the
 * send-status view.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.baseview.HolderItemViews;
import com.melvenix.android.ui.view.BadgeView;
import com.galvonex.im.ui.chat.adapter.view.ChatMsgBubbleView;
import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.melvenix.client.R;

public class MsgItemHolder extends HolderItemViews {

    public View tipsUnreadView;
    public TextView tvSendTime;

    /**
     * Public slot for the bound message's id; nothing in this class reads or writes it.
     */
    public String msgId;
    public MsgItemSystemHolder systemHolder;

    public MsgItemLinkHolder linkHolder;

    public MsgItemNewsHolder newsHolder;

    public MsgItemNewsMutilHolder newsMutilHolder;

    public ChatingItemMsgTodoHolder newsTodoHolder;

    public MsgItemNormalHolder normalHolder;

    public ImageView ivCheck;

    public MsgItemHolder(View convertView) {
        super(convertView);

        tipsUnreadView = convertView.findViewById(R.id.layout_tips_unread);//未读
        tvSendTime = (TextView) convertView.findViewById(R.id.chatting_msg_item_tv_sendtime);

        // The unread tip starts hidden, and the null check is needed because not every row layout
        // includes it.
        if (tipsUnreadView != null) {
            tipsUnreadView.setVisibility(View.GONE);
        }

        // Every sub-holder searches the same convertView, so each one finds only the ids present
        // in this row's layout and leaves the rest null.
        systemHolder = new MsgItemSystemHolder(convertView);
        linkHolder = new MsgItemLinkHolder(convertView);
        newsHolder = new MsgItemNewsHolder(convertView);
        newsMutilHolder = new MsgItemNewsMutilHolder(convertView);
        newsTodoHolder = new ChatingItemMsgTodoHolder(convertView);
        normalHolder = new MsgItemNormalHolder(convertView);

        ivCheck = (ImageView) convertView.findViewById(R.id.chatting_msg_item_check);
        // This must run after normalHolder is built, since toggleMergeMode reads
        // normalHolder.statusHolder; it starts every row out of merge mode.
        toggleMergeMode(false);
    }

    /**
     * When on, shows the selection check and hides the status view; when off, does the reverse. If
     * the layout has no check view, neither view is touched, so rows without one keep their status
     * view as it was.
     */
    public void toggleMergeMode(boolean onOrOff) {
        if (ivCheck != null) {
            ivCheck.setVisibility(onOrOff ? View.VISIBLE : View.GONE);
            if (normalHolder.statusHolder.statusView != null) {
                normalHolder.statusHolder.statusView.setVisibility(onOrOff ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Swaps the check image between the selected and unselected drawables, and does nothing when
     * the layout has no check view. Visibility is left to toggleMergeMode.
     */
    public void setCheckStatus(boolean selectedOrNot) {
        if (ivCheck != null) {
            ivCheck.setImageResource(selectedOrNot ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        }
    }

    /**
     * 系统消息条目
     */
    public class MsgItemSystemHolder extends HolderItemViews {

        public ImageView icon;
        public TextView tvSystemMsg;
        public View setNameView;


        public MsgItemSystemHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.chatting_msg_item_system_icon);
            tvSystemMsg = (TextView) convertView.findViewById(R.id.chatting_msg_item_tv_systemmsg);
            setNameView = convertView.findViewById(R.id.layout_setname);
        }

        /**
         * Hides the icon and the set-name area so a reused holder starts blank. There is no null
         * check, so both views must exist in the layout.
         */
        public void reset() {
            icon.setVisibility(View.GONE);
            setNameView.setVisibility(View.GONE);
        }
    }

    /**
     * [链接]消息条目
     */
    public class MsgItemLinkHolder extends HolderItemViews {
        public View linkView;

        public TextView linkTitle;
        public TextView linkContent;

        public TextView tvLink1;
        public View linkDivider1;
        public View linkDivider;
        public TextView tvLink2;

        /**
         * The card container, title, content, two link texts and two dividers are each looked up
         * by id on their own; binding decides which of them to show.
         */
        public MsgItemLinkHolder(View convertView) {
            super(convertView);

            linkView = convertView.findViewById(R.id.chatting_msg_item_linkview);

            linkTitle = (TextView) convertView.findViewById(R.id.chatting_msg_item_link_title);
            linkContent = (TextView) convertView.findViewById(R.id.chatting_msg_item_link_content);
            tvLink1 = (TextView) convertView.findViewById(R.id.chatting_msg_item_link_link1);
            linkDivider1 = convertView.findViewById(R.id.chatting_msg_item_link_divider_1);
            linkDivider = convertView.findViewById(R.id.chatting_msg_item_link_divider);
            tvLink2 = (TextView) convertView.findViewById(R.id.chatting_msg_item_link_link2);
        }
    }

    /**
     * [新闻]消息条目
     */
    public class MsgItemNewsHolder extends HolderItemViews {
        public View singleNewsView;
        public TextView singleNewsTitle;
        public TextView singleNewsDatetime;
        public ImageView singleNewsImg;
        public TextView singleNewsContent;

        public View singleNewsBtnView;
        public LinearLayout singleNewsAllBtnView;

        /**
         * Single-item news card: container, title, time, image and content, plus a button area and
         * a LinearLayout for all buttons, each found by its own id.
         */
        public MsgItemNewsHolder(View convertView) {
            super(convertView);
            singleNewsView = convertView.findViewById(R.id.single_news_view);
            singleNewsTitle = (TextView) convertView.findViewById(R.id.single_news_title);
            singleNewsDatetime = (TextView) convertView.findViewById(R.id.single_news_datetime);
            singleNewsImg = (ImageView) convertView.findViewById(R.id.single_news_img);
            singleNewsContent = (TextView) convertView.findViewById(R.id.single_news_content);

            singleNewsBtnView = convertView.findViewById(R.id.single_news_btn_view);
            singleNewsAllBtnView = (LinearLayout) convertView.findViewById(R.id.single_news_all_btn_view);
        }
    }

    /**
     * [多图文]消息条目
     */
    public class MsgItemNewsMutilHolder extends HolderItemViews {
        public View multiNewsView;
        public View multiNewsTopView;
        public ImageView multiNewsTopImg;
        public TextView multiNewsTopTitle;
        public LinearLayout multiNewsAddView;

        /**
         * Multi-item news card: a container, a top block with image and title, and a LinearLayout
         * named for added entries; nothing in this holder fills it.
         */
        public MsgItemNewsMutilHolder(View convertView) {
            super(convertView);
            multiNewsView = convertView.findViewById(R.id.multi_news_view);
            multiNewsTopView = convertView.findViewById(R.id.multi_news_topview);
            multiNewsTopImg = (ImageView) convertView.findViewById(R.id.multi_news_top_img);
            multiNewsTopTitle = (TextView) convertView.findViewById(R.id.multi_news_top_title);
            multiNewsAddView = (LinearLayout) convertView.findViewById(R.id.multi_news_add_view);
        }
    }

    /**
     * 常规消息
     */
    public class MsgItemNormalHolder extends HolderItemViews {
        public LinearLayout contentViewParent;
        public View mainView;

        public ChatMsgBubbleView contentView;

        public TextView tvContent;
        public TextView tvReplyTitle;
        public ImageView iconJump;
        public View replyLine;

        public TextView forwardGroupName;
        public TextView forwardPersonName;
        public TextView forwardSendTime;
        public View forwardLayout;

        public View frameLayout;

        public MsgItemPersonHolder personHolder;

        public MsgItemImageHolder imageHolder;

        public MsgItemVideoHolder videoHolder;

        public MsgItemVoiceHolder voiceHolder;

        public MsgItemShareHolder shareHolder;

        public MsgItemMergeMsgHolder mergeMsgHolder;

        public MsgItemShareFileHolder shareFileHolder;

        public ChatingItemMsgRedPaperHolder luckyHolder;

        public MsgItemStatusHolder statusHolder;

        public MsgItemFooterHolder footerHolder;

        public ImageView tracelessView;

        /**
         * Finds the normal bubble's own views, then builds every content-kind holder on the same
         * row view. The status holder built here is the one toggleMergeMode later reads.
         */
        public MsgItemNormalHolder(View convertView) {
            super(convertView);

            mainView = convertView.findViewById(R.id.chatting_msg_item_main_all);
            contentView = (ChatMsgBubbleView) convertView.findViewById(R.id.chatting_msg_item_contentview);

            tvContent = (TextView) convertView.findViewById(R.id.chatting_msg_item_tv_content);
            tvReplyTitle = (TextView) convertView.findViewById(R.id.chatting_msg_item_tv_reply);
            iconJump = (ImageView) convertView.findViewById(R.id.chatting_msg_item_iv_jump);
            replyLine = convertView.findViewById(R.id.chatting_msg_item_reply_line);

            forwardGroupName = (TextView) convertView.findViewById(R.id.forward_group_name);
            forwardPersonName = (TextView) convertView.findViewById(R.id.forward_person_name);
            forwardSendTime = (TextView) convertView.findViewById(R.id.forward_send_time);
            forwardLayout = convertView.findViewById(R.id.forward_layout);

            frameLayout = convertView.findViewById(R.id.frame_layout);

            personHolder = new MsgItemPersonHolder(convertView);
            imageHolder = new MsgItemImageHolder(convertView);
            videoHolder = new MsgItemVideoHolder(convertView);
            voiceHolder = new MsgItemVoiceHolder(convertView);
            shareHolder = new MsgItemShareHolder(convertView);
            mergeMsgHolder = new MsgItemMergeMsgHolder(convertView);
            shareFileHolder = new MsgItemShareFileHolder(convertView);
            // For this part, reset hides only itemDetail.
            luckyHolder = new ChatingItemMsgRedPaperHolder(convertView);
            statusHolder = new MsgItemStatusHolder(convertView);
            footerHolder = new MsgItemFooterHolder(convertView);
            tracelessView = (ImageView) convertView.findViewById(R.id.chatting_msg_item_traceless);
        }

        /**
         * Hides every content kind, the reply decoration, the forward header, each status piece,
         * the footer, the traceless mark and the frame, and clears the bubble's click listener. A
         * holder reused for another message therefore shows nothing until the binder turns on the
         * parts it needs. The mainView check skips layouts without a normal bubble; inside it,
         * every sub-view must be present.
         */
        public void reset() {
            if (mainView != null) {
                tvContent.setVisibility(View.GONE);
                tvReplyTitle.setVisibility(View.GONE);
                iconJump.setVisibility(View.GONE);
                replyLine.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);

                imageHolder.image.setVisibility(View.GONE);
                videoHolder.videoMsg.setVisibility(View.GONE);
                voiceHolder.voiceView.setVisibility(View.GONE);
                shareHolder.shareView.setVisibility(View.GONE);
                mergeMsgHolder.mergeMsgView.setVisibility(View.GONE);
                shareFileHolder.shareFileView.setVisibility(View.GONE);
                luckyHolder.itemDetail.setVisibility(View.GONE);
                statusHolder.statusView.setVisibility(View.GONE);
                statusHolder.dot.setVisibility(View.GONE);
                statusHolder.loading.setVisibility(View.GONE);
                statusHolder.resendBtn.setVisibility(View.GONE);
                statusHolder.unreadCount.setVisibility(View.GONE);
                statusHolder.unreadTips.setVisibility(View.GONE);

                footerHolder.footerView.setVisibility(View.GONE);
                normalHolder.contentView.setOnClickListener(null);
                tracelessView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Adds an ALIGN_RIGHT rule so the reply line's right edge lines up with referUI. referUI
         * needs a valid id, the line's parent must be a RelativeLayout for the cast, and other
         * rules on the line stay as they were.
         */
        public void setReplyLineAlign(View referUI) {
            if (mainView != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) replyLine.getLayoutParams();
                param.addRule(RelativeLayout.ALIGN_RIGHT, referUI.getId());
                replyLine.setLayoutParams(param);
            }
        }

        /**
         * Centers the status view vertically and removes the top and bottom anchors, since addRule
         * with 0 clears a rule; this undoes setStatusViewAlignContent.
         */
        public void setStatusViewAlignFooter() {
            if (mainView != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) statusHolder.statusView.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                param.addRule(RelativeLayout.ALIGN_TOP, 0);
                param.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                statusHolder.statusView.setLayoutParams(param);
            }
        }

        /**
         * Anchors the status view's top and bottom to the bubble so it spans the bubble's height,
         * and clears vertical centering. The two align methods clear each other's rules, so
         * whichever runs last is the only layout in force.
         */
        public void setStatusViewAlignContent() {
            if (mainView != null) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) statusHolder.statusView.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                param.addRule(RelativeLayout.ALIGN_TOP, contentView.getId());
                param.addRule(RelativeLayout.ALIGN_BOTTOM, contentView.getId());
                statusHolder.statusView.setLayoutParams(param);
            }
        }
    }

    public class MsgItemVideoHolder extends HolderItemViews {
        public ImageView previewImg;
        public View videoMsg;
        public ImageView playIcon;
        public TextView videoSizeTextView;
        public TextView videoLenTextSize;

        /**
         * Video message: preview image, play icon, and size and length labels, under the videoMsg
         * container that reset hides.
         */
        public MsgItemVideoHolder(View convertView) {
            super(convertView);
            previewImg = (ImageView) convertView.findViewById(R.id.preview_image);
            videoMsg = convertView.findViewById(R.id.video_msg);
            playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            videoSizeTextView = (TextView) convertView.findViewById(R.id.video_size);
            videoLenTextSize = (TextView) convertView.findViewById(R.id.video_len);
        }
    }

    public class MsgItemImageHolder extends HolderItemViews {
        public ImageView image;

        /**
         * Image messages use a single image view, which reset hides directly.
         */
        public MsgItemImageHolder(View convertView) {
            super(convertView);
            image = (ImageView) convertView.findViewById(R.id.chatting_msg_item_image);
        }
    }

    public class MsgItemPersonHolder extends HolderItemViews {
        public View avatarView;
        public ImageView avatar;
        public TextView userName;
        public TextView userDept;
        public BadgeView badgeStatusView;//头像状态

        public MsgItemPersonHolder(View convertView) {
            super(convertView);
            avatarView = convertView.findViewById(R.id.chatting_msg_item_avatar);
            avatar = (ImageView) convertView.findViewById(R.id.chatting_msg_item_iv_avatar);
            userName = (TextView) convertView.findViewById(R.id.chatting_msg_item_username);
            userDept = (TextView) convertView.findViewById(R.id.chatting_msg_item_userdept);
            // The badge is built with the application context rather than the row's, wraps the
            // avatar view, and is created anew for every holder.
            badgeStatusView = new BadgeView(MelvenixApplication.getContext(), avatar);
        }

    }

    public class MsgItemVoiceHolder extends HolderItemViews {
        public View voiceView;
        public ImageView voicePic;
        public TextView voiceSeconds;

        /**
         * Voice message: container, icon and seconds label; reset hides only the container.
         */
        public MsgItemVoiceHolder(View convertView) {
            super(convertView);
            voiceView = convertView.findViewById(R.id.chatting_msg_item_voice);
            voicePic = (ImageView) convertView.findViewById(R.id.chatting_msg_item_voice_pic);
            voiceSeconds = (TextView) convertView.findViewById(R.id.chatting_msg_item_voice_seconds);
        }
    }

    /**
     * [应用]消息条目
     */
    public class MsgItemShareHolder extends HolderItemViews {
        public View shareView;
        public ImageView shareIcon;
        public TextView shareTitle;
        public TextView shareContent;
        public TextView tvFrom;
        public ImageView logo;

        public TextView primaryContent;
        public TextView secondaryContent;
        public ImageView smallShareIcon;

        /**
         * tvFrom and logo here use different ids from the footer holder's fields of the same
         * names, so the two pairs are separate views. shareView is the container that reset hides.
         */
        public MsgItemShareHolder(View convertView) {
            super(convertView);
            shareView = convertView.findViewById(R.id.chatcontent_share_app);
            shareIcon = (ImageView) convertView.findViewById(R.id.share_app_img);
            shareTitle = (TextView) convertView.findViewById(R.id.share_title);
            shareContent = (TextView) convertView.findViewById(R.id.share_content);
            tvFrom = (TextView) convertView.findViewById(R.id.chatting_share_footer_text);
            logo = (ImageView) convertView.findViewById(R.id.chatting_share_footer_logo);

            primaryContent = (TextView) convertView.findViewById(R.id.primaryContent);
            secondaryContent = (TextView) convertView.findViewById(R.id.secondaryContent);
            smallShareIcon = (ImageView) convertView.findViewById(R.id.smallShareIcon);
        }
    }

    /**
     * [合并转发]消息条目
     */
    public class MsgItemMergeMsgHolder extends HolderItemViews {
        public EllipsizedMultilineTextView mergeMsgContent;
        public TextView mergeMsgTitle;
        public View mergeMsgView;

        /**
         * Merged-forward card: a title, a multi-line content view, and the container that reset
         * hides.
         */
        public MsgItemMergeMsgHolder(View convertView) {
            super(convertView);
            mergeMsgContent = (EllipsizedMultilineTextView) convertView.findViewById(R.id.mergeMsgContent);
            mergeMsgTitle = (TextView) convertView.findViewById(R.id.mergeMsgTitle);
            mergeMsgView = convertView.findViewById(R.id.fag_chatting_msg_item_mergemsg);
        }
    }

    /**
     * 分享文件消息
     */
    public class MsgItemShareFileHolder extends HolderItemViews {
        public View shareFileView;
        public ImageView shareFileIcon;
        public TextView shareFileName;
        public TextView shareFileSize;

        /**
         * File message: a container, an icon, a name and a size label; reset hides only the
         * container.
         */
        public MsgItemShareFileHolder(View convertView) {
            super(convertView);

            shareFileView = convertView.findViewById(R.id.chatting_msg_item_sharefile);
            shareFileIcon = (ImageView) convertView.findViewById(R.id.fileIcon);
            shareFileName = (TextView) convertView.findViewById(R.id.fileName);
            shareFileSize = (TextView) convertView.findViewById(R.id.fileSize);
        }
    }

    public class MsgItemStatusHolder extends HolderItemViews {
        public View statusView;

        public Button resendBtn;//重发
        public ImageView dot;//队列
        public ProgressBar loading;// 进度条
        public TextView unreadTips;//未读提示
        public TextView unreadCount;//未读数量

        /**
         * Status area: its container plus the resend, queue dot, progress and unread widgets.
         * reset hides each of them separately, so showing the container alone does not bring its
         * children back.
         */
        public MsgItemStatusHolder(View convertView) {
            super(convertView);

            statusView = convertView.findViewById(R.id.chatting_msg_item_status);

            resendBtn = (Button) convertView.findViewById(R.id.chatting_msg_item_resend);
            dot = (ImageView) convertView.findViewById(R.id.chatting_msg_item_dot);
            loading = (ProgressBar) convertView.findViewById(R.id.chatting_msg_item_loading);
            unreadTips = (TextView) convertView.findViewById(R.id.chatting_msg_item_unread_tips);
            unreadCount = (TextView) convertView.findViewById(R.id.chatting_msg_item_unread);
        }
    }

    public class MsgItemFooterHolder extends HolderItemViews {
        public View footerView;

        public TextView tvFrom;
        public ImageView logo;
        public TextView extraText;

        /**
         * Footer: source text, logo and an extra text line, with footerView as the container that
         * reset hides.
         */
        public MsgItemFooterHolder(View convertView) {
            super(convertView);
            footerView = convertView.findViewById(R.id.chatting_msg_item_footer);
            tvFrom = (TextView) convertView.findViewById(R.id.chatting_msg_item_footer_text);
            logo = (ImageView) convertView.findViewById(R.id.chatting_msg_item_footer_logo);
            extraText = (TextView) convertView.findViewById(R.id.extra_text);
        }
    }
}
