/*
 * Checks that DateUtils counts days by calendar date rather than by elapsed hours. It also checks
 * the today test and the yesterday format, on strings made by formatDate.
 */
package com.pelrorex.tryfits.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    private static String at(int daysBack, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysBack);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return DateUtils.formatDate(calendar.getTimeInMillis());
    }

    @Test
    public void countsCalendarDaysNotHours() {
        assertEquals(0, DateUtils.getDaysAgo(at(0, 0, 1)));
        // Yesterday at 23:59 counts as 1 day even when only minutes have passed, as just after
        // midnight. Eight days back at 23:59 counts as 8.
        assertEquals(1, DateUtils.getDaysAgo(at(1, 23, 59)));
        assertEquals(7, DateUtils.getDaysAgo(at(7, 0, 0)));
        assertEquals(8, DateUtils.getDaysAgo(at(8, 23, 59)));
        assertTrue(DateUtils.isToday(at(0, 0, 0)));
        assertFalse(DateUtils.isToday(at(1, 23, 59)));
        assertFalse(DateUtils.isToday(null));
        assertEquals("昨天 23:59", DateUtils.formatTime(at(1, 23, 59), true));
    }
}
