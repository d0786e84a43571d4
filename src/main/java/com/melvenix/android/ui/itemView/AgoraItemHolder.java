/*
 * Binds one voice-meeting participant into a grid cell: the name, an organizer highlight, the
 * avatar or an add/remove icon, a status badge, and either a mute or raised-hand icon or a volume
 * ring. setViewResource stores the bound source in mItemSource and the position in mPos.
 * refreshVolumeUI and refreshAvatarStatus read that stored source, so they need a prior bind of an
 * AgoraItemSource. The callback supplies the "creator" and "hostMode" values through getParameter
 * and receives every click on the avatar or its foreground with the bound position.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.AllCommonMemberHolder;
import com.melvenix.android.ui.itemSource.AgoraItemSource;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.CircleProgressView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.vvoip.audio.bean.VvoipPerson;

import java.util.List;

public class AgoraItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private Context mCtx;
    private ImageView mAvatarIm;
    private ImageView mAvatarForeGroundIm;
    private CircleProgressView mAvatarVolumeIm;
    private TextView mPersonNameTv;
    private BadgeView mBadgeStatusView;
    /**
     * Account values that mark a cell as an add or remove action instead of a person; they select
     * the plus or minus icon in place of a photo.
     */
    private final static String ADD = "+add";
    private final static String DEL = "-del";
    private ItemHolderInterface mItemInterface;
    /**
     * Position from the last bind, reported back on click.
     */
    private int mPos;
    private AgoraItemSource mItemSource;

    public AgoraItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface callBack) {
        // The base constructor calls findView before this body runs, so mCtx and mItemInterface
        // are still null inside findView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_person_grid_item, parent, false));
        mCtx = activity;
        mItemInterface = callBack;
    }

    @Override
    public void findView(View convertView) {
         mAvatarIm = (ImageView) convertView.findViewById(R.id.person_grid_item_avatar);
        mAvatarForeGroundIm = (ImageView) convertView.findViewById(R.id.person_grid_item_avatar_foreground);
        mAvatarVolumeIm  = (CircleProgressView) convertView.findViewById(R.id.person_grid_item_avatar_volume_bg);
        mPersonNameTv = (TextView) convertView.findViewById(R.id.person_grid_item_name);
        // One badge per holder, anchored on the avatar and reset at the start of every bind.
        mBadgeStatusView = new BadgeView(convertView.getContext(), mAvatarIm);
        // Lets code that holds only the item view get this holder back.
        convertView.setTag(this);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList, final int position) {
        // Reset first so a recycled cell drops the previous person's status even when the new
        // source has no person.
        AllCommonMemberHolder.resetPersonStatus(mBadgeStatusView);
        BaseRecyclerSource source = souceList.get(position);
        mPos = position;
        if (source instanceof AgoraItemSource) {
            mItemSource = (AgoraItemSource) source;
            VvoipPerson personItem = mItemSource.getPerson();
            if (personItem != null) {//具体的数据
                // The current user is labelled with the "me" string instead of their own name.
                if (!Me.get().isCurrentMe(personItem.account)) {
                    mPersonNameTv.setText(personItem.personDetail.name);
                } else {
                    mPersonNameTv.setText(R.string.me);
                }
                // getParameter("creator") must return a non-null String; it is matched against the
                // account ignoring case, and a match gives the organizer colour and icon.
                if (((String)mItemInterface.getParameter("creator")).equalsIgnoreCase(personItem.account)) {
                    mPersonNameTv.setTextColor(mCtx.getResources().getColor(R.color.voicemeeting_organizer));
                    ActivityUtils.setTextViewDrawableLeft(mPersonNameTv, R.drawable.app_pic_initiator_tip);
                } else {
                    mPersonNameTv.setTextColor(mCtx.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
                    ActivityUtils.cleanTextViewDrawable(mPersonNameTv);
                }
                // The account is tagged on the avatar, so click handlers can tell which person was
                // tapped.
                mAvatarIm.setTag(personItem.account);

                //刷新人员状态
                AllCommonMemberHolder.showPersonStatus(mBadgeStatusView, personItem.personDetail);
                if (ADD.equals(personItem.account)) {
                    mAvatarIm.setImageResource(R.drawable.detail_icon_more);
                } else if (DEL.equals(personItem.account)) {
                    mAvatarIm.setImageResource(R.drawable.detail_icon_minus);
                } else {
                    // Requests a 180-size variant of the photo and shows it cropped to a circle.
                    String imageUrl = ImageLoaderUtils.getResizeUrl(personItem.personDetail.photoUrl, 180);
                    ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), imageUrl, mAvatarIm);
                }
                // Run on every bind so the foreground and ring match this person and not the
                // cell's previous one.
                refreshAvatarStatus();
                setViewListenner();
            }
        }
    }


    private void setViewListenner() {
        mAvatarIm.setOnClickListener(this);
        mAvatarForeGroundIm.setOnClickListener(this);
    }

    private int getNewVolume() {
        return mItemSource.getNewVolume();
    }

    private int getOldVolume() {
        return mItemSource.getOldVolume();
    }

    /**
     * Builds ring data from the bound source's old and new volume together with the given ratio,
     * and hands it to the ring view to redraw.
     */
    public void refreshVolumeUI(float deltaRatio) {
        mAvatarVolumeIm.refreshDrawData(new CircleProgressView.RingData(getOldVolume(), getNewVolume(), deltaRatio));
   }

    /**
     * Muted with a speak request in host mode shows the hand icon; muted otherwise shows the mute
     * icon; unmuted hides the icon and shows the ring. The ring is INVISIBLE rather than GONE when
     * muted, so it keeps its space.
     */
    private void refreshAvatarStatus() {
        if (mItemSource.isMute()) {//静音状态，显示静音或举手的UI
            // "hostMode" is unboxed to boolean, so the callback must return a non-null Boolean for
            // it.
            if (mItemSource.isRequestSpeak() && (boolean)mItemInterface.getParameter("hostMode")) {//表示举手
                mAvatarForeGroundIm.setImageResource(R.drawable.agora_handup_small);
                mAvatarForeGroundIm.setVisibility(View.VISIBLE);
                mAvatarVolumeIm.setVisibility(View.INVISIBLE);
            } else {
                mAvatarForeGroundIm.setImageResource(R.drawable.agora_mute_small);
                mAvatarForeGroundIm.setVisibility(View.VISIBLE);
                mAvatarVolumeIm.setVisibility(View.INVISIBLE);
            }
        } else {//未静音，显示音量
            mAvatarForeGroundIm.setVisibility(View.GONE);
            mAvatarVolumeIm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A holder built with a null callback ignores clicks.
        if (mItemInterface != null) {
            mItemInterface.onItemViewClicked(v, mPos);
        }
    }

}
