/*
 * Runs paged web searches for one set of search parameters. changePage and resetPage move a page
 * counter. Each search call passes that counter, the group id and the limit to SearchFromWebUtils
 * and keeps the task id it returns. The next search passes that id back, and destory uses it to
 * cancel the running task.
 */
package com.galvonex.ui.search.core;

import com.melvenix.android.network.TaskManager;
import com.galvonex.ui.search.SearchKeyParam;
import com.galvonex.ui.search.SearchParam;

public class WebSearchStratagy implements ISearchStratagy {

	private SearchFromWebUtils.SearchFromWebListener listener;
	/**
	 * -1 means no task has been started, so destory then does nothing.
	 */
	private int taskId = -1;
	private SearchParam searchParam;
	private int searchType;
	private int page = 0;

	public WebSearchStratagy(SearchParam sp, int searchType, SearchFromWebUtils.SearchFromWebListener listener) {
		this.searchParam = sp;
		this.searchType = searchType;
		this.listener = listener;
	}

	@Override
	public void changePage(boolean down) {
		if(down){
			page++;
		}else{
			page--;
		}

		// The page never drops below 1. After resetPage sets 0, both changePage(true) and
		// changePage(false) give page 1, because -1 is clamped as well.
		if(page <= 0){
			page = 1;
		}
	}

	@Override
	public void resetPage() {
		page = 0;
	}

	@Override
	public void search(String keyword) {
		taskId = SearchFromWebUtils.startQueryFromWeb(taskId, searchParam.getGroupId(), keyword, page, searchType, searchParam.getLimitCount(), listener);

	}

	@Override
	public void search(SearchKeyParam keyword) {
		taskId = SearchFromWebUtils.startQueryFileFromWeb(taskId, searchParam.getGroupId(), keyword, page, searchType, searchParam.getLimitCount(), listener);

	}

	@Override
    public void destory() {
        if (taskId != -1) {
            TaskManager.getInstance()
                    .getConcurrentEngineManager().cancelById(taskId, true);
        }
    }
}
