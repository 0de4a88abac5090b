package me.activated.core.utilities.general;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Durations written like "1y2mo3w4d5h6m7s" (units in any of their usual spellings, spaces and commas
 * allowed), and durations and dates written back as words.
 */
public class DateUtils {

    private static final Pattern DURATION = Pattern.compile(
            "(?:(\\d+)\\s*y[a-z]*[,\\s]*)?"
                    + "(?:(\\d+)\\s*mo[a-z]*[,\\s]*)?"
                    + "(?:(\\d+)\\s*w[a-z]*[,\\s]*)?"
                    + "(?:(\\d+)\\s*d[a-z]*[,\\s]*)?"
                    + "(?:(\\d+)\\s*h[a-z]*[,\\s]*)?"
                    + "(?:(\\d+)\\s*m(?:in[a-z]*)?[,\\s]*)?"
                    + "(?:(\\d+)\\s*(?:s[a-z]*)?)?",
            Pattern.CASE_INSENSITIVE);

    private static final long[] UNIT_MILLIS = {
            TimeUnit.DAYS.toMillis(365), TimeUnit.DAYS.toMillis(30), TimeUnit.DAYS.toMillis(7),
            TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)};

    private static final String[] UNIT_NAMES = {"year", "month", "week", "day", "hour", "minute", "second"};

    /**
     * The length of the duration in milliseconds, or -5 when the text is not a duration.
     */
    public static long parseTime(String input) {
        if (input == null) return -5;
        Matcher matcher = DURATION.matcher(input.trim());
        if (!matcher.matches()) return -5;
        long total = 0;
        boolean found = false;
        for (int i = 0; i < UNIT_MILLIS.length; i++) {
            String group = matcher.group(i + 1);
            if (group == null) continue;
            found = true;
            total += Long.parseLong(group) * UNIT_MILLIS[i];
        }
        return found ? total : -5;
    }

    /**
     * As parseTime, but 0 instead of -5 for text that is not a duration.
     */
    public static long handleParseTime(String input) {
        long time = parseTime(input);
        return time == -5 ? 0 : time;
    }

    /**
     * With future, the time (epoch milliseconds) the duration ends from now; without, the time it
     * began, that long before now. -5 when the text is not a duration.
     */
    public static long parseDateDiff(String input, boolean future) {
        long time = parseTime(input);
        if (time == -5) return -5;
        return future ? System.currentTimeMillis() + time : System.currentTimeMillis() - time;
    }

    /**
     * The time left until (or passed since) a date, e.g. "2 days 3 hours".
     */
    public static String formatDateDiff(long date) {
        return formatWords(Math.abs(date - System.currentTimeMillis()));
    }

    /**
     * A duration in milliseconds as short units, e.g. "1d 2h 3m 4s"; under a second gives "0s".
     */
    public static String formatTimeMillis(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60;
        seconds %= 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0) builder.append(days).append("d ");
        if (hours > 0) builder.append(hours).append("h ");
        if (minutes > 0) builder.append(minutes).append("m ");
        if (seconds > 0 || builder.length() == 0) builder.append(seconds).append('s');
        return builder.toString().trim();
    }

    private static String formatWords(long millis) {
        StringBuilder builder = new StringBuilder();
        long rest = millis;
        for (int i = 0; i < UNIT_MILLIS.length; i++) {
            long amount = rest / UNIT_MILLIS[i];
            if (amount == 0) continue;
            rest -= amount * UNIT_MILLIS[i];
            builder.append(amount).append(' ').append(UNIT_NAMES[i]).append(amount == 1 ? "" : "s").append(' ');
        }
        return builder.length() == 0 ? "now" : builder.toString().trim();
    }
}
