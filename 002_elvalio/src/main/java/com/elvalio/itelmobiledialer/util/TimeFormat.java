/*
 * Static helpers that turn timestamps and durations into display strings and parse one fixed
 * date-time pattern back to milliseconds. The today and yesterday labels come from formatting both
 * the timestamp and the current clock with the same formatter and comparing the strings, so they
 * follow the default locale and time zone. The duration formatters split milliseconds into hours,
 * minutes and seconds by integer division. The only shared state is a pair of lazily created
 * Calendar objects that isDifferentDate reuses.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.material.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormat {

    /**
     * Reused by every isDifferentDate call instead of allocating new calendars; each call
     * overwrites their time, so no value survives between calls.
     */
    private static Calendar calendar1 = null;
    private static Calendar calendar2 = null;

    /**
     * Returns true when the two dates fall on different calendar days. Day of year alone is not
     * enough because it repeats every year: 1 Jan 2023 and 1 Jan 2024 are both day 1, but their
     * YEAR fields differ, so the result is true.
     */
    public static boolean isDifferentDate(Date date1, Date date2) {
        if (calendar1 == null) {
            calendar1 = Calendar.getInstance();
        }
        if (calendar2 == null) {
            calendar2 = Calendar.getInstance();
        }
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return (calendar1.get(Calendar.DAY_OF_YEAR) != calendar2
                .get(Calendar.DAY_OF_YEAR))
                || (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR))
                || (calendar1.get(Calendar.ERA) != calendar2.get(Calendar.ERA));
    }

    /**
     * Chooses the format by elapsed time rather than calendar day: a call at 23:00 viewed at 10:00
     * the next day is 11 hours old and shows "11:00 PM". A future time gives a negative difference
     * and also takes the time branch.
     */
    public static String getFormattedTime(Date time) {
        Date current = new Date();
        long mDiff = current.getTime() - time.getTime();
        if (mDiff < 24L * 60L * 60L * 1000L)// if less than 24 hours
        {
            // hh with a gives 12-hour time; the English locale fixes the AM/PM text.
            DateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            return sdf.format(time);
        } else {
            DateFormat sdf = DateFormat.getDateInstance();
            return sdf.format(time);
        }
    }

    /**
     * Equal formatted strings mean the same calendar day. Yesterday is found by formatting the
     * current time minus 24 hours and comparing again; any other day returns the date string
     * itself.
     */
    public static String getDateHeader(long time) {
        DateFormat df = DateFormat.getDateInstance();
        String currentDate = df.format(System.currentTimeMillis());
        String date = df.format(time);
        if (currentDate.equals(date)) {
            return Supplier.getString(R.string.today);
        } else {
            currentDate = df.format(System.currentTimeMillis()
                    - (24 * 3600 * 1000));
            if (currentDate.equals(date)) {
                return Supplier.getString(R.string.yesterday);
            }
            return date;
        }
    }

    /**
     * Same steps as the long overload, for a Date argument.
     */
    public static String getDateHeader(Date time) {
        DateFormat df = DateFormat.getDateInstance();
        String currentDate = df.format(System.currentTimeMillis());
        String date = df.format(time);
        if (currentDate.equals(date)) {
            return Supplier.getString(R.string.today);
        } else {
            currentDate = df.format(System.currentTimeMillis()
                    - (24 * 3600 * 1000));
            if (currentDate.equals(date)) {
                return Supplier.getString(R.string.yesterday);
            }
            return date;
        }
    }

    /**
     * The pattern has no year, so dates match by day and month only. A match with today returns
     * 24-hour time, a match with 24 hours ago returns the yesterday string, and anything else
     * returns text such as "05 March".
     */
    public static String getChatHistoryDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM", new Locale("en", "US"));
        String currentDate = df.format(System.currentTimeMillis());
        String date = df.format(time);
        if (currentDate.equals(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

            return simpleDateFormat.format(time);
        } else {
            currentDate = df.format(System.currentTimeMillis() - (24 * 3600 * 1000));
            if (currentDate.equals(date))
                return Supplier.getString(R.string.yesterday);
            return date;
        }
    }

    /**
     * Today gives HH:mm through getTime; any other day gives the default-locale date.
     */
    public static String getDateButTimeIfToday(long time) {
        DateFormat df = DateFormat.getDateInstance();
        String dateOfToday = df.format(System.currentTimeMillis());
        String date = df.format(time);
        if (dateOfToday.equals(date)) {
            return getTime(time);
        } else
            return date;
    }

    public static String getTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(time);
    }

    /**
     * Seconds are truncated: 3 725 400 ms becomes 3725 s, which is 1 h, 2 min and 5 s, giving
     * "01:02:05". Below one hour the hours field is dropped, so 65 s gives "01:05".
     */
    public static String getFormattedDuration(Date start, Date end) {
        long duration = end.getTime() - start.getTime(); // in milliseconds
        duration = duration / 1000; // in seconds

        long hours = duration / 3600;
        duration %= 3600;
        long minutes = duration / 60;
        duration %= 60;
        long seconds = duration;

        String durationStr;
        if (hours > 0) {
            durationStr = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            durationStr = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }

        return durationStr;
    }

    /**
     * Same split as getFormattedDuration, applied directly to a millisecond count.
     */
    public static String formatDuration(long duration) {
        duration = duration / 1000; // in seconds

        long hours = duration / 3600;
        duration %= 3600;
        long minutes = duration / 60;
        duration %= 60;
        long seconds = duration;

        String durationStr;
        if (hours > 0) {
            durationStr = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            durationStr = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }
        return durationStr;
    }

    /**
     * Parses in the default time zone and throws ParseException when the text does not match the
     * pattern. The log lines print the input, the epoch value and the value formatted back, so a
     * mismatch in the round trip shows up there.
     */
    public static long getTimeInLong(String dateS) throws ParseException {
        long time;
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        Date date = formatter.parse(dateS);
        time = date.getTime();
        android.util.Log.v("TImeFormat", "inDate: " + dateS);
        android.util.Log.v("TImeFormat", "time: " + time);
        android.util.Log.v("TImeFormat", "date: " + formatter.format(new Date(time)));
        return time;
    }

    public static String getTimeInSeconds(long milliSeconds) {
        // Truncates to whole seconds with at least two digits: 1500 ms gives "01s".
        return String.format(Locale.ENGLISH, "%02ds", TimeUnit.MILLISECONDS.toSeconds(milliSeconds));
    }
}
