package com.zensatra.statistics.sdk.util;

import java.util.Date;

/** Date helpers. */
public class DateUtil {
    /** Unix time of the date in seconds. */
    public static int dateToStamp(Date date) {
        return (int) (date.getTime() / 1000);
    }
}
