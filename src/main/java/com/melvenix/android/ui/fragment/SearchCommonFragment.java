package com.melvenix.android.ui.fragment;

/**
 * Search that looks in the local contacts, groups, public accounts and files first (T9) and, when
 * searching everything, then asks the server for messages, files, public accounts and apps.
 */
public class SearchCommonFragment extends SearchBaseFragment {
    @Override
    protected void execTextChangeTask(String keyword) {
        super.execTextChangeTask(keyword);
        mT9SearchThread.waitingToSearch(keyword);
    }

    @Override
    protected void execQueryAfterLocalTask(String keyword) {
        super.execQueryAfterLocalTask(keyword);
        if (ifSearchAll) {
            startQueryFromWeb(keyword);
        }
    }
}
