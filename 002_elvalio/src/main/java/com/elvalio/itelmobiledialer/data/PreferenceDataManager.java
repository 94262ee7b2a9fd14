/*
 * Wraps one private SharedPreferences file behind static typed getters and setters. Every key name
 * passes through SharedPrefEncrypt, and so does every string value, while booleans and numbers are
 * stored raw under the encoded key. register must run before any other call, since every method
 * uses the shared preference field. The quick methods write asynchronously with apply, and the
 * force methods block on commit. Higher-level helpers map dashboard type, account view type, smart
 * reply flags and chat text size onto fixed key names, using marker strings to mean that no choice
 * has been made.
 */
package com.elvalio.itelmobiledialer.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;

public class PreferenceDataManager {
    /**
     * Null until register runs, so calling any other method before then throws
     * NullPointerException.
     */
    private static SharedPreferences preference = null;

    public static void register(Context context) {
        preference = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
    }

    /**
     * apply returns at once and writes to disk in the background; forcePut is the variant for
     * values that must be saved before the call returns.
     */
    public static void quickPut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void forcePut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).commit();
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void forcePut(String key, boolean value)      {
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

    public static String quickGet(String key, String defaultValue) {
        String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
        // A missing entry makes getString return the default object itself, which is returned
        // without decoding; only a stored, encoded string is decoded. A null default with no entry
        // returns null.
        if(value != null && !value.equals(defaultValue))
            return SharedPrefEncrypt.getDecodedValue(value);
        return defaultValue;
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

    public static boolean isReadyToCreateDB()
    {
        return quickGet("isReadyToCreateDB",false);
    }
    @SuppressLint("ApplySharedPref")
    public static void setIsReadyToCreateDB()
    {
        // Committed synchronously, so the flag is persisted before this method returns.
        forcePut("isReadyToCreateDB",true);
    }

    public static DashboardType getDashboardType() {
        // A missing key and the reset marker both give null, and any other name goes to
        // DashboardProvider. For example, after resetDashboardType the stored marker decodes back
        // to the marker text, and null is returned.
        String dashboardName = quickGet("DASHBOARD_TYPE_KEY", "DASHBOARD_TYPE_DEFAULT");
        if (dashboardName == null)
            return null;

        if (dashboardName.equals("DASHBOARD_TYPE_DEFAULT")) {
            return null;
        } else {
            return DashboardProvider.getDashboardTypeByName(dashboardName);
        }
    }

    public static void setDashboardType(DashboardType dashboardType) {
        quickPut("DASHBOARD_TYPE_KEY", DashboardProvider.getDashboardName(dashboardType));
    }

    public static void resetDashboardType(){
        quickPut("DASHBOARD_TYPE_KEY", "DASHBOARD_TYPE_DEFAULT");
    }



    public static void setSmartReply(boolean isSmartReplyEnable){
        quickPut("SMART_REPLY_ENABLE", isSmartReplyEnable);
    }
    public static boolean getSmartReply(){
        return quickGet("SMART_REPLY_ENABLE", false);
    }


    public static void setE2ESmartReply(boolean isSmartReplyEnable){
        quickPut("E2E_SMART_REPLY_ENABLE", isSmartReplyEnable);
    }
    public static boolean getE2ESmartReply(){
        return quickGet("E2E_SMART_REPLY_ENABLE", false);
    }




    public static void setTextSize(int textSize){
        quickPut("chatTextSize", textSize);
    }
    public static int getTextSize(){
        // Defaults to 2 when the size was never set.
        return quickGet("chatTextSize", 2);
    }




    public static AccountViewType getAccountViewType() {
        // Only the two names written by setAccountViewType map to a value; an unknown name, the
        // reset marker or a missing key all give null.
        String accountViewName = quickGet("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_VIEW_TYPE_DEFAULT");
        if (accountViewName == null)
            return null;

        if (accountViewName.equals("ACCOUNT_VIEW_TYPE_DEFAULT")) {
            return null;
        } else if (accountViewName.equals("ACCOUNT_TYPE_MINI")) {
            return AccountViewType.MINI;
        } else if (accountViewName.equals("ACCOUNT_TYPE_MAXI")) {
            return AccountViewType.MAXI;
        } else {
            return null;
        }
    }

    public static void setAccountViewType(AccountViewType accountViewType) {
        // Any other value, including null, writes nothing and keeps the previous choice.
        if (accountViewType == AccountViewType.MINI) {
            quickPut("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_TYPE_MINI");
        } else if (accountViewType == AccountViewType.MAXI) {
            quickPut("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_TYPE_MAXI");
        }
    }

    public static void resetAccountViewType(){
        quickPut("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_VIEW_TYPE_DEFAULT");
    }

    public static void clearAll() {
        // Removes every entry asynchronously, including the database-ready flag and both type
        // markers.
        preference.edit().clear().apply();
    }
}
