/*
 * Builds a Retrofit instance per object on the OkHttpHelper client with FastJson decoding, and
 * supplies the base query parameters map-based requests start from.
 */
package cn.org.renreto.lib.service;

import android.content.Context;

import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public abstract class RetrofitManager {
    protected Retrofit retrofit;

    public RetrofitManager(Context context) {
        retrofit = new Retrofit.Builder()
                .client(OkHttpHelper.getInstance(context).getOkHttpClient())
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(UrlConst.BASE)
                .build();
    }

    /**
     * Returns a new mutable raw map on each call holding model=android and version=1.0, so callers
     * may add values of any type.
     */
    public HashMap getRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("model", "android");
        params.put("version", "1.0");
        return params;
    }

}
