// Stand-in for AMap search (com.amap.api.services, plain): no map service here; searches end with an error code.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId, title, snippet;
    private final LatLonPoint point;
    /**
     * These four fields have no setters here, so their getters always give null; the AMap class
     * has setters that search results fill.
     */
    private String cityName, provinceName, adName, direction;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAdName() {
        return adName;
    }

    public String getDirection() {
        return direction;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
