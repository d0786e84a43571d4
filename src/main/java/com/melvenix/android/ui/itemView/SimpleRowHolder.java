/*
 * Fills one shared icon, title and detail layout from whichever of four source classes sits at the
 * position, chosen by instanceof. Because holders are reused across rows, each branch sets icon
 * and detail visibility itself, and the detail is made visible again up front. Person rows go
 * through showPerson, which also makes the icon visible again. Taps report the bound position to
 * the callback.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.api.LiveTextMsg;
import com.galvonex.vvoip.video.bean.LiveVideoStatus;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.InviteVoiceItemSource;
import com.melvenix.android.ui.itemSource.LiveMsgItemSource;
import com.melvenix.android.ui.itemSource.LivePersonItemSource;
import com.melvenix.client.R;

import java.util.List;

/**
 * Row of the smaller lists (icon, title, detail): check-in groups, people invited to a voice
 * meeting, live chat messages and the people asking to join a live video. A tap reports the row.
 */
public class SimpleRowHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private final Activity mActivity;
    private final ItemHolderInterface mCallback;
    private ImageView mIcon;
    private TextView mTitle, mDesc;
    private int mPos;

    /**
     * The layout comes from the caller, so each layout passed in must contain the three ui_item
     * ids looked up in findView.
     */
    public SimpleRowHolder(Activity activity, ViewGroup parent, int layoutId, ItemHolderInterface callback) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void findView(View convertView) {
        mIcon = (ImageView) convertView.findViewById(R.id.ui_item_icon);
        mTitle = (TextView) convertView.findViewById(R.id.ui_item_title);
        mDesc = (TextView) convertView.findViewById(R.id.ui_item_desc);
    }

    /**
     * A null person still shows the default avatar and an empty name rather than leaving the
     * previous row's data in place.
     */
    private void showPerson(PersonDetail p) {
        mIcon.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayImageCircle(mActivity, p == null ? null : p.photoUrl, mIcon, R.drawable.ui_avatar_default);
        mTitle.setText(p == null ? "" : p.name);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList, int position) {
        mPos = position;
        BaseRecyclerSource source = souceList.get(position);
        // Live-message rows hide the detail, so without this reset a reused holder would keep it
        // hidden for other row kinds.
        mDesc.setVisibility(View.VISIBLE);
        if (source instanceof SignGroupInfo) {
            SignGroupInfo g = (SignGroupInfo) source;
            mIcon.setVisibility(View.GONE);
            mTitle.setText(g.getSignGroupName());
            // The detail shows the number of check-in points, e.g. a group with 3 points formats
            // the string with 3.
            mDesc.setText(mActivity.getString(R.string.ui_sign_group_points, g.getSignPointList().size()));
        } else if (source instanceof InviteVoiceItemSource) {
            InviteVoiceItemSource s = (InviteVoiceItemSource) source;
            showPerson(s.getPerson());
            // The notified text appears only once the invitee has been notified; otherwise the
            // detail is blank.
            mDesc.setText(s.hasNotify() ? mActivity.getString(R.string.ui_invite_voice_notified) : "");
        } else if (source instanceof LiveMsgItemSource) {
            LiveTextMsg msg = ((LiveMsgItemSource) source).getLiveMsg();
            mIcon.setVisibility(View.GONE);
            // Sender name and message form one title line separated by a colon and a space, and
            // the detail line is hidden.
            mTitle.setText(msg.getSendName() + ": " + msg.getMsg());
            mDesc.setVisibility(View.GONE);
        } else if (source instanceof LivePersonItemSource) {
            LivePersonItemSource s = (LivePersonItemSource) source;
            VvoipPerson person = s.getPerson();
            showPerson(person.personDetail);
            LiveVideoStatus status = s.getLiveStatus();
            // Only the request and connected states have a label; any other status leaves the
            // detail empty.
            mDesc.setText(status == LiveVideoStatus.STATUS_VIDEO_REQUEST ? mActivity.getString(R.string.ui_live_request)
                    : status == LiveVideoStatus.STATUS_VIDEO_CONNECTED ? mActivity.getString(R.string.ui_live_connected) : "");
        }
        // Sources of other classes reach here with only the listener set, keeping the views'
        // earlier content.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onItemViewClicked(v, mPos);
        }
    }
}
