/*
 * Binds one row of a mixed search-result list, where each SearchInfo carries a searchType code
 * that picks how the row is drawn. A caller gets the holder for a row view through returnHolder,
 * sets the per-list flags (choose mode, selected people, forwarding, quick chat) and then calls
 * showSearchInfo. That method works out the footer and header-divider state and hands the item to
 * the renderer for its type. Each renderer fills the shared contact or app-center holder, then
 * calls checkTipsView and checkFooterMoreView. Those show, hide or insert a section header at the
 * top and a "more" footer at the bottom of the row's linear layout, by comparing the item's type
 * with its neighbours' types. Tapping the footer opens SearchCommonActivity for that single
 * category, carrying the keyword and the flags stored on this holder.
 */
package com.galvonex.ui.adapter.ViewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.domain.SearchMsgInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：条目封装
 * 
 */
@Deprecated
public class SearchCommonViewHolder {
    /**
     * The compound row widget found in the constructor; both sub-holders below are taken from it,
     * so the view passed in must contain common_list_item.
     */
    private CommonListItem commonListItem;
    public ContactInfoHolder contactInfoHolder;
    public AppCenterHolder appCenterHolder;
    /**
     * List supplied by the caller through setSelectedPerson; it is read in choose mode to tick
     * rows and is handed on to the category page opened from the footer. It may be null, and every
     * read checks for that.
     */
    private List<PersonDetail> selectedPerson;
    /**
     * Passed through unchanged as bundle_search_to_forwarding when the footer opens the
     * single-category search page.
     */
    private boolean isSearchToForwarding = false; // 要搜索出转发
    private boolean isShowQuickChat = false; // 快速聊天按钮显示
    /**
     * Recomputed on every showSearchInfo call and read by both checkTipsView overloads to toggle
     * the divider inside the section header.
     */
    private boolean isShowDivider = false;//是否显示横线
    private boolean isChooseMode = false; // 选人模式
    /**
     * Optional separator below the row; showOrHideDiverLine does nothing when the layout has no
     * diverLine view.
     */
    private View diverLine; // 分割线
    /**
     * Container whose first child may be the section header and whose last child may be the "more"
     * footer; checkTipsView and checkFooterMoreView find those two views only by their position
     * and id.
     */
    private LinearLayout linerLayout;

    /**
     * Looks up every child view once, so later binds of a recycled row only change visibility and
     * content and never search the tree again.
     */
    public SearchCommonViewHolder(View view) {
        commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
        contactInfoHolder = commonListItem.getContactInfoHolder();
        appCenterHolder = commonListItem.getAppCenterHolder();
        diverLine = view.findViewById(R.id.diverLine);
        linerLayout = (LinearLayout) view.findViewById(R.id.app_center_list_item);
    }

    /**
     * Reuses the holder stored as the view's tag when there is one; when the tag is null it builds
     * a fresh holder from the view and returns it without storing it on the view.
     */
    public static SearchCommonViewHolder returnHolder(View view) {
        SearchCommonViewHolder holder = (SearchCommonViewHolder) view.getTag();
        if (holder == null) {
            holder = new SearchCommonViewHolder(view);
        }
        return holder;
    }

    public void setIsChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    /**
     * Stores the caller's list reference; contains() checks run against whatever that list holds
     * at bind time.
     */
    public void setSelectedPerson(List<PersonDetail> selectedPerson) {
        this.selectedPerson = selectedPerson;
    }

    public void setIsSearchToForwarding(boolean isSearchToForwarding) {
        this.isSearchToForwarding = isSearchToForwarding;
    }

    public void setIsShowQuickChat(boolean isShowQuickChat) {
        this.isShowQuickChat = isShowQuickChat;
    }

    /**
     * 设置显示用户信息
     */
    public void showSearchInfo(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, int messageNumFound,
        Context context) {
        // A null item leaves the row exactly as the previous bind left it, including any header
        // and footer.
        if (item == null) {
            return;
        }

        // Unless the caller forces the footer hidden, it is shown only when the item's
        // ifNextUpToLimit is true. For example, with ifHideTipsFooter=false and
        // ifNextUpToLimit=false, the flag becomes true and no "more" footer appears.
        if (!ifHideTipsFooter) {
            if (!item.ifNextUpToLimit) {
                ifHideTipsFooter = true;
            } else {
                ifHideTipsFooter = false;
            }
        }

        // Clears per-row decorations left by an earlier bind of this recycled view before any
        // renderer decides whether to show them again.
        if (null != contactInfoHolder) {
            contactInfoHolder.setRightIconVisibility(View.GONE);
            contactInfoHolder.clearTextDrawable();
        }

        // The header divider is shown only when a previous item exists and belongs to a different
        // category. For example, an app item right after a group item gets a divider, while the
        // first row (preItem null) does not.
        isShowDivider = false;
        if (null != item && null != preItem && item.searchType != preItem.searchType) {
            isShowDivider = true;
        }
        // Dispatches on the type code: 0 person, 1 external person, 2 group, 3 group messages, 4
        // web file, 5 public account, 6 app, 7 my file, 8 message. Any other code draws nothing.
        switch (item.searchType) {
        case 0:
            if (null != contactInfoHolder) {
                showSearchPerson(item, position, preItem, nextItem, keyWord, item.t9SearchResult, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 2:
            if (null != contactInfoHolder) {
                showSearchGroup(item, position, preItem, nextItem, keyWord, item.personIds, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 5:
            if (null != contactInfoHolder) {
                showSearchPublicAccount(item, position, preItem, nextItem, keyWord, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 6:
            // The app type is the only one drawn through appCenterHolder; every other type needs
            // contactInfoHolder.
            if (null != appCenterHolder) {
                showSearchApp(item, position, preItem, nextItem, keyWord, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 7:
            if (null != contactInfoHolder) {
                showSearchMyFile(item, position, preItem, nextItem, keyWord, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 4:
            if (null != contactInfoHolder) {
                showSearchWebFile(item, position, preItem, nextItem, keyWord, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 3:
            if (null != contactInfoHolder) {
                showSearchWebGroupMsg(item, position, preItem, nextItem, keyWord, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        case 8:
            if (null != contactInfoHolder) {
                showSearchWebMsg(item, position, preItem, nextItem, keyWord, ifHideTipsHead, ifHideTipsFooter, messageNumFound, context);
            }
            break;
        case 1:
            if (null != contactInfoHolder) {
                showSearchExtPerson(item, position, preItem, nextItem, keyWord, item.t9SearchResult, ifHideTipsHead, ifHideTipsFooter, context);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Public entry for app rows; isShowDivider is not recomputed here, so a direct call uses the
     * value left by the last showSearchInfo call. The footer flag is derived from ifNextUpToLimit
     * in the same way as in showSearchInfo.
     */
    public void showSearchApp(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, Context context) {
        if (!ifHideTipsFooter) {
            if (!item.ifNextUpToLimit) {
                ifHideTipsFooter = true;
            } else {
                ifHideTipsFooter = false;
            }
        }

        // With no PortalModel the whole method does nothing, so the row keeps its previous app
        // content, header and footer.
        final PortalModel m = item.getAppPortalModel();
        if (null != m) {
            // The extra-info strip is hidden first and then re-shown only when a badge below needs
            // it, so a recycled row never keeps a strip from an earlier app.
            if (appCenterHolder.layoutAppExtraInfo.getVisibility() != View.GONE) {
                appCenterHolder.layoutAppExtraInfo.setVisibility(View.GONE);
            }
            // Visibility is changed only when it differs from the target, which avoids needless
            // relayout during scrolling.
            if (m.FIsFree == 1) {
                if (appCenterHolder.layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                    appCenterHolder.layoutAppExtraInfo.setVisibility(View.VISIBLE);
                }
                appCenterHolder.viewFree.setVisibility(View.VISIBLE);
            } else if (appCenterHolder.viewFree.getVisibility() != View.GONE) {
                appCenterHolder.viewFree.setVisibility(View.GONE);
            }

            // 是否精品应用展示
            if (m.FIsFree == 1) {
                if (appCenterHolder.layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                    appCenterHolder.layoutAppExtraInfo.setVisibility(View.VISIBLE);
                }
                appCenterHolder.viewBout.setVisibility(View.VISIBLE);
            } else if (appCenterHolder.viewBout.getVisibility() != View.GONE) {
                appCenterHolder.viewBout.setVisibility(View.GONE);
            }

            // authType 1 and 0 each get their own label and icon; any other value hides the auth
            // badge entirely.
            if (m.authType == 1) {
                appCenterHolder.include_auth_type.setVisibility(View.VISIBLE);
                appCenterHolder.tvAuthType.setText(R.string.app_auth_official);
                appCenterHolder.ivAuthType.setImageResource(R.drawable.app_authed_official);
            } else if (m.authType == 0) {
                appCenterHolder.include_auth_type.setVisibility(View.VISIBLE);
                appCenterHolder.tvAuthType.setText(R.string.app_auth_yzj);
                appCenterHolder.ivAuthType.setImageResource(R.drawable.app_authed_yzj);
            } else {
                appCenterHolder.include_auth_type.setVisibility(View.GONE);
            }

            // The line inside the app item is kept INVISIBLE rather than GONE, so it still takes
            // up its space.
            appCenterHolder.lineView.setVisibility(View.INVISIBLE);
            // The app name is highlighted where it matches the keyword, in the high_text_color
            // resource colour.
            appCenterHolder.appCenterListItemTvName.setText(VerifyTools.getHighLightText(m.getAppName(), keyWord, appCenterHolder.appCenterListItemTvName.getContext().getResources().getColor(R.color.high_text_color)));
            ImageLoaderUtils.displayCornerByPercentage(appCenterHolder.appCenterListItemLogo.getContext(), m.getAppLogo(), appCenterHolder.appCenterListItemLogo, R.drawable.app_img_app_normal);

            // Admins see the right arrow icon instead of the add button. Non-admins see the add
            // button, whose label and click handling are set below.
            if (Me.get().isAdmin()) {
                appCenterHolder.appCenterListItemTvAdd.setVisibility(View.GONE);
                appCenterHolder.appCenterListItemRightIcon.setVisibility(View.VISIBLE);
            } else {
                appCenterHolder.appCenterListItemTvAdd.setVisibility(View.VISIBLE);
                appCenterHolder.appCenterListItemRightIcon.setVisibility(View.GONE);
            }
            // Draws the app's tags with the keyword highlighted; the empty string is passed
            // through as the second text argument.
            AppOperationsUtil.showAppTagsWithHighLight(appCenterHolder.appCenterListItemLogo.getContext(), appCenterHolder, m.getTags(), "", keyWord);

            // reqStatus 0 and 3 use the ext_208 label with the primary colour, 1 and 2 use ext_209
            // on a white background. Any other value leaves the label as the recycled view had it.
            switch (m.reqStatus) {
            case 0:
            case 3:
                appCenterHolder.appCenterListItemTvAdd.setText(R.string.ext_208);
                appCenterHolder.appCenterListItemTvAdd.setTextColor(appCenterHolder.appCenterListItemTvAdd.getContext().getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                appCenterHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            case 1:
            case 2:
                appCenterHolder.appCenterListItemTvAdd.setText(R.string.ext_209);
                appCenterHolder.appCenterListItemTvAdd.setTextColor(appCenterHolder.appCenterListItemTvAdd.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                appCenterHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
            default:
                break;
            }
            // The listener captures m, so status changes made in the callbacks are stored on the
            // model and survive later rebinds of the same item. Every branch casts context to
            // Activity, so this row must be bound with an Activity context.
            appCenterHolder.appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches are checked in order: an already added app (status 2) is opened;
                    // otherwise app type 5, then app type 3, then access-controlled apps; all
                    // remaining apps are added directly.
                    if (m.reqStatus == 2) {
                        AppOperationsUtil.openApp((Activity) context, m);
                    } else if (m.getAppType() == 5) {
                        // App type 5 first goes through the public chat screen for m's pid, and
                        // the app is added only from that call's onSuccess callback.
                        AppOperationsUtil.gotoPublicChatActivity((Activity) context, m.getPid(), 2, new AppOperationsUtil.Callback() {
                            @Override
                            public void onSuccess(PersonDetail p) {
                                m.setDeleted(true);
                                AccountUtil.getInstance().addApp((Activity) context, m, null, new AccountUtil.AddAppListener() {
                                    @Override
                                    public void onError(SendMessageItem item) {
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ToastUtils.showMessage((Activity) context, msg);
                                    }

                                    // Each of the three add paths ends the same way: the status
                                    // becomes 2, the button is restyled as added, and an
                                    // AppDredgeEvent of type 0 carrying m is posted on the main
                                    // thread. The next tap then takes the openApp branch.
                                    @Override
                                    public void onAddListener(boolean isOk) {
                                        // Setting reqStatus to 2 on the shared model makes the
                                        // switch above pick the ext_209 style when this item is
                                        // bound again.
                                        m.reqStatus = 2;
                                        appCenterHolder.appCenterListItemTvAdd.setText(R.string.ext_209);
                                        appCenterHolder.appCenterListItemTvAdd.setTextColor(appCenterHolder.appCenterListItemTvAdd.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                                        appCenterHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                                        AppDredgeEvent dre = new AppDredgeEvent();
                                        dre.setType(0);
                                        dre.setPortalModel(m);
                                        BusProvider.getInstance().postOnMain(dre);
                                    }
                                });
                            }
                        });
                    } else if (m.getAppType() == 3) {
                        m.setDeleted(true);
                        AccountUtil.getInstance().addApp((Activity) context, m, null, new AccountUtil.AddAppListener() {
                            @Override
                            public void onError(SendMessageItem item) {
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.showMessage((Activity) context, msg);
                            }

                            @Override
                            public void onAddListener(boolean isOk) {
                                m.reqStatus = 2;
                                appCenterHolder.appCenterListItemTvAdd.setText(R.string.ext_209);
                                appCenterHolder.appCenterListItemTvAdd.setTextColor(appCenterHolder.appCenterListItemTvAdd.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                                appCenterHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                                AppDredgeEvent dre = new AppDredgeEvent();
                                dre.setType(0);
                                dre.setPortalModel(m);
                                BusProvider.getInstance().postOnMain(dre);
                            }
                        });
                    } else if (!m.isOpen && m.accessControl && !TextUtils.isEmpty(m.accessControlIndexUrl)) {
                        LightAppJump.gotoAccessControlWebPage((Activity) context, m);
                    } else {
                        m.setDeleted(true);
                        AccountUtil.getInstance().addApp((Activity) context, m, null, new AccountUtil.AddAppListener() {
                            @Override
                            public void onError(SendMessageItem item) {
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.showMessage((Activity) context, msg);
                            }

                            @Override
                            public void onAddListener(boolean isOk) {
                                m.reqStatus = 2;
                                appCenterHolder.appCenterListItemTvAdd.setText(R.string.ext_209);
                                appCenterHolder.appCenterListItemTvAdd.setTextColor(appCenterHolder.appCenterListItemTvAdd.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                                appCenterHolder.appCenterListItemTvAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                                AppDredgeEvent dre = new AppDredgeEvent();
                                dre.setType(0);
                                dre.setPortalModel(m);
                                BusProvider.getInstance().postOnMain(dre);
                            }
                        });
                    }
                }
            });

            // Section header rule used by most renderers: show it on the first row, when the
            // previous item is missing, or when the previous item has another type; hide it when
            // the previous item has the same type.
            if (!ifHideTipsHead) {
                if (position == 0) {
                    checkTipsView(false, R.string.search_common_tips_app, false, context);
                } else {
                    if (null == preItem) {
                        checkTipsView(false, R.string.search_common_tips_app, false, context);
                    } else if (preItem.searchType != item.searchType) {
                        checkTipsView(false, R.string.search_common_tips_app, true, context);
                    } else {
                        checkTipsView(true, R.string.search_common_tips_app, true, context);
                    }
                }
            }
            // Footer rule: when footers are allowed, show "more" on the last row of a category,
            // meaning the next item is missing or has another type. Inside a run of the same type
            // it is hidden.
            if (!ifHideTipsFooter) {
                if (null == nextItem) {
                    checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
                } else if (nextItem.searchType != item.searchType) {
                    checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
                } else {
                    checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
                }
            } else {
                // When the footer is suppressed, this path only hides it; unlike the contact
                // renderers it does not call resetDiverLine afterwards.
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        }
    }

    /**
     * 显示扩展人名单记录
     */
    private void showSearchExtPerson(final SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, T9SearchResult t9SearchResult, boolean ifHideTipsHead,
        boolean ifHideTipsFooter, final Context context) {
        // item.person is dereferenced for its name here, so external-person items must carry a
        // person.
        PersonDetail m = item.person;
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(m.name, keyWord, context.getResources().getColor(R.color.high_text_color)));
        String photoUrl = ImageLoaderUtils.getPersonAvatar(m);
        contactInfoHolder.setAvator(photoUrl, "");
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // The quick-chat icon is only made visible here; its click listener is attached further
        // down whatever the flag says.
        if (isShowQuickChat) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconBackgroundResource(R.drawable.serach_btn_message);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }
        if (null != m && m.isExtPerson()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }
        // Rows of this type always show the second line, even when the final text comes from the
        // ext_210 fallback.
        if (m != null) {
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(m.department)) {
                contactInfoHolder.setSecondText(m.department);
            }
            if (!StringUtils.isBlank(m.jobTitle)) {
                contactInfoHolder.setSecondText(m.jobTitle);
            }
            // Later calls overwrite earlier ones, so the second line shows the company if present,
            // else the job title, else the department. With department "Sales", a blank job title
            // and a company set, the company wins.
            if (!StringUtils.isBlank(m.company_name)) {
                contactInfoHolder.setSecondText(m.company_name);
            }

            // Only when all three fields are blank does the ext_210 string fill the line.
            if (StringUtils.isBlank(m.department) && StringUtils.isBlank(m.jobTitle) && StringUtils.isBlank(m.company_name)) {
                contactInfoHolder.setSecondText(AndroidUtils.s(R.string.ext_210));
            }
        }
        // This renderer shares the neighbour-based header rule, using the outside_friends title.
        if (!ifHideTipsHead) {
            if (position == 0) {
                checkTipsView(false, R.string.outside_friends, false, context);
            } else {
                if (null == preItem) {
                    checkTipsView(false, R.string.outside_friends, false, context);
                } else if (preItem.searchType != item.searchType) {
                    checkTipsView(false, R.string.outside_friends, true, context);
                } else {
                    checkTipsView(true, R.string.outside_friends, true, context);
                }
            }
        }
        // External-person rows follow the shared footer rule, but with the suppressed-footer
        // branch also resetting the divider.
        if (!ifHideTipsFooter) {
            if (null == nextItem) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else if (nextItem.searchType != item.searchType) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else {
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        } else {
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            // Must run after checkFooterMoreView, because that call has just set the divider to
            // visible; this call then overrides it at the end of the list or at a category
            // boundary.
            resetDiverLine(item, nextItem);
        }
        // Opens ChatActivity for the person with id, person object, name and default phone as
        // extras; FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing ChatActivity in
        // the task.
        contactInfoHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("userId", item.person.id);
                i.putExtra("header", item.person);
                i.putExtra("title", item.person.name);
                i.putExtra("defaultPhone", item.person.defaultPhone);
                i.setClass(context, ChatActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });
    }

    /**
     * 文件
     */
    private void showSearchWebFile(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, Context context) {

    }

    /*
     * 消息
     */
    private void showSearchWebMsg(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, int messageNumFound,
        Context context) {
        // Message rows use item.group for the title and avatar and item.message for the fallback
        // text, so both must be set for type 8.
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // 设置名称
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(item.group.groupName, keyWord, context.getResources().getColor(R.color.high_text_color)));
        // 设置内容
        contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
        // Highlight fragments supplied with the result take priority and are rendered as HTML.
        // Only when that list is null or empty is the keyword highlighted locally in the raw
        // message content.
        if (null != item.highlight && !item.highlight.isEmpty()) {
            contactInfoHolder.setSecondText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(item.highlight, context.getResources().getColor(R.color.high_text_color))));
        } else {
            contactInfoHolder.setSecondText(VerifyTools.getHighLightText(item.message.content, keyWord, context.getResources().getColor(R.color.high_text_color)));
        }

        // 设置头像
        contactInfoHolder.setAvatar(item.group);
        if (item.group.isExtGroup()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }

        // The header is a plain string here rather than a resource id, so the string overload of
        // checkTipsView is used.
        if (!ifHideTipsHead) {
            String headTips = context.getResources().getString(R.string.search_common_tips_message);
            // With a positive count the header becomes the formatted found-tips string filled with
            // the count and the keyword; a count of 0 or less keeps the generic message title.
            if (messageNumFound > 0) {
                headTips = context.getResources().getString(R.string.search_common_tips_group_msg_found_tips, messageNumFound, keyWord);
            }
            // Same neighbour-based header rule as the other renderers, applied to the computed
            // header text.
            if (position == 0) {
                checkTipsView(false, headTips, false, context);
            } else {
                if (null == preItem) {
                    checkTipsView(false, headTips, false, context);
                } else if (preItem.searchType != item.searchType) {
                    checkTipsView(false, headTips, true, context);
                } else {
                    checkTipsView(true, headTips, true, context);
                }
            }
        }
        // Footer handling matches the other contact renderers, including the divider reset when
        // the footer is suppressed.
        if (!ifHideTipsFooter) {
            if (null == nextItem) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else if (nextItem.searchType != item.searchType) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else {
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        } else {
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            resetDiverLine(item, nextItem);
        }
    }

    /*
     * 消息
     */
    private void showSearchWebGroupMsg(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, Context context) {
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // 设置名称
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(item.group.groupName, keyWord, context.getResources().getColor(R.color.high_text_color)));
        // 设置内容
        contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
        // One match (or fewer) shows that message itself; more than one shows a count. For
        // messageNumFound = 3, the count string is formatted with 3 and the substring "3" is
        // highlighted.
        if (item.messageNumFound <= 1) {
            // When the found-message entry is missing, the else branch falls back to the count
            // text even for a single match.
            SearchMsgInfo newestMsgInfo = item.getSearchMsgInfoFound0();
            if (null != newestMsgInfo) {
                // As with single messages, highlight fragments from the result win over local
                // keyword highlighting of the content.
                if (null != newestMsgInfo.highlight && !newestMsgInfo.highlight.isEmpty()) {
                    contactInfoHolder.setSecondText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(newestMsgInfo.highlight, context.getResources().getColor(R.color.high_text_color))));
                } else {
                    contactInfoHolder.setSecondText(VerifyTools.getHighLightText(newestMsgInfo.message.content, keyWord, context.getResources().getColor(R.color.high_text_color)));
                }
            } else {
                // The number is highlighted by treating its decimal string as the search keyword
                // inside the formatted count sentence.
                contactInfoHolder.setSecondText(VerifyTools.getHighLightText(context.getString(R.string.search_common_tips_group_msg_count, Integer.valueOf(item.messageNumFound)), String.valueOf(item.messageNumFound), context.getResources().getColor(R.color.high_text_color)));
            }
        } else {
            // Same count sentence as the fallback above, used whenever more than one message
            // matched.
            contactInfoHolder.setSecondText(VerifyTools.getHighLightText(context.getString(R.string.search_common_tips_group_msg_count, Integer.valueOf(item.messageNumFound)), String.valueOf(item.messageNumFound), context.getResources().getColor(R.color.high_text_color)));
        }
        // 设置头像
        contactInfoHolder.setAvatar(item.group);
        if (item.group.isExtGroup()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }

        if (!ifHideTipsHead) {
            if (position == 0) {
                checkTipsView(false, R.string.search_common_tips_message, false, context);
            } else {
                if (null == preItem) {
                    checkTipsView(false, R.string.search_common_tips_message, false, context);
                } else if (preItem.searchType != item.searchType) {
                    checkTipsView(false, R.string.search_common_tips_message, true, context);
                } else {
                    checkTipsView(true, R.string.search_common_tips_message, true, context);
                }
            }
        }
        if (!ifHideTipsFooter) {
            if (null == nextItem) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else if (nextItem.searchType != item.searchType) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else {
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        } else {
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            resetDiverLine(item, nextItem);
        }
    }

    /*
     * 我的文件
     */
    private void showSearchMyFile(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, Context context) {

    }

    /**
     * 显示公共号记录
     * 
     * @param context
     */
    private void showSearchPublicAccount(final SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsHead, boolean ifHideTipsFooter, Context context) {
        // Public accounts show only the highlighted name and avatar; both the second and third
        // text lines are hidden.
        Group m = item.group;
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(m.groupName, keyWord, context.getResources().getColor(R.color.high_text_color)));
        contactInfoHolder.setAvatar(m);
        // Hidden explicitly because a recycled row may still show a second line from another type.
        contactInfoHolder.setSecondTextVisibility(View.GONE);
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // Same neighbour-based header rule, using the public-account title.
        if (!ifHideTipsHead) {
            if (position == 0) {
                checkTipsView(false, R.string.search_common_tips_public, false, context);
            } else {
                if (null == preItem) {
                    checkTipsView(false, R.string.search_common_tips_public, false, context);
                } else if (preItem.searchType != item.searchType) {
                    checkTipsView(false, R.string.search_common_tips_public, true, context);
                } else {
                    checkTipsView(true, R.string.search_common_tips_public, true, context);
                }
            }
        }
        // Same footer rule as the other contact renderers, including the divider reset when the
        // footer is suppressed.
        if (!ifHideTipsFooter) {
            if (null == nextItem) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else if (nextItem.searchType != item.searchType) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else {
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        } else {
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            resetDiverLine(item, nextItem);
        }
    }

    /**
     * 显示群记录
     * 
     * @param context
     */
    private void showSearchGroup(final SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, List<String> rtf_personIds, boolean ifHideTipsHead, boolean ifHideTipsFooter,
        Context context) {
        // item.group is used without a null check, so group items must carry a group.
        Group g = item.group;
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // If the group name matches, only the highlighted name is shown. Otherwise the second line
        // explains the match by listing the participants that caused it.
        if (VerifyTools.isContainsKey(g.groupName, keyWord)) {
            // 群名包括查询内容
            contactInfoHolder.setFirstText(VerifyTools.getHighLightText(g.groupName, keyWord, context.getResources().getColor(R.color.high_text_color)));
            contactInfoHolder.setSecondTextVisibility(View.GONE);
        } else {
            // 群名不包括查询内容
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            contactInfoHolder.setFirstText(g.groupName);
            // An empty or null participant list hides the second line.
            if (null != g.paticipant && !g.paticipant.isEmpty()) {
                // The string buffer starts with the ext_211 prefix; its length is compared below
                // to tell whether any participant was appended.
                String prefix = AndroidUtils.s(R.string.ext_211);
                StringBuffer sb = new StringBuffer(prefix);
                boolean isChinese = true;
                for (PersonDetail participant : g.paticipant) {
                    // Compares the keyword's character count with its byte count in the platform
                    // default charset; on a UTF-8 platform any non-ASCII character makes them
                    // differ. "ab" gives 2 and 2 (name-substring branch), while two Chinese
                    // characters give 2 and 6 (this branch). Because keyWord is the same on every
                    // pass, the branch is the same for every participant.
                    if (keyWord.length() != keyWord.getBytes().length) { // 中文
                        isChinese = true;
                        if (null != participant && null != participant.name) {
                            String itemName = participant.name;
                            // In this branch a participant counts when their name contains the
                            // keyword as a plain substring.
                            if (itemName.contains(keyWord)) {
                                sb.append(itemName);
                                sb.append(",");
                            }
                        }
                    } else { // 英文
                        isChinese = false;
                        // In this branch participants are matched by id against rtf_personIds from
                        // the search result rather than by name. Each match is appended already
                        // wrapped in HTML highlight markup.
                        if (null != rtf_personIds) {
                            for (String personId : rtf_personIds) {
                                if (null != participant && null != personId && personId.equals(participant.id)) {
                                    sb.append(VerifyTools.getHtmlHighLightStr(participant.name, participant.name, context.getResources().getColor(R.color.high_text_color)));
                                    sb.append(",");
                                }
                            }
                        }
                    }
                }
                // If anything was appended, the trailing comma is cut off. Plain names get keyword
                // highlighting, while the pre-highlighted HTML list is parsed with Html.fromHtml.
                if (sb.length() > prefix.length()) {
                    String s = sb.substring(0, sb.length() - 1);
                    if (isChinese) {
                        contactInfoHolder.setSecondText(VerifyTools.getHighLightText(s, keyWord, context.getResources().getColor(R.color.high_text_color)));
                    } else {
                        contactInfoHolder.setSecondText(Html.fromHtml(s));
                    }
                } else {
                    // No participant matched, so the second line falls back to the group's own
                    // message content.
                    contactInfoHolder.setMsgContent(g);
                }
            } else {
                contactInfoHolder.setSecondTextVisibility(View.GONE);
            }
        }
        // In choose mode a group is ticked when selectedPerson contains a PersonDetail built from
        // it. The match is decided by List.contains, that is by PersonDetail.equals against a new
        // object.
        if (isChooseMode) {
            contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
            PersonDetail p = groupToPersonDetail(g);
            if (null != selectedPerson && selectedPerson.contains(p)) {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
        }
        if (g.isExtGroup()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }
        contactInfoHolder.setAvatar(g);
        
        // A group that resolves to a single person shows that person's status badge, and its
        // avatar is reset from the person's name.
        PersonDetail pt = item.group.getSinglePerson();
        if (null != pt) {
            contactInfoHolder.showPersonStatus(contactInfoHolder.badgeStatusView, pt, (int)context.getResources().getDimension(R.dimen.app_main_item_head_height));
            contactInfoHolder.resetAvatar(pt.name);
        } else {
            // Clears any badge left by a previous single-person bind of this recycled row.
            contactInfoHolder.resetPersonStatus(contactInfoHolder.badgeStatusView);
        }
        
        // Same neighbour-based header rule, using the chat title.
        if (!ifHideTipsHead) {
            if (position == 0) {
                checkTipsView(false, R.string.search_common_tips_chat, false, context);
            } else {
                if (null == preItem) {
                    checkTipsView(false, R.string.search_common_tips_chat, false, context);
                } else if (preItem.searchType != item.searchType) {
                    checkTipsView(false, R.string.search_common_tips_chat, true, context);
                } else {
                    checkTipsView(true, R.string.search_common_tips_chat, true, context);
                }
            }
        }
        if (!ifHideTipsFooter) {
            if (null == nextItem) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else if (nextItem.searchType != item.searchType) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else {
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        } else {
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            resetDiverLine(item, nextItem);
        }
    }

    public PersonDetail groupToPersonDetail(Group group) {
        PersonDetail p = new PersonDetail();
        p.id = group.groupId;
        p.name = group.groupName;
        p.photoUrl = group.headerUrl;
        p.isFake = true;
        return p;
    }

    /**
     * 显示人员记录
     * 
     * @param context
     */
    private void showSearchPerson(final SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, T9SearchResult t9SearchResult, boolean ifHideTipsHead,
        boolean ifHideTipsFooter, Context context) {
        // The name is read before the null check on m below, so person items must carry a person.
        PersonDetail m = item.person;
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(m.name, keyWord, context.getResources().getColor(R.color.high_text_color)));
        String photoUrl = ImageLoaderUtils.getPersonAvatar(m);
        // The work status defaults to an empty string and is passed to the avatar alongside the
        // photo URL.
        String workStatus = "";
        if (null != m) {
            workStatus = m.workStatus;
        }
        contactInfoHolder.setAvator(photoUrl, workStatus);
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
        // A blank department is replaced by the ext_210 string, so the second line is never left
        // empty.
        if (VerifyTools.isEmpty(m.department)) {
            contactInfoHolder.setSecondText(AndroidUtils.s(R.string.ext_210));
        } else {
            contactInfoHolder.setSecondText(m.department);
        }
        if (isShowQuickChat) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconBackgroundResource(R.drawable.serach_btn_message);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }
        // In choose mode the tick depends on whether selectedPerson contains this exact person,
        // judged by PersonDetail.equals.
        if (isChooseMode) {
            contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
            if (null != selectedPerson && selectedPerson.contains(m)) {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
        }

        // Unlike the other renderers, contacts show the header only at position 0; every later
        // contact row hides it, whatever the previous item's type.
        if (!ifHideTipsHead) {
            if (position == 0) {
                checkTipsView(false, R.string.search_common_tips_contact, false, context);
            } else {
                checkTipsView(true, R.string.search_common_tips_contact, false, context);
            }
        }
        if (!ifHideTipsFooter) {
            if (null == nextItem) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else if (nextItem.searchType != item.searchType) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer, context);
            } else {
                checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            }
        } else {
            // The footer is hidden first, which shows the divider; resetDiverLine then hides it on
            // the last row or keeps it at a type boundary.
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer, context);
            resetDiverLine(item, nextItem);
        }
        contactInfoHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("userId", item.person.id);
                i.putExtra("header", item.person);
                i.putExtra("title", item.person.name);
                i.putExtra("defaultPhone", item.person.defaultPhone);
                i.setClass(context, ChatActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });
    }

    /**
     * Called only after a footer has been hidden. The divider is hidden after the final item and
     * shown before an item of another type; inside a same-type run it stays as checkFooterMoreView
     * left it (visible).
     */
    private void resetDiverLine(SearchInfo item, SearchInfo nextItem) {
        if (null == nextItem) {
            showOrHideDiverLine(false, false, false);
        } else if (nextItem.searchType != item.searchType) {
            showOrHideDiverLine(true, false, true);
        }
    }

    /**
     * isAdd=true means hide the footer and isAdd=false means show it; the row divider is set to
     * the opposite of the footer. The footer is found only as the last child of linerLayout with
     * the footer id. It is inflated and appended once, then reused by toggling visibility on later
     * binds.
     */
    private void checkFooterMoreView(final SearchInfo item, final String keyWord, boolean isAdd, int strId, final Context context) {
        showOrHideDiverLine(isAdd, isAdd, false);
        if (!isAdd) {
            // getChildAt with count minus one assumes the layout always has at least one child; an
            // empty layout would return null here.
            View footerView = linerLayout.getChildAt(linerLayout.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                ((TextView) footerView.findViewById(R.id.common_item_footer_more_tips)).setText(strId);
                footerView.setVisibility(View.VISIBLE);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFooterMoreViewClickListener(item, keyWord, context);
                    }
                });
            } else {
                // Inflated with no parent, so the layout's own root layout parameters are not
                // applied before addView.
                View tipsView = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                ((TextView) tipsView.findViewById(R.id.common_item_footer_more_tips)).setText(strId);
                linerLayout.addView(tipsView);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFooterMoreViewClickListener(item, keyWord, context);
                    }
                });
            }
        } else {
            // Hiding only touches a view that really is the footer, so a row that never had one is
            // left unchanged.
            View footerView = linerLayout.getChildAt(linerLayout.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens SearchCommonActivity for just this item's category with the same keyword, no result
     * limit and request code 1001; the result is delivered to the calling Activity.
     */
    private void setFooterMoreViewClickListener(SearchInfo item, String searchKey, Context context) {
        if (null != item) {
            // Apps take their own path: the extras carry the current web app results read from the
            // hosting SearchCommonActivity, so for app rows the context must be that activity.
            if (item.searchType == 6) {
                Intent i = new Intent();
                i.setClass(context, SearchCommonActivity.class);
                i.putExtra("BUNDLE_SEARCH_ALL", false);
                i.putExtra("BUNDLE_SEARCH_KEYWORD", searchKey);
                i.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
                i.putExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", false);
                i.putExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", false);
                switch (item.searchType) {
                case 6:
                    i.putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_app));
                    i.putExtra("BUNDLE_SEARCH_WEB_TYPE", 6);
                    i.putExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", true);
                    // The results are passed as a raw ArrayList, so they go through the Intent as
                    // a Serializable list.
                    i.putExtra("BUNDLE_SEARCH_WEB_RESULTS", (ArrayList) ((SearchCommonActivity) context).getListSearchWebApps());
                    break;
                default:
                    break;
                }
                ((Activity) context).startActivityForResult(i, 1001);
            } else {
                // For non-app categories the quick-chat, choose-mode and forwarding flags stored
                // on this holder are passed on so the new page behaves like this one.
                Intent i = new Intent();
                i.setClass(context, SearchCommonActivity.class);
                i.putExtra("BUNDLE_SEARCH_ALL", false);
                i.putExtra("bundle_show_quick_chat", isShowQuickChat); // 显示快速聊天
                i.putExtra("BUNDLE_SEARCH_KEYWORD", searchKey);
                i.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
                i.putExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", false);
                i.putExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", false);
                switch (item.searchType) {
                case 0:
                    i.putExtra("BUNDLE_SEARCH_CONTACT", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_contact));
                    break;
                case 2:
                    i.putExtra("BUNDLE_SEARCH_GROUP", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_chat));
                    break;
                case 5:
                    i.putExtra("BUNDLE_SEARCH_PUBLICACCOUNT", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_public));
                    break;
                case 7:
                    i.putExtra("BUNDLE_SEARCH_MYFILE", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_myfile));
                    break;
                case 4:
                    i.putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_document));
                    i.putExtra("BUNDLE_SEARCH_WEB_TYPE", 4);
                    // The web categories (4, 3, 8, 9) pass their current results only when the
                    // context is a SearchCommonActivity; otherwise the new page gets just the type
                    // and title.
                    if (context instanceof SearchCommonActivity) {
                        i.putExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", true);
                        i.putExtra("BUNDLE_SEARCH_WEB_RESULTS", (ArrayList) ((SearchCommonActivity) context).getListSearchWebFiles());
                    }
                    break;
                case 3:
                    i.putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_message));
                    i.putExtra("BUNDLE_SEARCH_WEB_TYPE", 3);
                    if (context instanceof SearchCommonActivity) {
                        i.putExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", true);
                        i.putExtra("BUNDLE_SEARCH_WEB_RESULTS", (ArrayList) ((SearchCommonActivity) context).getListSearchWebGroupMsgs());
                    }
                    break;
                case 8:
                    i.putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_message));
                    i.putExtra("BUNDLE_SEARCH_WEB_TYPE", 8);
                    if (context instanceof SearchCommonActivity) {
                        i.putExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", true);
                        i.putExtra("BUNDLE_SEARCH_WEB_RESULTS", (ArrayList) ((SearchCommonActivity) context).getListSearchWebMsgs());
                    }
                    break;
                case 9:
                    i.putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.search_common_tips_public));
                    i.putExtra("BUNDLE_SEARCH_WEB_TYPE", 9);
                    if (context instanceof SearchCommonActivity) {
                        i.putExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", true);
                        i.putExtra("BUNDLE_SEARCH_WEB_RESULTS", (ArrayList) ((SearchCommonActivity) context).getListSearchWebPubAcctMsgs());
                    }
                    break;
                case 1:
                    i.putExtra("bundle_search_ext_person", true);
                    i.putExtra("BUNDLE_SEARCH_TITLE", context.getString(R.string.outside_friends));
                    break;
                default:
                    break;
                }
                i.putExtra("bundle_choose_person", isChooseMode);
                i.putExtra("bundle_search_to_forwarding", isSearchToForwarding);
                // The selection list goes through the IntentExtraData singleton rather than the
                // Intent. Clearing it first keeps data from a previous launch from mixing in.
                IntentExtraData.getInstance().clear();
                IntentExtraData.getInstance().putExtra(selectedPerson);
                ((Activity) context).startActivityForResult(i, 1001);
            }
        }
    }

    /**
     * Only ifShow affects the view: visible when true, gone when false. Nothing happens when the
     * row has no diverLine.
     */
    public void showOrHideDiverLine(boolean ifShow, boolean ifNeedMargin, boolean ifNeedHeight) {
        if (null != diverLine) {
            diverLine.setVisibility(ifShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Mirror of checkFooterMoreView for the top of the layout: isAdd=false shows the header and
     * isAdd=true hides it. The header is found only as child 0 with the header id, and is inserted
     * at index 0 the first time it is needed. Its inner divider follows the isShowDivider field.
     */
    private void checkTipsView(final boolean isAdd, int strId, boolean isNeedDiver, final Context context) {
        if (!isAdd) {
            View topView = linerLayout.getChildAt(0);
            // getChildAt(0) assumes the layout is non-empty; when the first child is not the
            // header, a new header is inflated instead.
            if (topView.getId() == R.id.common_item_header) {
                ((CommonListItem) topView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(strId);
                topView.setVisibility(View.VISIBLE);
                if (isShowDivider) {
                    topView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    topView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
            } else {
                // A new header is inflated with no parent and inserted before the existing
                // content, so on later binds it is found again as child 0.
                View tipsView = LayoutInflater.from(context).inflate(R.layout.fag_common_item_header, null);
                ((CommonListItem) tipsView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(strId);
                if (isShowDivider) {
                    tipsView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    tipsView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                // Index 0 keeps the header above the item content and apart from the footer, which
                // is always looked up as the last child.
                linerLayout.addView(tipsView, 0);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // Hiding leaves the header in place so it can be reshown on a later bind of this
            // recycled row.
            View topView = linerLayout.getChildAt(0);
            if (topView.getId() == R.id.common_item_header) {
                topView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same behaviour as the resource-id overload, but takes an already formatted title, such as a
     * message count built at runtime.
     */
    private void checkTipsView(final boolean isAdd, String strTips, boolean isNeedDiver, final Context context) {
        if (!isAdd) {
            View topView = linerLayout.getChildAt(0);
            if (topView.getId() == R.id.common_item_header) {
                ((CommonListItem) topView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(strTips);
                topView.setVisibility(View.VISIBLE);
                if (isShowDivider) {
                    topView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    topView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
            } else {
                View tipsView = LayoutInflater.from(context).inflate(R.layout.fag_common_item_header, null);
                ((CommonListItem) tipsView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(strTips);
                if (isShowDivider) {
                    tipsView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    tipsView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                linerLayout.addView(tipsView, 0);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            View topView = linerLayout.getChildAt(0);
            if (topView.getId() == R.id.common_item_header) {
                topView.setVisibility(View.GONE);
            }
        }
    }
}
