/*
 * Builds request strings and model objects for location features: one method turns a KDLocation
 * into an AMap static map image URL, and the other copies the fields of an AMap POI search result
 * into a new KDLocation.
 */
package com.galvonex.checkin;

import com.amap.api.services.core.PoiItem;
import com.galvonex.checkin.domain.KDLocation;

/**
 * 获取位置的接口转换
 */
public final class LocationUtil {
    /**
     * Sent as the key query parameter on every static map URL built below.
     */
    private final static String AMAP_KEY = "YOUR_AMAP_KEY";

    /**
     * 地理位置信息转换成静态地图图片地址
     *
     * @param location 待转换的地理位置信息
     * @param width    图片宽度
     * @param height   图片高度
     */
    public static String getLocationImageUrlByLocation(KDLocation location,
            int width, int height) {
        StringBuilder url = new StringBuilder(
                "http://restapi.amap.com/v3/staticmap");
        url.append("?key=").append(AMAP_KEY);
        // The marker puts longitude before latitude, so a point at latitude 39.9 and longitude
        // 116.4 yields "A:116.4,39.9".
        url.append("&markers=large,0xffa500,A:").append(location.getLongitude())
                .append(",").append(location.getLatitude());
        // Zoom is fixed at 17, and size joins width and height with "*", so 400 and 300 give
        // "&size=400*300".
        url.append("&zoom=").append(17).append("&size=").append(width)
                .append("*").append(height);
        return url.toString();
    }

    /**
     * 搜索地址转成新位置信息
     *
     * @param item 搜索地址
     */
    public static KDLocation poiItemToKDLocation(PoiItem item) {
        KDLocation kdLocation = new KDLocation();
        kdLocation.setCity(item.getCityName());
        kdLocation.setProvince(item.getProvinceName());
        kdLocation.setDistrict(item.getAdName());
        kdLocation.setFeatureName(item.getTitle());
        kdLocation.setLatitude(item.getLatLonPoint().getLatitude());
        kdLocation.setLongitude(item.getLatLonPoint().getLongitude());
        kdLocation.setAddress(item.getSnippet());

        return kdLocation;
    }

}
