/*
 * Process-wide singleton that caches library category names: fetchLibrary makes an asynchronous
 * GET to the catalogue path, parses the JSON array into BookCategory objects and replaces
 * libraryList with their names. A null or empty response leaves the earlier list unchanged.
 */
package cn.org.renreto.lib.intro;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BookCategory;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class IntroDataManager {

    private static IntroDataManager instance;
    // data
    public ArrayList<String> libraryList = new ArrayList<>();


    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static IntroDataManager ins() {
        if (instance == null) {
            instance = new IntroDataManager();
        }
        return instance;
    }

    public void fetchLibrary() {
        String url = UrlConst.getUrl("/zlz/book/catalogue");
        RequestParams p = new RequestParams();
        OkHttpHelper.getInstance(ZlzBase.ins().mContext).getEnqueue(url, p, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                List<BookCategory> res = JSON.parseArray(result, BookCategory.class);

                if (res != null && res.size() != 0) {
                    // Cleared only once a non-empty list has arrived, so a failed or empty reply
                    // keeps the old names.
                    libraryList.clear();

                    for (BookCategory bc : res) {
                        libraryList.add(bc.name);
                    }
                }
            }
        });
    }
}
