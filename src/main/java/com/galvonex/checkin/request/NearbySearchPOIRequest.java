/*
 * Searches for points of interest near a location and returns them as KDLocation objects together
 * with a total count. createUrl builds the GET URL, parseExtras takes the count from the raw
 * reply, and parse turns the JSON array it receives into locations. The count is held in a field
 * between those two calls, so parse reports it only if parseExtras has already run on the same
 * request; otherwise it stays 0.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearchPOIRequest extends Request<NearbySearchPOIRequest.Result> {

    private int poiCount;

    public static String createUrl(KDLocation kdLocation, int pageSize, int pageIndex,String keyWords) {
        // The radius is fixed at 500 and the output at json, and kdLocation.toString() supplies
        // the location text. For example, pageSize 20 and pageIndex 1 give
        // page_size=20&page_index=1.
        String path = String.format("/maprest/c/map/place-search?location=%s&page_size=%s&page_index=%s" +
                        "&keyword=%s&radius=%s&output=%s",
                kdLocation.toString(), pageSize, pageIndex,keyWords, 500, "json"

        );
        return UrlUtils.createNormalUrl(path);
    }

    public NearbySearchPOIRequest(String url, Response.Listener<Result> listener) {
        super(Method.GET, url, listener);
    }

    @Override
    protected void parseExtras(String rawResultData) throws ParseException {
        try {
            // A missing or non-numeric count becomes 0 through optInt. Only text that is not a
            // JSON object throws.
            poiCount = new JSONObject(rawResultData).optInt("count");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected Result parse(String result) throws ParseException {
        final Result r = new Result();
        try {
            final List<KDLocation> kdLocations = new ArrayList<KDLocation>();
            // parse expects a JSON array of place objects, unlike the JSON object read in
            // parseExtras.
            JSONArray body = new JSONArray(result);
            for (int i = 0; i < body.length(); i++) {
                KDLocation kdLocation = new KDLocation();
                JSONObject json = body.getJSONObject(i);

                // Coordinates come from a nested location object, and a missing lng or lat reads
                // as NaN through optDouble.
                kdLocation.setLongitude(json.optJSONObject("location").optDouble("lng"));
                kdLocation.setLatitude(json.optJSONObject("location").optDouble("lat"));

                // Each text field falls back to an empty string when absent. The title goes into
                // the feature name.
                kdLocation.setProvince(json.optString("province"));
                kdLocation.setCity(json.optString("city"));
                kdLocation.setDistrict(json.optString("district"));
                kdLocation.setStreet(json.optString("street"));
                kdLocation.setFeatureName(json.optString("title"));
                kdLocation.setAddress(json.optString("address"));

                kdLocations.add(kdLocation);
            }
            r.setLocations(kdLocations);
            r.setPoiCount(poiCount);

            return r;

        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Holds one page of results: the parsed locations and the count captured by parseExtras.
     */
    public static class Result {
        private int poiCount;
        private List<KDLocation> locations;

        public int getPoiCount() {
            return poiCount;
        }

        public void setPoiCount(int poiCount) {
            this.poiCount = poiCount;
        }

        public List<KDLocation> getLocations() {
            return locations;
        }

        public void setLocations(List<KDLocation> locations) {
            this.locations = locations;
        }
    }
}
