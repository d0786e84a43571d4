/*
 * Drives a search screen's type picker. On construction it looks up views in the host activity and
 * shows the back button. When the search is limited to one type, it also sets the input's icon and
 * hint. It then fills a grid with localized type labels. A tapped label comes back through
 * clickType, which turns the label into a type number. doClickTypeAction then builds a fresh
 * SearchParam narrowed to that type, reports the choice, and starts SearchFileActivity for files
 * or SearchCommonActivity for every other type.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.ui.search.file.SearchFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 根据搜索类型，进行业务处理
 */
public class SearchByTypeBusiness implements SearchTypeListener {

    /**
     * 搜索类型，1：联系人，2：群，3：文件，4:，聊天记录 5、轻应用，6、外部联系人
     */
    private static final int SEARCH_TYPE_CONTACTS = 1;
    /**
     * These numbers are also what TrackUtil.sendSearchClickType receives, as the strings "1" to
     * "6".
     */
    private static final int SEARCH_TYPE_GROUP = 2;
    private static final int SEARCH_TYPE_FILE = 3;
    private static final int SEARCH_TYPE_CHAT_RECORD = 4;
    private static final int SEARCH_TYPE_LIGHT_APP = 5;
    private static final int SEARCH_TYPE_EXT_FRIEND = 6;

    private TextView mSearchTips;
    private Activity mActivity;
    private SearchParam mSearchParam;
    private EditText mEditInput;
    private ImageView mBackBtn;//返回
    private GridView mSearchTypeGridView;
    private View mSearchFileNoResult;

    /**
     * initSearchType runs right away, so the activity's content view must already hold these ids;
     * a missing back button or grid throws NullPointerException.
     */
    public SearchByTypeBusiness(Activity activity, SearchParam searchParam) {

        this.mActivity = activity;
        this.mSearchParam = searchParam;
        initSearchType();
    }

    private void initSearchType() {
        mEditInput = (EditText) mActivity.findViewById(R.id.txtSearchedit);
        mSearchFileNoResult = mActivity.findViewById(R.id.search_file_noresult);
        mSearchTips = (TextView) mActivity.findViewById(R.id.search_tips);
        mBackBtn = (ImageView) mActivity.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        // The back button starts hidden and appears only when searchOnly is non-empty, which means
        // the screen is already narrowed to one type.
        mBackBtn.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mSearchParam.getSearchOnly())) {
            mBackBtn.setVisibility(View.VISIBLE);
            // A searchOnly value not listed here still shows the back button but keeps the default
            // icon and hint.
            switch (mSearchParam.getSearchOnly()) {
                // 只搜索联系人
                case "search_contacts":
                    setEditTextLeftDrawble(R.drawable.search_colleague_small, MelvenixApplication.getContext().getString(R.string.search_colleague_text));
                    break;
                // 只搜索群
                case "search_group":
                    setEditTextLeftDrawble(R.drawable.search_group_small, MelvenixApplication.getContext().getString(R.string.search_group_text));
                    break;
                // 只搜索文件
                case "search_file":
                    // In file-only mode the general tips are hidden and the file no-result view is
                    // shown; the tip text is still set on the hidden view.
                    mSearchTips.setVisibility(View.GONE);
                    mSearchFileNoResult.setVisibility(View.VISIBLE);
                    if (mActivity != null && mActivity instanceof SearchFileActivity) {
                        ((SearchFileActivity) mActivity).setIsShowTips(true);
                    }
                    mSearchTips.setText(R.string.ext_204);
                    setEditTextLeftDrawble(R.drawable.search_files_small, MelvenixApplication.getContext().getString(R.string.search_file_text));
                    break;
                // 只搜索聊天记录
                case "search_chat_record":
                    setEditTextLeftDrawble(R.drawable.search_chathistory_small, MelvenixApplication.getContext().getString(R.string.search_chat_record_text));
                    break;
                // 只搜索轻应用
                case "search_light_app":
                    setEditTextLeftDrawble(R.drawable.search_app_small, MelvenixApplication.getContext().getString(R.string.search_light_app_text));
                    break;
                // 只搜索外部联系人
                case "search_ext_friend":
                    setEditTextLeftDrawble(R.drawable.search_businessfriend_small, MelvenixApplication.getContext().getString(R.string.search_ext_friend_text));
                    break;
            }
        }

        // The list order here is the grid's display order, not the type numbering. When
        // UserPrefs.isPersonalSpace() is true, the contacts label is left out and the grid has
        // five entries instead of six.
        List<String> typeList = new ArrayList<>();
        if (!UserPrefs.isPersonalSpace()) {
            typeList.add(MelvenixApplication.getInstance().getString(R.string.search_contacts_text));
        }
        typeList.add(MelvenixApplication.getInstance().getString(R.string.search_file_text));
        typeList.add(MelvenixApplication.getInstance().getString(R.string.search_group_text));
        typeList.add(MelvenixApplication.getInstance().getString(R.string.search_chat_record_text));
        typeList.add(MelvenixApplication.getInstance().getString(R.string.search_light_app_text));
        typeList.add(MelvenixApplication.getInstance().getString(R.string.search_ext_friend_text));

        mSearchTypeGridView = (GridView) mActivity.findViewById(R.id.search_type_grid);
        SearchTypeAdapter searchTypeAdapter = new SearchTypeAdapter(mActivity, typeList);
        // The adapter reports a tapped label back through clickType.
        searchTypeAdapter.setClickListener(this);
        mSearchTypeGridView.setAdapter(searchTypeAdapter);
    }

    /**
     * The bounds must be set before setCompoundDrawables, because that call draws with the
     * drawable's current bounds, not its intrinsic size; the padding of 12 is in pixels.
     */
    private void setEditTextLeftDrawble(int resId, String hit) {
        if (mActivity != null) {
            Drawable drawable = mActivity.getResources().getDrawable(resId);
            mEditInput.setCompoundDrawablePadding(12);
            mEditInput.setHint(hit);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mEditInput.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void clickType(String showText) {
        if (mActivity != null && !TextUtils.isEmpty(showText)) {
            int searchType = 0;
            if (showText.equalsIgnoreCase(MelvenixApplication.getContext().getString(R.string.search_contacts_text))) {
                searchType = SEARCH_TYPE_CONTACTS;
            } else if (showText.equalsIgnoreCase(MelvenixApplication.getContext().getString(R.string.search_group_text))) {
                searchType = SEARCH_TYPE_GROUP;
            } else if (showText.equalsIgnoreCase(MelvenixApplication.getContext().getString(R.string.search_file_text))) {
                searchType = SEARCH_TYPE_FILE;
            } else if (showText.equalsIgnoreCase(MelvenixApplication.getContext().getString(R.string.search_chat_record_text))) {
                searchType = SEARCH_TYPE_CHAT_RECORD;
            } else if (showText.equalsIgnoreCase(MelvenixApplication.getContext().getString(R.string.search_light_app_text))) {
                searchType = SEARCH_TYPE_LIGHT_APP;
            } else if (showText.equalsIgnoreCase(MelvenixApplication.getContext().getString(R.string.search_ext_friend_text))) {
                searchType = SEARCH_TYPE_EXT_FRIEND;
            }
            if (searchType != 0) {
                doClickTypeAction(searchType);
            }
        }
    }

    private View.OnClickListener searchTypeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mActivity != null) {
                int id = v.getId();
                doClickTypeAction(id);
            }
        }
    };

    /**
     * Every launch gets a new SearchParam, so flags on the current mSearchParam do not carry over.
     * Only the from-message and from-colleague flags are read, for tracking and for the file
     * extras. A limit of 0 is what SearchAdapter uses to hide its tips footer.
     */
    private void doClickTypeAction(int id) {
        SearchParam searchParam = new SearchParam();
        searchParam.setLimitCount(0);
        searchParam.setShowQuickChat(true);
        searchParam.setSearchAll(false);
        // Both launch paths reset this to false before starting an activity, so it has no effect
        // on what is launched.
        searchParam.setShowHistory(true);

        // An id outside 1 to 6 matches no case, so SearchCommonActivity is still started, but with
        // no type flag set.
        switch (id) {
            // 联系人
            case SEARCH_TYPE_CONTACTS:
                searchParam.setSearchContact(true);
                searchParam.setSearchOnly("search_contacts");
                TrackUtil.sendSearchClickType("1", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
                break;
            // 群
            case SEARCH_TYPE_GROUP:
                searchParam.setSearchGroup(true);
                // Group search also sets the single-group filter flag; no other type sets it.
                searchParam.setFilterSingleGroup(true);
                searchParam.setSearchOnly("search_group");
                TrackUtil.sendSearchClickType("2", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
                break;
            // 文件
            case SEARCH_TYPE_FILE:
                searchParam.setSearchFile(true);
                searchParam.setSearchOnly("search_file");
                TrackUtil.sendSearchClickType("3", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
                searchParam.setShowSearchType(false);
                searchParam.setShowHistory(false);
                // The file search returns before the common path, so it skips the resume-refresh
                // flag and receives the origin flags as separate extras besides search_param.
                Intent intentFile = new Intent();
                intentFile.setClass(mActivity, SearchFileActivity.class);
                intentFile.putExtra("search_from_colleague", mSearchParam.isFromColleague());
                intentFile.putExtra("search_from_message", mSearchParam.isFromMessage());
                intentFile.putExtra("search_param", searchParam);
                mActivity.startActivity(intentFile);
                return;
            // 聊天记录
            case SEARCH_TYPE_CHAT_RECORD:
                searchParam.setSearchGroupMsg(true);
                searchParam.setSearchOnly("search_chat_record");
                TrackUtil.sendSearchClickType("4", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
                break;
            // 轻应用
            case SEARCH_TYPE_LIGHT_APP:
                searchParam.setSearchApp(true);
                searchParam.setSearchOnly("search_light_app");
                TrackUtil.sendSearchClickType("5", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
                break;
            // 外部联系人
            case SEARCH_TYPE_EXT_FRIEND:
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchOnly("search_ext_friend");
                TrackUtil.sendSearchClickType("6", mSearchParam.isFromMessage(), mSearchParam.isFromColleague());
                break;
        }
        // Before the new search opens, a SearchCommonActivity host is told to refresh its history
        // when it resumes.
        if (mActivity != null && mActivity instanceof SearchCommonActivity) {
            ((SearchCommonActivity) mActivity).setIsResumeRefreshHistory(true);
        }
        searchParam.setShowSearchType(false);
        searchParam.setShowHistory(false);
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchCommonActivity.class);
        intent.putExtra("search_param", searchParam);
        mActivity.startActivity(intent);
    }
}
