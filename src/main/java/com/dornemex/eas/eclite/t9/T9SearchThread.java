/*
 * Debounces keyword searches on one background thread. waitingToSearch stores the newest keyword,
 * sets the changed flag, stops any search T9 is running and wakes the thread. run waits until the
 * keyword has stayed unchanged for two 10 ms ticks, then calls T9.searchCommon with the configured
 * flags and hands non-null results to the listener on this thread. destorySeacher clears running
 * so that the loop exits.
 */
package com.dornemex.eas.eclite.t9;

import com.melvenix.android.domain.SearchInfo;
import com.galvonex.utils.YZJLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class T9SearchThread extends Thread {
	
	public interface SearchListener{
		void onResult(List<SearchInfo> results , String keyword);
	}
	
	/**
	 * changed and keyword are written by callers and read by this thread. curSearchKeyword holds
	 * the last keyword searched, so a wake-up without a new keyword skips the search.
	 */
	private AtomicBoolean changed = new AtomicBoolean(false);
	private AtomicInteger count = new AtomicInteger(0);
	private String curSearchKeyword;
	private String keyword;
    
	private SearchListener mListener = null;
	
	private  boolean ifSearchContact=false;
	private  boolean ifSearchGroup=false;
	private  boolean ifSearchPublicAccount=false;
	private  boolean ifSearchMyFile=false;
	
	private  int limitCount = 0;
	
	private  boolean isFilterExitGroup=false;
	
	private  boolean isShowExtraContact=true;
	
	private  boolean isFilterSingleGroup=false;
	
	private boolean isSearchExtPerson=false;
	
	private boolean isShowMe=false;
	
	private boolean running = false;

	/**
	 * running is true from construction. startSearcher calls start, which any Thread allows only
	 * once per instance.
	 */
	public T9SearchThread(SearchListener listener) {
		setName("searcher controll thread");
		running = true;
		mListener = listener;
	}

	public void setIfSearchContact(boolean ifSearchContact) {
		this.ifSearchContact = ifSearchContact;
	}

	public void setIfSearchGroup(boolean ifSearchGroup) {
		this.ifSearchGroup = ifSearchGroup;
	}

	public void setIfSearchPublicAccount(boolean ifSearchPublicAccount) {
		this.ifSearchPublicAccount = ifSearchPublicAccount;
	}

	public void setIfSearchMyFile(boolean ifSearchMyFile) {
		this.ifSearchMyFile = ifSearchMyFile;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	public void setFilterExitGroup(boolean isFilterExitGroup) {
		this.isFilterExitGroup = isFilterExitGroup;
	}
	

	public void isShowExtraContact(boolean isShowExtraContact) {
		this.isShowExtraContact = isShowExtraContact;
	}
	
	
	public void setFilterSingleGroup(boolean isFilterSingleGroup) {
		this.isFilterSingleGroup = isFilterSingleGroup;
	}
	
	public void setIsSearchExtPerson(boolean isSearchExtPerson) {
		this.isSearchExtPerson = isSearchExtPerson;
	}

	public void setIsShowMe(boolean isShowMe) {
		this.isShowMe = isShowMe;
	}

	public void destorySeacher() {
        synchronized (this) {
            // notifyAll runs before running is cleared, so a woken thread sees the stop at the
            // next check inside the tick loop, up to 10 ms later.
            notifyAll();
        }
		running = false;
	}
	
	@Override
	public void run() {
		while (running) {
			count.set(0);
			synchronized (T9SearchThread.this) {
				try {
					// If a keyword arrived before the thread reached wait, changed is already true
					// and the wait is skipped.
					if(!changed.get())
					    wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Example: a fresh keyword makes the first tick reset count to 0 and clear changed,
			// then two quiet ticks reach 2. The search therefore starts about 30 ms after the last
			// keyword, and each further keyword restarts this.
			while (count.intValue() < 2) {
				try {
					sleep(10);
					count.incrementAndGet();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!running) {
					return;
				}
				if (changed.get()) {
					YZJLog.i("Searcher", "keyword changed ：" + keyword
							+ " count " + count);
					count.set(0);
					changed.set(false);
					// Clearing curSearchKeyword lets the same keyword be searched again when it is
					// sent anew.
					curSearchKeyword = null;
				}

			}
			if (!running) {
				return;
			}
			YZJLog.i("Searcher", "searching ：" + keyword);

			if (keyword != null && !keyword.equals(curSearchKeyword))
				doT9Search(keyword);
		}
	}
	
	public void startSearcher() {
		start();
	}

	public void waitingToSearch(String keyword) {
		changed.set(true);
		this.keyword = keyword;
		T9.get().stop();
        synchronized (T9SearchThread.this) {
            notifyAll();
        }
	}

	private void doT9Search(String keyword){
		if(keyword ==null)
		  return;
		 this.curSearchKeyword = keyword;
		try {
			long begin = System.currentTimeMillis();
			List<SearchInfo> results = T9.get().searchCommon(keyword, ifSearchContact, ifSearchGroup, ifSearchGroup,ifSearchPublicAccount,false,isFilterExitGroup,isShowExtraContact,isFilterSingleGroup,limitCount, isShowMe,isSearchExtPerson);
			YZJLog.i("T9", "search " + keyword + " use: "
					+ (System.currentTimeMillis() - begin));
			// Null results or a missing listener mean no callback. Exceptions from the search are
			// logged, and the loop goes on waiting.
			if (results != null && mListener !=null)
				mListener.onResult(results,keyword);
		} catch (Exception e) {
			YZJLog.e("T9", "Search Error!", e);
	}

	}	
}
