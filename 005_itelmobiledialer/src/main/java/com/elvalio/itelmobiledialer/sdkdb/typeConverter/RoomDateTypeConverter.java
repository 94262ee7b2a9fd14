/*
 * Stores a Date as epoch milliseconds and converts it back, with null passing through both ways
 * for nullable columns.
 */
package com.elvalio.itelmobiledialer.sdkdb.typeConverter;

import androidx.room.TypeConverter;

import java.util.Date;

public class RoomDateTypeConverter {
    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }
}
