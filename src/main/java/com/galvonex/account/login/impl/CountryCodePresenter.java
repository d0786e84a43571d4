/*
 * Backs a country-code picker. loadCountryCodes parses a string-array resource on a concurrent
 * task, caches the beans in countrys and sends them to the view. startQueryByKey filters that
 * cache by substring, reset shows the full list again, and getCharAt finds where an index letter
 * starts. setIView must be called before any task succeeds, since the success callbacks use the
 * view without a null check. Only the latest task id is kept, so onDestroy cancels just that task.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.iinterface.CountryCodeCapacity;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号选择器 实现类
 */
public class CountryCodePresenter implements CountryCodeCapacity.ICountryCodePresenter {
    /**
     * Each resource entry must split on single spaces into exactly name, code and first letter;
     * anything else is skipped.
     */
    private static final int STRING_ARRAY_LENGTH = 3;
    private CountryCodeCapacity.ICountryCodeView iView;
    private int mTaskId;
    /**
     * Set only by a successful load; while null, queries do nothing and reset sends nothing.
     */
    private List<CountryCodeBean> countrys;

    public void setIView(CountryCodeCapacity.ICountryCodeView iView){
        this.iView = iView;
    }

    @Override
    public void start() {

    }

    @Override
    public void startQueryByKey(final String key) {
        // Before loading finishes there is nothing to search, and the view gets no callback.
        if (countrys == null || countrys.isEmpty())return;
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Built on the worker in run and read in success; stays null if the cache became empty
            // meanwhile, and the view then receives null.
            private List<CountryCodeBean> datas;
            @Override
            public void success(Object data) {
                iView.queriedDatas(datas);
            }

            @Override
            public void run(Object data) throws AbsException {
                if (countrys != null && !countrys.isEmpty()){
                    datas = new ArrayList<>();
                    for (CountryCodeBean bean : countrys){
                        if (bean != null){
                            // Case-sensitive substring match on name or code, e.g. key "86" keeps
                            // every bean whose code contains "86".
                            if (bean.name.contains(key) || bean.code.contains(key)){
                                datas.add(bean);
                            }
                        }
                    }
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }

    @Override
    public void loadCountryCodes(final Context context) {
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            private List<CountryCodeBean> datas;
            @Override
            public void success(Object data) {
                // The cache is assigned here rather than in run, so searches see it only after
                // loading completes; an empty resource leaves datas null, which both the cache and
                // the view receive.
                countrys = datas;
                iView.setDatas(datas);
            }

            @Override
            public void run(Object data) throws AbsException {
                String[] codes = context.getResources().getStringArray(R.array.country_codes);
                if (codes == null || codes.length <= 0){
                    return;
                }
                datas = new ArrayList<>(codes.length);
                CountryCodeBean bean = null;
                String[] splits;
                for (String s : codes) {
                    // For example "Name +1 N" yields name "Name", code "+1" and letter "N", while
                    // a name containing a space gives more than three parts and is dropped.
                    splits = s.split(" ");
                    if (splits != null && splits.length == STRING_ARRAY_LENGTH) {
                        bean = new CountryCodeBean();
                        bean.name = splits[0];
                        bean.code = splits[1];
                        bean.firstLetter = splits[2];
                        datas.add(bean);
                    }
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }

    @Override
    public void reset() {
        if (countrys != null){
            iView.setDatas(countrys);
        }
    }

    @Override
    public int getCharAt(String letter) {
        // Returns 0 for "#" or when nothing has loaded, the index of the first entry whose letter
        // equals the argument, or -1 when none matches.
        int positon = 0;
        if ("#".equals(letter)) {
            return positon;
        }
        if (countrys != null) {
            for (int i = 0; i < countrys.size(); i++) {
                String firstLetter = countrys.get(i).firstLetter;
                if (firstLetter.toString().equals(letter)) {
                    return i;
                }
            }
            return -1;
        }
        return positon;
    }

    public void onItemClick(Activity context, CountryCodeBean bean) {
        if (bean == null)return;
        Intent intent = new Intent();
        // The chosen bean goes back to the calling activity as the result under this key before
        // the picker closes.
        intent.putExtra("extra_coutry_codes", bean);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    public void onDestroy() {
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
    }
}
