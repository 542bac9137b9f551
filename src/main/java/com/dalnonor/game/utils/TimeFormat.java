/*
 * Formats a millisecond duration as HH:mm:ss and drops the leftover milliseconds; hours are not
 * wrapped, so 90000000 gives 25:00:00.
 */
package com.dalnonor.game.utils;

import java.util.Locale;

public class TimeFormat {
    /**
     * @param millis 毫秒
     * @return HH:mm:ss
     */
    public static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
