package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers for message lists: rounding durations and the short time shown beside a message.
 */
public class TimeUtil {

    /**
     * Milliseconds to whole seconds, rounded to the nearest second.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        // Adding 500 rounds half up: 1499 ms gives 1 s, and 1500 ms gives 2 s.
        return (milliseconds + 500) / 1000;
    }

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year and "yyyy年M月d日 HH:mm"
     * before; with abbreviate the time of day is left out for any day but today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        String time = format("HH:mm", milliseconds);
        // Times from today's midnight on, future ones included, show only the time.
        if (!then.before(today)) {
            return time;
        }
        String day;
        // Up to 24 hours before today's midnight counts as yesterday, so all of yesterday, its own
        // midnight included.
        if (today.getTimeInMillis() - milliseconds <= 24L * 3600 * 1000) {
            day = "昨天";
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            day = format("M月d日", milliseconds);
        } else {
            day = format("yyyy年M月d日", milliseconds);
        }
        return abbreviate ? day : day + " " + time;
    }

    private static String format(String pattern, long milliseconds) {
        // A new formatter is made for each call, because one SimpleDateFormat must not be shared
        // across threads. Locale.CHINA fixes the output whatever the device language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }
}
