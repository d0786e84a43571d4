/*
 * Base class for location callbacks. notifyLocation is final and passes every fix straight to
 * onReceiveLocation, so subclasses only implement the two abstract methods: one for a fix and one
 * for an error with an optional reason.
 */
package com.galvonex.checkin;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;

/**
 * LocationManager 的定位回调（主线程）
 */
public abstract class YZJLocationListener {

    /** 由 LocationManager 调用，转给 onReceiveLocation */
    public final void notifyLocation(@NonNull LocationType locationType, @NonNull KDLocation location) {
        onReceiveLocation(locationType, location);
    }

    protected abstract void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation location);

    public abstract void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType,
                                 @Nullable String reason);
}
