/*
 * Exercises three location helpers under Robolectric. The first is the check that decides whether
 * a new fix is acceptable after the previous one. The second is the filter that smooths fixes. The
 * third is the client singleton that relays fixes from Android's LocationManager to an
 * AMapLocationListener. Fixes for the first two are built along one meridian, so the distance and
 * time between them are set directly in metres and seconds.
 */
package com.lormevio.sports.fitness.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /** A fix metres north of a start point, seconds after it. */
    private static AMapLocation fix(double metresNorth, int seconds, float accuracy) {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        // 111195 metres is about one degree of latitude, so 10 metres north adds about 0.00009
        // degrees. Longitude stays fixed, so all distance comes from latitude.
        location.setLatitude(39.9 + metresNorth / 111195.0);
        location.setLongitude(116.4);
        location.setTime(1000000L + seconds * 1000L);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void rejectsInexactStaleAndJumpingFixes() {
        AMapLocation last = fix(0, 0, 5);
        // The last fix is at 0 m and 0 s with 5 m accuracy. A move of 10 m in 3 s at 10 m accuracy
        // passes. The same move at 80 m accuracy fails, as does a fix at the same second and a
        // move of 200 m in 3 s, about 67 m/s.
        assertTrue(LocationUtils.isValidLocation(fix(10, 3, 10), last));
        assertFalse(LocationUtils.isValidLocation(fix(10, 3, 80), last));
        assertFalse(LocationUtils.isValidLocation(fix(10, 0, 5), last));
        assertFalse(LocationUtils.isValidLocation(fix(200, 3, 5), last));
    }

    @Test
    public void filterPullsAnInexactFixOnlyPartWayAndLeavesTheFixAlone() {
        LocationFilter filter = new LocationFilter();
        filter.filter(fix(0, 0, 3));
        AMapLocation jump = fix(30, 1, 30);
        AMapLocation filtered = filter.filter(jump);
        // Turns the filtered latitude back into metres north. A 30 m jump reported at 30 m
        // accuracy, after a 3 m accurate fix, must move the output by under 5 m. The jump object
        // itself must keep its raw latitude.
        double movedNorth = (filtered.getLatitude() - 39.9) * 111195.0;
        assertTrue(movedNorth > 0 && movedNorth < 5);
        assertEquals(39.9 + 30 / 111195.0, jump.getLatitude(), 1e-9);
        AMapLocation exact = filter.filter(fix(4, 2, 1));
        // A fix with 1 m accuracy must land within 1 m of its raw 4 m.
        assertEquals(4, (exact.getLatitude() - 39.9) * 111195.0, 1);
    }

    @Test
    public void clientHandsGpsFixesToItsListenerUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<AMapLocation> heard = new ArrayList<>();
        LocationClient client = LocationClient.getInstance(app);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                heard.add(location);
            }
        });
        client.startLocation();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        location.setAccuracy(6);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // The second fix, 5 seconds later, arrives after stop, so only the first may reach the
        // listener.
        client.stop();
        location.setTime(location.getTime() + 5000);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        // The platform Location is handed on as an AMapLocation with error code 0 and GPS type,
        // keeping its latitude and accuracy.
        assertEquals(0, heard.get(0).getErrorCode());
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, heard.get(0).getLocationType());
        assertEquals(31.2, heard.get(0).getLatitude(), 1e-9);
        assertEquals(6, heard.get(0).getAccuracy(), 1e-6);
    }
}
