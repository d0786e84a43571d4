/*
 * Runs app-center network requests and fans their results out to registered clients. Each
 * request's listener maps success or failure to one Type value, and notifyClient routes that value
 * to whichever clients implement the matching callback interface. getAppOrderUrl is a standalone
 * helper that builds an ordering URL from a PortalModel's fields.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListByCategoryRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.List;

import okhttp3.HttpUrl;

public class AppCenterModel extends BaseModel<AppCenterModel.IBaseCallback, AppCenterModel.Type> {

    @Override
    protected void notifyClient(IBaseCallback iBaseCallback, Type type, final Object... args) {
        switch (type) {
            case GET_APP_LIST_WITH_CATEGORY_SUCCESS: {
                if (iBaseCallback instanceof IAppListWithCategoryCallback) {
                    IAppListWithCategoryCallback callback = (IAppListWithCategoryCallback) iBaseCallback;
                    callback.getAppListWithCategorySuccess((List<AppCategoryEntity>) args[0]);
                }
                break;
            }
            case GET_APP_LIST_WITH_CATEGORY_FAIL: {
                if (iBaseCallback instanceof IAppListWithCategoryCallback) {
                    IAppListWithCategoryCallback callback = (IAppListWithCategoryCallback) iBaseCallback;
                    callback.getAppListWithCategoryFail();
                }
                break;
            }
            case GET_APP_LIST_RECOMMEND_SUCCESS: {
                if (iBaseCallback instanceof IAppListRecommendCallback) {
                    IAppListRecommendCallback callback = (IAppListRecommendCallback) iBaseCallback;
                    callback.getAppListRecommendSuccess((List<PortalModel>) args[0]);
                }
                break;
            }
            case GET_APP_LIST_RECOMMEND_FAIL: {
                if (iBaseCallback instanceof IAppListRecommendCallback) {
                    IAppListRecommendCallback callback = (IAppListRecommendCallback) iBaseCallback;
                    callback.getAppListRecommendFail();
                }
                break;
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Passes the category list straight through to clients, with no caching or filtering.
     */
    public void getAppListWithCategory() {
        NetManager.getInstance().sendRequest(new SearchAppListByCategoryRequest(new Response.Listener<List<AppCategoryEntity>>() {
            @Override
            protected void onSuccess(List<AppCategoryEntity> appCategoryList) {
                notifyAllClients(Type.GET_APP_LIST_WITH_CATEGORY_SUCCESS, appCategoryList);
            }

            @Override
            protected void onFail(NetworkException exception) {
                notifyAllClients(Type.GET_APP_LIST_WITH_CATEGORY_FAIL);
            }
        }));
    }


    /**
     * Same flow as the category request, using the recommend request and PortalModel lists.
     */
    public void getRecommendAppList() {
        NetManager.getInstance().sendRequest(new RecommendAppListRequest(new Response.Listener<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> allAppList) {
                notifyAllClients(Type.GET_APP_LIST_RECOMMEND_SUCCESS, allAppList);
            }

            @Override
            protected void onFail(NetworkException exception) {
                notifyAllClients(Type.GET_APP_LIST_RECOMMEND_FAIL);
            }
        }));
    }

    /**
     * Starts from orderUrl after passing it through UrlUtils.createDefaultUrl, then appends six
     * query parameters through OkHttp's builder, which percent-encodes each value.
     */
    public static String getAppOrderUrl(PortalModel model){
        HttpUrl.Builder builder = HttpUrl.parse(UrlUtils.createDefaultUrl(model.orderUrl)).newBuilder();
        builder.addQueryParameter("domainName",model.domainName);
        builder.addQueryParameter("appId",model.getAppId());
        builder.addQueryParameter("appName",model.getAppName());
        builder.addQueryParameter("appLogo",model.getAppLogo());
        // isTrial is "true" only for orderState 3 or 5. For example, orderState 3 gives "true" and
        // orderState 4 gives "false".
        builder.addQueryParameter("isTrial",model.orderState == 3 || model.orderState == 5 ? ""+true:""+false);
        builder.addQueryParameter("appType",""+model.getAppType());
        return builder.build().toString();
    }

    /**
     * An empty marker type. Clients implement one of the sub-interfaces below to receive results.
     */
    public interface IBaseCallback {

    }

    public interface IAppListWithCategoryCallback extends IBaseCallback {
        void getAppListWithCategorySuccess(List<AppCategoryEntity> appCategoryList);

        void getAppListWithCategoryFail();
    }

    public interface IAppListRecommendCallback extends IBaseCallback {
        void getAppListRecommendSuccess(List<PortalModel> appRecommendList);

        void getAppListRecommendFail();
    }

    public enum Type {
        GET_APP_LIST_WITH_CATEGORY_SUCCESS, GET_APP_LIST_WITH_CATEGORY_FAIL,
        GET_APP_LIST_RECOMMEND_SUCCESS, GET_APP_LIST_RECOMMEND_FAIL
    }
}
