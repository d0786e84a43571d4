/*
 * Holds one shared set of file-search filters (keyword, upload time, file type, author key), the
 * list of author choices, entry-origin flags and whether the time filter box is shown. The filter
 * actions store a key and then call searchFile, which copies time, keyword and author from the
 * single instance into a new SearchKeyParam and hands it to the presenter's execTextChangeTask.
 * All callers share this state, so a value set on one screen stays in effect until it is
 * overwritten or clearAllData resets the keys.
 */
package com.galvonex.ui.search.file;

import android.text.TextUtils;

import com.galvonex.ui.search.SearchContract;
import com.galvonex.ui.search.SearchKeyParam;

import java.util.ArrayList;
import java.util.List;

public class SearchFileModule {
    /**
     * Created lazily by getInstance and never replaced, so every caller reads and writes the same
     * filter values.
     */
    private static SearchFileModule instance;
    /**
     * 最近一天
     */
    public static final String SEARCH_FILTER_TODAY = "1";
    /**
     * 最近2天
     */
    public static final String SEARCH_FILTER_YESTERDAY = "2";
    /**
     * 最近一周
     */
    public static final String SEARCH_FILTER_LAST_WEEK = "4";
    /**
     * 最近一月
     */
    public static final String SEARCH_FILTER_LAST_MONTH = "8";

    /**
     * The origin flags are only stored and read back here, and clearAllData does not reset them.
     */
    private boolean mIsFromMessage;
    private boolean mIsFromColleague;

    /**
     * 是否显示时间过滤框
     *
     * @param showCoverFilter
     */
    public void setShowCoverFilter(boolean showCoverFilter) {
        this.mShowCoverFilter = showCoverFilter;
    }

    //关键字
    private String mKeyWord = "";
    //时间记录
    private String mKeyTime = "";
    //类型记录
    private String mKeyName = "";
    //作者
    private String mKeyAutor = "";

    /**
     * Starts hidden, and clearAllData leaves it as last set.
     */
    private boolean mShowCoverFilter = false;

    /**
     * Author choices for the author filter, indexed by the positions passed to getSearchAutorName
     * and searchAutorFilter. The list object is never replaced, only cleared and refilled.
     */
    private List<FileFilterAutorInfo> mFileFilterAutorInfos = new ArrayList<>();

    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static SearchFileModule getInstance() {
        if (instance == null) {
            synchronized (SearchFileModule.class) {
                if (instance == null) {
                    instance = new SearchFileModule();
                }
            }
        }
        return instance;
    }

    private SearchFileModule() {

    }

    public List<FileFilterAutorInfo> getFileFilterAutorInfos() {
        // Returns the live internal list, so changes made by the caller alter the stored choices.
        return mFileFilterAutorInfos;
    }

    /**
     * 是否已选中标记传入作者
     *
     * @param senderId
     * @return
     */
    public boolean checkIsAutorNameSelect(String senderId) {
        // A null or empty author key gives false, so nothing is marked selected before an author
        // is chosen. Otherwise the ids are compared ignoring case.
        return !TextUtils.isEmpty(mKeyAutor) && mKeyAutor.equalsIgnoreCase(senderId);
    }

    public void setFileFilterAutorInfos(List<FileFilterAutorInfo> fileFilterAutorInfos) {
        // Copies the entries instead of keeping the caller's list, and a null argument leaves the
        // list empty.
        mFileFilterAutorInfos.clear();
        if (fileFilterAutorInfos != null) {
            mFileFilterAutorInfos.addAll(fileFilterAutorInfos);
        }
    }

    public boolean isShowCoverFilter() {
        return mShowCoverFilter;
    }

    /**
     * 返回搜索关键字
     */
    public String getKeyWord() {
        return mKeyWord;
    }

    /**
     * 设置关键字
     *
     * @param keyWord
     */
    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    /**
     * 关键字作者
     *
     * @return
     */
    public String getKeyAutor() {
        return mKeyAutor;
    }

    /**
     * 设置关键字作者
     *
     * @param keyAutor
     */
    public void setKeyAutor(String keyAutor) {
        mKeyAutor = keyAutor;
    }

    /**
     * 关键字上传时间
     */
    public String getKeyTime() {
        return mKeyTime;
    }

    /**
     * 设置关键字上传时间
     *
     * @param keyTime
     */
    public void setKeyTime(String keyTime) {
        this.mKeyTime = keyTime;
    }

    /**
     * 关键字文件类型
     *
     * @return
     */
    public String getKeyName() {
        return mKeyName;
    }

    /**
     * 设置关键字文件类型
     *
     * @param keyName
     */
    public void setKeyName(String keyName) {
        mKeyName = keyName;
    }

    /**
     * 清空所有数据
     */
    public void clearAllData() {
        // Resets only the four search keys, while author choices, origin flags and the
        // cover-filter flag keep their values.
        mKeyWord = "";
        mKeyTime = "";
        mKeyName = "";
        mKeyAutor = "";
    }

    public boolean isFromMessage() {
        return mIsFromMessage;
    }

    public void setIsFromMessage(boolean isFromMessage) {
        this.mIsFromMessage = isFromMessage;
    }

    public boolean isFromColleague() {
        return mIsFromColleague;
    }

    public void setFromColleague(boolean fromColleague) {
        this.mIsFromColleague = fromColleague;
    }


    public void searchTimeFilter(SearchContract.Presenter searchPresenter, String searchFilterTime) {
        // The time key must be stored first, because searchFile reads it back from the singleton
        // when it builds the request.
        SearchFileModule.getInstance().setKeyTime(searchFilterTime);
        searchFile(searchPresenter);
    }

    /**
     * 文件搜索
     */
    public void searchFile(SearchContract.Presenter searchPresenter) {
        SearchKeyParam searchKeyParam = new SearchKeyParam();
        // Snapshots the current time, keyword and author keys into a fresh param object for each
        // search.
        searchKeyParam.keyTime = getInstance().getKeyTime();
        searchKeyParam.keyWord = getInstance().getKeyWord();
        searchKeyParam.keyAutor = getInstance().getKeyAutor();

        searchPresenter.execTextChangeTask(searchKeyParam);
    }

    /**
     * 根据筛选内容获取搜索作者名称
     *
     * @param parentPosition
     * @return
     */
    public String getSearchAutorName(int parentPosition) {
        // Positions at or beyond the list size give an empty name. For example, with three
        // authors, position 3 returns "".
        if (getFileFilterAutorInfos().size() <= parentPosition) {
            return "";
        }
        FileFilterAutorInfo fileFilterAutorInfo =
                getFileFilterAutorInfos().get(parentPosition);
        // Returns the display name, while searchAutorFilter stores the sender field, the value
        // that checkIsAutorNameSelect compares against.
        return fileFilterAutorInfo.senderName;
    }

    /**
     * 根据筛选内容按作者搜索
     *
     * @param searchPresenter
     * @param parentPosition
     */
    public void searchAutorFilter(SearchContract.Presenter searchPresenter, int parentPosition) {
        // An out-of-range position returns without searching and leaves the current author key
        // unchanged.
        if (getFileFilterAutorInfos().size() <= parentPosition) {
            return;
        }
        FileFilterAutorInfo fileFilterAutorInfo =
                getFileFilterAutorInfos().get(parentPosition);
        String keyAutor = fileFilterAutorInfo.sender;
        getInstance().setKeyAutor(keyAutor);
        searchFile(searchPresenter);
    }

}
