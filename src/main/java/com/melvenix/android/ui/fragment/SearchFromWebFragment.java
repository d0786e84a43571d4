/*
 * Adds page-by-page loading to keyword search results. A new keyword resets the page counter of
 * the current search type to 1 and queries. Scrolling to the bottom advances that counter and
 * queries again. The footer state decides whether another load may start: Loading blocks repeats,
 * Idle allows the next page and TheEnd stops paging.
 */
package com.melvenix.android.ui.fragment;

import android.widget.AbsListView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * <p>
 * 从网络搜索关键字 fragment
 * </p>
 */
public class SearchFromWebFragment extends SearchBaseFragment {
    private LoadingFooter mLoadingFooter;// 分页脚部

    @Override
    protected void initListener() {
        super.initListener();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean allowScroll = true;
                // The next page loads only when the network is up, no load is running, paging has
                // not ended and the last row is visible. The list must also hold rows beyond the
                // header and footer and have at least 10 entries. Example: first 5, visible 6 and
                // total 11 counts as the end, since 11 is not below 11.
                if (!RuntimeConfig.isNetworkAvailable() || mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd || (firstVisibleItem + visibleItemCount < totalItemCount)
                        || totalItemCount == 0
                        || totalItemCount == (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
                        || mListView.getCount() < 10) {
                    allowScroll = false;
                }
                if (allowScroll) {
                    // Only types 9, 6, 3, 4 and 8 advance a page counter; any other type repeats
                    // the query with its page unchanged.
                    switch (mSearchType) {
                        case 9:
                            mCurrentPubAcctPage++;
                            break;
                        case 6:
                            mCurrentWebAppPage++;
                            break;
                        case 3:
                            mCurrentGroupMsgPage++;
                            break;
                        case 4:
                            mCurrentFilePage++;
                            break;
                        case 8:
                            mCurrentTextPage++;
                            break;
                        default:
                            break;
                    }
                    // Setting Loading before the query makes later onScroll calls skip until a
                    // result sets Idle or TheEnd.
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    startQueryFromWeb(mCurKey);
                }
            }
        });
    }

    @Override
    protected void initFooterView() {
        super.initFooterView();
        mLoadingFooter = new LoadingFooter(mActivity);
        // The footer is added as a non-selectable row.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        // When there are no more results, the footer starts at TheEnd. Otherwise, if
        // isFirstNotNeedChangeListener is set, it passes through Loading and is left at Idle.
        if (!hasMore) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (isFirstNotNeedChangeListener) {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    protected void execTextChangeTask(String keyword) {
        super.execTextChangeTask(keyword);
        // A new keyword clears the old results and scrolls back to the top before the first page
        // is requested.
        mAdapter.reset();
        mListView.setSelection(0);
        switch (mSearchType) {
            case 9:
                mCurrentPubAcctPage = 1;
                break;
            case 6:
                mCurrentWebAppPage = 1;
                break;
            case 3:
                mCurrentGroupMsgPage = 1;
                break;
            case 4:
                mCurrentFilePage = 1;
                break;
            case 8:
                mCurrentTextPage = 1;
                break;
            default:
                break;
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        startQueryFromWeb(keyword);
    }

    @Override
    protected void execFromWebFailed(int searchType, String errMsg) {
        super.execFromWebFailed(searchType, errMsg);
        // Idle lets a later scroll start another load after a failure.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

    @Override
    protected void execFromWebOK(String keyword, int searchType, List<SearchInfo> searchInfos, boolean more) {
        super.execFromWebOK(keyword, searchType, searchInfos, more);
        // When more is false, paging stops for this keyword until execTextChangeTask resets it.
        mLoadingFooter.setState(more ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
    }
}
