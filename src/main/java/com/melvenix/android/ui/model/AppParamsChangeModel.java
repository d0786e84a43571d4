/*
 * Broadcasts a parameterless "app parameters changed" signal through one lazily created shared
 * instance. Callers get it with getInstance; paramsChange sends APP_PARAMS_CHANGE through
 * notifyAllClients, which notifyClient turns into onAppParamsChange.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

/**
 * 功    能：应用参数变化Model
 */
public class AppParamsChangeModel extends BaseModel<AppParamsChangeModel.ICallback, AppParamsChangeModel.UpdateType> {

    public enum UpdateType {
        APP_PARAMS_CHANGE //应用参数变化
    }

    public interface ICallback {
        void onAppParamsChange();
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {
        switch (updateType){
            case APP_PARAMS_CHANGE:
                iCallback.onAppParamsChange();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    private static volatile AppParamsChangeModel mInstance = null;

    /**
     * Double-checked locking: the volatile field makes the instance written inside the
     * synchronized block visible to other threads, so only one instance is created even when
     * several threads make the first call at once.
     */
    public static AppParamsChangeModel getInstance() {
        if (mInstance == null) {
            synchronized (AppParamsChangeModel.class) {
                if (mInstance == null) {
                    mInstance = new AppParamsChangeModel();
                }
            }
        }
        return mInstance;
    }

    public void paramsChange() {
        notifyAllClients(UpdateType.APP_PARAMS_CHANGE);
    }

}
