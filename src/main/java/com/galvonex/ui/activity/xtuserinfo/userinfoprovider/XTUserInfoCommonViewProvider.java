/*
 * Binds one kind of contact row in a multitype RecyclerView list from an XTUserInfoCommonViewItem.
 * It sets the title, value, value colour, optional left and right icons, the arrow, the expand
 * button and the dividers. Taps are routed by the type of the item's LoginContact: "P" opens a
 * call-choice dialog, "E" launches an email intent, and "O" with input type "schema" opens a light
 * app. Every other tap is reported to the registered listener together with the item's
 * CommonItemType. A long press on a "P" or "E" row offers to copy the value to the clipboard. The
 * context is cast to Activity on the call, email and light-app paths, and the listener is called
 * without a null check, so both must be in place before rows are tapped.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

/**
 * One provider instance binds every row of this type, so the listener and context fields are
 * shared by all of them.
 */
public class XTUserInfoCommonViewProvider extends ItemViewProvider<XTUserInfoCommonViewItem, XTUserInfoCommonViewProvider.XTUsrInfoBaseViewHolder> {

    /**
     * Used directly inside the click handlers, so set it before the list becomes interactive.
     */
    private OnUserInfoCommonItemViewClickListener listener;
    private Context context;

    public XTUserInfoCommonViewProvider(Context context) {
        this.context = context;
    }


    public void setOnUserInfoCommonItemViewClickListener(OnUserInfoCommonItemViewClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    protected XTUsrInfoBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself.
        View root = inflater.inflate(R.layout.xtuserinfo_phone_item_view, parent, false);
        return new XTUsrInfoBaseViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUsrInfoBaseViewHolder holder, @NonNull final XTUserInfoCommonViewItem xtUserInfoCommonViewItem) {
        holder.phone_title.setText(xtUserInfoCommonViewItem.getTitle());
        holder.phone_value.setText(xtUserInfoCommonViewItem.getValues());

        // A colour id of -1 means the item has no custom colour, so the value falls back to
        // primary_fc1. The colour is set in both branches because recycled holders would otherwise
        // keep the previous item's colour.
        if (xtUserInfoCommonViewItem.getValueColorResId() != -1) {
            holder.phone_value.setTextColor(context.getResources().getColor(xtUserInfoCommonViewItem.getValueColorResId()));
        } else {
            holder.phone_value.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
        }
        // Each visibility is set in both branches for the same recycling reason.
        if (xtUserInfoCommonViewItem.getLeftImageViewDrawable() != null) {
            holder.iv_left.setVisibility(View.VISIBLE);
            holder.iv_left.setImageDrawable(xtUserInfoCommonViewItem.getLeftImageViewDrawable());
        } else {
            holder.iv_left.setVisibility(View.GONE);
        }

        if (xtUserInfoCommonViewItem.getRightImageViewDrawable() != null) {
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.iv_right.setImageDrawable(xtUserInfoCommonViewItem.getRightImageViewDrawable());
        } else {
            holder.iv_right.setVisibility(View.GONE);
        }

        if (xtUserInfoCommonViewItem.isShowRowRightBtn()) {
            holder.ho_row_img.setVisibility(View.VISIBLE);
        } else {
            holder.ho_row_img.setVisibility(View.GONE);
        }
        holder.item_common__down.setVisibility(xtUserInfoCommonViewItem.isShowDownBtn() ? View.VISIBLE : View.GONE);
        holder.item_divider.setVisibility(xtUserInfoCommonViewItem.isShowDivider() ? View.VISIBLE : View.GONE);
        holder.item_divide_line.setVisibility(xtUserInfoCommonViewItem.isShowDividerLine() ? View.VISIBLE : View.GONE);

        //修改 下拉按钮的状态
        if (xtUserInfoCommonViewItem.isShowDownBtnDown()) {
            // If neither flag is set, the image from the previous bind stays. If both are set, the
            // close image wins because it is applied second.
            holder.iv_common_btn.setImageResource(R.drawable.user_info_open_img);
        }
        if (xtUserInfoCommonViewItem.isShowDownBtnUp()) {
            holder.iv_common_btn.setImageResource(R.drawable.user_info_close_img);
        }
        //crm 工作经历 现实自己所在的团队
        if (xtUserInfoCommonViewItem.isShowCrmCompanyMove()) {
            holder.tv_crmcompany_move.setVisibility(View.VISIBLE);
        } else {
            holder.tv_crmcompany_move.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so that they capture the item now shown in this
        // recycled holder.
        holder.item_common__down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommonDownBtnClicked(xtUserInfoCommonViewItem.getType());
            }
        });
        holder.rl_common_item_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press. When no dialog is shown, false is
                // returned and the view still delivers the normal click on release.
                return showBtnLongClickedDialog(xtUserInfoCommonViewItem.getLoginContact());
            }
        });
        holder.rl_common_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginContact contact = xtUserInfoCommonViewItem.getLoginContact();
                // A contact with no type, or with a blank type, is reported as a plain row click.
                // A "P" contact whose personId is blank reaches the phone dialog, which returns
                // without doing anything.
                if (contact == null || StringUtils.isStickBlank(contact.type)) {
                    listener.onItemRootViewClicked(xtUserInfoCommonViewItem.getType());
                } else {
                    if ("P".equals(contact.type)) {
                        showPhoneOperateDialog(contact, xtUserInfoCommonViewItem.getPersonId());
                    } else if ("E".equals(contact.type)) {
                        showEmailOperate(xtUserInfoCommonViewItem.getPersonId(), contact);
                    } else if (contact.type.equals("O") && contact.inputType.equals("schema")) {
                        gotoLightApp(contact.uri);
                    } else {
                        listener.onItemRootViewClicked(xtUserInfoCommonViewItem.getType());
                    }
                }

            }
        });

        holder.tv_crmcompany_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCrmCompanyMoveClicked();
            }
        });

        // Even an empty listener makes the icon clickable, so taps on it are consumed here and do
        // not fire the row's root click.
        holder.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "P" the right icon dials straight away without the choice dialog. "E"
                // behaves like the root click, and any other type does nothing.
                LoginContact loginContact = xtUserInfoCommonViewItem.getLoginContact();
                if (loginContact == null || StringUtils.isStickBlank(loginContact.type)) {
                } else {
                    if ("P".equals(loginContact.type)) {
                        List<LoginContact> loginContactList = new ArrayList<>();
                        loginContactList.add((xtUserInfoCommonViewItem.getLoginContact()));
                        // callPhone takes a list, so the single contact is wrapped in a
                        // one-element list.
                        XTUserInfoCommonUtils.callPhone((Activity) context, loginContactList);
                        XTUserInfoCommonUtils.updateLastUserTime((Activity) context, xtUserInfoCommonViewItem.getPersonId());
                    } else if ("E".equals(loginContact.type)) {
                        showEmailOperate(xtUserInfoCommonViewItem.getPersonId(), loginContact);
                    }
                }
            }
        });


    }


    /**
     * 拨打电话
     */
    private void showPhoneOperateDialog(final LoginContact loginContact, final String personId) {
        // Both the contact and a non-blank personId are required. Otherwise no dialog appears.
        if (loginContact == null || StringUtils.isStickBlank(personId)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The menu order must match the switch below: index 0 is the free call and index 1 is the
        // normal phone call.
        final String[] menu = {context.getString(R.string.userinfo_free_call),
                context.getString(R.string.userinfo_normal_phone)};

        builder.setTitle(context.getString(R.string.userinfo_please_choose))
                .setItems(menu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // A free call needs the feature enabled and a non-empty number.
                                // Otherwise it falls back to a normal call, and on that fallback
                                // the last-use time is not updated.
                                if (Me.isFreeCallEnable() && loginContact != null && !TextUtils.isEmpty(loginContact.value)) {
                                    XTUserInfoCommonUtils.ucsCallBack(loginContact.value, personId, context);
                                    XTUserInfoCommonUtils.updateLastUserTime((Activity) context, personId);
                                } else {
                                    List<LoginContact> cc = new ArrayList<>();
                                    cc.add(loginContact);
                                    XTUserInfoCommonUtils.callPhone((Activity) context, cc);
                                }
                                break;
                            case 1:
                                List<LoginContact> cc = new ArrayList<>();
                                cc.add(loginContact);
                                XTUserInfoCommonUtils.callPhone((Activity) context, cc);
                                break;
                            default:
                                break;
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private boolean showBtnLongClickedDialog(final LoginContact loginContact) {
        boolean isPopDialog = false;
        // Only email ("E") and phone ("P") contacts get a copy menu. Every other case returns
        // false.
        if (loginContact == null || StringUtils.isStickBlank(loginContact.type) || (!loginContact.type.equals("E") && !loginContact.type.equals("P"))) {
            isPopDialog = false;
        } else {
            AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(context);
            String s = context.getString(R.string.userinfo_copy_phone);
            // The label defaults to the copy-phone text and is swapped for the copy-email text for
            // "E".
            if (loginContact.type.equals("E")) {
                s = context.getString(R.string.userinfo_copy_email);
            }
            adb.setItems(new String[]{s}, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        // Copies the raw contact value through the legacy android.text
                        // ClipboardManager.
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(loginContact.value);
                    }
                }
            }).show();



            // Tells the long-click handler that the press was consumed.
            isPopDialog = true;
        }
        return isPopDialog;
    }


    private void showEmailOperate(String personId, LoginContact loginContact) {
        // Sends with the message/rfc822 type so email apps handle the intent. The subject and body
        // are empty, and the only recipient is the contact value.
        final Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        String emailSubject = "";
        String emailBody = "";
        String emailAddress[] = {(loginContact.value)};

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                emailSubject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                emailBody);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                emailAddress);

        emailIntent.setType("message/rfc822");
        ((Activity) context).startActivity(emailIntent);
        // Records the tracking event and the last-use time after the email app is launched.
        TrackUtil.traceEvent("contact_info_email");
        XTUserInfoCommonUtils.updateLastUserTime((Activity) context, personId);

    }


    private void gotoLightApp(final String schemeUri) {
        if (!com.melvenix.android.util.StringUtils.isStickBlank(schemeUri)) {
            try {
                Uri uri = Uri.parse(schemeUri);
                String appId = uri.getQueryParameter("appid");
                String urlParam = uri.getQueryParameter("urlparam");
                LightAppJump.gotoLightApp((Activity) context, appId, "", urlParam);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Looks up every child view once per inflated row so that binding does not repeat
     * findViewById.
     */
    static class XTUsrInfoBaseViewHolder extends RecyclerView.ViewHolder {

        private TextView phone_title;
        private TextView phone_value;
        private ImageView iv_left;
        private ImageView iv_right;
        private ImageView ho_row_img;
        private TextView item_divider;
        private View item_divide_line;
        private RelativeLayout item_common__down;

        private ImageView iv_common_btn;
        private RelativeLayout rl_common_item_root;
        private TextView tv_crmcompany_move;

        public XTUsrInfoBaseViewHolder(View itemView) {
            super(itemView);
            phone_title = (TextView) itemView.findViewById(R.id.contact_text);
            phone_value = (TextView) itemView.findViewById(R.id.contact_value);
            iv_left = (ImageView) itemView.findViewById(R.id.iv_left);
            iv_right = (ImageView) itemView.findViewById(R.id.iv_right);
            ho_row_img = (ImageView) itemView.findViewById(R.id.ho_row_img);
            item_divider = (TextView) itemView.findViewById(R.id.item_divider);
            item_divide_line = itemView.findViewById(R.id.item_divide_line);
            // The field item_common__down is bound to the view id rl_common__down.
            item_common__down = (RelativeLayout) itemView.findViewById(R.id.rl_common__down);

            iv_common_btn = (ImageView) itemView.findViewById(R.id.iv_common_btn);
            rl_common_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_common_item_root);
            tv_crmcompany_move = (TextView) itemView.findViewById(R.id.tv_crmcompany_move);
        }
    }

    /**
     * Callbacks receive the row's CommonItemType so that one listener can tell the rows apart.
     */
    public interface OnUserInfoCommonItemViewClickListener {

        void onCommonDownBtnClicked(CommonItemType type);

        void onItemRootViewClicked(CommonItemType type);

        void onCrmCompanyMoveClicked();
    }


    public enum CommonItemType {
        LoginContact, OtherContact,
        Default, ColleagueCircle,
        CrmCompany, CardPic;
    }

}
