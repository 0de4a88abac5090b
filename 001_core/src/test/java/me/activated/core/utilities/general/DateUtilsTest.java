/*
 * Checks how DateUtils turns duration text into milliseconds and back, including the -5 result for
 * text it does not take as a duration and offsets applied forwards or backwards from the current
 * clock.
 */
package me.activated.core.utilities.general;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void parsesDurations() {
        // One minute plus thirty seconds is 60,000 + 30,000 = 90,000 ms, and "2d 1h" shows that
        // space-separated parts add up.
        assertEquals(90_000, DateUtils.parseTime("1m30s"));
        assertEquals(2 * 86_400_000L + 3_600_000L, DateUtils.parseTime("2d 1h"));
        assertEquals(30L * 86_400_000L, DateUtils.parseTime("1mo"));
        assertEquals(-5, DateUtils.parseTime("perm"));
        assertEquals(-5, DateUtils.parseTime(""));
        assertEquals(0, DateUtils.handleParseTime("perm"));
    }

    @Test
    void datesAreAnHourFromNowEitherWay() {
        long before = System.currentTimeMillis();
        long end = DateUtils.parseDateDiff("1h", true);
        long start = DateUtils.parseDateDiff("1h", false);
        // The bounds come from clock readings before and after the call, so the check holds
        // however long the call takes.
        assertTrue(end >= before + 3_600_000L && end <= System.currentTimeMillis() + 3_600_000L);
        assertTrue(start >= before - 3_600_000L && start <= System.currentTimeMillis() - 3_600_000L);
        assertEquals(-5, DateUtils.parseDateDiff("soon", true));
    }

    @Test
    void formatsDurationsAndDates() {
        assertEquals("1d 1h 1m 1s", DateUtils.formatTimeMillis(90_061_000L));
        assertEquals("0s", DateUtils.formatTimeMillis(500));
        // The extra 500 ms keeps the gap above 2 days 3 hours while the clock moves on before
        // formatting.
        assertEquals("2 days 3 hours", DateUtils.formatDateDiff(System.currentTimeMillis() + 2 * 86_400_000L + 3 * 3_600_000L + 500));
    }
}
