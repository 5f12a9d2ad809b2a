package com.lormevio.sports.fitness.helper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

public class LocationUtils {
    /**
     * Fixes less exact than this many metres are not used.
     */
    public static final float MAX_ACCURACY = 50;
    /**
     * Faster than this, in metres per second, is no run but a jump of the fix.
     */
    public static final float MAX_SPEED = 12;

    /**
     * Whether a fix can follow the last accepted one: exact enough, later in time, and not
     * further away than a runner gets in the time between them.
     */
    public static boolean isValidLocation(AMapLocation location, AMapLocation last) {
        if (location.getAccuracy() > MAX_ACCURACY) {
            return false;
        }
        long millis = location.getTime() - last.getTime();
        if (millis <= 0) {
            return false;
        }
        float distance = CoordinateConverter.calculateLineDistance(new DPoint(last.getLatitude(), last.getLongitude()),
                new DPoint(location.getLatitude(), location.getLongitude()));
        return distance * 1000 / millis <= MAX_SPEED;
    }
}
