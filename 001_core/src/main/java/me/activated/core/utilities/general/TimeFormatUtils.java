/*
 * Turns durations into text and parses text back into durations. getDetailedTime and both
 * getMoreDetailedTime overloads split a millisecond count into 365-day years, days, hours, minutes
 * and seconds, and join each non-zero part with a singular or plural label. formatTime builds a
 * padded clock-style string from a count of seconds. parseTime adds up number-and-unit pairs found
 * by a regular expression and returns milliseconds. All labels, separators, the regex and the
 * number pattern come from the shared encodedStrings table, which is indexed through intConstants,
 * so the static block must fill intConstants before encodedStrings.
 */
package me.activated.core.utilities.general;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TimeFormatUtils {

    /**
     * Built in the static block from encodedStrings slot intConstants[77], so it exists only after
     * both tables are filled. Only the decimal-seconds branch of the two-argument
     * getMoreDetailedTime uses it.
     */
    private static DecimalFormat DECIMAL_FORMAT;
    /**
     * Holds every label, separator and pattern used by the public methods, decoded once at class
     * load. A slot whose decoder fails holds null, and a null label then appends as the text
     * "null" in a StringBuilder.
     */
    private static String[] encodedStrings;
    /**
     * Index and size table that the other members read instead of literal numbers. The static
     * block fills it first, and the string table, the decoders and every public method depend on
     * it.
     */
    private static int[] intConstants;
    
    static {
        // Order matters here. initEncodedStrings sizes its array and picks every slot through
        // intConstants, and xorDecode and both cipher helpers read intConstants as well, so
        // swapping these two calls would fail on a null array.
        TimeFormatUtils.initIntConstants();
        TimeFormatUtils.initEncodedStrings();
        // Runs last because the pattern text is read from encodedStrings, which has to be filled
        // first.
        TimeFormatUtils.DECIMAL_FORMAT = new DecimalFormat(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[77]]);
    }

    /**
     * Each part from years down to seconds is added only when it is non-zero, and after it a
     * separator chosen by whether the next smaller part is zero. Only that next part is checked,
     * not every smaller one. The trailing trim removes edge whitespace left by the last label or
     * separator.
     */
    public static String getDetailedTime(final long millis) {
        long seconds = millis / 1000L;
        // Input under one second, including any negative value, gives seconds of zero or below
        // after integer division. It returns the fixed string in slot intConstants[0] and skips
        // the breakdown.
        if (compareLongs(seconds, 0L) <= 0) {
            return TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[0]];
        }
        // Each unit is reduced by modulo once the next larger unit has been taken from it. For
        // example, 90061000 ms gives 90061 s, then 1501 min and 1 s, then 25 h and 1 min, then 1
        // day and 1 h. Each of those four parts equals 1, so each takes the singular label.
        long minutes = seconds / 60L;

        seconds %= 60L;
        long hours = minutes / 60L;

        minutes %= 60L;
        long days = hours / 24L;
        hours %= 24L;
        // A year here is always 365 days, and a day left past the last whole year stays in days,
        // so 366 days prints as 1 year and 1 day.
        long years = days / 365L;

        days %= 365L;
        final StringBuilder sb = new StringBuilder();
        // The ternary on the amount picks the singular slot only when the amount is exactly 1. The
        // second ternary picks the separator slot based on the next smaller unit.
        if (compareLongs(years, 0L) != 0) {
            sb.append(years).append((compareLongs(years, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[1]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[2]]).append((compareLongs(days, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[3]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[4]]);
        }
        if (compareLongs(days, 0L) != 0) {
            sb.append(days).append((compareLongs(days, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[5]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[6]]).append((compareLongs(hours, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[7]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[8]]);
        }
        if (compareLongs(hours, 0L) != 0) {
            sb.append(hours).append((compareLongs(hours, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[9]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[10]]).append((compareLongs(minutes, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[11]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[12]]);
        }
        if (compareLongs(minutes, 0L) != 0) {
            sb.append(minutes).append((compareLongs(minutes, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[13]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[14]]).append((compareLongs(seconds, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[15]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[16]]);
        }
        // Seconds are the last part, so no separator follows them. When seconds are zero the text
        // ends with the separator chosen after minutes.
        if (compareLongs(seconds, 0L) != 0) {
            sb.append(seconds).append((compareLongs(seconds, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[17]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[18]]);
        }
        // String.valueOf on the builder gives its current text. trim removes only leading and
        // trailing whitespace.
        return String.valueOf(sb).trim();
    }

    /**
     * Same breakdown and joining rules as getDetailedTime, using string slots 19 to 37 instead of
     * 0 to 18. The two methods differ only in which labels they output, not in how they compute
     * the parts.
     */
    public static String getMoreDetailedTime(final long millis) {
        long seconds = millis / 1000L;
        // Under one second or negative returns slot intConstants[19]. This one-argument form never
        // shows a fraction of a second.
        if (compareLongsOrdered(seconds, 0L) <= 0) {
            return TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[19]];
        }
        long minutes = seconds / 60L;
        seconds %= 60L;
        long hours = minutes / 60L;

        minutes %= 60L;
        long days = hours / 24L;

        hours %= 24L;
        long years = days / 365L;
        days %= 365L;
        final StringBuilder sb = new StringBuilder();
        if (compareLongsOrdered(years, 0L) != 0) {
            sb.append(years).append((compareLongsOrdered(years, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[20]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[21]]).append((compareLongsOrdered(days, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[22]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[23]]);
        }
        if (compareLongsOrdered(days, 0L) != 0) {
            sb.append(days).append((compareLongsOrdered(days, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[24]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[25]]).append((compareLongsOrdered(hours, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[26]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[27]]);
        }
        if (compareLongsOrdered(hours, 0L) != 0) {
            sb.append(hours).append((compareLongsOrdered(hours, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[28]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[29]]).append((compareLongsOrdered(minutes, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[30]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[31]]);
        }
        if (compareLongsOrdered(minutes, 0L) != 0) {
            sb.append(minutes).append((compareLongsOrdered(minutes, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[32]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[33]]).append((compareLongsOrdered(seconds, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[34]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[35]]);
        }
        if (compareLongsOrdered(seconds, 0L) != 0) {
            sb.append(seconds).append((compareLongsOrdered(seconds, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[36]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[37]]);
        }
        return String.valueOf(sb).trim();
    }

    /**
     * Breaks the time down as the one-argument form does, with slots 38 to 58, but always appends
     * a seconds part. With decimalSeconds false, the seconds amount is appended even when it is
     * zero.
     */
    public static String getMoreDetailedTime(final long millis, final boolean decimalSeconds) {
        long seconds = millis / 1000L;
        if (compareLongsSign(seconds, 0L) <= 0) {
            return TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[38]];
        }
        long minutes = seconds / 60L;
        seconds %= 60L;
        long hours = minutes / 60L;
        minutes %= 60L;
        long days = hours / 24L;

        hours %= 24L;
        long years = days / 365L;
        days %= 365L;
        final StringBuilder sb = new StringBuilder();
        if (compareLongsSign(years, 0L) != 0) {
            sb.append(years).append((compareLongsSign(years, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[39]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[40]]).append((compareLongsSign(days, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[41]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[42]]);
        }
        if (compareLongsSign(days, 0L) != 0) {
            sb.append(days).append((compareLongsSign(days, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[43]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[44]]).append((compareLongsSign(hours, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[45]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[46]]);
        }
        if (compareLongsSign(hours, 0L) != 0) {
            sb.append(hours).append((compareLongsSign(hours, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[47]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[48]]).append((compareLongsSign(minutes, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[49]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[50]]);
        }
        if (compareLongsSign(minutes, 0L) != 0) {
            sb.append(minutes).append((compareLongsSign(minutes, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[51]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[52]]).append((compareLongsSign(seconds, 0L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[53]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[54]]);
        }
        // In the decimal branch the fraction comes from the full remainder of a minute. For
        // example, 61500 ms gives seconds of 1 and a formatted 1500 / 1000.0 = 1.5. The label
        // there is picked with <= 1 rather than == 1, so the value 1 gets the slot
        // intConstants[57] label.
        if (!decimalSeconds) {
            sb.append(seconds).append((compareLongsSign(seconds, 1L) == 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[55]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[56]]);
        }
        else {
            // Seconds are shown with their fraction, taken from the milliseconds left over the minutes
            sb.append(TimeFormatUtils.DECIMAL_FORMAT.format(millis % 60000L / 1000.0)).append((compareLongsSign(seconds, 1L) <= 0) ? TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[57]] : TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[58]]);
        }
        return String.valueOf(sb).trim();
    }

    /**
     * Splits the seconds with two divisors from intConstants[59] and [60], then pads each piece
     * with a string slot when it is below intConstants[10]. The hours piece appears only when it
     * is positive. The minutes and seconds pieces always appear.
     */
    public static String formatTime(final int totalSeconds) {
        // Java integer division truncates toward zero, so a negative total gives hours of zero or
        // below, and the hours block is skipped. The negative minutes and seconds left over are
        // below the padding threshold, so both get padded.
        final int hours = totalSeconds / TimeFormatUtils.intConstants[59];
        // Subtracting the whole hours works like a modulo without a second division, and the same
        // is done for minutes just below.
        final int remainder = totalSeconds - hours * TimeFormatUtils.intConstants[59];
        final int minutes = remainder / TimeFormatUtils.intConstants[60];
        final int seconds = remainder - minutes * TimeFormatUtils.intConstants[60];
        String result = TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[61]];
        // Index intConstants[60] plays two roles in this method. It is the minute divisor above,
        // and it is also the encodedStrings slot appended as the hour padding here.
        if (hours > 0) {
            if (hours < TimeFormatUtils.intConstants[10]) {
                result = String.valueOf(new StringBuilder().append(result).append(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[60]]));
            }
            result = String.valueOf(new StringBuilder().append(result).append(hours).append(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[62]]));
        }
        // Minutes are always written, padded first when below the threshold, and then followed by
        // the separator from slot intConstants[64].
        if (minutes < TimeFormatUtils.intConstants[10]) {
            result = String.valueOf(new StringBuilder().append(result).append(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[63]]));
        }
        result = String.valueOf(new StringBuilder().append(result).append(minutes).append(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[64]]));
        if (seconds < TimeFormatUtils.intConstants[10]) {
            result = String.valueOf(new StringBuilder().append(result).append(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[65]]));
        }
        // Seconds close the string with no separator after them.
        result = String.valueOf(new StringBuilder().append(result).append(seconds));
        return result;
    }

    /**
     * Reads each regex match as an amount and a unit, converts the amount to seconds for that
     * unit, and sums the results. The total is returned in milliseconds, or -1 when no match had a
     * recognised unit. A non-numeric amount makes Long.parseLong throw NumberFormatException. A
     * match with no separator makes the index-1 split throw ArrayIndexOutOfBoundsException. Large
     * amounts can silently overflow the long arithmetic.
     */
    public static long parseTime(final String input) {
        long total = 0L;
        // Starts from intConstants[0]. Each recognised unit below sets it from intConstants[1],
        // which is " ".length() and so non-zero, making it true.
        boolean matched = TimeFormatUtils.intConstants[0] != 0;
        // The pattern is compiled again on every call, from the text in slot intConstants[66].
        final Matcher matcher = Pattern.compile(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[66]]).matcher(input);
        while (matcher.find()) {
            final String group = matcher.group();
            // The amount is the first piece of the matched text after splitting on slot
            // intConstants[67]. It is boxed into a Long, then unboxed again for the arithmetic
            // below.
            final Long amount = Long.parseLong(group.split(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[67]])[TimeFormatUtils.intConstants[0]]);
            // The unit is the second piece after splitting on slot intConstants[68]. Matching is
            // on exact text, so different letter case does not reach a unit.
            final String unit = group.split(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[68]])[TimeFormatUtils.intConstants[1]];
            String key = unit;
            // intConstants[69] is minus " ".length(), which is -1. A unit text that matches no
            // case below keeps -1, the second switch has no case for it, and nothing is added.
            int unitIndex = TimeFormatUtils.intConstants[69];
            // Cases are picked by String.hashCode, and each one then runs equals on the expected
            // slot, so a different string that shares a hash code still falls through with -1.
            // Each match sets unitIndex from a different intConstants slot.
            switch (key.hashCode()) {
                case 119: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[74]])) {
                        unitIndex = TimeFormatUtils.intConstants[4];
                        "".length();
                        break;
                    }
                    break;
                }
                case 3490: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[75]])) {
                        unitIndex = TimeFormatUtils.intConstants[5];
                        "".length();
                        break;
                    }
                    break;
                }
                case 100: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[73]])) {
                        unitIndex = TimeFormatUtils.intConstants[3];
                        "".length();
                        break;
                    }
                    break;
                }
                case 104: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[72]])) {
                        unitIndex = TimeFormatUtils.intConstants[2];
                        "".length();
                        break;
                    }
                    break;
                }
                case 109: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[71]])) {
                        unitIndex = TimeFormatUtils.intConstants[1];
                        "".length();
                        break;
                    }
                    break;
                }
                case 115: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[70]])) {
                        unitIndex = TimeFormatUtils.intConstants[0];
                        "".length();
                        break;
                    }
                    break;
                }
                case 121: {
                    if (key.equals(TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[76]])) {
                        unitIndex = TimeFormatUtils.intConstants[6];
                        break;
                    }
                    break;
                }
            }
            // Each index scales the amount to seconds: 0 adds it as is, 1 times 60, 2 times 3600,
            // 3 times 86400. Indexes 4 to 6 add 7-day, 30-day and 365-day spans. Units are summed
            // in any order, and a unit that repeats is added again.
            switch (unitIndex) {
                case 0: {
                    total += amount;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    "".length();
                    break;
                }
                case 1: {
                    total += amount * 60L;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    "".length();
                    break;
                }
                case 2: {
                    total += amount * 60L * 60L;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    "".length();
                    break;
                }
                case 3: {
                    total += amount * 60L * 60L * 24L;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    "".length();
                    break;
                }
                case 4: {
                    // A week is fixed at 7 days, so for example 2 weeks adds 2 × 604800 = 1209600
                    // seconds.
                    total += amount * 60L * 60L * 24L * 7L;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    "".length();
                    break;
                }
                case 5: {
                    // A month is fixed at 30 days (2592000 seconds), whatever the calendar month.
                    total += amount * 60L * 60L * 24L * 30L;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    "".length();
                    break;
                }
                case 6: {
                    // A year is fixed at 365 days (31536000 seconds), the same length
                    // getDetailedTime uses when it splits years off.
                    total += amount * 60L * 60L * 24L * 365L;
                    matched = (TimeFormatUtils.intConstants[1] != 0);
                    break;
                }
            }
        }
        // -1 when no recognised unit was found
        long result;
        if (matched) {
            // Adds 1000 ms on top of the converted total. For example, 90 seconds parsed returns
            // 91000, not 90000.
            result = total * 1000L + 1000L;
            "".length();
        }
        else {
            result = -1L;
        }
        return result;
    }

    /**
     * Fills the string table by calling one of three decoders for each slot, with the size and
     * every slot index taken from intConstants. Any decoder that fails leaves null in its slot.
     */
    private static void initEncodedStrings() {
        // The array length comes from intConstants[78]. Slots not assigned below stay null.
        TimeFormatUtils.encodedStrings = new String[TimeFormatUtils.intConstants[78]];
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[0]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[1]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[2]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[3]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[4]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[5]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[6]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[7]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[8]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[9]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[10]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[11]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[12]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[13]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[14]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[15]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[16]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[17]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[18]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[19]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[20]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[21]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[22]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[23]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[24]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[25]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[26]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[27]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[28]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[29]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[30]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[31]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[32]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[33]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[34]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[35]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[36]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[37]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[38]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[39]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[40]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[41]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[42]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[43]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[44]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[45]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[46]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[47]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[48]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[49]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[50]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[51]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[52]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[53]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[54]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[55]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[56]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[57]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[58]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[61]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[60]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[62]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[63]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[64]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[65]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[66]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[67]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[68]] = xorDecode("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[70]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[71]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[72]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[73]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[74]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[75]] = decryptDes("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[76]] = decryptWithDigestKey("", "");
        TimeFormatUtils.encodedStrings[TimeFormatUtils.intConstants[77]] = decryptWithDigestKey("", "");
    }

    /**
     * Base64-decodes the text, reads the bytes as UTF-8, then XORs each character with the key
     * character at the same position modulo the key length. The key repeats when it is shorter
     * than the text. A non-empty text with an empty key throws ArithmeticException from the modulo
     * by zero.
     */
    private static String xorDecode(String text, final String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int i = TimeFormatUtils.intConstants[0];
        int keyIndex = TimeFormatUtils.intConstants[0];
        while (i < length) {
            final char c = chars[i];
            // The counter is used modulo the key length, so keyIndex can keep rising without
            // bounds checks on keyChars.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
        }
        return String.valueOf(sb);
    }

    /**
     * Hashes the key text with MessageDigest and uses the full digest as the key bytes. It then
     * Base64-decodes the input, runs it through the cipher and reads the result as UTF-8. The
     * digest, key and cipher algorithm names are passed in as they stand here.
     */
    private static String decryptWithDigestKey(final String encoded, final String keyText) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // The mode passed to init is intConstants[2], which is "  ".length() with two spaces,
            // so 2, the value of Cipher.DECRYPT_MODE. decryptDes reads the same slot.
            cipher.init(TimeFormatUtils.intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure, such as an unknown algorithm name, bad Base64, a wrong key or bad
            // padding, is caught here. The stack trace goes to standard error and null is returned
            // instead of throwing, so class loading goes on with a null slot.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same flow as decryptWithDigestKey, but with the DES algorithm and a digest cut to a fixed
     * key length. On any failure it returns null after printing the stack trace.
     */
    private static String decryptDes(final String encoded, final String keyText) {
        try {
            // Arrays.copyOf keeps the first intConstants[8] bytes of the digest. It pads with zero
            // bytes if the digest were shorter than that.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), TimeFormatUtils.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(TimeFormatUtils.intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Fills the index table with values computed from arithmetic and string lengths. It must run
     * before any other member of the class, because every table read, decode and cipher call
     * indexes into it.
     */
    private static void initIntConstants() {
        // 79 entries, so the indexes 0 to 78 used in this class are all in range.
        TimeFormatUtils.intConstants = new int[79];
        TimeFormatUtils.intConstants[0] = (0x13 ^ 0x56 ^ (0x4F ^ 0x12)) & ("   ".length() ^ (0x7E ^ 0x65) ^ -" ".length());
        TimeFormatUtils.intConstants[1] = " ".length();
        TimeFormatUtils.intConstants[2] = "  ".length();
        TimeFormatUtils.intConstants[3] = "   ".length();
        TimeFormatUtils.intConstants[4] = 0xAF ^ 0xAB;
        TimeFormatUtils.intConstants[5] = 53 + 25 - -64 + 8 ^ 47 + 61 - 17 + 56;
        TimeFormatUtils.intConstants[6] = 0x2E ^ 0x28;
        TimeFormatUtils.intConstants[7] = 0x52 ^ 0x55;
        TimeFormatUtils.intConstants[8] = 0xAB ^ 0xA3;
        TimeFormatUtils.intConstants[9] = 0x16 ^ 0x7A ^ (0xE6 ^ 0x83);
        TimeFormatUtils.intConstants[10] = 0x84 ^ 0x8E;
        TimeFormatUtils.intConstants[11] = 0xAB ^ 0xA0;
        TimeFormatUtils.intConstants[12] = 0 ^ 0xC;
        TimeFormatUtils.intConstants[13] = 5 + 5 - -106 + 13 ^ 124 + 47 - 82 + 51;
        TimeFormatUtils.intConstants[14] = 7 ^ 9;
        TimeFormatUtils.intConstants[15] = 0x4B ^ 0x44;
        TimeFormatUtils.intConstants[16] = 0x1F ^ 0xF;
        TimeFormatUtils.intConstants[17] = 0x5E ^ 0x4F;
        TimeFormatUtils.intConstants[18] = 0xD4 ^ 0xC6;
        TimeFormatUtils.intConstants[19] = 0x3A ^ 0x29;
        TimeFormatUtils.intConstants[20] = 65 + 8 - 0 + 97 ^ 73 + 122 - 148 + 143;
        TimeFormatUtils.intConstants[21] = 0x20 ^ 0x35;
        TimeFormatUtils.intConstants[22] = 0x61 ^ 0x3B ^ (0x3C ^ 0x70);
        TimeFormatUtils.intConstants[23] = 32 + 160 - 73 + 59 ^ 3 + 159 - 25 + 28;
        TimeFormatUtils.intConstants[24] = 152 + 69 - 66 + 20 ^ 24 + 182 - 146 + 123;
        TimeFormatUtils.intConstants[25] = 0x2C ^ 0x35;
        TimeFormatUtils.intConstants[26] = 22 + 139 - 11 + 29 ^ 71 + 2 - 69 + 165;
        TimeFormatUtils.intConstants[27] = 0x13 ^ 0x1A ^ (0x94 ^ 0x86);
        TimeFormatUtils.intConstants[28] = 0xB4 ^ 0xA8;
        TimeFormatUtils.intConstants[29] = 0x92 ^ 0x8F;
        TimeFormatUtils.intConstants[30] = 0x49 ^ 0x57;
        TimeFormatUtils.intConstants[31] = 0x47 ^ 0x58;
        TimeFormatUtils.intConstants[32] = 0xB5 ^ 0x95 ^ (0x5C ^ 0x4E) & ~(0x4E ^ 0x5C);
        TimeFormatUtils.intConstants[33] = 0x85 ^ 0xA4;
        TimeFormatUtils.intConstants[34] = 5 ^ 0x7E ^ (0xD7 ^ 0x8E);
        TimeFormatUtils.intConstants[35] = 0xB3 ^ 0x90;
        TimeFormatUtils.intConstants[36] = 0x7E ^ 3 ^ (0x1A ^ 0x43);
        TimeFormatUtils.intConstants[37] = 0x42 ^ 0x67;
        TimeFormatUtils.intConstants[38] = 0xB5 ^ 0x8E ^ (0x63 ^ 0x7E);
        TimeFormatUtils.intConstants[39] = 0xE5 ^ 0xC2;
        TimeFormatUtils.intConstants[40] = 0x37 ^ 0x4F ^ (0xDD ^ 0x8D);
        TimeFormatUtils.intConstants[41] = 0x6C ^ 0x45;
        TimeFormatUtils.intConstants[42] = 126 + 44 - 90 + 98 ^ 102 + 67 - 82 + 65;
        TimeFormatUtils.intConstants[43] = 0x26 ^ 0xD;
        TimeFormatUtils.intConstants[44] = 0xAC ^ 0x80;
        TimeFormatUtils.intConstants[45] = 0x55 ^ 0x27 ^ (0xC7 ^ 0x98);
        TimeFormatUtils.intConstants[46] = 0xFA ^ 0xB3 ^ (0x55 ^ 0x32);
        TimeFormatUtils.intConstants[47] = 0x3F ^ 0x10;
        TimeFormatUtils.intConstants[48] = 0x2D ^ 0x7C ^ (0x28 ^ 0x49);
        TimeFormatUtils.intConstants[49] = 0x72 ^ 0x50 ^ (0x96 ^ 0x85);
        TimeFormatUtils.intConstants[50] = 63 + 4 - -8 + 68 ^ 27 + 134 - 94 + 122;
        TimeFormatUtils.intConstants[51] = 0x91 ^ 0xA2;
        TimeFormatUtils.intConstants[52] = 0x23 ^ 0x6F ^ (0xE6 ^ 0x9E);
        TimeFormatUtils.intConstants[53] = 0xA4 ^ 0x91;
        TimeFormatUtils.intConstants[54] = 0x1D ^ 0x2B;
        TimeFormatUtils.intConstants[55] = 0xBC ^ 0x8B;
        TimeFormatUtils.intConstants[56] = 0x6B ^ 0x53;
        TimeFormatUtils.intConstants[57] = 9 ^ 0x30;
        TimeFormatUtils.intConstants[58] = 0x36 ^ 0x4D ^ (0x53 ^ 0x12);
        TimeFormatUtils.intConstants[59] = ~0x51CA & 0x5FDA;
        TimeFormatUtils.intConstants[60] = 0x6F ^ 0x53;
        TimeFormatUtils.intConstants[61] = 123 + 73 - 122 + 68 ^ 126 + 63 - 171 + 163;
        TimeFormatUtils.intConstants[62] = 0x87 ^ 0xBA;
        TimeFormatUtils.intConstants[63] = 0xC ^ 0x35 ^ (0x2A ^ 0x2D);
        TimeFormatUtils.intConstants[64] = 0x4E ^ 0x15 ^ (0x43 ^ 0x27);
        TimeFormatUtils.intConstants[65] = 0x6A ^ 0x51 ^ (6 ^ 0x7D);
        TimeFormatUtils.intConstants[66] = 0x38 ^ 0x79;
        TimeFormatUtils.intConstants[67] = 0x21 ^ 0x63;
        TimeFormatUtils.intConstants[68] = 0xEC ^ 0xAF;
        // The "no unit" marker that parseTime starts each match with. It can never equal a unit
        // index because the second switch only has cases 0 to 6.
        TimeFormatUtils.intConstants[69] = -" ".length();
        TimeFormatUtils.intConstants[70] = 47 + 167 - 81 + 77 ^ 51 + 43 - 63 + 119;
        TimeFormatUtils.intConstants[71] = 0x30 ^ 0x75;
        TimeFormatUtils.intConstants[72] = 0x7B ^ 0x3D;
        TimeFormatUtils.intConstants[73] = 0x77 ^ 0x30;
        TimeFormatUtils.intConstants[74] = 0xE6 ^ 0xAE;
        TimeFormatUtils.intConstants[75] = 0xF5 ^ 0xBC;
        TimeFormatUtils.intConstants[76] = 0xCB ^ 0x81;
        TimeFormatUtils.intConstants[77] = 0xD ^ 0x53 ^ (0x75 ^ 0x60);
        TimeFormatUtils.intConstants[78] = 0xD3 ^ 0x9F;
    }
    
    /**
     * Returns -1, 0 or 1 by the sign of l1 minus l2, without subtracting, so it cannot overflow.
     * The result is the same as Long.compare.
     */
    private static int compareLongs(long l1, long l2) {
        if(l1 < l2) {
            return -1;
        } else if (l1 == l2) {
            return 0;
        } else {
            return 1;
        }
    }
    /**
     * Same body and results as compareLongs. getMoreDetailedTime(long) is its only caller.
     */
    private static int compareLongsOrdered(long l1, long l2) {
        if(l1 < l2) {
            return -1;
        } else if (l1 == l2) {
            return 0;
        } else {
            return 1;
        }
    }
    /**
     * Same body and results as compareLongs. Only the two-argument getMoreDetailedTime calls it.
     */
    private static int compareLongsSign(long l1, long l2) {
        if(l1 < l2) {
            return -1;
        } else if (l1 == l2) {
            return 0;
        } else {
            return 1;
        }
    }
  
}
