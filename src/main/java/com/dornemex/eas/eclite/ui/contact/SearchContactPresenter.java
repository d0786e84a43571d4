/*
 * Debounces search keywords on a background thread and runs a T9 search once typing pauses.
 * startSearcher starts that thread 250 ms later through the handler. Each waitingToSearch call
 * stores the keyword, marks it changed, tells the shared T9 instance to stop and wakes the thread.
 * The thread waits for a change and requires two 10 ms ticks in a row with no new change before
 * searching. It skips a keyword equal to the last one searched, and results go to the callback on
 * the searcher thread.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.galvonex.utils.YZJLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchContactPresenter {

    private  Handler mHandler;
    private OnSearchedResultIView searchedResult;

    /**
     * The last keyword passed to doT9Search; it is written on the searcher thread and compared
     * there to skip repeats.
     */
    private String curSearchKeyword = "";
    private Searcher searcher = new Searcher();

    public SearchContactPresenter(Activity activity, @NonNull Handler handler, OnSearchedResultIView result){
        this.mHandler = handler;
        this.searchedResult = result;
    }

    /**
     * This schedules Thread.start, which can run once per thread, so calling startSearcher twice
     * fails on the second start.
     */
    public void startSearcher(){
        if(mHandler != null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searcher.startSearcher();
                }
            }, 250);
        }
    }

    public void waitingToSearch(String keyword){
        searcher.waitingToSearch(keyword);
    }

    public void destorySeacher(){
        searcher.destorySeacher();
    }

    private class Searcher extends Thread{

        public Searcher() {
            this.setName("searcher controll thread");
            running = true;
        }

        private String keyword;

        private AtomicBoolean changed = new AtomicBoolean(false);

        private AtomicInteger count = new AtomicInteger(0);

        private volatile boolean running;

        /**
         * Setting running under the lock and calling notifyAll ends a pending wait, and the loops
         * check running and exit.
         */
        public void destorySeacher(){
            synchronized (this) {
                running = false;
                notifyAll();
            }
        }

        @Override
        public void run() {
            while (running) {
                count.set(0);
                synchronized (this) {
                    try {
                        // It waits only when no change is pending, so a keyword stored before the
                        // thread reaches this point is not lost.
                        if (running && !changed.get()) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 关键字在两个周期内不再变化才开始搜索
                while (count.intValue() < 2) {
                    try {
                        Thread.sleep(10);
                        count.incrementAndGet();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!running) {
                        break;
                    }
                    if (changed.get()) {
                        YZJLog.i("Searcher", "keyword changed ："+keyword+" count "+count);
                        count.set(0);
                        changed.set(false);
                    }
                }
                if (!running) {
                    break;
                }
                YZJLog.i("Searcher", "searching ："+keyword);
                if(keyword != null && !keyword.equals(curSearchKeyword)){
                    doT9Search(keyword);
                }
            }
        }

        public void startSearcher(){
            this.start();
        }

        public void waitingToSearch(String keyword){
            changed.set(true);
            this.keyword = keyword;
            // The running T9 search is told to stop before the thread wakes, since its keyword is
            // now stale.
            T9.get().stop();
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * The keyword is recorded before searching, so a keyword whose search threw is still skipped
     * if it comes again. A null result or an exception produces no callback.
     */
    private void doT9Search(String keyword) {
        if (keyword != null) {
            curSearchKeyword = keyword;
            try {
                long begin = System.currentTimeMillis();
                List<T9SearchResult> rtn = T9.get().search(keyword);
                YZJLog.i("T9", "search "+keyword+" use: "+(System.currentTimeMillis()-begin));
                if (rtn != null && searchedResult != null) {
                    searchedResult.onSearchedResult(rtn, keyword);
                }
            } catch (Exception e) {
                e.printStackTrace();
                YZJLog.e("T9", "Search Error!", e);
            }
        }
    }

    public interface OnSearchedResultIView{
        void onSearchedResult(List<T9SearchResult> searchedResults, String keyword);
    }
}
