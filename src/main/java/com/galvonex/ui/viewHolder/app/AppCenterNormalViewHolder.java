/*
 * Binds one app entry, held in a PortalModel, to a list row that several screens reuse: boutique
 * recommendations, app center management and review, the personal "more apps" list, app market
 * search results and message search results. The constructor looks up all child views once. Every
 * bind method first calls common() for logo, name, tags, auth badge and description. It then
 * chooses the right-hand controls according to whether TeamPrefs reports the current user as an
 * app manager, and wires click handlers that either call an adapter-supplied listener or act
 * directly. Rows are recycled, so the show helpers set visibility in both branches instead of
 * relying on layout defaults.
 */
package com.galvonex.ui.viewHolder.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;

/**
 * Fields are public, and the whole holder is passed to AppOperationsUtil.showAppTags in common(),
 * which can therefore reach any of these views.
 */
public class AppCenterNormalViewHolder extends RecyclerView.ViewHolder {
    /**
     * Adapters inflate this layout for the holder, so every id looked up in the constructor must
     * exist in it.
     */
    public static final int LayoutResource = R.layout.app_center_normal_list_item;

    public ImageView appCenterListItemLogo;
    public TextView appCenterListItemTvName;
    public TextView appCenterListItemTvDetail;
    public LinearLayout appCenterListItemLabel;
    public TextView appCenterListItemTvDel;
    public TextView appCenterListItemTvAdd;
    public LinearLayout appCenterListItem;
    public ImageView appCenterListItemMore;
    public View headView;
    public View footerMoreView;
    public TextView tvType;
    public View lineView;
    public View clickableView;
    public View viewOfficial;
    public TextView mAuth;
    public TextView mPay;
    public TextView mFree30;
    public View include_auth_type;
    public TextView tvAuthType;
    public ImageView ivAuthType;
    public View mDivideLine;
    public ImageView mRightIcon;

    public AppCenterNormalViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null for an id the layout lacks, and the later setVisibility or
        // setText calls on that field would then throw a NullPointerException.
        appCenterListItem = itemView.findViewById(R.id.app_center_list_item);
        appCenterListItemLogo = itemView.findViewById(R.id.app_center_list_item_logo);
        appCenterListItemTvName = itemView.findViewById(R.id.app_center_list_item_tv_name);
        appCenterListItemTvDetail = itemView.findViewById(R.id.app_center_list_item_tv_detail);
        appCenterListItemLabel = itemView.findViewById(R.id.app_center_list_item_label);
        appCenterListItemTvDel = itemView.findViewById(R.id.app_center_list_item_tv_del);
        appCenterListItemTvAdd = itemView.findViewById(R.id.app_center_list_item_tv_add);
        appCenterListItemMore = itemView.findViewById(R.id.app_center_list_item_more);
        headView = itemView.findViewById(R.id.ll_head);
        footerMoreView = itemView.findViewById(R.id.ll_item_footer_more);
        tvType = itemView.findViewById(R.id.tv_type);
        lineView = itemView.findViewById(R.id.bottom_line);
        clickableView = itemView.findViewById(R.id.view_clickable);
        viewOfficial = itemView.findViewById(R.id.tv_official);
        mAuth = itemView.findViewById(R.id.tv_auth);
        mPay = itemView.findViewById(R.id.tv_pay);
        mFree30 = itemView.findViewById(R.id.tv_free);
        include_auth_type = itemView.findViewById(R.id.include_auth_type);
        // tvAuthType and ivAuthType are searched only inside the included auth layout, so
        // include_auth_type must be found first and must not be null.
        tvAuthType = include_auth_type.findViewById(R.id.tv_auth_type);
        ivAuthType = include_auth_type.findViewById(R.id.iv_auth_type);
        mDivideLine = itemView.findViewById(R.id.diverLine);
        mRightIcon = itemView.findViewById(R.id.app_center_list_item_right_icon);
    }

    /**
     * Fills the parts of the row that every bind method shares. Each public bind calls it before
     * choosing buttons, so the button helpers run after it.
     */
    private void common(final Activity context, final PortalModel portalModel) {
        // Rows with fIsBout set get a corner-by-percentage logo with a text tag. All other rows
        // get a rounded logo whose 12 dp radius is converted through DensityUtil.dip2px. Both
        // paths use the same placeholder drawable.
        if (portalModel.fIsBout) {
            ImageLoaderUtils.displayCornerByPercentageWithTag(MelvenixApplication.getInstance(), 12,
                    portalModel.getAppLogo(),
                    appCenterListItemLogo, R.drawable.app_img_app_normal_12,
                    AndroidUtils.s(R.string.recommend));
        } else {
            ImageLoaderUtils.displayImageWithRadix(MelvenixApplication.getInstance(), portalModel.getAppLogo(),
                    appCenterListItemLogo, R.drawable.app_img_app_normal_12,
                    DensityUtil.dip2px(MelvenixApplication.getContext(), 12));
        }

        // 名称
        appCenterListItemTvName.setText(portalModel.getAppName());

        // 标签
        AppOperationsUtil.showAppTags(context, this, portalModel.getTags(), portalModel.getAppNote());

        // 展示官方或认证（盖章）信息
        showExtraInfo(portalModel);
        // 描述
        if (TextUtils.isEmpty(portalModel.FProfile)) {
            appCenterListItemTvDetail.setVisibility(View.GONE);
        } else {
            appCenterListItemTvDetail.setVisibility(View.VISIBLE);
            appCenterListItemTvDetail.setText(portalModel.FProfile);
        }
    }

    /**
     * The manager layout shows only the add button and hides the delete button, right icon and
     * more button. mFree30 appears only when FIsFree is 1. The button style follows openStatus: 1
     * uses the add style; 2 uses the add style until the app is added, then the app_detail_1
     * style; 3 always uses app_detail_1. Any other openStatus matches no case, so text and colors
     * stay as the last bind of this recycled view set them.
     */
    private void showRightBtnAppManager(final Activity context, final PortalModel portalModel, boolean bAppAdded) {
        appCenterListItemTvAdd.setVisibility(View.VISIBLE);
        appCenterListItemTvDel.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
        appCenterListItemMore.setVisibility(View.GONE);
        if (portalModel.FIsFree == 1) {
            mFree30.setVisibility(View.VISIBLE);
        } else {
            mFree30.setVisibility(View.GONE);
        }
        // Click handlers use the same openStatus mapping: the add label leads to an add action and
        // the app_detail_1 label leads to opening the app. Change both places together.
        switch (portalModel.openStatus) {
            case 1:
                appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.extfriend_recommend_add));
                appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            case 2:
                if (!bAppAdded) {
                    appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.extfriend_recommend_add));
                    appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                    appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
                } else {
                    appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.app_detail_1));
                    appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                    appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                }
                break;
            case 3:
                appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.app_detail_1));
                appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);

                break;
        }
    }

    /**
     * The add button is hidden here, but its label and style are still set from appAdded.
     * bindPersonalMoreViewHolder can therefore make it visible afterwards and show the correct
     * state without setting the text again.
     */
    private void showRightBtnNormalPerson(final Activity context, PortalModel portalModel, boolean appAdded) {
        appCenterListItemTvAdd.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.VISIBLE);
        appCenterListItemMore.setVisibility(View.GONE);
        mFree30.setVisibility(View.GONE);
        if (!appAdded) {
            appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.extfriend_recommend_add));
            appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
            appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
        } else {
            appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.app_detail_1));
            appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
            appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        }
    }

    /**
     * Both branches set visibility explicitly, because a recycled row keeps the divider state of
     * its previous item.
     */
    private void showDividerLine(boolean bShowDividerLine) {
        if (bShowDividerLine) {
            mDivideLine.setVisibility(View.VISIBLE);
        } else {
            mDivideLine.setVisibility(View.GONE);
        }
    }

    // 消息页面搜索结果app显示  如果没有查看更多（>3）不显示尾部信息
    public void showMsgSearchApp(final Activity context, final PortalModel portalModel, int position, boolean bAppAdded,
                                 final SearchInfo info, SearchInfo preItem, SearchInfo nextItem, String searchKey, boolean ifHideTipsFooter) {
        // Binds a row in message search results. It chooses the right-hand button by role, then
        // decides whether this row opens a group header and whether it closes the group with a
        // "more" footer.
        common(context, portalModel);
        // The manager role is read at bind time to pick the layout. The click handler reads it
        // again at click time before offering the purchase page.
        if (TeamPrefs.getIsAppManager()) {    // 管理员
            showRightBtnAppManager(context, portalModel, bAppAdded);
            // A listener is attached only in the manager branch. For other users the add button is
            // hidden by showRightBtnNormalPerson.
            appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (portalModel.openStatus) {
                        case 1:
                            // openStatus 1 acts only when the app id is not blank. It then tries,
                            // in order: the purchase page, the access-control page, and finally
                            // DredgeAppActivity.
                            if (!StringUtils.isStickBlank(portalModel.getAppId())) { // 应用市场中的应用
                                // The purchase page opens only when all of these hold: the user is
                                // a manager, FIsFree is 1, orderUrl is non-empty and orderState is
                                // 1, 3, 4 or 5. For example, FIsFree 1 with orderState 2 skips it
                                // and falls through to the access-control check.
                                if (TeamPrefs.getIsAppManager() && portalModel.FIsFree == 1 && !TextUtils.isEmpty(portalModel.orderUrl)
                                        && (portalModel.orderState == 1 || portalModel.orderState == 3 || portalModel.orderState == 4 || portalModel.orderState == 5)) {
                                    LightAppJump.openOnlyUrlInWebView(context, AppCenterModel.getAppOrderUrl(portalModel), context.getString(R.string.buy_app), true);
                                } else {
                                    // Access control needs both the flag and a non-empty index
                                    // URL. If either is missing, the row opens DredgeAppActivity
                                    // with the model passed as an extra.
                                    if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                        LightAppJump.gotoAccessControlWebPage(context, portalModel);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("extra_app_portal", portalModel);
                                        intent.putExtra("extra_app_category", "app_recommend");
                                        intent.setClass(context, DredgeAppActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        case 2:
                            // bAppAdded is the value captured when the row was bound. Updating the
                            // label inside onAddListener does not change it, so the branch taken
                            // on a later click depends on the next bind.
                            if (!bAppAdded) {
                                AccountUtil.getInstance().addApp(context, portalModel, null, new AccountUtil.AddAppListener() {
                                    @Override
                                    public void onAddListener(boolean isOk) {
                                        // Switches the button to the app_detail_1 style in place,
                                        // then posts an AppDredgeEvent of type 0 carrying the
                                        // model through BusProvider.postOnMain, which any bus
                                        // subscriber can pick up.
                                        appCenterListItemTvAdd.setText(AndroidUtils.s(R.string.app_detail_1));
                                        appCenterListItemTvAdd.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                                        appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);

                                        AppDredgeEvent event = new AppDredgeEvent();
                                        event.setType(0);
                                        event.setPortalModel(portalModel);
                                        BusProvider.postOnMain(event);
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        // A string error is shown to the user as a toast, and the
                                        // button keeps its add style.
                                        ToastUtils.showMessage(context, errorMsg);
                                    }

                                    @Override
                                    public void onError(SendMessageItem sendMessageItem) {

                                    }

                                });
                            } else {
                                // An already added app with openStatus 2 opens directly, the same
                                // as openStatus 3.
                                AppOperationsUtil.openApp(context, portalModel);
                            }
                            break;
                        case 3:
                            AppOperationsUtil.openApp(context, portalModel);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            showRightBtnNormalPerson(context, portalModel, bAppAdded);
        }
        // The header is made visible first, and checkTipsView then sets its final state and text.
        headView.setVisibility(View.VISIBLE);
        // 头部
        if (position == 0) {
            checkTipsView(false, R.string.search_common_tips_app);
        } else if (preItem == null) {
            checkTipsView(true, R.string.search_common_tips_app);
        } else if (preItem.searchType != info.searchType) {
            checkTipsView(true, R.string.search_common_tips_app);
        } else {
            checkTipsView(false, R.string.search_common_tips_app);
        }
        // 尾部
        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(context, info, searchKey, true, R.string.search_common_tips_footer);
            } else if (nextItem.searchType != info.searchType) {
                checkFooterMoreView(context, info, searchKey, true, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(context, info, searchKey, false, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(context, info, searchKey, false, R.string.search_common_tips_footer);
        }
    }

    /**
     * Sets the header text even when the header is hidden. The TextView is looked up inside
     * headView on every call.
     */
    private void checkTipsView(boolean add, int rid) {
        headView.setVisibility(add ? View.VISIBLE : View.GONE);
        TextView tv_type = headView.findViewById(R.id.tv_type);
        tv_type.setText(rid);
    }

    /**
     * The click listener is attached whether or not the footer is shown. A GONE view receives no
     * clicks, so it only matters when add is true. A click does something only for searchType 6;
     * other types are ignored.
     */
    private void checkFooterMoreView(final Activity context, final SearchInfo item, final String searchKey, boolean add, int rid) {
        footerMoreView.setVisibility(add ? View.VISIBLE : View.GONE);
        footerMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 6: app search results
                if (item.searchType == 6) {
                    Intent intent = new Intent();
                    intent.setClass(context, SearchCommonActivity.class);
                    SearchParam searchParam = new SearchParam();
                    searchParam.setSearchAll(false);
                    searchParam.setKeyWord(searchKey);
                    searchParam.setLimitCount(0);
                    // The host must be a SearchCommonActivity, because this cast supplies the
                    // first page of type-6 results. Any other Activity makes the click throw a
                    // ClassCastException.
                    searchParam.setSearchResults(((SearchCommonActivity) context).getWebFirstPageData(6));
                    searchParam.setSearchApp(true);
                    intent.putExtra("search_param", searchParam);
                    // The opened search screen returns its result to the host's onActivityResult
                    // under request code 1001.
                    context.startActivityForResult(intent, 1001);
                }
            }
        });
    }

    //展示官方或认证（盖章）信息
    private void showExtraInfo(PortalModel portalModel) {

        // A null model returns early and leaves both badge views exactly as the previous bind of
        // this row set them.
        if (portalModel == null)
            return;

        // viewOfficial is reset to GONE first, so only authType 1 shows it. Types 1 and 0 also
        // load text and an icon into include_auth_type, and every branch sets that include to
        // GONE.
        viewOfficial.setVisibility(View.GONE);
        if (portalModel.authType == 1) {
            include_auth_type.setVisibility(View.GONE);
            //官方
            tvAuthType.setText(R.string.app_auth_official);
            ivAuthType.setImageResource(R.drawable.app_authed_official);
            viewOfficial.setVisibility(View.VISIBLE);
        } else if (portalModel.authType == 0) {
            //云之家认证
            include_auth_type.setVisibility(View.GONE);
            tvAuthType.setText(R.string.app_auth_yzj);
            ivAuthType.setImageResource(R.drawable.app_authed_yzj);
        } else {
            include_auth_type.setVisibility(View.GONE);
        }
    }

    /**
     * 精品推荐使用
     *
     * @param portalModel
     */
    public void bindBoutiqueAppViewHolder(final Activity context, final PortalModel portalModel, final int position,
                                          boolean bAppAdded, boolean bShowDividerLine, final BoutiqueAppAdapter.IListener listener) {
        // Binds a boutique recommendation row. The add button forwards to the adapter's listener
        // instead of acting itself, and a null listener makes both the button and the row inert.
        common(context, portalModel);
        if (TeamPrefs.getIsAppManager()) {
            showRightBtnAppManager(context, portalModel, bAppAdded);
        } else {
            showRightBtnNormalPerson(context, portalModel, bAppAdded);
        }
        // For non-managers the add button is hidden, so this handler only takes effect on manager
        // rows. onAddBtnClick matches the add label and onOpenApp matches the app_detail_1 label
        // set by showRightBtnAppManager.
        appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    switch (portalModel.openStatus) {
                        case 1:
                            listener.onAddBtnClick(position, portalModel);
                            break;
                        case 2:
                            if (!bAppAdded) {
                                listener.onAddBtnClick(position, portalModel);
                            } else {
                                listener.onOpenApp(position, portalModel);
                            }
                            break;
                        case 3:
                            listener.onOpenApp(position, portalModel);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Replaces any listener left on the delete button from an earlier bind of this recycled
        // view with one that does nothing.
        appCenterListItemTvDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        showDividerLine(bShowDividerLine);
        // A tap on the row reports the position captured at bind time.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, portalModel);
                }
            }
        });
    }

    /**
     * 应用中心管理应用、应用考核的应用
     *
     * @param mShowType
     * @param context
     * @param portalModel
     * @param position
     * @param bAppAdded
     * @param bShowDividerLine
     * @param listener
     */
    public void bindAppCenterViewHolder(final int mShowType, final Activity context, final PortalModel portalModel,
                                        final int position, boolean bAppAdded, boolean bShowDividerLine, final AppCenterAdapter.IListener listener) {
        // Binds a row in the app center. For managers, mShowType 3 shows the more-menu layout and
        // any other value shows the add or open button. Non-managers get the right icon layout.
        common(context, portalModel);
        if (TeamPrefs.getIsAppManager()) {
            // 3: app management
            if (mShowType == 3) {
                appCenterListItemTvAdd.setVisibility(View.GONE);
                appCenterListItemTvDel.setVisibility(View.GONE);
                mRightIcon.setVisibility(View.GONE);
                // In management mode only the more button is visible. Add, delete, right icon and
                // mFree30 are hidden.
                appCenterListItemMore.setVisibility(View.VISIBLE);
                mFree30.setVisibility(View.GONE);
                appCenterListItemMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final String[] menu;
                        // The menu depends on reqStatus. Status 0 or 3 gets three entries (show on
                        // personal page, change scope, delete), and every other value gets two.
                        // For example, with reqStatus 1, the entry at which 0 is change scope, not
                        // show on personal page.
                        switch (portalModel.reqStatus) {
                            case 0:// 自己员工角色
                            case 3:// 创建人
                                menu = new String[]{AndroidUtils.s(R.string.shwo_app_to_personal_page),
                                        AndroidUtils.s(R.string.change_scope),
                                        AndroidUtils.s(R.string.delete)};
                                break;
                            default: // 云之家管理员角色、超管角色（非创建人）
                                menu = new String[]{
                                        AndroidUtils.s(R.string.change_scope),
                                        AndroidUtils.s(R.string.delete)};

                                break;
                        }
                        final String[] ss = menu;
                        builder.setTitle(null)
                                .setItems(ss, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The choice is matched by comparing its text with the
                                        // same string lookups used to build the menu, not by
                                        // index, because the menu length changes with reqStatus.
                                        if (AndroidUtils.s(R.string.shwo_app_to_personal_page).equals(ss[which])) {
                                            if (listener != null) {
                                                listener.onItemShowAppClick(position, portalModel);
                                            }
                                        } else if (AndroidUtils.s(R.string.change_scope).equals(ss[which])) {
                                            if (listener != null) {
                                                listener.onItemChangeClick(position, portalModel);
                                            }
                                        } else if (AndroidUtils.s(R.string.delete).equals(ss[which])) {
                                            if (listener != null) {
                                                listener.onItemDeleteClick(position, portalModel);
                                            }
                                        }
                                    }
                                });
                        // A new dialog is built on every tap, so it always reflects the model's
                        // current reqStatus.
                        builder.create().show();
                    }
                });
            } else { // 应用考核
                // Review mode uses the same manager button layout and the same openStatus mapping
                // as the boutique row. The callbacks are the app center listener's
                // onItemAddBtnClick and onItemOpenApp.
                showRightBtnAppManager(context, portalModel, bAppAdded);
                appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            switch (portalModel.openStatus) {
                                case 1:
                                    listener.onItemAddBtnClick(position, portalModel);
                                    break;
                                case 2:
                                    if (!bAppAdded) {
                                        listener.onItemAddBtnClick(position, portalModel);
                                    } else {
                                        listener.onItemOpenApp(position, portalModel);
                                    }
                                    break;
                                case 3:
                                    listener.onItemOpenApp(position, portalModel);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        } else {
            // This method sets no click listener for non-manager rows. Management mode also leaves
            // the row click listener unset.
            showRightBtnNormalPerson(context, portalModel, bAppAdded);
        }
        showDividerLine(bShowDividerLine);
    }

    /**
     * 个人中心“更多应用”
     *
     * @param context
     * @param portalModel
     * @param position
     * @param bAppAdded
     * @param bShowDividerLine
     * @param listener
     */
    public void bindPersonalMoreViewHolder(final Activity context, final PortalModel portalModel,
                                           final int position, boolean bAppAdded, boolean bShowDividerLine, final PersonalMoreAppAdapter.IListener listener, boolean bShowAddBTN) {
        // Always uses the non-manager layout, whatever the user's role. bShowAddBTN swaps the
        // right icon for the add button, whose label showRightBtnNormalPerson has already set.
        common(context, portalModel);
        showRightBtnNormalPerson(context, portalModel, bAppAdded);
        if (bShowAddBTN) {
            appCenterListItemTvAdd.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.GONE);
        }
        // Unlike the other binds, this button ignores openStatus and bAppAdded and always reports
        // onAddBtnClick. When bShowAddBTN is false the listener is still attached, but the button
        // stays GONE.
        appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddBtnClick(position, portalModel);
                }
            }
        });
        showDividerLine(bShowDividerLine);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, portalModel);
                }
            }
        });
    }

    /**
     * 显示应用市场搜索结果,应用市场搜索和消息搜索应用显示一样，只是布局不同
     *
     * @param context
     * @param portalModel
     * @param position
     * @param bAppAdded
     * @param bShowDividerLine
     * @param listener
     */
    public void bindAppCenterNetViewHolder(Activity context, final PortalModel portalModel, final int position,
                                           boolean bAppAdded, boolean bShowDividerLine, final BoutiqueAppAdapter.IListener listener) {
        // Binds an app market search result. The role choice and the openStatus-to-callback
        // mapping match bindBoutiqueAppViewHolder, but this method does not reset the delete
        // button's listener.
        common(context, portalModel);
        if (TeamPrefs.getIsAppManager()) {
            showRightBtnAppManager(context, portalModel, bAppAdded);
        } else {
            showRightBtnNormalPerson(context, portalModel, bAppAdded);
        }
        // Only the model, position and listener are captured for the click. The Activity parameter
        // is used only by common() and the button helpers.
        appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    switch (portalModel.openStatus) {
                        case 1:
                            listener.onAddBtnClick(position, portalModel);
                            break;
                        case 2:
                            if (!bAppAdded) {
                                listener.onAddBtnClick(position, portalModel);
                            } else {
                                listener.onOpenApp(position, portalModel);
                            }
                            break;
                        case 3:
                            listener.onOpenApp(position, portalModel);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        showDividerLine(bShowDividerLine);
        // A tap on the row reports onItemClick when a listener is present. Nothing happens with a
        // null listener.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, portalModel);
                }
            }
        });
    }
}
