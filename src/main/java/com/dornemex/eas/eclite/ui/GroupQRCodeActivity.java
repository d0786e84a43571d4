/*
 * Shows a group or enterprise invite QR code and lets the user save it, share it, or open the
 * scanner, with the loading and the actions themselves done by a QRCodePresenter. onCreate reads
 * the invite flag first, because initTitleBar and initFindViews both branch on it, and binds the
 * views before starting the presenter, because the presenter's refresh callbacks write into those
 * view fields. Two values arrive later from the presenter: qrCodeType, which the title-bar menu
 * reads, and shareType, which the save button reads. Each click reads the current value, so a
 * click before the callback sees the default of -1.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.QrCodeCameraPreviewActivity;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.invites.presenter.IQRCodePresenter;
import com.dornemex.eas.eclite.ui.invites.presenter.QRCodePresenter;
import com.dornemex.eas.eclite.ui.invites.view.IQRCodeView;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupQRCodeActivity extends SwipeBackActivity implements IQRCodeView, View.OnClickListener {

    public static final String INTENT_GROUP_ID = "intent_groupId";
    public static final String INTENT_IS_FROM_PERSON_QRCODE = "intent_is_from_person_qrcode";
    public static final String INTENT_IS_FROM_INVITE_QRCODE = "intent_is_from_invite_qrcode";

    private ImageView im_qrcode_preview;
    private TextView tv_qr_groupName;
    private ImageView myqr_portrait_iv;
    private TextView tv_show_invalid_time; // -- 过期状态
    LinearLayout ll_qrcode_root;
    LinearLayout ll_save_view;
    LinearLayout ll_qrcode;
    private TextView tv_qrcode_type;
    private TextView tv_qrcode_saveimage;
    private TextView tv_qrcode_share;
    private LinearLayout ll_qrcode_operate;
    /**
     * 加入外部群
     */
    private TextView extJoinGroup;

    private DialogBottom dialog = null; // 对话框

    IQRCodePresenter presenter;

    // true：企业外部二维码分享，false：群调入二维码分享，默认为false
    private boolean isFromInviteQRCode = false;
    // 分享方式：微信分享：1；保存到相册：3;
    private int shareType = -1;
    // 二维码类型，默认是-1
    private int qrCodeType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qrcode);
        isFromInviteQRCode = getIntent().getBooleanExtra(INTENT_IS_FROM_INVITE_QRCODE, false);
        initActionBar(this);
        initFindViews();
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (isFromInviteQRCode) {
            mTitleBar.setTopTitle(getResources().getString(R.string.enterprise_invite_qrcode_title));
        } else {
            mTitleBar.setTopTitle(getResources().getString(R.string.group_invite_qrcode_title));
        }
        // The right button opens the bottom menu. The listener reads qrCodeType only when tapped,
        // not when the title bar is built.
        mTitleBar.setRightBtnText(getResources().getString(R.string.invite_qrcode_more));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateForQrcode(qrCodeType);
            }
        });
    }

    private void initFindViews() {
        /**------------------图片---------------------*/
        im_qrcode_preview = (ImageView) findViewById(R.id.im_qrcode_preview);
        tv_qr_groupName = (TextView) findViewById(R.id.myqr_username_tv);
        myqr_portrait_iv = (ImageView) findViewById(R.id.myqr_portrait_iv);
        tv_show_invalid_time = (TextView) findViewById(R.id.tv_show_invalid_time);

        ll_qrcode_root = (LinearLayout) findViewById(R.id.ll_qrcode_root);
        ll_save_view = (LinearLayout) findViewById(R.id.ll_save_view);
        ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);
        tv_qrcode_type = (TextView) findViewById(R.id.tv_qrcode_type);

        tv_qrcode_saveimage = (TextView) findViewById(R.id.tv_qrcode_saveimage);
        tv_qrcode_share = (TextView) findViewById(R.id.tv_qrcode_share);
        ll_qrcode_operate = (LinearLayout) findViewById(R.id.ll_qrcode_operate);
        // The save/share row stays hidden until refreshUrlView runs, so the user cannot act before
        // the image is set.
        ll_qrcode_operate.setVisibility(View.GONE);

        tv_qrcode_share.setOnClickListener(this);
        tv_qrcode_saveimage.setOnClickListener(this);

        extJoinGroup = (TextView) findViewById(R.id.ext_join_group);
        extJoinGroup.setOnClickListener(this);
        String groupId = getIntent().getStringExtra(INTENT_GROUP_ID);
        // External groups and enterprise invites hide the "join external group" link and its tip.
        // Only an internal group invite keeps them.
        if (Group.isExtGroupByGroupId(groupId) || isFromInviteQRCode) {
            setFootViewGone();
        }
        // This text is a placeholder. refreshDescribe overwrites it once the presenter supplies a
        // description.
        if (UserPrefs.isPersonalSpace()) {
            tv_show_invalid_time.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            tv_show_invalid_time.setText(getResources().getString(R.string.qrcode_myqrcode));
        }
    }

    @Override
    public void setFootViewGone() {
        extJoinGroup.setVisibility(View.GONE);
        findViewById(R.id.invite_outter_friend_tip).setVisibility(View.GONE);
    }

    private void initPresenter() {
        // The presenter gets the activity as a constructor argument, then as the view, then the
        // launch intent; start() runs last so the intent is already set when loading begins.
        presenter = new QRCodePresenter(this);
        presenter.setView(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * The dialog is built only on the first call, and its items are fixed by the codeType given
     * then; later calls just show the existing dialog. For example, an internal group
     * (QRCODE_INERGROUP) gets scan and cancel, while the external, person and invite types also
     * get save. A type matching no case, such as the default -1, adds no items.
     */
    private void showOperateForQrcode(int codeType) {
        if (!isFromInviteQRCode)
            TrackUtil.traceEvent("businesschat_code_more");
        if (dialog == null) {
            dialog = new DialogBottom(this);
            List<Integer> itemIDs = new ArrayList<Integer>();
            switch (codeType) {
                case QRCodePresenter.QRCODE_INERGROUP: {
                    itemIDs.add(R.string.qrcode_scan);
                    itemIDs.add(R.string.qrcode_cancel);
                    break;
                }
                case QRCodePresenter.QRCODE_EXTGROUP:
                case QRCodePresenter.QRCODE_PERSON_QRCODE:
                case QRCodePresenter.QRCODE_INVITE: {
                    itemIDs.add(R.string.qrcode_save);
                    itemIDs.add(R.string.qrcode_scan);
                    itemIDs.add(R.string.qrcode_cancel);
                    break;
                }
            }
            // Every selection first dismisses the dialog, then records a tracking event with the
            // chosen item's text, cancel included.
            dialog.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {
                @Override
                public void onItemStrClick(int itemStrID) {
                    dialog.dismiss();
                    switch (itemStrID) {
                        case R.string.qrcode_share: // 分享二维码到其他应用
                            presenter.shareToOther(ll_save_view);
                            break;
                        case R.string.qrcode_save: // 保存二维码到手机
                            presenter.saveQrImageToLocal(ll_save_view);
                            break;
                        case R.string.qrcode_share_to_wx:// 分享到微信好友
                            presenter.shareQrImageToWX(ll_save_view, 0);
                            break;
                        case R.string.qrcode_scan:
                            Intent i = new Intent(GroupQRCodeActivity.this, QrCodeCameraPreviewActivity.class);
                            startActivity(i);
                            break;
                        case R.string.qrcode_cancel: // 取消
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            break;
                    }
                    TrackUtil.traceEvent("businesschat_more_select", getString(itemStrID));
                }
            });
        } else {
            dialog.show();
        }
    }

    @Override
    public void refreshUrlView(Bitmap bitmap) {
        // A null bitmap shows a placeholder drawable as the background. Either way the operations
        // row becomes visible.
        if (bitmap != null) {
            im_qrcode_preview.setImageBitmap(bitmap);
        } else {
            im_qrcode_preview.setBackgroundResource(R.drawable.common_img_place_pic);
        }
        ll_qrcode_operate.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshDescribe(String mesc) {
        // When the presenter returns marks, each marked substring of mesc is coloured with
        // accent_fc5; when it returns null, the text is shown plain.
        String[] tmarks = presenter.highlightText(mesc);
        //设置标记文字
        if (tmarks != null) {
            SpannableString matchText = Utils.matcherSearchTitle(getResources().getColor(R.color.accent_fc5), mesc, tmarks);
            tv_show_invalid_time.setText(matchText);
        } else {
            tv_show_invalid_time.setText(mesc);
        }
    }

    @Override
    public void refreshIconAndTitle(String icon, String title, String qrCodeTypeStr) {
        ImageLoaderUtils.displayImageCircle(this, icon, myqr_portrait_iv);
        tv_qr_groupName.setText(title);
        // A blank type string leaves the label's current text in place instead of clearing it.
        if (!StringUtils.isStickBlank(qrCodeTypeStr))
            tv_qrcode_type.setText(qrCodeTypeStr);
    }


    @Override
    public void refreshSendTypeAndText(String text, int platType) {
        tv_qrcode_saveimage.setText(text);
        // platType decides what the save button does later in onClick.
        shareType = platType;
    }

    @Override
    public void refreshQrCodeType(int codeType) {
        qrCodeType = codeType;
    }

    /**
     * The handler has no message logic of its own; onClick uses it only to post delayed runnables.
     * Because it is created with the activity, those runnables run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qrcode_saveimage:
                // The action runs after 300 ms. SAVE_IMAGE saves the layout as an image. SHARE_WX
                // sends it to WeChat with mode 0 for enterprise invites and 1 otherwise. Any other
                // shareType, including the default -1, does nothing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shareType == QRCodePresenter.SAVE_IMAGE) {
                            presenter.saveQrImageToLocal(ll_save_view);
                        } else if (shareType == QRCodePresenter.SHARE_WX) {
                            if (isFromInviteQRCode) {
                                presenter.shareQrImageToWX(ll_save_view, 0); //企业邀请
                            } else {
                                presenter.shareQrImageToWX(ll_save_view, 1); //分享到朋友圈
                            }
                        }
                    }
                }, 300);
                break;
            case R.id.tv_qrcode_share:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.shareToOther(ll_save_view);
                    }
                }, 300);

                break;
            case R.id.ext_join_group:
                // Shows a one-button dialog with the external-group explanation. No presenter call
                // is made.
                DialogFactory.showMyDialog1Btn(GroupQRCodeActivity.this, null, getResources().getString(R.string.group_qrcode_tip_content),
                        getString(R.string.ext_540), null, true, false);
                break;
        }
    }
}
