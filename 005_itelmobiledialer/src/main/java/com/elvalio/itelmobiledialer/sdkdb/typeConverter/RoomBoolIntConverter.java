/*
 * Maps booleans to 1 and 0 for SQLite; on reading, only 1 is true, so a stored 2 reads as false.
 */
package com.elvalio.itelmobiledialer.sdkdb.typeConverter;

import androidx.room.TypeConverter;

public class RoomBoolIntConverter {
    @TypeConverter
    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    @TypeConverter
    public static boolean toBoolean(int value) {
        return value == 1;
    }
}
