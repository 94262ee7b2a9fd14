/*
 * Wraps one private SharedPreferences file as a static key-value store. register(context) must run
 * first, because every other method dereferences the static preference field and throws
 * NullPointerException before then. Every key passes through SharedPrefEncrypt.getEncodedKey.
 * String values also pass through getEncodedValue on write and getDecodedValue on read, while
 * booleans, ints, longs and floats are stored as plain values under the encoded key. The named
 * helpers at the bottom are thin wrappers over quickPut and quickGet with fixed keys.
 */
package com.elvalio.itelmobiledialer.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceDataManager {
    private static SharedPreferences preference = null;

    public static void register(Context context) {
        preference = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
    }

    public static void quickPut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    /**
     * This string overload writes with apply(), like quickPut, so it returns before the value
     * reaches disk; only the boolean forcePut uses commit().
     */
    @SuppressLint("ApplySharedPref")
    public static void forcePut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    /**
     * commit() writes synchronously, so the calling thread waits until the file is saved.
     */
    @SuppressLint("ApplySharedPref")
    public static void forcePut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).commit();
    }

    public static void quickPut(String key, int value) {
        preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, long value) {
        preference.edit().putLong(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, float value) {
        preference.edit().putFloat(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static boolean quickGet(String key, boolean defaultValue) {
        return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    /**
     * A missing key makes getString return defaultValue. That result, and any stored value equal
     * to defaultValue, is returned as it is without decoding; any other value is decoded.
     */
    public static String quickGet(String key, String defaultValue) {
        String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
        if (value == null || value.equals(defaultValue)) {
            return defaultValue;
        }
        return SharedPrefEncrypt.getDecodedValue(value);
    }

    public static int quickGet(String key, int defaultValue) {
        return preference.getInt(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    public static float quickGet(String key, float defaultValue) {
        return preference.getFloat(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    public static long quickGet(String key, long defaultValue) {
        return preference.getLong(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    public static void quickRemove(String key) {
        preference.edit().remove(SharedPrefEncrypt.getEncodedKey(key)).apply();
    }

    public static boolean isReadyToCreateDB() {
        return quickGet("isReadyToCreateDB", false);
    }

    /**
     * Goes through the boolean forcePut, so the flag is saved to disk before this method returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void setIsReadyToCreateDB() {
        forcePut("isReadyToCreateDB", true);
    }

    public static void resetDashboardType() {
        quickPut("DASHBOARD_TYPE_KEY", "DASHBOARD_TYPE_DEFAULT");
    }

    public static void setSmartReply(boolean flag) {
        quickPut("SMART_REPLY_ENABLE", flag);
    }

    public static boolean getSmartReply() {
        return quickGet("SMART_REPLY_ENABLE", false);
    }

    public static void setE2ESmartReply(boolean flag) {
        quickPut("E2E_SMART_REPLY_ENABLE", flag);
    }

    public static boolean getE2ESmartReply() {
        return quickGet("E2E_SMART_REPLY_ENABLE", false);
    }

    public static void setTextSize(int size) {
        quickPut("chatTextSize", size);
    }

    /**
     * Returns 2 when no size has been saved.
     */
    public static int getTextSize() {
        return quickGet("chatTextSize", 2);
    }

    public static void resetAccountViewType() {
        quickPut("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_VIEW_TYPE_DEFAULT");
    }

    /**
     * Clears every entry in the file, including any entries written without this class's key
     * encoding.
     */
    public static void clearAll() {
        preference.edit().clear().apply();
    }
}
