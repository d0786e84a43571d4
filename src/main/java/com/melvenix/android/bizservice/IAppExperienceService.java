/*
 * Contract for listing app packages as PortalModel items and for opening a set of them by id. Each
 * call gets its own callback, which reports success or an error code with a message. UpdateType
 * names these outcomes.
 */
package com.melvenix.android.bizservice;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public interface IAppExperienceService extends IService {
    public enum UpdateType {
        GET_APP_LIST_SUCCESS,
        GET_APP_LIST_FAIL,
        OPEN_APP_LIST_SUCCESS,
        OPEN_APP_LIST_FAIL
    }

    interface IGetListCallback extends BaseService.IBaseCallback {
        void onSuccess(List<PortalModel> data);

        void onError(int error, String errorInfo);
    }

    interface IOpenCallback extends BaseService.IBaseCallback {
        void onSuccess();

        void onError(int error, String errorInfo);
    }

    void getPackageList(IGetListCallback iGetListCallback);

    void packageOpen(List<String> ids, IOpenCallback iOpenCallback);
}
