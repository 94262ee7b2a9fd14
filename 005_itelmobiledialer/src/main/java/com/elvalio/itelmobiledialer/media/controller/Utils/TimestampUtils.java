/*
 * Converts timestamps between absolute milliseconds and offsets from a meeting start time, and
 * between milliseconds and formatted date strings. getFormattedDateTime and getMillis share one
 * static pattern, so a string produced by one can be parsed back by the other.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtils {
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS Z");
    public final long MEETING_START_TIME;

    public TimestampUtils(long meetingStartTime) {
        MEETING_START_TIME = meetingStartTime;
    }

    /**
     * Encoding and decoding are exact inverses. With a start of 1000, 1500 encodes to 500 and
     * decodes back to 1500. A time before the start gives a negative offset.
     */
    public long referenceEncode(long t64) {
        return t64 - MEETING_START_TIME;
    }

    public long referenceDecode(long t32) {
        return t32 + MEETING_START_TIME;
    }

    public static String getFormattedDateTime(long millis) {
        Date resultDate = new Date(millis);
        return sdf.format(resultDate);
    }

    public static long getMillis(String formattedDate) throws ParseException {
        Date date = sdf.parse(formattedDate);
        return date.getTime();
    }

    /**
     * Every colon is replaced with a dot, including those in the time and in the XXX offset, so
     * the result cannot be parsed by getMillis.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String getGmtDate(long millis) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSSXXX");
        Date resultDate = new Date(millis);
        return sdf.format(resultDate).replace(":", ".");
    }

    public static void main(String[] args) throws ParseException, InterruptedException {
    }
}
