/*
 * Reads and writes the signed-in user's values in one shared preferences file. Each key goes
 * through SharedPrefEncrypt.getEncodedKey before use, and string values also go through
 * getEncodedValue and getDecodedValue. Booleans, ints and longs are stored as they are under the
 * encoded key. register must run once before any other method, because every accessor uses the
 * static preference it sets.
 */
package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data (credentials, profile, presence, balance and per-user flags), kept in the
 * preferences file "UserData" with keys and values passed through SharedPrefEncrypt as PreferenceDataManager does.
 */
public class UserDataManager {
    /**
     * Stays null until register runs; any getter or setter called before then throws a
     * NullPointerException.
     */
    private static SharedPreferences preference = null;

    /**
     * Opens "UserData" in private mode. Calling it again only replaces the handle with one for the
     * same file.
     */
    public static void register(Context context) {
        preference = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /**
     * Only the key is encoded; the boolean is stored as is. apply() updates the in-memory copy at
     * once and writes to disk in the background, so a quickGet right after sees the new value.
     */
    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static boolean quickGet(String key, boolean defaultValue) {
        return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    /**
     * Both the key and the value are encoded, so the file never holds the plain key or value. Any
     * plain-text string reader must use get(), not preference directly.
     */
    private static void put(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    private static String get(String key, String defaultValue) {
        // Reading with a null default tells "never stored" apart from a stored value. Only a
        // stored value is decoded; the caller's default comes back untouched.
        String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), null);
        return value == null ? defaultValue : SharedPrefEncrypt.getDecodedValue(value);
    }

    public static String getUserName() {
        // "" means no account yet; SplashScreenActivity sends the user to sign-up in that case.
        return get("USER_NAME", "");
    }

    public static void setUserName(String userName) {
        put("USER_NAME", userName);
    }

    public static String getUserPassword() {
        return get("USER_PASSWORD", "");
    }

    public static void setUserPassword(String password) {
        put("USER_PASSWORD", password);
    }

    public static String getUserPhoneNo() {
        // Falls back to the user name when no separate phone number was stored.
        return get("USER_PHONE_NO", getUserName());
    }

    public static int getUserCountryCode() {
        // An int stored under the encoded key with no value encoding; 0 when never set.
        return preference.getInt(SharedPrefEncrypt.getEncodedKey("USER_COUNTRY_CODE"), 0);
    }

    public static long getTimeAdjustment() {
        return preference.getLong(SharedPrefEncrypt.getEncodedKey("TIME_ADJUSTMENT"), 0L);
    }

    public static String getBalance() {
        // Kept as a string with the default "0", so callers parse it if they need a number.
        return get("BALANCE", "0");
    }

    public static String getFullName() {
        return get("FULL_NAME", "");
    }

    public static String getPresenceNote() {
        return get("PRESENCE_NOTE", "");
    }

    public static String getPresenceStatus() {
        return get("PRESENCE_STATUS", "");
    }

    public static void setPresenceStatus(String status) {
        put("PRESENCE_STATUS", status);
    }

    /**
     * A separate key from PRESENCE_STATUS, so the status shown on screen can differ from the one
     * stored by setPresenceStatus.
     */
    public static void setPresenceStatusUI(String status) {
        put("PRESENCE_STATUS_UI", status);
    }

    /** When the chosen timed status ends, in epoch milliseconds. */
    public static long getPresenceStatusDuration() {
        // 0 when no timed status was chosen.
        return preference.getLong(SharedPrefEncrypt.getEncodedKey("PRESENCE_STATUS_DURATION"), 0L);
    }

    public static String getOfficeName() {
        return get("OFFICE_NAME", "");
    }

    public static String getDesignation() {
        return get("DESIGNATION", "");
    }

    public static String getProfilePicturePath() {
        // "" when the user has no picture. ProfilePictureDataProvider hands this value back
        // unchanged for the user's own number.
        return get("PROFILE_PICTURE_PATH", "");
    }

    public static String getEmail() {
        return get("EMAIL", "");
    }

    public static boolean getIsReadyToSendSubscribe() {
        // A per-user flag kept through quickGet, so its value is not encoded; false until set.
        return quickGet("IS_READY_TO_SEND_SUBSCRIBE", false);
    }

    public static void setIsReadyToSendSubscribe(boolean ready) {
        quickPut("IS_READY_TO_SEND_SUBSCRIBE", ready);
    }

    public static boolean getSalamNumberActivated() {
        return quickGet("SALAM_NUMBER_ACTIVATED", false);
    }

    public static String getRequestCodeForSalamNumber() {
        return get("REQUEST_CODE_FOR_SALAM_NUMBER", "");
    }

    public static void setFullName(String fullName) {
        put("FULL_NAME", fullName);
    }

    public static void setPresenceNote(String note) {
        put("PRESENCE_NOTE", note);
    }

    public static void setEmail(String email) {
        put("EMAIL", email);
    }

    public static void setDesignation(String designation) {
        put("DESIGNATION", designation);
    }

    public static void setOfficeName(String officeName) {
        put("OFFICE_NAME", officeName);
    }

    public static void setProfilePicturePath(String path) {
        put("PROFILE_PICTURE_PATH", path);
    }
}
