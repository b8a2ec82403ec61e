/*
 * Formats the current moment in the named time zone; it sets that zone on the caller's formatter,
 * which stays changed afterwards.
 */
package app.auth.listeners;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateFormatUtil {
    public static String formatTimeInZone(String timeZone, SimpleDateFormat timeFormat) {
        timeFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return timeFormat.format(new Date());
    }
}
