/*
 * Keeps one GPS listener registered with LocationManager between startLocation and stop, with
 * callbacks on the main looper. gpsListener wraps each Location as an AMapLocation and passes it
 * to whichever AMapLocationListener is set at that moment. The listener can be swapped at any time
 * without touching the registration. The started flag keeps start and stop idempotent.
 */
package com.lormevio.sports.fitness.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.pelrorex.tryfits.common.utils.LogUtils2;

/**
 * Hands the device's GPS fixes, once a second, to one listener as AMapLocation (error code 0,
 * location type GPS, WGS-84 coordinates).
 */
public class LocationClient {
    /**
     * This is the minimum time between fixes in milliseconds. The minimum distance is 0, so fixes
     * keep coming while the device is still.
     */
    private static final long INTERVAL = 1000;
    private static LocationClient instance;
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Reading the field once makes the null check and the call use the same listener, even
            // if setLocationListener runs in between.
            AMapLocationListener current = listener;
            if (current != null) {
                AMapLocation fix = new AMapLocation(location);
                // Error code 0 marks the fix as a success for any consumer that checks it.
                fix.setErrorCode(0);
                fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
                current.onLocationChanged(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * One client per application object.
     */
    public static synchronized LocationClient getInstance(Context context) {
        // The application context is stored, not the caller's, so passing an Activity does not tie
        // the singleton to that Activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null stops the fixes from reaching anyone; the GPS keeps running until stop().
     */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Without the location permission nothing starts.
     */
    public void startLocation() {
        // A second start without a stop does nothing, so the listener is never registered twice.
        if (started) {
            return;
        }
        try {
            // Using the main looper means callbacks arrive on the main thread, whatever thread
            // calls this method.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, 0, gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils2.log("定位无法启动: " + e);
        }
    }

    public void stop() {
        if (started) {
            locationManager.removeUpdates(gpsListener);
            started = false;
        }
    }

    /**
     * Destroying keeps the instance: setting a listener and starting again brings it back.
     */
    public void destroy() {
        stop();
        listener = null;
    }
}
