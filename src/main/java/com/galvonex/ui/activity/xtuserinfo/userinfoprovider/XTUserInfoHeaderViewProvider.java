/*
 * Binds the single header row of the user-info list from an XTUserInfoHeaderItem. It shows either
 * the external-person tip or the follow badge, a gender-based background, an optional bottom
 * background, the avatar with its status badge, the name and the gender icon. The root view is
 * handed to the listener as soon as it is inflated, so the listener must be set before the adapter
 * creates the header. setContext must be called before binding, because resources and the
 * BadgeView need the context. Tapping the avatar opens a full-screen viewer, which requires that
 * context to be an Activity.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewProvider;

import ru.truba.touchgallery.bean.Picture;

public class XTUserInfoHeaderViewProvider extends ItemViewProvider<XTUserInfoHeaderItem, XTUserInfoHeaderViewProvider.HeaderViewHolder> {

    /**
     * Called from onCreateViewHolder, so it has to be registered before the header is created.
     */
    private OnUserInfoHeaderViewListener onUserInfoHeaderViewListener;

    private Context context;
    /**
     * Holds the background chosen by the most recent bind.
     */
    private Drawable user_bg_drawable;
    /**
     * Created on the first bind that has a PersonDetail, attached to that holder's portrait icon,
     * and reused by every later bind.
     */
    public BadgeView badgeStatusView;

    public void setOnUserInfoHeaderViewListener(OnUserInfoHeaderViewListener onUserInfoHeaderViewListener) {
        this.onUserInfoHeaderViewListener = onUserInfoHeaderViewListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.xt_user_info_header, parent, false);
        // The listener receives the root view before the holder is built, for example to keep a
        // reference to the header view.
        onUserInfoHeaderViewListener.onUserInfoHeaderRootViewBack(root);
        return new HeaderViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull final XTUserInfoHeaderItem xtUserInfoHeaderItem) {
        // For an external person only the external tip shows. For anyone else the follow badge is
        // made visible first, and refreshFriendStatus may then hide it again for status 0.
        if (xtUserInfoHeaderItem.isExtPerson()) {
            holder.iv_extfriend_tip.setVisibility(View.VISIBLE);
            holder.iv_buluo_friendship.setVisibility(View.GONE);
        } else {
            holder.iv_buluo_friendship.setVisibility(View.VISIBLE);
            holder.iv_extfriend_tip.setVisibility(View.GONE);
            refreshFriendStatus(holder, xtUserInfoHeaderItem.getBuluoStatus());
        }
        setGenderIconBackGround(xtUserInfoHeaderItem.getGender(), holder);

        // setBackground exists from API 16 on; older devices use setBackgroundDrawable. A null
        // drawable leaves the previous background in place.
        if (Build.VERSION.SDK_INT >= 16) {
            if (xtUserInfoHeaderItem.getDrawable() != null)
                holder.user_Layout_bottom.setBackground(xtUserInfoHeaderItem.getDrawable());
        } else {
            if (xtUserInfoHeaderItem.getDrawable() != null)
                holder.user_Layout_bottom.setBackgroundDrawable(xtUserInfoHeaderItem.getDrawable());
        }
        setHeaderViewIcon(xtUserInfoHeaderItem.getPersonDetail(), xtUserInfoHeaderItem.getPhotoUrl(), xtUserInfoHeaderItem.getWorkStatus(), holder);
        // A blank name leaves the text as it was from any earlier bind.
        if (!StringUtils.isStickBlank(xtUserInfoHeaderItem.getName())) {
            holder.user_name.setText(xtUserInfoHeaderItem.getName());
        }
        setGenderIv(xtUserInfoHeaderItem.getGender(), holder);

        holder.iv_buluo_friendship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInfoHeaderViewListener.onFriendStatusBtnClicked(xtUserInfoHeaderItem.getBuluoStatus());
            }
        });
        // Only the background avatar view gets this listener.
        holder.user_portrait_icon_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetail personDetail = xtUserInfoHeaderItem.getPersonDetail();
                // With no detail or photo URL, the viewer shows the default people drawable
                // wrapped in the drawable scheme. Otherwise it shows the 640 variant of
                // personDetail.photoUrl, which is not the item photo URL used for the thumbnail.
                if (personDetail == null || StringUtils.isStickBlank(personDetail.photoUrl)) {
                    viewBigIcon(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                    return;
                }
                viewBigIcon(ImageUtils.spec640(personDetail.photoUrl));
            }
        });
    }


    /**
     * A status outside 0 to 2 leaves the badge as the caller set it: visible, with its previous
     * background.
     */
    private void refreshFriendStatus(@NonNull HeaderViewHolder holder, final int FriendStatus) {
        switch (FriendStatus) {
            case 0:// 0未关注
                holder.iv_buluo_friendship.setVisibility(View.GONE);
                break;
            case 1: // 1 已关注
                holder.iv_buluo_friendship.setVisibility(View.VISIBLE);
                holder.iv_buluo_friendship.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:// 2 已关注可私信
                holder.iv_buluo_friendship.setVisibility(View.VISIBLE);
                holder.iv_buluo_friendship.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
        }
    }

    /**
     * 加载头像
     */
    private void setHeaderViewIcon(PersonDetail personDetail, String photoUrl, String workStatus,
                                   @NonNull HeaderViewHolder holder) {

        try {
            if (personDetail != null) {
                if (badgeStatusView == null) {
                    badgeStatusView = new BadgeView(context, holder.user_portrait_icon);
                }
                // The status badge is updated only when a PersonDetail is present.
                XTUserInfoCommonUtils.showPersonStatusBig(badgeStatusView, personDetail);
            }

            // The 180 variant of the photo URL is loaded into both the foreground and the
            // background avatar views.
            String portraitUrl = ImageUtils.spec180(photoUrl);
            ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(),
                    portraitUrl, holder.user_portrait_icon, R.drawable.common_img_people, false, workStatus,
                    12, 20, 35);

            ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(),
                    portraitUrl, holder.user_portrait_icon_bg, R.drawable.common_img_people, false, workStatus,
                    12, 20, 35);
            holder.user_portrait_icon_bg.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // An exception while loading is printed and swallowed. The name and gender icon are
            // set afterwards, so they are still bound.
            e.printStackTrace();
        }
    }

    /**
     * 加载性别图标
     */
    private void setGenderIv(int gender,
                             @NonNull HeaderViewHolder holder) {
        // Gender 0 hides the icon but still sets the male background. Any value outside 0 to 2
        // leaves the icon unchanged.
        switch (gender) {
            case 0: //保密
                holder.im_gender.setVisibility(View.GONE);
                holder.im_gender.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 1: //男
                holder.im_gender.setVisibility(View.VISIBLE);
                holder.im_gender.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 2: //女
                holder.im_gender.setVisibility(View.VISIBLE);
                holder.im_gender.setBackgroundResource(R.drawable.profile_tip_female);
                break;
        }
    }

    private void setGenderIconBackGround(int gender,
                                         @NonNull HeaderViewHolder holder) {
        // Only gender 2 gets the female background. Every other value, including 0, gets the male
        // one.
        if (gender == 2) { // 1 代表男 2 代表女
            user_bg_drawable = context.getResources().getDrawable(R.drawable.personinfo_female_bg);
        } else {
            user_bg_drawable = context.getResources().getDrawable(R.drawable.personinfo_male_bg);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            holder.user_layout.setBackground(user_bg_drawable);
        } else {
            holder.user_layout.setBackgroundDrawable(user_bg_drawable);
        }
    }

    /**
     * Wraps the path in a single-picture list and opens the image viewer at position 0, with the
     * buttons and index hidden and the user-info flag set.
     */
    private void viewBigIcon(String path) {
        Picture picture = new Picture();
        picture.original_pic = path;
        picture.contentType = "image/jpg";
        ArrayList<Picture> picList = new ArrayList<>(1);
        picList.add(picture);
        //默认加载第一张图片.
        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", picList);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("intent_is_from_userinfo", true);//从个人信息进入查看相片
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * onUserInfoHeaderRootViewBack fires once per inflated header. onFriendStatusBtnClicked
     * receives the item's current follow status.
     */
    public interface OnUserInfoHeaderViewListener {

        void onUserInfoHeaderRootViewBack(View root_view);

        void onFriendStatusBtnClicked(int BuluoStatus);
    }


    /**
     * Field names and ids cross over: user_layout is bound to user_layout_sexbg, and
     * user_Layout_bottom is bound to user_layout.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout user_layout;    //性别背景
        LinearLayout user_Layout_bottom;
        ImageView iv_extfriend_tip;    //代表是外部人员
        ImageView iv_buluo_friendship;    //代表是团队人员之间的关注关系
        ImageView user_portrait_icon;    //用户头像
        ImageView user_portrait_icon_bg;    //用户头像
        TextView user_name;    //用户名字
        ImageView im_gender;    //性别标志

        public HeaderViewHolder(View itemView) {
            super(itemView);
            user_layout = (LinearLayout) itemView.findViewById(R.id.user_layout_sexbg);
            user_Layout_bottom = (LinearLayout) itemView.findViewById(R.id.user_layout);
            iv_extfriend_tip = (ImageView) itemView.findViewById(R.id.iv_extra_friend_tip);
            iv_buluo_friendship = (ImageView) itemView.findViewById(R.id.iv_buluo_friendship);
            user_portrait_icon = (ImageView) itemView.findViewById(R.id.user_portrait_icon);
            user_portrait_icon_bg = (ImageView) itemView.findViewById(R.id.user_portrait_icon_bg);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            im_gender = (ImageView) itemView.findViewById(R.id.user_gender);
        }
    }
}
