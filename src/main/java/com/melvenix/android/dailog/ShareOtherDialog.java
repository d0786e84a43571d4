/*
 * Shows a grid dialog of share targets and runs the one the user taps. onCreate builds the views
 * and an adapter over itemList; subclasses may fill that list with items that carry their own
 * click handlers, while initShareDetails fills it from the hide flags with targets that route
 * through gotoShared. A tap closes the dialog, then runs the item's listener. Failing that, and
 * only when a MediaMessage is set, it stamps the target on the message, notifies the optional
 * OnShareItemClickListener for every target except colleague, and passes the message to
 * SharedUtil. The hide flags must be set before initShareDetails, which reads them.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到其他对话框
 */
public class ShareOtherDialog extends KdBaseDialog {

    protected TextView tvTitle;
    protected GridView gridView;
    protected View cancelView;

    /**
     * Created in onCreate and shared by reference with mAdapter, so callers clear it or add to it
     * and then call notifyDataSetChanged; it stays null until the dialog is first shown.
     */
    protected List<ShareItem> itemList = null;
    protected ShareOtherAdapter mAdapter;
    protected SharedUtil mSharedUtil = null;
    private MediaMessage mMedia = null;

    private boolean isHideSMS = false;//短信
    private boolean isHideQQ = false;//QQ
    private boolean isHideWB = false;//微博
    private boolean isHideWX = false;//微信
    private boolean isHideWxCircle = false;
    private boolean isHideBL = false;//部落
    /**
     * Every target starts visible except the in-app message entry, which appears only after
     * setHideMSG(false).
     */
    private boolean isHideMSG = true;//企信

    /**
     * Type strings that shareWay searches for; most of them are also passed to the listener by
     * gotoShared.
     */
    public static final String SHARE_TYPE_BULUO = "buluo";
    public static final String SHARE_TYPE_SMS = "sms";
    public static final String SHARE_TYPE_QQ = "qq";
    public static final String SHARE_TYPE_QZONE = "qzone";
    public static final String SHARE_TYPE_WEIBO = "weibo";
    public static final String SHARE_TYPE_WECHAT = "wechat";
    public static final String SHARE_TYPE_WXCircle = "moments";

    private OnShareItemClickListener mOnShareItemClickListener;

    public ShareOtherDialog(Context context) {
        super(context);
    }

    public ShareOtherDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShareOtherDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setHideSMS(boolean isHideSMS) {
        this.isHideSMS = isHideSMS;
    }

    public void setHideQQ(boolean isHideQQ) {
        this.isHideQQ = isHideQQ;
    }

    public void setHideWB(boolean isHideWB) {
        this.isHideWB = isHideWB;
    }

    public void setHideWX(boolean isHideWX) {
        this.isHideWX = isHideWX;
    }

    public void setHideBL(boolean isHideBL) {
        this.isHideBL = isHideBL;
    }

    public void setHideMSG(boolean isHideMSG) {
        this.isHideMSG = isHideMSG;
    }

    public void setHideWxCircle(boolean isHideWxCircle) {
        this.isHideWxCircle = isHideWxCircle;
    }

    /**
     * Matches by substring, so "qq,wechat" shows QQ and WeChat and hides SMS, Weibo, moments and
     * buluo; the message entry is always hidden, and a null argument leaves every other flag
     * unchanged.
     */
    public void shareWay(String shareWay) {
        setHideMSG(true);
        if (shareWay != null) {
            setHideQQ(!shareWay.contains(SHARE_TYPE_QQ));
            setHideWX(!shareWay.contains(SHARE_TYPE_WECHAT));
            setHideSMS(!shareWay.contains(SHARE_TYPE_SMS));
            setHideWB(!shareWay.contains(SHARE_TYPE_WEIBO));
            setHideWxCircle(!shareWay.contains(SHARE_TYPE_WXCircle));
            setHideBL(!shareWay.contains(SHARE_TYPE_BULUO));
        }
    }

    public void setOnShareItemClickListener(OnShareItemClickListener mlistener) {
        mOnShareItemClickListener = mlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_other);

        // gotoShared uses this helper to send the message.
        mSharedUtil = new SharedUtil(mContext);

        tvTitle = (TextView) findViewById(R.id.share_other_title);
        gridView = (GridView) findViewById(R.id.share_other_grid);
        cancelView = findViewById(R.id.share_other_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        itemList = new ArrayList<ShareItem>();

        mAdapter = new ShareOtherAdapter(itemList);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the action runs; an item's own listener takes
                // precedence over media sharing, and an item with no listener and no media message
                // only closes the dialog.
                dismiss();
                ShareItem mItem = itemList.get(position);
                if (mItem.clickListener != null)
                    mItem.clickListener.onClick(view);
                else if (mMedia != null) {
                    gotoShared(mItem);
                }
            }
        });
    }

    private void gotoShared(ShareItem mItem) {
        // Maps the tapped label to a shareTarget code: colleague 5, SMS 4, QQ 1, Weibo 3, WeChat
        // 2, moments 7, message 6; WeChat and moments also set isShareToFriendCircle. The
        // colleague case notifies no listener, and an unmatched label keeps the previous
        // shareTarget.
        switch (mItem.textRid) {
            case R.string.invite_link_share_colleague:
                mMedia.shareTarget = 5;
                break;
            case R.string.invite_link_share_msg:
                mMedia.shareTarget = 4;
                if (mOnShareItemClickListener != null)
                    mOnShareItemClickListener.onItemClicked(SHARE_TYPE_SMS);
                break;
            case R.string.invite_link_share_qq:
                mMedia.shareTarget = 1;
                if (mOnShareItemClickListener != null)
                    mOnShareItemClickListener.onItemClicked(SHARE_TYPE_QQ);
                break;
            case R.string.invite_link_share_wb:
                mMedia.shareTarget = 3;
                if (mOnShareItemClickListener != null)
                    mOnShareItemClickListener.onItemClicked(SHARE_TYPE_WEIBO);
                break;
            case R.string.invite_link_share_wx:
                mMedia.shareTarget = 2;
                mMedia.isShareToFriendCircle = false;
                if (mOnShareItemClickListener != null)
                    mOnShareItemClickListener.onItemClicked(SHARE_TYPE_WECHAT);
                break;
            case R.string.invite_link_share_wxcircle:
                mMedia.shareTarget = 7;
                mMedia.isShareToFriendCircle = true;
                if (mOnShareItemClickListener != null)
                    mOnShareItemClickListener.onItemClicked(SHARE_TYPE_WXCircle);
                break;
            case R.string.sign_share_msg:
                mMedia.shareTarget = 6;
                if (mOnShareItemClickListener != null)
                    mOnShareItemClickListener.onItemClicked("msg");
                break;
            default:
                break;
        }
        // Reached from every branch, including default, so an unmatched label is still sent.
        mSharedUtil.shareMediaMessage(mMedia);
    }

    /**
     * Showing first makes sure onCreate has bound tvTitle before its text is set.
     */
    public void initShareTitle(String title) {
        this.show();
        tvTitle.setText(title);
    }

    public void initShareTitle(int titleId) {
        this.show();
        tvTitle.setText(titleId);
    }

    /**
     * Rebuilds itemList in a fixed order (message, colleague, SMS, WeChat, moments, QQ, Weibo),
     * skipping hidden targets; these items have no listener, so taps go through gotoShared with
     * the stored media.
     */
    public void initShareDetails(MediaMessage media) {
        this.show();
        mMedia = media;
        itemList.clear();
        ShareItem item = null;
        if (!isHideMSG) {
            item = new ShareItem();
            item.iconRid = R.drawable.me_icon_msg;
            item.textRid = R.string.sign_share_msg;
            itemList.add(item);
        }
        if (!isHideBL) {
            item = new ShareItem();
            item.iconRid = R.drawable.share_colleaue_icon;
            item.textRid = R.string.invite_link_share_colleague;
            itemList.add(item);
        }
        if (!isHideSMS) {
            item = new ShareItem();
            item.iconRid = R.drawable.me_icon_message;
            item.textRid = R.string.invite_link_share_msg;
            itemList.add(item);
        }
        if (!isHideWX) {
            item = new ShareItem();
            item.iconRid = R.drawable.me_icon_wechat;
            item.textRid = R.string.invite_link_share_wx;
            itemList.add(item);
        }
        if (!isHideWxCircle) {
            item = new ShareItem();
            item.iconRid = R.drawable.me_icon_friend;
            item.textRid = R.string.invite_link_share_wxcircle;
            itemList.add(item);
        }
        if (!isHideQQ) {
            item = new ShareItem();
            item.iconRid = R.drawable.me_icon_qq;
            item.textRid = R.string.invite_link_share_qq;
            itemList.add(item);
        }
        if (!isHideWB) {
            item = new ShareItem();
            item.iconRid = R.drawable.me_icon_weibo;
            item.textRid = R.string.invite_link_share_wb;
            itemList.add(item);
        }
        // With one visible target, item is that entry, so it is shared at once and the dialog
        // closes without offering a choice; with zero or several targets the grid is refreshed,
        // and with zero it stays empty.
        if (itemList.size() == 1) {
            gotoShared(item);
            dismiss();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏 QQ、短信、微博、微信分享
     */
    public void onlyShareBL() {
        // Moments, buluo and message flags are left as they are, and the change takes effect only
        // at the next initShareDetails.
        setHideQQ(true);
        setHideSMS(true);
        setHideWB(true);
        setHideWX(true);
    }

    /**
     * One grid cell: icon and label resource ids, plus an optional listener that bypasses
     * gotoShared; textRid is also the key gotoShared switches on.
     */
    public static class ShareItem {
        public int iconRid;
        public int textRid;
        public View.OnClickListener clickListener;
    }

    /**
     * Reads the list it was given by reference, so changes made through itemList show after
     * notifyDataSetChanged.
     */
    protected class ShareOtherAdapter extends BaseAdapter {

        private List<ShareItem> items = null;

        public ShareOtherAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Recycled cells reuse the ViewHolder kept in the view's tag, so findViewById runs
            // only when a cell is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ShareItem item = items.get(position);

            viewHolder.icon.setImageResource(item.iconRid);
            viewHolder.text.setText(item.textRid);
            return convertView;
        }
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView text;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_img);
            text = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the type string of the chosen target, or msg for the message entry, before the
     * message is sent.
     */
    public interface OnShareItemClickListener {
        public void onItemClicked(String type);
    }
}
