/*
 * Finds addresses near the user's position. A location fix, or a location the caller passes in, is
 * sent to the app's own nearby-POI endpoint. If the first page comes back empty, or the request
 * fails with nothing cached, an AMap POI search within 500 meters of the same point runs instead.
 * Results from both sources collect in one shared list, which goes to the GetNearCallBack with a
 * source code naming the source that filled it. stop() cancels the last server request sent and
 * empties the list.
 */
package com.galvonex.checkin.location;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.checkin.LocationUtil;
import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.request.NearbySearchPOIRequest;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户当前定位附近的地址列表
 *  两个数据源：
 *      1）自己的服务器，通过提供用户当前位置信息返回数据，优先使用
 *      2）高德地图搜索，当自己服务器无数据或异常后再用
 */
public class GetNearAddRessManager implements PoiSearch.OnPoiSearchListener {
    /**
     * Receives every result and error; each call into it is guarded by a null check, so it may be
     * null.
     */
    private GetNearCallBack callBack;
    private Context context;
    /**
     * Shared result list for both sources. Server pages are appended to it unless isClear is set,
     * and an AMap result replaces its contents. This same instance is passed to the callback each
     * time, so the caller sees any later change to it.
     */
    private  List<KDLocation> mPoiItemList;
    /**
     * Task id of the last request sent through NetManager; it stays -1 until getNearAddresses has
     * sent one, and stop() checks it before cancelling.
     */
    private long mHttpTaskId = -1;
    private NearbySearchPOIRequest mHttpRequest;
    /**
     * 数据源是自己的服务器
     */
    public static final int NEARLOCATIONTYPEFROMSERVER = 0;
    /**
     * 数据源是高德地图的
     */
    public static final int NEARLOCATIONTYPEFROMGAODE = 1;

    /**
     * 没有列表数据返回（服务器+高德）
     */
    public static final int KDLOCATIONNULL = 0;
    /**
     *  服务器请求异常
     */
     public static final int SERVERFAIL =-2;
    /**
     * Error code for an AMap search that failed or returned no POIs.
     */
    public static final int GAODENULL = -3;
    private PoiSearch poiSearch;
    private PoiSearch.Query  query ;
    public GetNearAddRessManager(Context context, GetNearCallBack callBack){
        this.context=context;
        this.callBack = callBack;
        mPoiItemList = new ArrayList<KDLocation>();

    }

    /**
     * 定位一次，定位完成后获取附近地址
     */
    public void  getNearAddressByLocation (){
        LocationManager.getInstance(context).requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationtype, @NonNull KDLocation location) {
                // Asks for the first page (index 1) of five items and replaces any earlier list;
                // page index 1 is also what allows the AMap fallback on an empty reply.
                getNearAddresses(location,"",1,5,true);

            }

            @Override
            public void onError(@NonNull LocationType type, @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                // A failed fix is reported with KDLOCATIONNULL and the server source code, because
                // no request was made.
                if(callBack!=null){
                    callBack.onLocationFailCallBack(KDLOCATIONNULL,errorMessage,NEARLOCATIONTYPEFROMSERVER);
                }
            }
        });
    }

    /**
     * 从服务器获取附近地址，无数据或失败时改用高德搜索
     * @param kdLocation
     * @param keyword
     * @param pageIndex
     * @param pageSize
     * @param isClear
     */
    public void getNearAddresses(final KDLocation kdLocation, final String keyword, final int pageIndex, final int pageSize,
                                 final boolean isClear) {
        // Without a position neither the server query nor the AMap search can be built, so the
        // method stops here with KDLOCATIONNULL.
        if(kdLocation==null){
            if(callBack!=null){
                callBack.onRemoteFailCallBack(KDLOCATIONNULL, AndroidUtils.s(R.string.location_can_not_empty),NEARLOCATIONTYPEFROMSERVER);
            }
            return;
        }
        final String url = NearbySearchPOIRequest.createUrl(kdLocation, pageSize, pageIndex, keyword);
        NearbySearchPOIRequest request = new NearbySearchPOIRequest(url, new Response.Listener<NearbySearchPOIRequest.Result>() {
            @Override
            protected void onSuccess(NearbySearchPOIRequest.Result result) {
                // With isClear false the new page is appended: pages 1 and 2 of 5 items each give
                // a list of 10.
                if (isClear && mPoiItemList != null) {
                    mPoiItemList.clear();
                }
                mPoiItemList.addAll(result.getLocations());
                if (callBack != null) {
                    // The server result is reported even when it is empty, so on an empty first
                    // page the caller gets an empty server result before the AMap one.
                    callBack.onRemoteSuccessCallBack(result.getPoiCount(), mPoiItemList,NEARLOCATIONTYPEFROMSERVER);
                }
                //当前是第一页，并且数据为空，那么就开始用高德进行查找
                if (pageIndex == 1 && (mPoiItemList == null || mPoiItemList.isEmpty())) {
                    doSearchQuery(kdLocation, keyword);
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                // With isClear true and 5 cached items, the items are cleared and the AMap search
                // runs. With isClear false they are kept and only SERVERFAIL is reported, so a
                // failed later page does not discard earlier ones.
                if (mPoiItemList != null && !mPoiItemList.isEmpty() && isClear) {
                    mPoiItemList.clear();
                }
                if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                    if (callBack != null) {
                    //服务器请求异常，但是本地有数据，提醒一下。
                        callBack.onRemoteFailCallBack(SERVERFAIL,AndroidUtils.s(R.string.checkin_5),NEARLOCATIONTYPEFROMSERVER);
                    }
                } else {
                    doSearchQuery(kdLocation, keyword);
                }
            }
        });
        mHttpRequest = request;
        // The id is kept for stop(), and the request object is kept so stop() can cancel it too.
        mHttpTaskId = NetManager.getInstance().sendRequest(request);
    }

    /**
     * 停止搜索
     */
    public void stop() {
        if (mHttpTaskId != -1) {
            // The request is marked cancelled so that a reply or the cancel error is not delivered.
            mHttpRequest.cancel();
            NetManager.getInstance().cancelRequest(mHttpTaskId);
        }
        // This also empties the list the caller received, since it is the same instance.
        if(mPoiItemList!=null && !mPoiItemList.isEmpty()){
            mPoiItemList.clear();
        }
    }


    /**
     * 开始进行poi搜索，半径固定为500
     */
    private void doSearchQuery(KDLocation kdLocation,String keyword) {
         // Builds one page of up to 200 POIs, starting at page 0, with the discount and group-buy
         // filters turned off.
         query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(200);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        // Limits the search to a circle of 500 meters around the given location.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(kdLocation.getLatitude(),
                kdLocation.getLongitude()), 500, true));
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only rcode 0 is treated as success; any other code is reported as GAODENULL.
        if (rcode == 0) {
            List<PoiItem> poiItems = result.getPois();
            if (poiItems != null && !poiItems.isEmpty()) {
                // The list is cleared only once non-empty AMap results are in hand, so an empty
                // AMap reply leaves earlier items in place.
                if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                    mPoiItemList.clear();
                }
               for(int i=0;i<poiItems.size();i++)
               {
                KDLocation poiKDLocation = LocationUtil.poiItemToKDLocation(poiItems.get(i));
                    mPoiItemList.add(poiKDLocation);
               }
               if (callBack!=null){
                   // The total count is passed as 0 for AMap results; the list size gives the
                   // number found.
                   callBack.onRemoteSuccessCallBack(0, mPoiItemList,NEARLOCATIONTYPEFROMGAODE);
               }
            } else {
                if(callBack!=null){
                    callBack.onRemoteFailCallBack(GAODENULL, AndroidUtils.s(R.string.gaode_get_nearby_error),NEARLOCATIONTYPEFROMGAODE);
                }
            }
        } else {
            if(callBack!=null){
                callBack.onRemoteFailCallBack(GAODENULL, AndroidUtils.s(R.string.gaode_get_nearby_error),NEARLOCATIONTYPEFROMGAODE);
            }
        }
    }

    /**
     * Only list searches are started here, so the detail callback has no work.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * Error codes are KDLOCATIONNULL, SERVERFAIL or GAODENULL, and source is
     * NEARLOCATIONTYPEFROMSERVER or NEARLOCATIONTYPEFROMGAODE; onLocationFailCallBack is used only
     * when a location fix fails.
     */
    public interface GetNearCallBack {
        void onLocationFailCallBack(int errorCode, String errorMessage, int source);

        void onRemoteSuccessCallBack(int totalCount,List<KDLocation> list, int source);

        void onRemoteFailCallBack(int errorCode, String errorMessage, int source);
     }

}
