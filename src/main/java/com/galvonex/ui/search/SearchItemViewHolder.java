/*
 * Binds one reused search-result row, drawing it by SearchInfo.searchType as a person, external
 * contact, group chat, group message hit, file, public account, app or message hit, and frames it
 * with a section header and a "more" footer. showSearchInfo is the entry point: it works out
 * whether a footer is allowed, sets the shared isShowDivider flag, resets state some types leave
 * behind, and dispatches to one showSearch* method per type. Each of those fills contactInfoHolder
 * or appCenterHolder, then compares the previous and next items' types to drive checkTipsView and
 * checkFooterMoreView. Those two reuse or inflate the header at the first child and the footer at
 * the last child of linerLayout. The setters must run before binding, since their flags and lists
 * are read while drawing and again when the footer opens the full result page.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.domain.SearchMsgInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

/**
 * Holder for a row view that is bound again for different items, so most branches set both the
 * shown and hidden state of a view rather than only one of them.
 */
public class SearchItemViewHolder {

    /**
     * Ids drawn with a disabled check icon on external-contact rows in choose mode; this test runs
     * before the selectedPerson test, so an id found here wins over a selection.
     */
    private List<String> groupPersonsIds;

    /**
     * Current selection; rows whose person List.contains finds get a checked icon, and the same
     * list is handed on through IntentExtraData when the footer opens the full search.
     */
    private List<PersonDetail> selectedPerson;

    /**
     * Not read while drawing; it is only copied into the SearchParam built when a non-app footer
     * is tapped.
     */
    private boolean isSearchToForwarding = false;

    /**
     * Shows the chat shortcut on person and external-contact rows, and is passed on to the full
     * search for non-app types.
     */
    private boolean isShowQuickChat = false;

    /**
     * Recomputed at the start of every showSearchInfo call and read by checkTipsView, so it only
     * describes the row currently being bound: true when the previous item has a different
     * searchType.
     */
    private boolean isShowDivider = false;

    /**
     * Shows the left check icon on person, external-contact and group rows, and is passed on to
     * the full search.
     */
    private boolean isChooseMode = false;

    public ContactInfoHolder contactInfoHolder;

    public AppCenterHolder appCenterHolder;

    private Context mContext;

    private CommonListItem commonListItem;

    /**
     * Separator under the row; checkFooterMoreView and resetDiverLine toggle it, and
     * showOrHideDiverLine skips it when the layout has none.
     */
    private View diverLine;

    /**
     * Container whose first child is the section header and last child the footer once they exist;
     * checkTipsView and checkFooterMoreView find them only at those two positions.
     */
    private LinearLayout linerLayout;

    /**
     * Views are looked up once here; both holders come from the same CommonListItem, and
     * showSearchInfo checks each for null before dispatching to a method that draws into it.
     */
    public SearchItemViewHolder(View baseView, Context context) {
        mContext = context;
        commonListItem = baseView.findViewById(R.id.common_list_item);
        contactInfoHolder = commonListItem.getContactInfoHolder();
        appCenterHolder = commonListItem.getAppCenterHolder();

        diverLine = baseView.findViewById(R.id.diverLine);
        linerLayout = baseView.findViewById(R.id.app_center_list_item);
    }

    public void setIsChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    public void setSelectedPerson(List<PersonDetail> persons) {
        this.selectedPerson = persons;
    }

    public void setIsSearchToForwarding(boolean isSearchToForwarding) {
        this.isSearchToForwarding = isSearchToForwarding;
    }

    public void setGroupPersonsIds(List<String> groupPersonsIds) {
        this.groupPersonsIds = groupPersonsIds;
    }

    public void setIsShowQuickChat(boolean isShowQuickChat) {
        this.isShowQuickChat = isShowQuickChat;
    }

    /**
     * keyWord drives highlighting in every type, ifHideTipsFooter is the caller's request to
     * suppress the footer, and messageNumFound is used only for the type 8 header text.
     */
    public void showSearchInfo(
            final SearchInfo info, int position,
            final SearchInfo preItem, final SearchInfo nextItem,
            final String keyWord, boolean ifHideTipsFooter, int messageNumFound) {

        if (info == null) {
            return;
        }

        // The footer stays allowed only when the caller did not hide it and ifNextUpToLimit is
        // set; e.g. caller false with ifNextUpToLimit false gives true, so that row draws no
        // footer and resetDiverLine decides the separator.
        if (!ifHideTipsFooter && info.ifNextUpToLimit) {
            ifHideTipsFooter = false;
        } else {
            ifHideTipsFooter = true;
        }

        // These are set only by some types, so they are cleared first to keep a row last bound as
        // a quick-chat person or an external group from carrying the icon or drawable into the
        // next item.
        if (contactInfoHolder != null) {
            contactInfoHolder.setRightIconVisibility(View.GONE);
            contactInfoHolder.clearTextDrawable();
        }

        isShowDivider = false;
        // A type change from the previous item marks a section boundary, and checkTipsView then
        // shows a divider above the new header; with no previous item the flag stays false, so the
        // first section gets no divider.
        if (info != null && preItem != null && info.searchType != preItem.searchType) {
            isShowDivider = true;
        }
        // Type 6 draws into appCenterHolder and every other handled type into contactInfoHolder;
        // type 7 and unknown values fall to default and leave the row as the resets above left it.
        switch (info.searchType) {
            case 0:
                if (contactInfoHolder != null) {
                    showSearchPerson(info, position, preItem, nextItem, keyWord, ifHideTipsFooter);
                }
                break;
            case 1:
                if (contactInfoHolder != null) {
                    showSearchExtPerson(info, position, preItem, nextItem, keyWord, ifHideTipsFooter);
                }
                break;
            case 2:
                if (contactInfoHolder != null) {
                    showSearchGroup(info, position, preItem, nextItem, keyWord, info.personIds, ifHideTipsFooter);
                }
                break;
            case 3:
                if (contactInfoHolder != null) {
                    showSearchWebGroupMsg(info, position, preItem, nextItem, keyWord, ifHideTipsFooter);
                }
                break;
            case 4:
                if (contactInfoHolder != null) {
                    showSearchWebFile(info, position, preItem, nextItem, keyWord, ifHideTipsFooter);
                }
                break;
            case 5:
                if (contactInfoHolder != null) {
                    showSearchPublicAccount(info, position, preItem, nextItem, keyWord, ifHideTipsFooter);
                }
                break;
            case 6:
                if (appCenterHolder != null) {
                    showSearchApp(info, position, preItem, nextItem, keyWord, ifHideTipsFooter);
                }
                break;
            case 8:
                if (contactInfoHolder != null) {
                    showSearchWebMsg(info, position, preItem, nextItem, keyWord, ifHideTipsFooter, messageNumFound);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Public account row: highlighted group name and group avatar only, with the second and third
     * lines hidden.
     */
    private void showSearchPublicAccount(SearchInfo info, int position,
                                         SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsFooter) {
        Group publicAccount = info.group;
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(publicAccount.groupName, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
        contactInfoHolder.setAvatar(publicAccount);

        contactInfoHolder.setSecondTextVisibility(View.GONE);
        contactInfoHolder.setThirdTextVisibility(View.GONE);

        // Passing false shows the header, so it appears at position 0, after a null previous item,
        // or at a type change; a row continuing the same section hides it because an earlier row
        // already carries it.
        if (position == 0) {
            checkTipsView(false, R.string.search_common_tips_public);
        } else if (preItem == null) {
            checkTipsView(false, R.string.search_common_tips_public);
        } else if (preItem != null && preItem.searchType != info.searchType) {
            checkTipsView(false, R.string.search_common_tips_public);
        } else {
            checkTipsView(true, R.string.search_common_tips_public);
        }

        // When the footer is allowed, only the last row of the section (next item null or of
        // another type) shows it; other rows hide it. When not allowed the footer is hidden and
        // resetDiverLine settles the separator.
        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }
    }


    /**
     * Public and repeats the footer rule from showSearchInfo; when called from there the value is
     * already final, since a false value there implies ifNextUpToLimit is set.
     */
    public void showSearchApp(
            final SearchInfo searchInfo, int position,
            final SearchInfo preInfo, final SearchInfo nextInfo,
            final String keyWord, boolean ifHideTipsFooter) {

        if (!ifHideTipsFooter && searchInfo.ifNextUpToLimit) {
            ifHideTipsFooter = false;
        } else {
            ifHideTipsFooter = true;
        }

        PortalModel item = searchInfo.getAppPortalModel();

        // When getAppPortalModel returns null nothing is drawn or reset, so the row keeps whatever
        // the previous bind put there.
        if (item != null) {
            // The extra-info block is hidden first and reshown only when FIsFree is 1, which also
            // shows viewFree and viewBout; any other value leaves the block hidden and hides both.
            if (appCenterHolder.layoutAppExtraInfo.getVisibility() != View.GONE) {
                appCenterHolder.layoutAppExtraInfo.setVisibility(View.GONE);
            }
            if (item.FIsFree == 1) {
                if (appCenterHolder.layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                    appCenterHolder.layoutAppExtraInfo.setVisibility(View.VISIBLE);
                }
                appCenterHolder.viewFree.setVisibility(View.VISIBLE);
            } else {
                if (appCenterHolder.viewFree.getVisibility() != View.GONE) {
                    appCenterHolder.viewFree.setVisibility(View.GONE);
                }
            }
            if (item.FIsFree == 1) {
                if (appCenterHolder.layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                    appCenterHolder.layoutAppExtraInfo.setVisibility(View.VISIBLE);
                }
                appCenterHolder.viewBout.setVisibility(View.VISIBLE);
            } else {
                if (appCenterHolder.viewBout.getVisibility() != View.GONE) {
                    appCenterHolder.viewBout.setVisibility(View.GONE);
                }
            }
            // authType 1 and 0 each choose their own label and icon; any other value hides the
            // whole auth block.
            if (item.authType == 1) {
                appCenterHolder.include_auth_type.setVisibility(View.VISIBLE);
                appCenterHolder.tvAuthType.setText(R.string.app_auth_official);
                appCenterHolder.ivAuthType.setImageResource(R.drawable.app_authed_official);
            } else if (item.authType == 0) {
                appCenterHolder.include_auth_type.setVisibility(View.VISIBLE);
                appCenterHolder.tvAuthType.setText(R.string.app_auth_yzj);
                appCenterHolder.ivAuthType.setImageResource(R.drawable.app_authed_yzj);
            } else {
                appCenterHolder.include_auth_type.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the line's space, so the row height does not
            // change.
            appCenterHolder.lineView.setVisibility(View.INVISIBLE);

            appCenterHolder.appCenterListItemTvName.setText(
                    VerifyTools.getHighLightText(item.getAppName(), keyWord, appCenterHolder.appCenterListItemTvName
                            .getContext().getResources().getColor(R.color.high_text_color)));

            ImageLoaderUtils.displayCornerByPercentage(appCenterHolder.appCenterListItemLogo.getContext(), item.getAppLogo(), appCenterHolder.appCenterListItemLogo, R.drawable.app_img_app_normal);
            // Non-managers get the right arrow instead of the add button; with the button GONE its
            // click listener set below cannot fire for them.
            if (!TeamPrefs.getIsAppManager()) {
                appCenterHolder.appCenterListItemTvAdd.setVisibility(View.GONE);
                appCenterHolder.appCenterListItemRightIcon.setVisibility(View.VISIBLE);
            } else {
                appCenterHolder.appCenterListItemTvAdd.setVisibility(View.VISIBLE);
                appCenterHolder.appCenterListItemRightIcon.setVisibility(View.GONE);
            }

            AppOperationsUtil.showAppTagsWithHighLight(appCenterHolder.appCenterListItemLogo.getContext(),
                    appCenterHolder, item.getTags(), "", keyWord);

            // Managers see the button by canOpen: 0 shows ext_208 in the primary color on the
            // filled background, any other value ext_209 in the secondary color on the white
            // background.
            if (TeamPrefs.getIsAppManager()) {
                if (item.canOpen == 0) {
                    appCenterHolder.appCenterListItemTvAdd
                            .setText(R.string.ext_208);
                    appCenterHolder.appCenterListItemTvAdd
                            .setTextColor(appCenterHolder.appCenterListItemTvAdd
                                    .getContext().getResources()
                                    .getColor(com.melvenix.lib.R.color.primary_light_fc6));
                    appCenterHolder.appCenterListItemTvAdd
                            .setBackgroundResource(R.drawable.bg_invite_btn_add);
                } else {
                    appCenterHolder.appCenterListItemTvAdd
                            .setText(R.string.ext_209);
                    appCenterHolder.appCenterListItemTvAdd
                            .setTextColor(appCenterHolder.appCenterListItemTvAdd
                                    .getContext().getResources()
                                    .getColor(com.melvenix.lib.R.color.secondary_fc2));
                    appCenterHolder.appCenterListItemTvAdd
                            .setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                }
            }

            // Set again on every bind so the listener captures the model of the current item, not
            // one from an earlier bind of this view.
            appCenterHolder.appCenterListItemTvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canOpen 0 picks one of three routes: access-controlled apps with a non-empty
                    // index URL go to the access page, app types 5 and 3 are added in place, the
                    // rest open DredgeAppActivity. Any other canOpen opens the app, which needs
                    // mContext to be an Activity.
                    if (item.canOpen == 0) {
                        if (item.accessControl && !TextUtils.isEmpty(item.accessControlIndexUrl)) {
                            LightAppJump.gotoAccessControlWebPage(mContext, item);
                        } else if (item.getAppType() == 5
                                || item.getAppType() == 3) {
                            // setDeleted(true) is applied to the model before addApp receives it,
                            // and the same object is the one placed in the event posted on
                            // success.
                            item.setDeleted(true);
                            AccountUtil.getInstance().addApp(mContext, item, null,
                                    new AccountUtil.AddAppListener() {

                                        @Override
                                        public void onAddListener(boolean result) {
                                            // The success callback restyles the button to the
                                            // canOpen-not-0 look without a rebind, sets reqStatus
                                            // to 2, and posts an AppDredgeEvent of type 0 carrying
                                            // the model through BusProvider on the main thread.
                                            item.reqStatus = 2;
                                            appCenterHolder.appCenterListItemTvAdd
                                                    .setText(R.string.ext_209);
                                            appCenterHolder.appCenterListItemTvAdd
                                                    .setTextColor(appCenterHolder.appCenterListItemTvAdd
                                                            .getContext().getResources()
                                                            .getColor(com.melvenix.lib.R.color.secondary_fc2));
                                            appCenterHolder.appCenterListItemTvAdd
                                                    .setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                                            AppDredgeEvent appDredgeEvent = new AppDredgeEvent();
                                            appDredgeEvent.setType(0);
                                            appDredgeEvent.setPortalModel(item);
                                            BusProvider.getInstance().postOnMain(appDredgeEvent);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            // String errors are shown as a toast; the
                                            // SendMessageItem overload below does nothing.
                                            ToastUtils.showMessage(mContext, error);
                                        }

                                        @Override
                                        public void onError(SendMessageItem err) {
                                        }
                                    });
                        } else {
                            // Remaining apps open DredgeAppActivity with the portal model and an
                            // empty category extra.
                            Intent intent = new Intent();
                            intent.putExtra("extra_app_portal", item);
                            intent.putExtra("extra_app_category", "");
                            intent.setClass(mContext, DredgeAppActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else {
                        AppOperationsUtil.openApp((Activity) mContext, item);
                    }
                }
            });

            // Same header rule as the other types, keyed to the app section title.
            if (position == 0) {
                checkTipsView(false, R.string.search_common_tips_app);
            } else if (preInfo == null) {
                checkTipsView(false, R.string.search_common_tips_app);
            } else if (preInfo != null && preInfo.searchType != searchInfo.searchType) {
                checkTipsView(false, R.string.search_common_tips_app);
            } else {
                checkTipsView(true, R.string.search_common_tips_app);
            }

            if (!ifHideTipsFooter) {
                if (nextInfo == null) {
                    checkFooterMoreView(searchInfo, keyWord, false, R.string.search_common_tips_footer);
                } else if (nextInfo != null && nextInfo.searchType != searchInfo.searchType) {
                    checkFooterMoreView(searchInfo, keyWord, false, R.string.search_common_tips_footer);
                } else {
                    checkFooterMoreView(searchInfo, keyWord, true, R.string.search_common_tips_footer);
                }
            } else {
                checkFooterMoreView(searchInfo, keyWord, true, R.string.search_common_tips_footer);
                resetDiverLine(searchInfo, nextInfo);
            }
        }
    }

    /**
     * External contact row: highlighted name, avatar with an empty work status, a second line from
     * the profile, plus the choose icon and chat shortcut.
     */
    private void showSearchExtPerson(final SearchInfo info, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord,
                                     boolean ifHideTipsFooter) {

        PersonDetail person = info.person;
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(person.name, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
        String photoUrl = ImageLoaderUtils.getPersonAvatar(person);
        contactInfoHolder.setAvator(photoUrl, "");
        contactInfoHolder.setThirdTextVisibility(View.GONE);

        if (isShowQuickChat) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconBackgroundResource(R.drawable.serach_btn_message);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }

        if (person != null && person.isExtPerson()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }

        // Later non-blank fields overwrite earlier ones, so company_name beats jobTitle and
        // jobTitle beats department; e.g. department and jobTitle set with a blank company_name
        // shows jobTitle. Only when all three are blank does ext_210 appear.
        if (person != null) {
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(person.department)) {
                contactInfoHolder.setSecondText(person.department);
            }
            if (!StringUtils.isBlank(person.jobTitle)) {
                contactInfoHolder.setSecondText(person.jobTitle);
            }
            if (!StringUtils.isBlank(person.company_name)) {
                contactInfoHolder.setSecondText(person.company_name);
            }

            if (StringUtils.isBlank(person.department)
                    && StringUtils.isBlank(person.jobTitle)
                    && StringUtils.isBlank(person.company_name)) {
                contactInfoHolder.setSecondText(mContext.getString(R.string.ext_210));
            }

            if (isChooseMode) {
                contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
                // Ids in groupPersonsIds get the disabled check even when the person is also in
                // selectedPerson; otherwise a selected person is checked and everyone else
                // unchecked.
                if (groupPersonsIds != null && groupPersonsIds.size() > 0 && groupPersonsIds.contains(person.id)) {
                    contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
                } else if (selectedPerson != null && selectedPerson.contains(person)) {
                    contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                } else {
                    contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                }
            } else {
                contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
            }
        }

        // Same header rule as the other types, keyed to the external-contact section title.
        if (position == 0) {
            checkTipsView(false, R.string.outside_friends);
        } else if (preItem == null) {
            checkTipsView(false, R.string.outside_friends);
        } else if (preItem != null && preItem.searchType != info.searchType) {
            checkTipsView(false, R.string.outside_friends);
        } else {
            checkTipsView(true, R.string.outside_friends);
        }

        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }

        // Reachable only while the right icon is visible, i.e. with isShowQuickChat. It records
        // the name in search history, which needs mContext to be a SearchCommonActivity, then
        // opens ChatActivity with id, person, title and default phone.
        contactInfoHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null && info.person != null
                        && !TextUtils.isEmpty(info.person.name)) {
                    ((SearchCommonActivity) mContext)
                            .insertOrUpdateHistory(info.person.name);
                }

                Intent intent = new Intent();
                intent.putExtra("userId", info.person.id);
                intent.putExtra("header", info.person);
                intent.putExtra("title", info.person.name);
                intent.putExtra("defaultPhone", info.person.defaultPhone);
                intent.setClass(mContext, ChatActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing ChatActivity in the
                // task instead of stacking a second one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * File row: a FileMsgEntity is built from info.message, and a non-empty paramJson selects the
     * detailed layout; otherwise the row falls back to raw message content.
     */
    private void showSearchWebFile(SearchInfo info, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord,
                                   boolean ifHideTipsFooter) {

        FileMsgEntity fileMsgEntity = new FileMsgEntity(info.message);
        if (!TextUtils.isEmpty(fileMsgEntity.paramJson)) {
            // Highlight fragments supplied with the result take precedence, rendered as HTML;
            // without them the keyword is highlighted locally in the file name.
            if (info.highlight != null && !info.highlight.isEmpty()) {
                contactInfoHolder.setFirstText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight, mContext.getResources().getColor(R.color.high_text_color))));
            } else {
                contactInfoHolder.setFirstText(VerifyTools.getHighLightText(fileMsgEntity.name, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            }
            // The icon is chosen from the file extension.
            contactInfoHolder.setAvator(ImageUitls.getFileIconRes(fileMsgEntity.ext, false));
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);

            // The second line joins send time, file size and sender name, each followed by two
            // spaces, and trim drops the trailing pair; e.g. only size and name give "size  name".
            // With none of the three the line is hidden.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(fileMsgEntity.sendTime)) {
                sb.append(DateUtils.getTimelineFormatDate(fileMsgEntity.sendTime));
                sb.append("  ");
            }
            if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                sb.append(StringUtils.getFileSize(fileMsgEntity.size));
                sb.append("  ");
            }
            if (info != null && info.person != null &&
                    !TextUtils.isEmpty(info.person.name)) {
                sb.append(info.person.name);
                sb.append("  ");
            }
            if (sb.length() > 0) {
                contactInfoHolder.setSecondText(VerifyTools.getHighLightText(sb.toString().trim(), keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            } else {
                contactInfoHolder.setSecondTextVisibility(View.GONE);
            }
        } else {
            // Without paramJson the first line shows the entity's content, the second the raw
            // message content, and a generic unknown-file icon replaces the extension-based one.
            contactInfoHolder.setFirstText(VerifyTools.getHighLightText(fileMsgEntity.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            contactInfoHolder.setSecondText(VerifyTools.getHighLightText(info.message.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            contactInfoHolder.setAvator(R.drawable.file_icon_unknow_big);
        }
        contactInfoHolder.setThirdTextVisibility(View.GONE);

        // Same header rule as the other types, keyed to the document section title.
        if (position == 0) {
            checkTipsView(false, R.string.search_common_tips_document);
        } else if (preItem == null) {
            checkTipsView(false, R.string.search_common_tips_document);
        } else if (preItem != null && preItem.searchType != info.searchType) {
            checkTipsView(false, R.string.search_common_tips_document);
        } else {
            checkTipsView(true, R.string.search_common_tips_document);
        }

        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }
    }

    /**
     * Message hit row for type 8: the group name on top, the matched message below, and a header
     * whose text can include the match count.
     */
    private void showSearchWebMsg(final SearchInfo info, int position,
                                  final SearchInfo preItem, final SearchInfo nextItem,
                                  final String keyWord, boolean ifHideTipsFooter, int messageNumFound) {
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(info.group.groupName, keyWord, mContext.getResources().getColor(R.color.high_text_color)));

        contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
        // Highlight fragments from the result win over local keyword highlighting of the message
        // content.
        if (info.highlight != null && !info.highlight.isEmpty()) {
            contactInfoHolder.setSecondText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight, mContext.getResources().getColor(R.color.high_text_color))));
        } else {
            contactInfoHolder.setSecondText(VerifyTools.getHighLightText(info.message.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
        }

        contactInfoHolder.setAvatar(info.group);

        // External groups get a left drawable on the text; showSearchInfo clears it before the
        // next bind.
        if (info.group.isExtGroup()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }

        // With messageNumFound above 0 the header becomes a formatted string taking the count and
        // the keyword; 0 or negative keeps the plain message title. Because it is already text,
        // the String overload of checkTipsView is used.
        String headTips = mContext.getResources().getString(R.string.search_common_tips_message);
        if (messageNumFound > 0) {
            headTips = mContext.getResources().getString(R.string.search_common_tips_group_msg_found_tips, messageNumFound, keyWord);
        }
        if (position == 0) {
            checkTipsView(false, headTips);
        } else if (preItem == null) {
            checkTipsView(false, headTips);
        } else if (preItem != null && preItem.searchType != info.searchType) {
            checkTipsView(false, headTips);
        } else {
            checkTipsView(true, headTips);
        }

        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }
    }

    /**
     * Group message row for type 3: the group name, then either the single matched message or a
     * count of matches.
     */
    private void showSearchWebGroupMsg(final SearchInfo info, int position,
                                       final SearchInfo preItem, final SearchInfo nextItem, final String keyWord, boolean ifHideTipsFooter) {
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(info.group.groupName, keyWord, mContext.getResources().getColor(R.color.high_text_color)));

        contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
        String secondText = "";
        // With at most one match and getSearchMsgInfoFound0 returning it, that message's snippet
        // is shown with the same highlight precedence; otherwise, including 0 matches and no
        // message, the count string is shown with the number highlighted, e.g. 3 matches highlight
        // "3".
        if (info.messageNumFound <= 1) {
            SearchMsgInfo msgInfo0 = info.getSearchMsgInfoFound0();
            if (msgInfo0 != null) {
                if (msgInfo0.highlight != null && !msgInfo0.highlight.isEmpty()) {
                    contactInfoHolder.setSecondText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(msgInfo0.highlight, mContext.getResources().getColor(R.color.high_text_color))));
                } else {
                    contactInfoHolder.setSecondText(VerifyTools.getHighLightText(msgInfo0.message.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
                }
            } else {
                secondText = mContext.getString(R.string.search_common_tips_group_msg_count, info.messageNumFound);
                contactInfoHolder.setSecondText(VerifyTools.getHighLightText(secondText, String.valueOf(info.messageNumFound), mContext.getResources().getColor(R.color.high_text_color)));
            }
        } else {
            secondText = mContext.getString(R.string.search_common_tips_group_msg_count, info.messageNumFound);
            contactInfoHolder.setSecondText(VerifyTools.getHighLightText(secondText, String.valueOf(info.messageNumFound), mContext.getResources().getColor(R.color.high_text_color)));
        }
        contactInfoHolder.setAvatar(info.group);

        if (info.group.isExtGroup()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }

        // Same header rule as the other types, keyed to the message section title.
        if (position == 0) {
            checkTipsView(false, R.string.search_common_tips_message);
        } else if (preItem == null) {
            checkTipsView(false, R.string.search_common_tips_message);
        } else if (preItem != null && preItem.searchType != info.searchType) {
            checkTipsView(false, R.string.search_common_tips_message);
        } else {
            checkTipsView(true, R.string.search_common_tips_message);
        }

        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }
    }

    /**
     * Person row for type 0: highlighted name, avatar with work status, department line, choose
     * icon and chat shortcut.
     */
    private void showSearchPerson(final SearchInfo info, int position,
                                  SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsFooter) {

        PersonDetail person = info.person;
        contactInfoHolder.setFirstText(VerifyTools.getHighLightText(person.name, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
        String photoUrl = ImageLoaderUtils.getPersonAvatar(person);
        // Work status defaults to empty so the avatar call gets a value even when person is null.
        String workStatus = "";
        if (person != null) {
            workStatus = person.workStatus;
        }
        contactInfoHolder.setAvator(photoUrl, workStatus);
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setSecondTextVisibility(View.VISIBLE);

        // Falls back to the ext_210 text when the department is empty.
        if (VerifyTools.isEmpty(person.department)) {
            contactInfoHolder.setSecondText(AndroidUtils.s(
                    R.string.ext_210));
        } else {
            contactInfoHolder.setSecondText(person.department);
        }

        if (isShowQuickChat) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconBackgroundResource(R.drawable.serach_btn_message);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }

        // Unlike external contacts there is no groupPersonsIds check, so a person is only ever
        // checked or unchecked here.
        if (isChooseMode) {
            contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
            if (selectedPerson != null && selectedPerson.contains(person)) {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
        }

        // Unlike the other types the header depends only on position, so it shows only when the
        // row is at position 0; every later person row hides it whatever its neighbours are.
        if (position == 0) {
            checkTipsView(false, R.string.search_common_tips_contact);
        } else {
            checkTipsView(true, R.string.search_common_tips_contact);
        }

        // Same footer rule as the other types.
        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }

        // Same chat shortcut as external contacts: records the name in history through
        // SearchCommonActivity, then opens ChatActivity with CLEAR_TOP.
        contactInfoHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null && info.person != null &&
                        !TextUtils.isEmpty(info.person.name)) {
                    ((SearchCommonActivity) mContext).insertOrUpdateHistory(info.person.name);
                }

                Intent intent = new Intent();
                intent.putExtra("userId", info.person.id);
                intent.putExtra("header", info.person);
                intent.putExtra("title", info.person.name);
                intent.putExtra("defaultPhone", info.person.defaultPhone);
                intent.setClass(mContext, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Group chat row for type 2; personIds comes from info.personIds and is used only for id
     * matching of members.
     */
    private void showSearchGroup(SearchInfo info,
                                 int position, SearchInfo preItem,
                                 SearchInfo nextItem, String keyWord, List<String> personIds, boolean ifHideTipsFooter) {

        Group group = info.group;
        contactInfoHolder.setThirdTextVisibility(View.GONE);

        // If the group name contains the keyword it is the match and is highlighted with no second
        // line; otherwise the name is shown plain and the second line lists members that matched.
        if (VerifyTools.isContainsKey(group.groupName, keyWord)) {
            contactInfoHolder.setFirstText(VerifyTools.getHighLightText(group.groupName, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            contactInfoHolder.setSecondTextVisibility(View.GONE);
        } else {
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            contactInfoHolder.setFirstText(group.groupName);


            if (group.paticipant != null && !group.paticipant.isEmpty()) {

                // sb starts with the ext_211 prefix, and prefixLength lets the code tell later
                // whether any member was appended.
                StringBuffer sb = new StringBuffer(mContext.getString(R.string.ext_211));
                int prefixLength = sb.length();

                // For a fixed keyword every iteration takes the same branch, so after the loop
                // this reflects the keyword and chooses how the second line is rendered.
                boolean isChinese = true;

                // Example for the byte test below: under UTF-8, Android's default charset, "ab" is
                // 2 chars and 2 bytes, while a single CJK character is 1 char and 3 bytes.
                for (PersonDetail item : group.paticipant) {
                    // A single-byte keyword matches by person id, otherwise by member name
                    if (keyWord.length() == keyWord.getBytes().length) {
                        isChinese = false;
                        // Id matching wraps each member's name in HTML highlight markup; a member
                        // is appended once for every equal id in personIds.
                        if (personIds != null) {
                            for (String id : personIds) {
                                if (item != null && id != null && id.equals(item.id)) {
                                    sb.append(VerifyTools.getHtmlHighLightStr(item.name,
                                            item.name, mContext.getResources().getColor(R.color.high_text_color)));
                                    sb.append(",");
                                }
                            }
                        }
                    } else {
                        isChinese = true;
                        // Name matching appends the plain name; highlighting of the keyword is
                        // applied once to the whole line afterwards.
                        if (item != null && item.name != null &&
                                item.name.contains(keyWord)) {
                            sb.append(item.name);
                            sb.append(",");
                        }
                    }
                }
                // The substring drops the trailing comma but keeps the prefix, e.g. prefix +
                // "A,B," becomes prefix + "A,B". The id path parses its markup with Html.fromHtml;
                // if no member matched, setMsgContent(group) fills the line instead.
                if (sb.length() > prefixLength) {
                    if (isChinese) {
                        contactInfoHolder.setSecondText(VerifyTools.getHighLightText(sb.substring(0, sb.length() - 1), keyWord, mContext.getResources().getColor(R.color.high_text_color)));
                    } else {
                        contactInfoHolder.setSecondText(Html.fromHtml(sb.substring(0, sb.length() - 1)));
                    }
                } else {
                    contactInfoHolder.setMsgContent(group);
                }
            } else {
                // With no participant list the second line is hidden.
                contactInfoHolder.setSecondTextVisibility(View.GONE);
            }
        }

        // groupToPersonDetail builds a new object each time, and List.contains compares with
        // equals, so the check mark depends on how PersonDetail.equals treats it.
        if (isChooseMode) {
            contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
            PersonDetail personDetail = groupToPersonDetail(group);
            if (selectedPerson != null && selectedPerson.contains(personDetail)) {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
        }

        if (group.isExtGroup()) {
            contactInfoHolder.setTextViewDrawableLeft(R.drawable.message_tip_shang);
        }

        contactInfoHolder.setAvatar(group);

        // When getSinglePerson returns a person, a status badge sized to the avatar height
        // dimension is shown and the avatar reset with that name; otherwise the badge is cleared
        // so a reused row does not keep one.
        PersonDetail pt = info.group.getSinglePerson();

        if (pt != null) {
            ContactInfoHolder.showPersonStatus(contactInfoHolder.badgeStatusView, pt,
                    (int) (mContext.getResources().getDimension(R.dimen.app_main_item_head_height)));
            contactInfoHolder.resetAvatar(pt.name);
        } else {
            ContactInfoHolder.resetPersonStatus(contactInfoHolder.badgeStatusView);
        }

        // Same header rule as the other types, keyed to the chat section title.
        if (position == 0) {
            checkTipsView(false, R.string.search_common_tips_chat);
        } else if (preItem == null) {
            checkTipsView(false, R.string.search_common_tips_chat);
        } else if (preItem != null && preItem.searchType != info.searchType) {
            checkTipsView(false, R.string.search_common_tips_chat);
        } else {
            checkTipsView(true, R.string.search_common_tips_chat);
        }

        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else if (nextItem != null && nextItem.searchType != info.searchType) {
                checkFooterMoreView(info, keyWord, false, R.string.search_common_tips_footer);
            } else {
                checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            }
        } else {
            checkFooterMoreView(info, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(info, nextItem);
        }
    }

    /**
     * Wraps a group as a PersonDetail with the group's id, name and header URL and isFake set, so
     * groups can be compared against the same selection list as people.
     */
    public PersonDetail groupToPersonDetail(Group group) {
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = group.groupId;
        personDetail.name = group.groupName;
        personDetail.photoUrl = group.headerUrl;
        personDetail.isFake = true;
        return personDetail;
    }

    /**
     * Runs only when the footer is hidden, right after checkFooterMoreView(true) made the divider
     * visible: the last item hides it, a type change sets it visible again, and a same-type next
     * item leaves it visible.
     */
    private void resetDiverLine(SearchInfo info, SearchInfo nextItem) {
        if (nextItem == null) {
            showOrHideDiverLine(false);
        } else if (nextItem != null && nextItem.searchType != info.searchType) {
            showOrHideDiverLine(true);
        }
    }

    /**
     * Passing false shows the header with title str, creating it if needed; passing true hides an
     * existing header and creates nothing.
     */
    private void checkTipsView(boolean isAdd, String str) {
        if (!isAdd) {

            // Child 0 counts as the header only when its id is common_item_header; otherwise it is
            // row content and a new header is inflated and inserted before it, which later binds
            // of this view find and reuse by that id.
            View topView = linerLayout.getChildAt(0);
            if (topView.getId() == R.id.common_item_header) {
                CommonListItem commonListItem = topView.findViewById(R.id.title_item);
                commonListItem.getSmallTitleHolder().setTitle(str);
                topView.setVisibility(View.VISIBLE);

                if (isShowDivider) {
                    topView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    topView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
            } else {
                View tipsView = LayoutInflater.from(mContext).inflate(R.layout.fag_common_item_header, null);
                CommonListItem commonListItem = tipsView.findViewById(R.id.title_item);
                commonListItem.getSmallTitleHolder().setTitle(str);

                if (isShowDivider) {
                    tipsView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    tipsView.findViewById(R.id.divider).setVisibility(View.GONE);
                }

                linerLayout.addView(tipsView, 0);
                // An empty listener makes the header clickable, so taps on it stop there instead
                // of reaching the row's own click handling.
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

    /**
     * Resolves the resource to text and delegates to the String version.
     */
    private void checkTipsView(boolean isAdd, int strId) {
        checkTipsView(isAdd, mContext.getResources().getString(strId));
    }

    /**
     * The divider follows isAdd, visible when the footer is hidden and gone when it is shown, so
     * footer and separator never appear together. Passing false shows or creates the footer as the
     * last child; true hides an existing one.
     */
    private void checkFooterMoreView(final SearchInfo item, final String keyWord, boolean isAdd, int strId) {
        showOrHideDiverLine(isAdd);
        if (!isAdd) {
            View footerView = linerLayout.getChildAt(linerLayout.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                TextView textView = footerView.findViewById(R.id.common_item_footer_more_tips);
                textView.setText(strId);
                footerView.setVisibility(View.VISIBLE);

                // Replaced on every bind so the click uses the current item and keyword, not those
                // of an earlier bind of this view.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFooterMoreViewClickListener(item, keyWord, mContext);
                    }
                });
            } else {
                // A new footer is appended as the last child and found again on later binds by its
                // id.
                View tipsView = LayoutInflater.from(mContext).inflate(R.layout.fag_common_item_footer_more, null);
                TextView textView = tipsView.findViewById(R.id.common_item_footer_more_tips);
                textView.setText(strId);
                linerLayout.addView(tipsView);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFooterMoreViewClickListener(item, keyWord, mContext);
                    }
                });
            }
        } else {
            View footerView = linerLayout.getChildAt(linerLayout.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public so callers can toggle the separator directly; a layout without the divider is
     * ignored.
     */
    public void showOrHideDiverLine(boolean ifShow) {
        if (diverLine != null) {
            diverLine.setVisibility(ifShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens SearchCommonActivity for result with request code 1001, limited to the item's category
     * with limitCount 0. context must be an Activity; for types 6, 4 and 3 it must also be a
     * SearchCommonActivity, which supplies the first page of web results.
     */
    private void setFooterMoreViewClickListener(SearchInfo item, String keyWord, Context context) {

        if (item == null) {
            return;
        }

        // Apps build their own param with only keyword, results and the app flag: no quick chat,
        // choose or forwarding flags, and IntentExtraData is left untouched.
        if (item.searchType == 6) {
            Intent intent = new Intent();
            intent.setClass(context, SearchCommonActivity.class);
            SearchParam searchParam = new SearchParam();
            searchParam.setSearchAll(false);
            searchParam.setKeyWord(keyWord);
            searchParam.setLimitCount(0);
            searchParam.setSearchResults(((SearchCommonActivity) context).getWebFirstPageData(6));
            searchParam.setSearchApp(true);
            intent.putExtra("search_param", searchParam);
            ((Activity) context).startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, SearchCommonActivity.class);
            SearchParam searchParam = new SearchParam();
            searchParam.setSearchAll(false);
            searchParam.setShowQuickChat(isShowQuickChat);
            searchParam.setKeyWord(keyWord);
            searchParam.setLimitCount(0);

            // Type 2 also filters exited and single groups, and types 4 and 3 carry the first page
            // of web results; type 8 and any other value set no category flag.
            switch (item.searchType) {
                case 0:
                    searchParam.setSearchContact(true);
                    break;
                case 1:
                    searchParam.setSearchExtFriend(true);
                    break;
                case 2:
                    searchParam.setFilterExitGroup(true);
                    searchParam.setFilterSingleGroup(true);
                    searchParam.setSearchGroup(true);
                    break;
                case 5:
                    searchParam.setSearchPublic(true);
                    break;
                case 4:
                    searchParam.setSearchFile(true);
                    searchParam.setSearchResults(((SearchCommonActivity) context).getWebFirstPageData(4));
                    break;
                case 3:
                    searchParam.setSearchGroupMsg(true);
                    searchParam.setSearchResults(((SearchCommonActivity) context).getWebFirstPageData(3));
                    break;
            }

            searchParam.setChooseMode(isChooseMode);
            searchParam.setSearchToForwarding(isSearchToForwarding);

            // selectedPerson travels through the IntentExtraData singleton instead of the intent,
            // and clearing first keeps data from an earlier launch from being read along with it.
            IntentExtraData.getInstance().clear();
            IntentExtraData.getInstance().putExtra(selectedPerson);

            intent.putExtra("search_param", searchParam);
            ((Activity) context).startActivityForResult(intent, 1001);

        }
    }

}
