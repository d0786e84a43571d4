/*
 * Binds one app-center list row from an AppcenterModel, drawing its first portal app's logo, name,
 * tags and extra info. Off the main page it also shows an add button whose label, style and click
 * action follow the app's request status and type. Rows are recycled: initConvertView inflates a
 * row and stores a fresh binder under a view tag, and getAppCenterItemView fetches that binder,
 * creating it if absent, and refreshes its context and page mode before bindView runs. Callers set
 * the previous row's model through setPreModel before binding so a section header can appear where
 * type_from changes. A finished add is reported through the RefreshListener with the row position.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;

public class AppCenterMainItem extends BaseViewTemplate<AppcenterModel, AppCenterItemHolder> {
    /**
     * Model of the row above this one; bindView compares its type_from with the current row's to
     * decide between a section header and a divider line.
     */
    private AppcenterModel mPreModel = null;
    /**
     * True by default, which hides the add and delete buttons and shows the right arrow icon.
     */
    private boolean isMainPage = true;
    private AppCenterItemView.RefreshListener mListener;
    /**
     * Set only by getAppCenterItemView; used for logo loading, tag display and the detail-screen
     * click.
     */
    private Context mContext;


    public void setPreModel(AppcenterModel item) {
        mPreModel = item;
    }

    public void setMainPage(boolean isMainPage) {
        this.isMainPage = isMainPage;
    }

    public void setListener(AppCenterItemView.RefreshListener listener) {
        this.mListener = listener;
    }

    public static View initConvertView(Context context, View convertView) {
        // A recycled view with a different id belongs to another row type, so it is thrown away
        // and a new row is inflated together with its own binder.
        if (convertView == null || convertView.getId() != R.id.app_center_list_item) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fag_app_center_list_item_new, null);
            AppCenterMainItem appCenterItemView = new AppCenterMainItem();
            appCenterItemView.initViewHolder(convertView);
            convertView.setTag(R.id.tag_base_view_template_id, appCenterItemView);
        }
        return convertView;
    }

    public static AppCenterMainItem getAppCenterItemView(Context context, View convertView, boolean isMainPage) {
        // The cast assumes any tagged object is this class; initConvertView guarantees that for
        // views carrying this row's id.
        AppCenterMainItem appCenterItemView = (AppCenterMainItem) convertView.getTag(R.id.tag_base_view_template_id);
        if (appCenterItemView == null) {
            appCenterItemView = new AppCenterMainItem();
            appCenterItemView.initViewHolder(convertView);
            convertView.setTag(R.id.tag_base_view_template_id, appCenterItemView);
        }
        // Context and page mode are overwritten on every call because a recycled row may be reused
        // on a different screen.
        appCenterItemView.mContext = context;
        appCenterItemView.isMainPage = isMainPage;
        return appCenterItemView;
    }

    @Override
    public AppCenterItemHolder returnNewViewHolder(View convertView) {
        return new AppCenterItemHolder(convertView);
    }

    @Override
    public void bindView(int position, final AppcenterModel app) {
        // Only the first portal app is shown, so app.apps must hold at least one entry before
        // binding.
        final PortalModel portalModel = app.apps.get(0);
        if (portalModel != null) {
            ImageLoaderUtils.displayCornerByPercentage(mContext, portalModel.getAppLogo(), ((AppCenterItemHolder) mHolder).appCenterListItemLogo, R.drawable.app_img_app_normal);
            ((AppCenterItemHolder) mHolder).appCenterListItemTvName.setText(portalModel.getAppName());
            AppOperationsUtil.showAppTags(mContext, mHolder, portalModel.getTags(), portalModel.getAppNote());
            mHolder.showExtraInfo(portalModel);

            ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setVisibility(View.GONE);
            ((AppCenterItemHolder) mHolder).appCenterListItemTvDel.setVisibility(View.GONE);
            ((AppCenterItemHolder) mHolder).appCenterListItemRightIcon.setVisibility(View.VISIBLE);
            // The visibility defaults above are reset first because a recycled row may still carry
            // the off-main-page state of an earlier bind.
            if (isMainPage) {
                ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setVisibility(View.GONE);
                ((AppCenterItemHolder) mHolder).appCenterListItemTvDel.setVisibility(View.GONE);
                ((AppCenterItemHolder) mHolder).appCenterListItemRightIcon.setVisibility(View.VISIBLE);
            } else {
                ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setVisibility(View.VISIBLE);
                ((AppCenterItemHolder) mHolder).appCenterListItemRightIcon.setVisibility(View.GONE);

                // Statuses 0 and 3 get the ext_170 label on the primary-coloured background, and 1
                // and 2 get the ext_171 label on the white background; any other value keeps
                // whatever label and style the recycled row already had.
                switch (portalModel.reqStatus) {
                    case 0:
                    case 3:
                        ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setText(R.string.ext_170);
                        ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setTextColor(mConvertView.getContext().getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                        ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
                        break;
                    case 1:
                    case 2:
                        ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setText(R.string.ext_171);
                        ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setTextColor(mConvertView.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                        ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                        break;
                }
                ((AppCenterItemHolder) mHolder).appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (portalModel == null || !StringUtils.hasText(portalModel.getAppId())) {
                            return;
                        }
                        // Status 2 opens the app directly; the tracking events at the end of the
                        // else branch are not sent on this path.
                        if (portalModel.reqStatus == 2) {
                            AppOperationsUtil.openApp((Activity) mConvertView.getContext(), portalModel);
                        } else {
                            // Type 5 first goes through the public chat screen for the app's pid,
                            // and the app is added only once that step calls onSuccess.
                            if (portalModel.getAppType() == 5) {
                                AppOperationsUtil.gotoPublicChatActivity((Activity) mConvertView.getContext(), portalModel.getPid(), 2, new AppOperationsUtil.Callback() {
                                    @Override
                                    public void onSuccess(PersonDetail item) {
                                        // The app is marked deleted before addApp here and in the
                                        // default branch, but not in the type 3 branch.
                                        portalModel.setDeleted(true);
                                        AccountUtil.getInstance().addApp(mConvertView.getContext(), portalModel, null, new AccountUtil.AddAppListener() {
                                            @Override
                                            public void onAddListener(boolean isOk) {
                                                if (mListener != null) {
                                                    // position is the value captured when this row was
                                                    // bound, so the refresh names the row as it was at
                                                    // bind time.
                                                    mListener.onRefresh(position, portalModel);
                                                }
                                            }

                                            @Override
                                            public void onError(String message) {
                                                ToastUtils.showMessage(mConvertView.getContext(), message);
                                            }

                                            @Override
                                            public void onError(SendMessageItem message) {
                                            }
                                        });
                                    }
                                });
                            } else if (portalModel.getAppType() == 3) {
                                // Type 3 adds the app right away, without the chat step and
                                // without marking it deleted.
                                AccountUtil.getInstance().addApp(mConvertView.getContext(), portalModel, null, new AccountUtil.AddAppListener() {
                                    @Override
                                    public void onAddListener(boolean isOk) {
                                        if (mListener != null) {
                                            mListener.onRefresh(position, portalModel);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        ToastUtils.showMessage(mConvertView.getContext(), message);
                                    }

                                    @Override
                                    public void onError(SendMessageItem message) {
                                    }
                                });
                            } else if (!portalModel.isOpen && portalModel.accessControl &&
                                    !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                // An app that is not open, is access controlled and has an index
                                // URL goes to its access-control web page and is not added from
                                // this row.
                                LightAppJump.gotoAccessControlWebPage(mConvertView.getContext(), portalModel);
                            } else {
                                portalModel.setDeleted(true);
                                AccountUtil.getInstance().addApp(mConvertView.getContext(), portalModel, null, new AccountUtil.AddAppListener() {
                                    @Override
                                    public void onAddListener(boolean isOk) {
                                        if (mListener != null) {
                                            mListener.onRefresh(position, portalModel);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        ToastUtils.showMessage(mConvertView.getContext(), message);
                                    }

                                    @Override
                                    public void onError(SendMessageItem message) {
                                    }
                                });
                            }
                            // Both events fire once any non-status-2 branch has been started,
                            // before the asynchronous add finishes and also for the access-control
                            // path.
                            TrackUtil.sendAppAddToUmeng("应用行");
                            TrackUtil.traceEvent("app_addby_list");
                        }
                    }
                });
            }

            ((AppCenterItemHolder) mHolder).lineView.setVisibility(View.VISIBLE);
            ((AppCenterItemHolder) mHolder).headView.setVisibility(View.GONE);
            ((AppCenterItemHolder) mHolder).tvType.setText(getText(app));

            // Row 0 always shows the header; later rows show it only when type_from differs from
            // the previous model's, and otherwise show the divider. For example, type_from values
            // A, A, B give header, line, header.
            if (position == 0) {
                ((AppCenterItemHolder) mHolder).tvType.setText(getText(app));
                ((AppCenterItemHolder) mHolder).headView.setVisibility(View.VISIBLE);
                ((AppCenterItemHolder) mHolder).lineView.setVisibility(View.GONE);
            } else if (mPreModel != null && mPreModel.type_from != app.type_from) {
                ((AppCenterItemHolder) mHolder).headView.setVisibility(View.VISIBLE);
                ((AppCenterItemHolder) mHolder).lineView.setVisibility(View.GONE);
                ((AppCenterItemHolder) mHolder).tvType.setText(getText(app));
            }

            ((AppCenterItemHolder) mHolder).clickableView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The detail screen opens only when the stored context is an Activity;
                    // otherwise the tap is ignored.
                    if (mContext instanceof Activity) {
                        TrackUtil.traceEvent("app_detail_open", TeamPrefs.getIsAppManager() ? "应用管理员" : "普通用户");
                        ActivityIntentTools.gotoAppDetailActivity((Activity) mContext, portalModel);
                    }
                }
            });
        }
    }

    /**
     * Returns the same ext_192 string whatever model is passed in, so every header shows identical
     * text.
     */
    public static String getText(AppcenterModel app) {
        return AndroidUtils.s(R.string.ext_192);
    }
}
