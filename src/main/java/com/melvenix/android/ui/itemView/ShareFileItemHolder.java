/*
 * Binds one ShareFileItemSource into a file row and forwards taps to the callback with the
 * position saved at bind time. The adapter passes the full source list and the selected list; this
 * holder reads only the source at the given position, and the check icon comes from the source
 * itself rather than from the selected list.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.melvenix.client.R;

import java.util.List;

/**
 * A file row of a file list that can be picked from (layout ui_share_file_item): check icon, type
 * icon, name and size. The row and the check icon report taps with their own view.
 */
public class ShareFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private final Activity mActivity;
    private final ItemHolderInterface mCallback;
    private ImageView mCheck, mIcon;
    private TextView mName, mInfo;
    /**
     * Position of the last bind; onClick reports it, so a tap refers to the item bound most
     * recently.
     */
    private int mPos;

    public ShareFileItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface callback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_share_file_item, parent, false));
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void findView(View convertView) {
        mCheck = (ImageView) convertView.findViewById(R.id.left_check_icon);
        mIcon = (ImageView) convertView.findViewById(R.id.share_file_icon);
        mName = (TextView) convertView.findViewById(R.id.share_file_name);
        mInfo = (TextView) convertView.findViewById(R.id.share_file_info);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> souceList, List<BaseRecyclerSource> selectedSourceList, int position) {
        // Stored before the type check, so a source of another class still updates the position
        // while the views keep their earlier content.
        mPos = position;
        BaseRecyclerSource source = souceList.get(position);
        if (!(source instanceof ShareFileItemSource)) {
            return;
        }
        ShareFileItemSource s = (ShareFileItemSource) source;
        KdFileInfo info = s.getItemInfos();
        mCheck.setVisibility(s.getShowCheck() ? View.VISIBLE : View.GONE);
        mCheck.setImageResource(s.getCheckIconRes(mActivity));
        // Folders take the source's folder icon; other files get an icon chosen by extension and
        // encryption flag.
        mIcon.setImageResource(info.isFolder() ? s.getFolderIconRes()
                : ImageUitls.getFileIconRes(info.getFileExt(), false, info.isEncrypted()));
        mName.setText(info.getFileName());
        // Folders show no size; for files the byte length is passed as text to the size formatter.
        mInfo.setText(info.isFolder() ? "" : StringUtils.getFileSize(String.valueOf(info.getFileLength())));
        // One listener serves both views; the receiver tells the row from the check icon by the
        // view passed along.
        itemView.setOnClickListener(this);
        mCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onItemViewClicked(v, mPos);
        }
    }
}
