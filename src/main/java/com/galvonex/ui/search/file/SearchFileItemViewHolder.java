/*
 * Binds one file search result into a list row and manages the "more" footer under it.
 * showSearchInfo works out whether the footer may show and clears leftover holder state. For
 * searchType 4 it hands off to showSearchWebFile, which fills the title, subtitle and icon from
 * the message's file fields and decides the footer and divider. The footer is reused or inflated
 * as the last child of linerLayout. Tapping it opens SearchFileActivity with a SearchParam built
 * from the setter-held flags, which are read at tap time.
 */
package com.galvonex.ui.search.file;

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
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.search.SearchParam;

import java.util.List;

public class SearchFileItemViewHolder {
    /**
     * Row container whose last child may be the footer view; checkFooterMoreView expects it to
     * have at least one child.
     */
    private LinearLayout linerLayout;

    private SearchFileListItem searchFileListItem;
    public ContactInfoHolder contactInfoHolder;
    private boolean isSearchToForwarding = false;
    private boolean isShowQuickChat = false;
    private View diverLine;
    private boolean isShowDivider = false;
    private boolean isChooseMode=false;
    private Context mContext;

    /**
     * Stored through its setter, but no method shown here reads it.
     */
    private List<String> groupPersonsIds;

    /**
     * Not sent in the intent; the footer tap puts it into the IntentExtraData singleton.
     */
    private List<PersonDetail> selectedPerson;

    public SearchFileItemViewHolder(View view, Context context) {
        this.mContext = context;
        searchFileListItem = (SearchFileListItem) view.findViewById(R.id.common_list_item);
        contactInfoHolder = searchFileListItem.getContactInfoHolder();
        diverLine = view.findViewById(R.id.diverLine);
        linerLayout = (LinearLayout) view.findViewById(R.id.app_center_list_item);
    }
    public void setIsChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    public void setSelectedPerson(List<PersonDetail> selectedPerson) {
        this.selectedPerson = selectedPerson;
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
     * When the caller passes false, the flag becomes true unless the item's ifNextUpToLimit is
     * set. Example: false with ifNextUpToLimit false gives true, so the footer is hidden; false
     * with ifNextUpToLimit true stays false. A true argument always stays true.
     */
    public void showSearchInfo(SearchInfo item, int position, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsFooter, int messageNumFound) {
        if (item == null) {
            return;
        }
        if (!ifHideTipsFooter) {
            if (!item.ifNextUpToLimit) {
                ifHideTipsFooter = true;
            } else {
                ifHideTipsFooter = false;
            }
        }
        // Holders are reused across rows, so the right icon and text drawables left by an earlier
        // binding are cleared first.
        if (contactInfoHolder != null) {
            contactInfoHolder.setRightIconVisibility(View.GONE);
            contactInfoHolder.clearTextDrawable();
        }

        // Marks a row whose type differs from the row above; the first row, with no preItem, never
        // gets it.
        isShowDivider = false;
        if (preItem != null && item.searchType != preItem.searchType) {
            isShowDivider = true;
        }
        if (item.searchType == 4 && contactInfoHolder != null) {
            showSearchWebFile(item, preItem, nextItem, keyWord, ifHideTipsFooter);
        }
    }

    private void showSearchWebFile(SearchInfo item, SearchInfo preItem, SearchInfo nextItem, String keyWord, boolean ifHideTipsFooter) {

        RecMessageItem msg = item.message;
        FileMsgEntity fileMsgEntity = new FileMsgEntity(msg);

        // Rows with file details show the server highlight as HTML when one is present, otherwise
        // the file name with the keyword coloured locally. Rows without file details show the raw
        // message content on both lines and a generic file icon.
        if (!TextUtils.isEmpty(fileMsgEntity.paramJson)) {
            if (item.highlight != null && !item.highlight.isEmpty()) {
                contactInfoHolder.setFirstText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(item.highlight, mContext.getResources().getColor(R.color.high_text_color))));
            } else {
                contactInfoHolder.setFirstText(VerifyTools.getHighLightText(fileMsgEntity.name, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            }

            contactInfoHolder.setAvator(ImageUitls.getFileIconRes(fileMsgEntity.ext, false));
            contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            // Joins send time, size and sender name, each followed by two spaces, and trim drops
            // the last pair. Example: time T, size S, no sender gives "T  S". If all three are
            // empty, the second line is hidden.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(msg.sendTime)) {
                sb.append(DateUtils.getTimelineFormatDate(msg.sendTime));
                sb.append("  ");
            }
            if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                sb.append(StringUtils.getFileSize(fileMsgEntity.size));
                sb.append("  ");
            }
            if (item != null && item.person != null && !TextUtils.isEmpty(item.person.name)) {
                sb.append(item.person.name);
                sb.append("  ");
            }
            if (sb.length() > 0) {
                contactInfoHolder.setSecondText(VerifyTools.getHighLightText(sb.toString().trim(), keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            } else {
                contactInfoHolder.setSecondTextVisibility(View.GONE);
            }
        } else {
            contactInfoHolder.setFirstText(VerifyTools.getHighLightText(msg.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            contactInfoHolder.setSecondText(VerifyTools.getHighLightText(item.message.content, keyWord, mContext.getResources().getColor(R.color.high_text_color)));
            contactInfoHolder.setAvator(R.drawable.file_icon_unknow_big);
        }

        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // When the footer may show, it appears only under the last row of a type group, meaning
        // there is no next row or the next row has another type. Inside a group it is hidden.
        if (!ifHideTipsFooter) {
            if (nextItem == null) {
                checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer);
            } else {
                if (nextItem.searchType != item.searchType) {
                    checkFooterMoreView(item, keyWord, false, R.string.search_common_tips_footer);
                } else {
                    checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            checkFooterMoreView(item, keyWord, true, R.string.search_common_tips_footer);
            resetDiverLine(item, nextItem);
        }
    }

    /**
     * No next row hides the divider, and a next row of another type shows it. A next row of the
     * same type leaves the divider as checkFooterMoreView just set it, which is visible.
     */
    private void resetDiverLine(SearchInfo item, SearchInfo nextItem) {
        if (nextItem == null) {
            showOrHideDiverLine(false);
        } else {
            if (nextItem.searchType != item.searchType) {
                showOrHideDiverLine(true);
            }
        }
    }

    /**
     * isAdd true hides any footer and shows the divider; isAdd false shows the footer text and
     * hides the divider.
     */
    private void checkFooterMoreView(final SearchInfo item, final String keyWord, boolean isAdd, int strId) {
        showOrHideDiverLine(isAdd);

        if (!isAdd) {
            // A last child with the footer id is reused, so repeated bindings of a recycled row
            // add at most one footer. Otherwise a new footer is inflated and appended.
            View footerView = linerLayout.getChildAt(linerLayout.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                TextView textView = (TextView) footerView.findViewById(R.id.common_item_footer_more_tips);
                textView.setText(strId);
                footerView.setVisibility(View.VISIBLE);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFooterMoreViewClickListener(item, keyWord, mContext);
                    }
                });
            } else {
                // Inflated without a parent and then added. Its listener captures this binding's
                // item and keyword.
                View tipsView = LayoutInflater.from(mContext).inflate(R.layout.fag_common_item_footer_more, null);
                TextView textView = (TextView) tipsView.findViewById(R.id.common_item_footer_more_tips);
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
            // Only a footer that is the last child is hidden; other children are left untouched.
            View footerView = linerLayout.getChildAt(linerLayout.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                footerView.setVisibility(View.GONE);
            }
        }

    }

    public void showOrHideDiverLine(boolean ifShow) {
        if (diverLine != null) {
            if (ifShow) {
                diverLine.setVisibility(View.VISIBLE);
            } else {
                diverLine.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The context must be a SearchFileActivity, or the cast for the first page of results throws
     * ClassCastException. The new activity gets a file-only search with limit 0 and is started for
     * result with request code 1001.
     */
    private void setFooterMoreViewClickListener(SearchInfo item, String keyWord, Context context) {
        if (item != null) {
            Intent intent = new Intent();
            intent.setClass(context, SearchFileActivity.class);
            SearchParam searchParam = new SearchParam();
            searchParam.setSearchAll(false);
            searchParam.setShowQuickChat(isShowQuickChat);
            searchParam.setKeyWord(keyWord);
            searchParam.setLimitCount(0);
            if (item.searchType == 4) {
                searchParam.setSearchFile(true);
                searchParam.setSearchResults(((SearchFileActivity) context).getWebFirstPageData(4));
                searchParam.setChooseMode(isChooseMode);
                searchParam.setSearchToForwarding(isSearchToForwarding);
                // The singleton is cleared before selectedPerson is stored, so earlier extras do
                // not leak into the new screen.
                IntentExtraData.getInstance().clear();
                IntentExtraData.getInstance().putExtra(selectedPerson);
                intent.putExtra("search_param", searchParam);
                ((Activity) context).startActivityForResult(intent, 1001);
            }
        }
    }
}
