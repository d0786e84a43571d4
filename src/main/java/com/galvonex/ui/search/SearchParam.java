/*
 * Holds the options for one search screen and carries them between Android components as a
 * Parcelable: display toggles, keyword and paging cursor, per-category search flags, forwarding
 * data and flags for which screen opened the search. Serialization is positional, so writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order and with the
 * same types. If they differ at any point, every field after that point is read wrongly.
 * isNeedSearchInLocal and isNeedSearchWeb combine the category flags with the TeamPrefs
 * local-search preference to decide where a search runs. The remaining members are plain getters
 * and setters that do no validation.
 */
package com.galvonex.ui.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.SearchInfo;

import java.util.List;

/**
 * 搜索参数
 */

public class SearchParam implements Parcelable {
    /**
     * These display toggles start true only through their field initializers. After unparcelling
     * they hold whatever the sender wrote.
     */
    private boolean isShowSearchBox = true;
    private boolean isShowHistory = true;
    private boolean isShowSearchType = true;
    /**
     * Defaults to 3. Neither the setter nor the parcel constructor checks the range, so zero or
     * negative values pass through unchanged.
     */
    private int limitCount = 3;

    private String keyWord;//搜索关键词
    /**
     * keyTime and keyAutor go through the parcel as strings next to keyWord. writeString and
     * readString keep null, so an unset cursor stays null after the trip.
     */
    private String keyTime; //开始搜索的时间
    private String keyAutor;//开始搜索的最后唯一id

    /**
     * 搜索全部
     */
    private boolean isSearchAll;

    /**
     * Feeds both routing methods. With the TeamPrefs local-search preference on, contacts count as
     * a local search; with it off, they count as a server search.
     */
    private boolean isSearchContact;
    //外部联系人（包括外部群成员）
    private boolean isSearchExtFriend;
    //自己所在的工作圈
    private boolean isSearchGroup;
    //消息包括（pc端发起的会话信息和文件信息）
    private boolean isSearchGroupMsg;
    //文件
    private boolean isSearchFile;
    //应用
    private boolean isSearchApp;
    /**
     * Always counts toward a local search in isNeedSearchInLocal, whatever the preference, and is
     * never checked by isNeedSearchWeb.
     */
    private boolean isSearchPublic;
    /**
     * Defaults to true, like isShowExtGroup below, so a fresh instance starts with both of these
     * on unless a setter turns them off.
     */
    private boolean isFilterExitGroup = true;
    // 是否显示外部群成员
    private boolean isShowExtGroup = true;
    /*组织圈，包含我，排除其他成员，没有外部群，仅有成员;用于"选择提醒我的人"页面*/
    private boolean isFilterSingleGroup;
    private String groupId;
    /**
     * Parcelled with writeList and read back with readArrayList using SearchInfo's class loader.
     * The elements must be types that Parcel can write, and the list that comes back is a new
     * ArrayList.
     */
    private List<SearchInfo> searchResults;
    /**
     * Written with writeParcelable using the caller's flags and read with Intent's class loader. A
     * null Intent round-trips as null.
     */
    private Intent forwardIntent;
    private boolean isSearchToForwarding;
    private boolean isSearchToSendOutIntentData;
    private boolean isShowQuickChat;
    private boolean isChooseMode;
    private boolean isShowMe;
    /**
     * 查找内容，参考SearchInfo.FileContentType
     */
    private String searchOnly;
    private String appId;
    private boolean isShowForwardWarn;
    private boolean isFromMessage;
    //是否是从同事页面跳过来的
    private boolean isFromColleague;
    //从人员选择页跳转来的
    private boolean isFromPersonSelect;
    private boolean hasMore;
    private String groupIdFromChat;
    private boolean isForward;
    private boolean isFromForwad;
    private String forwardGroupId;
    private int messageNumFound;
    //通讯录中选择用户（提醒我的人）
    private boolean isFromSelectConcernPersons;
    //搜索还未完成
    private boolean isNotFinish;
    //只在本地通讯录、工作圈中搜索
    private boolean isSearchGroupExfriendContact;

    /**
     * Leaves every field at its initializer value: the three display toggles, isFilterExitGroup
     * and isShowExtGroup true, limitCount 3, and all other booleans false, numbers 0 and
     * references null.
     */
    public SearchParam() {
        // 默认设置为false
        isFromSelectConcernPersons = false;
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them.
     * Booleans are stored as ints, so only 1 reads back as true and any other int reads as false.
     */
    private SearchParam(Parcel in) {
        // 默认设置为false
        isFromSelectConcernPersons = false;
        isShowSearchBox = in.readInt() == 1;
        isShowHistory = in.readInt() == 1;
        isShowSearchType = in.readInt() == 1;
        limitCount = in.readInt();
        isSearchToForwarding = in.readInt() == 1;
        isSearchToSendOutIntentData = in.readInt() == 1;
        isShowQuickChat = in.readInt() == 1;
        isChooseMode = in.readInt() == 1;
        messageNumFound = in.readInt();
        keyWord = in.readString();
        searchOnly = in.readString();
        isSearchAll = in.readInt() == 1;
        isSearchContact = in.readInt() == 1;
        isSearchExtFriend = in.readInt() == 1;
        isSearchGroup = in.readInt() == 1;
        isSearchGroupMsg = in.readInt() == 1;
        isSearchFile = in.readInt() == 1;
        isSearchApp = in.readInt() == 1;
        isSearchPublic = in.readInt() == 1;
        isFilterExitGroup = in.readInt() == 1;
        isShowExtGroup = in.readInt() == 1;
        isFilterSingleGroup = in.readInt() == 1;
        isShowMe = in.readInt() == 1;
        groupId = in.readString();
        // Must stay between the groupId string and the forwardIntent parcelable. Moving it would
        // shift every later read onto the wrong data.
        searchResults = in.readArrayList(SearchInfo.class.getClassLoader());
        forwardIntent = in.readParcelable(Intent.class.getClassLoader());
        appId = in.readString();
        isShowForwardWarn = in.readInt() == 1;
        isFromMessage = in.readInt() == 1;
        isFromColleague = in.readInt() == 1;
        isFromPersonSelect = in.readInt() == 1;
        hasMore = in.readInt() == 1;
        groupIdFromChat = in.readString();
        isForward = in.readInt() == 1;
        isFromForwad = in.readInt() == 1;
        forwardGroupId = in.readString();
        keyTime = in.readString();
        keyAutor = in.readString();
        // These three ints are the last values writeToParcel writes, so they must stay the last
        // values read. New fields are safest added after them on both sides.
        isFromSelectConcernPersons = in.readInt() == 1;
        isNotFinish = in.readInt() == 1;
        isSearchGroupExfriendContact = in.readInt() == 1;
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel. createFromParcel hands
     * straight to the private constructor, so both share the same field order.
     */
    public static final Creator<SearchParam> CREATOR = new Creator<SearchParam>() {
        @Override
        public SearchParam createFromParcel(Parcel in) {
            return new SearchParam(in);
        }

        @Override
        public SearchParam[] newArray(int size) {
            return new SearchParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 reports no special objects such as file descriptors in the flattened data.
        return 0;
    }

    /**
     * Writes every field in a fixed order that the private constructor mirrors. Booleans become 1
     * or 0, strings may be null, and flags is passed only to the nested Intent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isShowSearchBox ? 1 : 0);
        dest.writeInt(isShowHistory ? 1 : 0);
        dest.writeInt(isShowSearchType ? 1 : 0);
        dest.writeInt(limitCount);
        dest.writeInt(isSearchToForwarding ? 1 : 0);
        dest.writeInt(isSearchToSendOutIntentData ? 1 : 0);
        dest.writeInt(isShowQuickChat ? 1 : 0);
        dest.writeInt(isChooseMode ? 1 : 0);
        dest.writeInt(messageNumFound);
        dest.writeString(keyWord);
        dest.writeString(searchOnly);
        dest.writeInt(isSearchAll ? 1 : 0);
        dest.writeInt(isSearchContact ? 1 : 0);
        dest.writeInt(isSearchExtFriend ? 1 : 0);
        dest.writeInt(isSearchGroup ? 1 : 0);
        dest.writeInt(isSearchGroupMsg ? 1 : 0);
        dest.writeInt(isSearchFile ? 1 : 0);
        dest.writeInt(isSearchApp ? 1 : 0);
        dest.writeInt(isSearchPublic ? 1 : 0);
        dest.writeInt(isFilterExitGroup ? 1 : 0);
        dest.writeInt(isShowExtGroup ? 1 : 0);
        dest.writeInt(isFilterSingleGroup ? 1 : 0);
        dest.writeInt(isShowMe ? 1 : 0);
        dest.writeString(groupId);
        dest.writeList(searchResults);
        dest.writeParcelable(forwardIntent, flags);
        dest.writeString(appId);
        dest.writeInt(isShowForwardWarn ? 1 : 0);
        dest.writeInt(isFromMessage ? 1 : 0);
        dest.writeInt(isFromColleague ? 1 : 0);
        dest.writeInt(isFromPersonSelect ? 1 : 0);
        dest.writeInt(hasMore ? 1 : 0);
        dest.writeString(groupIdFromChat);
        dest.writeInt(isForward ? 1 : 0);
        dest.writeInt(isFromForwad ? 1 : 0);
        dest.writeString(forwardGroupId);
        // The paging cursor strings come just before the three trailing ints. The constructor
        // reads them in the same position.
        dest.writeString(keyTime);
        dest.writeString(keyAutor);

        //新增业务代码
        dest.writeInt(isFromSelectConcernPersons ? 1 : 0);
        dest.writeInt(isNotFinish ? 1 : 0);
        dest.writeInt(isSearchGroupExfriendContact ? 1 : 0);
    }

    /**
     * 是否需要使用本地搜索
     */
    public boolean isNeedSearchInLocal() {
        // Looks at the category flags only and ignores isSearchAll. For example, with the
        // preference on and only isSearchContact set, the result is true; with the preference off,
        // the same flags give false.
        boolean isNeedLocal = false;
        // The preference is read again on every call, so two calls can disagree if it changes in
        // between.
        if (TeamPrefs.getUseLocalSearch()) {
            isNeedLocal = isSearchGroup || isSearchPublic || isSearchContact || isSearchExtFriend;
        } else {
            isNeedLocal = isSearchGroup || isSearchPublic;
        }
        return isNeedLocal;
    }

    /**
     * 是否需要通过Server获取搜索结果
     */
    public boolean isNeedSearchWeb() {
        // The starting true is always replaced in both branches. If isSearchAll is set the result
        // is false no matter what else is set. With the preference on and only isSearchContact
        // set, the result is false, because the contact search moved to the local side.
        boolean isNeedWeb = true;
        // Contacts and external friends sit on opposite sides of the two methods depending on this
        // preference. Files, group messages and apps are only ever server searches; groups and
        // public are only ever local.
        if (TeamPrefs.getUseLocalSearch()) {
            isNeedWeb = !isSearchAll
                    && (isSearchFile
                    || isSearchGroupMsg
                    || isSearchApp);
        } else {
            isNeedWeb = !isSearchAll
                    && (isSearchFile
                    || isSearchGroupMsg
                    || isSearchApp
                    || isSearchContact
                    || isSearchExtFriend);
        }
        return isNeedWeb;
    }

    public boolean isShowSearchBox() {
        return isShowSearchBox;
    }

    public void setShowSearchBox(boolean showSearchBox) {
        isShowSearchBox = showSearchBox;
    }

    public boolean isShowHistory() {
        return isShowHistory;
    }

    public void setShowHistory(boolean showHistory) {
        isShowHistory = showHistory;
    }

    public boolean isShowSearchType() {
        return isShowSearchType;
    }

    public void setShowSearchType(boolean showSearchType) {
        isShowSearchType = showSearchType;
    }

    public int getLimitCount() {
        return limitCount;
    }

    /**
     * Stored as given with no clamping.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public boolean isSearchToForwarding() {
        return isSearchToForwarding;
    }

    public void setSearchToForwarding(boolean searchToForwarding) {
        isSearchToForwarding = searchToForwarding;
    }

    public boolean isShowQuickChat() {
        return isShowQuickChat;
    }

    public void setShowQuickChat(boolean showQuickChat) {
        isShowQuickChat = showQuickChat;
    }

    public boolean isChooseMode() {
        return isChooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
    }

    public int getMessageNumFound() {
        return messageNumFound;
    }

    public void setMessageNumFound(int messageNumFound) {
        this.messageNumFound = messageNumFound;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * No trimming or null check is done. An empty or null keyword is stored and parcelled exactly
     * as given.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyTime() {
        return keyTime;
    }

    public void setKeyTime(String keyTime) {
        this.keyTime = keyTime;
    }

    public String getKeyAutor() {
        return keyAutor;
    }

    public void setKeyAutor(String keyAutor) {
        this.keyAutor = keyAutor;
    }

    public boolean isSearchAll() {
        return isSearchAll;
    }

    public void setSearchAll(boolean searchAll) {
        isSearchAll = searchAll;
    }

    /**
     * isSearchGroupExfriendContact is not used by isNeedSearchInLocal or isNeedSearchWeb. It only
     * travels through the parcel and this getter and setter.
     */
    public void setSearchGroupExfriendContact(boolean searchGroupExfriendContact) {
        isSearchGroupExfriendContact = searchGroupExfriendContact;
    }

    public boolean isSearchGroupExfriendContact() {
        return isSearchGroupExfriendContact;
    }

    public boolean isSearchContact() {
        return isSearchContact;
    }

    public void setSearchContact(boolean searchContact) {
        isSearchContact = searchContact;
    }

    public boolean isSearchExtFriend() {
        return isSearchExtFriend;
    }

    public void setSearchExtFriend(boolean searchExtFriend) {
        isSearchExtFriend = searchExtFriend;
    }

    public boolean isSearchGroup() {
        return isSearchGroup;
    }

    public void setSearchGroup(boolean searchGroup) {
        isSearchGroup = searchGroup;
    }

    public boolean isSearchGroupMsg() {
        return isSearchGroupMsg;
    }

    public void setSearchGroupMsg(boolean searchGroupMsg) {
        isSearchGroupMsg = searchGroupMsg;
    }

    public boolean isSearchFile() {
        return isSearchFile;
    }

    public void setSearchFile(boolean searchFile) {
        isSearchFile = searchFile;
    }

    public boolean isSearchApp() {
        return isSearchApp;
    }

    public void setSearchApp(boolean searchApp) {
        isSearchApp = searchApp;
    }

    public boolean isSearchPublic() {
        return isSearchPublic;
    }

    public void setSearchPublic(boolean searchPublic) {
        isSearchPublic = searchPublic;
    }

    public String getSearchOnly() {
        return searchOnly;
    }

    public void setSearchOnly(String searchOnly) {
        this.searchOnly = searchOnly;
    }

    public boolean isFilterExitGroup() {
        return isFilterExitGroup;
    }

    public void setFilterExitGroup(boolean filterExitGroup) {
        isFilterExitGroup = filterExitGroup;
    }

    public boolean isShowExtGroup() {
        return isShowExtGroup;
    }

    public void setShowExtGroup(boolean showExtGroup) {
        isShowExtGroup = showExtGroup;
    }

    public boolean isFilterSingleGroup() {
        return isFilterSingleGroup;
    }

    public void setFilterSingleGroup(boolean filterSingleGroup) {
        isFilterSingleGroup = filterSingleGroup;
    }

    public boolean isShowMe() {
        return isShowMe;
    }

    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes the list also changes
     * this object's results.
     */
    public List<SearchInfo> getSearchResults() {
        return searchResults;
    }

    /**
     * Keeps the caller's list by reference. Later changes the caller makes to that list show up
     * here and are included in the next writeToParcel.
     */
    public void setSearchResults(List<SearchInfo> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Returns the stored Intent reference. After unparcelling it is a separate Intent rebuilt from
     * the parcel.
     */
    public Intent getForwardIntent() {
        return forwardIntent;
    }

    public void setForwardIntent(Intent forwardIntent) {
        this.forwardIntent = forwardIntent;
    }

    public boolean isSearchToSendOutIntentData() {
        return isSearchToSendOutIntentData;
    }

    public void setSearchToSendOutIntentData(boolean searchToSendOutIntentData) {
        isSearchToSendOutIntentData = searchToSendOutIntentData;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isShowForwardWarn() {
        return isShowForwardWarn;
    }

    public void setShowForwardWarn(boolean showForwardWarn) {
        isShowForwardWarn = showForwardWarn;
    }

    public boolean isFromMessage() {
        return isFromMessage;
    }

    public void setFromMessage(boolean fromMessage) {
        isFromMessage = fromMessage;
    }

    public boolean isFromColleague() {
        return isFromColleague;
    }

    public void setFromColleague(boolean fromColleague) {
        isFromColleague = fromColleague;
    }

    public boolean isFromPersonSelect() {
        return isFromPersonSelect;
    }

    public void setFromPersonSelect(boolean fromPersonSelect) {
        isFromPersonSelect = fromPersonSelect;
    }

    /**
     * Like every other flag, this is only stored here. Nothing in this class sets it from search
     * results.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getGroupIdFromChat() {
        return groupIdFromChat;
    }

    public void setGroupIdFromChat(String groupIdFromChat) {
        this.groupIdFromChat = groupIdFromChat;
    }

    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean forward) {
        isForward = forward;
    }

    public boolean isFromForwad() {
        return isFromForwad;
    }

    public void setFromForwad(boolean fromForwad) {
        isFromForwad = fromForwad;
    }

    public String getForwardGroupId() {
        return forwardGroupId;
    }

    public void setForwardGroupId(String forwardGroupId) {
        this.forwardGroupId = forwardGroupId;
    }

    public boolean isFromSelectConcernPersons() {
        return isFromSelectConcernPersons;
    }

    public void setFromSelectConcernPersons(boolean fromSelectConcernPersons) {
        isFromSelectConcernPersons = fromSelectConcernPersons;
    }

    /**
     * isNotFinish is parcelled as the last int, so a receiver sees the value that was set before
     * writeToParcel ran.
     */
    public void setNotFinish(boolean notFinish) {
        isNotFinish = notFinish;
    }

    public boolean isNotFinish() {
        return isNotFinish;
    }
}
