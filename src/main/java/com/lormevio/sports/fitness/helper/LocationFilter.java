package com.lormevio.sports.fitness.helper;

import com.amap.api.location.AMapLocation;

/**
 * Smooths a run's fixes with a Kalman filter: each fix moves the estimate in proportion to how
 * exact it is against how uncertain the estimate has grown since the last one.
 */
public class LocationFilter {
    /**
     * How fast, in metres per second, the runner is taken to drift from the estimate.
     */
    private static final double DRIFT = 3;
    private double latitude;
    private double longitude;
    /**
     * Of the estimate, in square metres; negative until the first fix.
     */
    private double variance = -1;
    private long time;

    /**
     * Returns a copy of the fix at the filtered position; the fix itself is left as it is.
     */
    public AMapLocation filter(AMapLocation location) {
        double accuracy = Math.max(1, location.getAccuracy());
        if (variance < 0) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            variance = accuracy * accuracy;
            time = location.getTime();
        } else {
            long millis = location.getTime() - time;
            if (millis > 0) {
                variance += millis / 1000.0 * DRIFT * DRIFT;
                time = location.getTime();
            }
            double gain = variance / (variance + accuracy * accuracy);
            latitude += gain * (location.getLatitude() - latitude);
            longitude += gain * (location.getLongitude() - longitude);
            variance = (1 - gain) * variance;
        }
        AMapLocation filtered = new AMapLocation(location);
        filtered.setLatitude(latitude);
        filtered.setLongitude(longitude);
        filtered.setErrorCode(location.getErrorCode());
        filtered.setLocationType(location.getLocationType());
        return filtered;
    }
}
