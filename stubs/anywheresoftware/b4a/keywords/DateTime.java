// Stand-in for the B4A runtime's DateTime keyword: ticks are epoch milliseconds; Date/Time format them
// with the current DateFormat / TimeFormat patterns in the device's time zone.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {
    private static String dateFormat = getDeviceDefaultDateFormat();
    /**
     * Fixed in this stub, with no setter; in B4A, DateTime.TimeFormat can be assigned like
     * DateFormat.
     */
    private static final String timeFormat = "HH:mm:ss";

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String getDeviceDefaultDateFormat() {
        java.text.DateFormat f = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : "MM/dd/yyyy";
    }

    public static void setDateFormat(String pattern) {
        dateFormat = pattern;
    }

    public static String Date(long ticks) {
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(ticks));
    }

    public static String Time(long ticks) {
        return new SimpleDateFormat(timeFormat, Locale.getDefault()).format(new Date(ticks));
    }
}
