/*
 * Groups the view and presenter contracts of the country or region calling-code picker. The
 * presenter loads all codes, filters them by a key and maps an index letter to a list position,
 * and the view receives either the full list or the query results.
 */
package com.galvonex.account.login.iinterface;

import android.content.Context;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.dornemex.eas.eclite.model.CountryCodeBean;

import java.util.List;

/**
 * 选择国家/地区区号界面的 MVP 约定
 */
public class CountryCodeCapacity {

    public interface ICountryCodeView extends BaseView<BasePresenter> {

        /** 全部区号 */
        void setDatas(List<CountryCodeBean> datas);

        /** 按关键字查到的区号 */
        void queriedDatas(List<CountryCodeBean> datas);
    }

    public interface ICountryCodePresenter extends BasePresenter {

        void startQueryByKey(String key);

        void loadCountryCodes(Context context);

        void reset();

        /** 字母索引对应的列表位置 */
        int getCharAt(String letter);
    }
}
