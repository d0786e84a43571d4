/*
 * Holds only deprecated location error codes: permission is 0, allowed mock location is 1, other
 * is 2.
 */
package com.melvenix.android.ui.model;

@Deprecated
public class LocationModel {

    @Deprecated
    public interface ILocationUpdateCallback {

        /**
         * 定位错误原因：未授权
         */
        int LOCATION_ERROR_TYPE_PERMISSION = 0;
        /**
         * 定位错误原因：允许模拟定位
         */
        int LOCATION_ERROR_TYPE_ALLOW_MOCK = 1;
        /**
         * 定位错误原因：其他
         */
        int LOCATION_ERROR_TYPE_OTHER = 2;
    }
}
