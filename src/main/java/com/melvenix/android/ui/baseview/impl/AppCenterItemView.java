/*
 * Binds a PortalModel to an app-center list row and handles that row's add button. initConvertView
 * supplies a row with the right layout, and getAppCenterItemView fetches or creates the template
 * stored on that row and sets the page mode and context; the caller then runs bindView for the
 * position. bindView fills in the icon, name, tags and extra labels. On the main page it also
 * styles the add button by request status and installs a click handler that opens, requests or
 * adds the app and reports a finished add through the RefreshListener.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;

public class AppCenterItemView extends BaseViewTemplate<PortalModel, AppCenterItemHolder> {
    private Context mContext;
    /**
     * Chooses which tracking event name an add from this row sends.
     */
    private boolean isfromSearchActivity;
    /**
     * Defaults to the main-page layout with the add button; getAppCenterItemView overwrites it on
     * every fetch.
     */
    private boolean isMainPage = true;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setIsfromSearchActivity(boolean isfromSearchActivity) {
        this.isfromSearchActivity = isfromSearchActivity;
    }



    /**
     * Passed through to each addApp call and not used otherwise here.
     */
    private AppCenterDataHelper mDataHelper;
    /**
     * May be null, in which case a completed add refreshes nothing.
     */
    private RefreshListener mListener;

    public void setAppCenterDataHelper(AppCenterDataHelper dataHelper) {

        mDataHelper = dataHelper;

    }

    public void setRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    public void setMainPage(boolean isTrue) {
        isMainPage = isTrue;
    }

    public static View initConvertView(Context context, View convertView) {
        // A null view, or one whose id is not app_center_list_item (a recycled row of another
        // type), is replaced by a newly inflated row with its template attached; a matching view
        // is returned unchanged.
        if (convertView == null || convertView.getId() != R.id.app_center_list_item) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fag_app_center_list_item_new, null);
            AppCenterItemView appCenterItemView = new AppCenterItemView();
            appCenterItemView.initViewHolder(convertView);
            // isMainPage stays at its default of true until getAppCenterItemView sets it.
            appCenterItemView.mContext = context;
            convertView.setTag(R.id.tag_base_view_template_id, appCenterItemView);
        }
        return convertView;
    }

    public static AppCenterItemView getAppCenterItemView(Context context, View convertView, boolean isMainPage) {

        // convertView must be non-null; it normally comes from initConvertView, which already
        // stored a template, but a row without one gets a new template and holder here.
        AppCenterItemView appCenterItemView = (AppCenterItemView) convertView.getTag(R.id.tag_base_view_template_id);
        if (appCenterItemView == null) {
            appCenterItemView = new AppCenterItemView();
            appCenterItemView.initViewHolder(convertView);
            convertView.setTag(R.id.tag_base_view_template_id, appCenterItemView);
        }
        appCenterItemView.setMainPage(isMainPage);
        appCenterItemView.mContext = context;
        return appCenterItemView;
    }

    @Override
    public AppCenterItemHolder returnNewViewHolder(View convertView) {
        // Called by initViewHolder only when the row has no cached holder.
        return new AppCenterItemHolder(convertView);
    }

    private PortalModel mPreModel = null;
    @Override
    public void bindView(final int position, final PortalModel portalModel) {
        // 应用图标
        ImageLoaderUtils.displayCornerByPercentage(MelvenixApplication.getInstance(), portalModel.getAppLogo(), mHolder.appCenterListItemLogo, R.drawable.app_img_app_normal);
        //设置应用名称
        mHolder.appCenterListItemTvName.setText(portalModel.getAppName());
        //设置应用的标签 和tag
        AppOperationsUtil.showAppTags(mContext, mHolder, portalModel.getTags(), portalModel.getAppNote());
        // showExtraInfo returns early for a null model, but the lines above already read the
        // model, so portalModel must be non-null here.
        mHolder.showExtraInfo(portalModel);
        // Off the main page the row is read-only: both buttons are hidden and only the right icon
        // shows.
        if (!isMainPage) {
            mHolder.appCenterListItemTvAdd.setVisibility(View.GONE);
            mHolder.appCenterListItemTvDel.setVisibility(View.GONE);
            mHolder.appCenterListItemRightIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.appCenterListItemTvAdd.setVisibility(View.VISIBLE);
            mHolder.appCenterListItemRightIcon.setVisibility(View.GONE);

            // Statuses 0 and 3 use the ext_170 text with the primary colour and filled background;
            // 1 and 2 use the ext_171 text with the secondary colour and white background. Any
            // other status leaves whatever styling the reused row last had.
            switch(portalModel.reqStatus){
                case 0:
                case 3:
                    mHolder.appCenterListItemTvAdd.setText(R.string.ext_170);
                    mHolder.appCenterListItemTvAdd.setTextColor(mConvertView.getContext().getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                    mHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    break;
                case 1:
                case 2:
                    mHolder.appCenterListItemTvAdd.setText(R.string.ext_171);
                    mHolder.appCenterListItemTvAdd.setTextColor(mConvertView.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                    mHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
                default:
                    break;
            }
            // The handler is set again on every bind and replaces the previous one, so a recycled
            // row's button acts on the model and position captured here.
            mHolder.appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (portalModel != null) {
                        // Rows without an app id ignore the click entirely, including tracking.
                        if (StringUtils.hasText(portalModel.getAppId())) {


                            // Status 2 opens the app; every other status, including 1, which
                            // shares its button style, goes through the add path. The row's
                            // context must be an Activity because it is cast.
                            if(portalModel.reqStatus ==2){
                                AppOperationsUtil.openApp((Activity) mConvertView.getContext(),portalModel);
                            }else {
                                if (portalModel.getAppType() == 5) {
                                    // App type 5 first goes to the public chat screen, and the add
                                    // runs only from its onSuccess callback.
                                    AppOperationsUtil.gotoPublicChatActivity((Activity) mConvertView.getContext(), portalModel.getPid(), 2, new AppOperationsUtil.Callback() {
                                        @Override
                                        public void onSuccess(PersonDetail personDetail) {
                                            portalModel.setDeleted(true); //将应用置为可删除状态
                                            AccountUtil.getInstance().addApp(mConvertView.getContext(), portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                                                @Override
                                                public void onAddListener(boolean isOk) {
                                                    if (mListener != null) {
                                                        // The refresh fires whatever isOk is, passing the
                                                        // position captured when the row was bound.
                                                        mListener.onRefresh(position, portalModel);
                                                    }
                                                }

                                                @Override
                                                public void onError(String error) {
                                                    ToastUtils.showMessage(mConvertView.getContext(), error);
                                                }

                                                @Override
                                                public void onError(SendMessageItem msg) {

                                                }
                                            });
                                        }
                                    });
                                } else if (portalModel.getAppType() == 3) {
                                    // App type 3 is added straight away, with the same listener
                                    // behaviour as above.
                                    portalModel.setDeleted(true); //将应用置为可删除状态
                                    AccountUtil.getInstance().addApp(mConvertView.getContext(), portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                                        @Override
                                        public void onAddListener(boolean isOk) {
                                            if (mListener != null) {
                                                mListener.onRefresh(position, portalModel);
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            ToastUtils.showMessage(mConvertView.getContext(), error);
                                        }

                                        @Override
                                        public void onError(SendMessageItem msg) {

                                        }
                                    });
                                } else {
                                    //需要访问控制时跳转到授权页面，否则直接添加
                                    if (!portalModel.isOpen && portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                        // With isOpen false, accessControl set and an index URL
                                        // present, the app is not added here and the
                                        // access-control page takes over. Example: isOpen false,
                                        // accessControl true and an empty URL give a direct add.
                                        LightAppJump.gotoAccessControlWebPage(mConvertView.getContext(), portalModel);
                                    } else {
                                        portalModel.setDeleted(true);
                                        AccountUtil.getInstance().addApp(mConvertView.getContext(), portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                                            @Override
                                            public void onAddListener(boolean isOk) {
                                                if (mListener != null) {
                                                    mListener.onRefresh(position, portalModel);
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                ToastUtils.showMessage(mConvertView.getContext(), error);
                                            }

                                            @Override
                                            public void onError(SendMessageItem msg) {

                                            }
                                        });
                                    }

                                }
                                // Tracking is sent for every click that reaches the add path,
                                // before any add result arrives, and also when the access-control
                                // page is opened instead.
                                TrackUtil.sendAppAddToUmeng("应用行");
                                if(isfromSearchActivity){
                                    TrackUtil.traceEvent("app_addby_search");
                                }else{
                                    TrackUtil.traceEvent("app_addby_list");
                                }
                            }
                        }
                    }
                }
            });
            mHolder.appCenterListItemTvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public interface RefreshListener {
        void onRefresh(int position, PortalModel portalModel);
    }
}
