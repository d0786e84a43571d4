/*
 * Wraps the Android location service as an app-wide singleton built on the application context.
 * Every fix goes through geocode: reverse geocoding runs on one background thread and the result
 * is posted back to the main thread, where listeners are called and the cache is written.
 * requestLocationContinuous keeps mLastLocation and mLastType current until stopLocation clears
 * them. requestLocation tries the device's last known fix, then that cache, then
 * requestLocationOnce. requestLocationOnce reports permission and provider errors, uses a known
 * fix under two minutes old, or else asks for one new update.
 */
package com.galvonex.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.domain.KDLocation;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位：基于系统定位服务（GPS/网络）。
 * requestLocationContinuous 持续更新并缓存最新位置，requestLocation 优先用缓存，
 * requestLocationOnce 用设备两分钟内的位置，否则重新定位一次。
 */
public class LocationManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LocationManager sInstance;

    /**
     * Application context, so the singleton holds no Activity.
     */
    private final Context mContext;
    private final android.location.LocationManager mSystem;
    /**
     * Last geocoded fix, written on the main thread by continuous updates and by requestLocation,
     * and cleared by stopLocation.
     */
    private KDLocation mLastLocation;
    private LocationType mLastType;
    /**
     * Checked when a continuous fix finishes geocoding, so results that arrive after stopLocation
     * are not cached.
     */
    private boolean mContinuous;

    // 多久以内的设备已知位置可作为一次定位的结果
    private static final long MAX_KNOWN_AGE_MS = 2 * 60 * 1000L;

    /**
     * A single thread, so geocoding jobs run one at a time in submission order.
     */
    private final ExecutorService mGeocodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Delivers geocoded results on the main thread, where the cache fields are read and written.
     */
    private final android.os.Handler mMainHandler = new android.os.Handler(Looper.getMainLooper());

    private final LocationListener mContinuousListener = new SimpleListener() {
        @Override
        public void onLocationChanged(final Location location) {
            geocode(location, new Geocoded() {
                @Override
                public void onGeocoded(KDLocation kd) {
                    // 已停止持续定位时不再缓存
                    if (mContinuous) {
                        mLastType = typeOf(location);
                        mLastLocation = kd;
                    }
                }
            });
        }
    };

    private LocationManager(Context context) {
        mContext = context.getApplicationContext();
        // provider() treats a null service as having no provider.
        mSystem = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * synchronized, so concurrent first calls build one instance; the context passed by later
     * calls is ignored.
     */
    public static synchronized LocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManager(context);
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public void requestLocationContinuous() {
        String provider = provider();
        // Without permission or an enabled provider it returns silently and nothing gets cached.
        if (hasPermission() && provider != null) {
            mContinuous = true;
            // Asks for updates no closer than 5000 ms apart and only after 10 metres of movement,
            // delivered on the main looper.
            mSystem.requestLocationUpdates(provider, 5000L, 10f, mContinuousListener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        // Clearing mContinuous makes geocoding still in flight drop its result.
        mSystem.removeUpdates(mContinuousListener);
        mContinuous = false;
        // With the cache cleared, requestLocation has to use a known fix or a new request.
        mLastLocation = null;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(final YZJLocationListener listener) {
        // 设备最近报告的位置（逆地理编码在后台线程）
        String provider = provider();
        // A known fix of any age is accepted here, unlike the two-minute limit in
        // requestLocationOnce.
        final Location known = hasPermission() && provider != null ? mSystem.getLastKnownLocation(provider) : null;
        if (known != null) {
            geocode(known, new Geocoded() {
                @Override
                public void onGeocoded(KDLocation kd) {
                    // The type comes from the fix's own provider, not from provider().
                    mLastType = typeOf(known);
                    mLastLocation = kd;
                    listener.notifyLocation(mLastType, mLastLocation);
                }
            });
        } else if (mLastLocation != null) {
            // Reported at once on the caller's thread, without geocoding again.
            listener.notifyLocation(mLastType, mLastLocation);
        } else {
            // Also covers missing permission or provider, which requestLocationOnce turns into
            // errors.
            requestLocationOnce(listener);
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationOnce(final YZJLocationListener listener) {
        if (!hasPermission()) {
            // Errors raised before a provider is chosen report GPS as the type.
            listener.onError(LocationType.GPS, LocationErrorType.NO_PERMISSION, null);
            return;
        }
        final String provider = provider();
        if (provider == null) {
            listener.onError(LocationType.GPS, LocationErrorType.NO_PROVIDER, null);
            return;
        }
        // provider() prefers network, so GPS is reported only when network location is off.
        final LocationType type = android.location.LocationManager.GPS_PROVIDER.equals(provider)
                ? LocationType.GPS : LocationType.NETWORK;
        // 设备刚报告的位置（两分钟内）即为这次定位的结果；更早的不用，重新请求一次定位
        final Location known = mSystem.getLastKnownLocation(provider);
        // Example: a fix taken 90 s ago (90000 ms) is used; one taken 180 s ago is over 120000 ms
        // and triggers a new request.
        if (known != null && ageMillis(known) <= MAX_KNOWN_AGE_MS) {
            geocode(known, notifier(listener, type));
            return;
        }
        try {
            // Delivers one fix on the main looper. The catch handles only this call throwing; a
            // fix that never arrives produces no callback.
            mSystem.requestSingleUpdate(provider, new SimpleListener() {
                @Override
                public void onLocationChanged(Location location) {
                    geocode(location, notifier(listener, type));
                }
            }, Looper.getMainLooper());
        } catch (Exception e) {
            listener.onError(type, LocationErrorType.FAILED, e.getMessage());
        }
    }

    /** What runs on the main thread with a position's address. */
    private interface Geocoded {
        void onGeocoded(KDLocation kd);
    }

    /** Works out the address of the position on the geocoding thread, then hands it to done on the main thread. */
    private void geocode(final Location location, final Geocoded done) {
        mGeocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking Geocoder lookup runs here, off the main thread.
                final KDLocation kd = toKDLocation(location);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        done.onGeocoded(kd);
                    }
                });
            }
        });
    }

    /**
     * Reports with a fixed type and leaves the cache untouched, unlike the other paths.
     */
    private static Geocoded notifier(final YZJLocationListener listener, final LocationType type) {
        return new Geocoded() {
            @Override
            public void onGeocoded(KDLocation kd) {
                listener.notifyLocation(type, kd);
            }
        };
    }

    private boolean hasPermission() {
        // Either fine or coarse permission counts as granted.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private String provider() {
        if (mSystem == null) {
            return null;
        }
        // Network is checked first, so GPS is used only when network location is disabled.
        if (mSystem.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            return android.location.LocationManager.NETWORK_PROVIDER;
        }
        if (mSystem.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return android.location.LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    private static long ageMillis(Location location) {
        // From API 17 it compares elapsed-realtime clocks, which wall-clock changes don't affect;
        // older versions use wall-clock time.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            // Dividing nanoseconds by 1,000,000 gives milliseconds, e.g. 90,000,000,000 ns is
            // 90000 ms.
            return (android.os.SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000L;
        }
        return System.currentTimeMillis() - location.getTime();
    }

    private static LocationType typeOf(Location location) {
        // Any provider other than GPS counts as NETWORK.
        return android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? LocationType.GPS : LocationType.NETWORK;
    }

    /** 经纬度 + 逆地理编码（失败时只有经纬度） */
    private KDLocation toKDLocation(Location location) {
        KDLocation kd = new KDLocation();
        kd.setLatitude(location.getLatitude());
        kd.setLongitude(location.getLongitude());
        try {
            // Asks for at most one address in the current default locale, which AppLanguageManager
            // may have set.
            List<Address> list = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                kd.setProvince(a.getAdminArea());
                kd.setCity(a.getLocality());
                kd.setDistrict(a.getSubLocality());
                kd.setStreet(a.getThoroughfare());
                // getMaxAddressLineIndex is -1 when there are no lines, so the address stays null.
                kd.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                kd.setFeatureName(a.getFeatureName());
            }
        } catch (Exception ignored) {
        }
        return kd;
    }

    /**
     * Empty defaults for the other callbacks, so anonymous listeners override only
     * onLocationChanged.
     */
    private abstract static class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
