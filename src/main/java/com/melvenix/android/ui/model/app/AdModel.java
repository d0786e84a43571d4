/*
 * Fetches app-center ads and reports them to listeners. getAds starts a remote ad request and then
 * reads the "appcenter" ads from the local cache on a background task. The cached list is
 * broadcast as GET_AD_SUCCESS, and a task failure is broadcast as GET_AD_FAIL.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.util.AdsManager;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.util.List;

public class AdModel extends BaseModel<AdModel.IBaseCallback,AdModel.Type> {

    @Override
    protected void notifyClient(IBaseCallback iBaseCallback, Type type, final Object... args) {
        // Only clients that implement IGetAdCallback are called. For GET_AD_SUCCESS, args[0] must
        // be the ad list.
        switch (type) {
            case GET_AD_SUCCESS:{
                if(iBaseCallback instanceof IGetAdCallback){
                    IGetAdCallback callback = (IGetAdCallback) iBaseCallback;
                    callback.onGetAdSuccess((List<CommonAdList>) args[0]);
                }
                break;
            }
            case GET_AD_FAIL:{
                if(iBaseCallback instanceof IGetAdCallback){
                    IGetAdCallback callback = (IGetAdCallback) iBaseCallback;
                    callback.onGetAdFail();
                }
                break;
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    public void getAds(){
        // The remote call is started and not awaited, so the cache read below may run before its
        // results are stored.
        AdsManager.remoteGetCommonAdsFromNet("appcenter");
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<CommonAdList> commonAdList = null;
            @Override
            public void success(Object data) {
                // A null cache result sends no notice at all, neither success nor failure.
                if (commonAdList != null){
                    notifyAllClients(Type.GET_AD_SUCCESS,commonAdList);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                commonAdList = XTCommonAdsCacheHelper.getInstance().getAdsFromCacheByLocation
                        ("appcenter", true);
            }

            @Override
            public void fail(Object data, AbsException e) {
               notifyAllClients(Type.GET_AD_FAIL);
            }
        });
    }

    public interface IBaseCallback {

    }

    public interface IGetAdCallback extends IBaseCallback{
        void onGetAdSuccess(List<CommonAdList> commonAdList);
        void onGetAdFail();
    }



    public enum Type{
        GET_AD_SUCCESS,GET_AD_FAIL
    }
}
