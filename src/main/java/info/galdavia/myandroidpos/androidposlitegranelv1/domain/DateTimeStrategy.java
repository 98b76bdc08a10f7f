package info.galdavia.myandroidpos.androidposlitegranelv1.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time text as the sale table stores it.
 */
public class DateTimeStrategy {

    /**
     * The day of the calendar, as yyyy-MM-dd.
     */
    public static String getSQLDateFormat(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Now, as yyyy-MM-dd HH:mm:ss (19 characters).
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }
}
