/*
 * Stores per-account settings in a SharedPreferences file whose name joins a fixed prefix with the
 * user name, and exposes static typed getters and setters over it. register must run first: it
 * opens the file into the static field that every other method reads. On the first launch for that
 * file it also writes defaults for privacy, media download arrays and tone URIs. Privacy settings
 * are stored as ints and decoded into PrivacyStates, and boolean arrays are flattened into a size
 * key plus one key per index.
 */
package com.elvalio.itelmobiledialer.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.text.TextUtils;

public class AccountPreference {
    private static final String ACCOUNT_PREFERENCE_NAME = "ACCOUNT_PREFERENCE";
    public static class Keys{
        static final String FIRST_LAUNCH = "FIRST_LAUNCH";
        public static final String PROFILE_PICTURE_PRIVACY = "PROFILE_PICTURE_PRIVACY";
        public static final String STATUS_PRIVACY = "STATUS_PRIVACY";
        public static final String MEDIA_ON_MOBILE_DATA = "MEDIA_ON_MOBILE_DATA";
        public static final String MEDIA_ON_WIFI_DATA = "MEDIA_ON_WIFI_DATA";
        static final String LANGUAGE = "KEY_LANGUAGE";
        public static final String RINGTONE_URI = "RINGTONE_URI";
        public static final String NOTIFICATION_TONE_URI = "NOTIFICATION_TONE_URI";
        public static final String RING_MUTE_STATUS = "RING_MUTE_STATUS";
        public static final String NOTIFICATION_MUTE_STATUS = "NOTIFICATION_MUTE_STATUS";
        public static final String POPUP_NOTIFICATION = "POPUP_NOTIFICATION";
        public static final String VIBRATION_IN_IM = "VIBRATION_IN_IM";
        public static final String VIBRATION_IN_CALL = "VIBRATION_IN_CALL";
        public static final String CALL_FORWARDING = "CALL_FORWARDING";
        public static final String IS_ENABLED_CALL_FORWARDING = "IS_ENABLED_CALL_FORWARDING";

        public static final String KEY_SENDING_CHANGE_REQUEST_FOR = "KEY_SENDING_CHANGE_REQUEST_FOR";
    }

    public class Constants{
        public static final int PROFILE_PICTURE_PRIVACY_REQUEST_CODE        = 0;
        public static final int PROFILE_STATUS_PRIVACY_REQUEST_CODE         = 1;
        public static final int DEFAULT_PRIVACY_REQUEST_CODE                = -1;
    }

    /**
     * Null until register gets past its user-name check; every accessor dereferences it, so
     * calling any of them before that throws NullPointerException.
     */
    private static SharedPreferences preference = null;
    public static void register(Context context) {
        String userName = "jdoe";
        // An empty or whitespace-only name returns early and leaves preference unset.
        if(TextUtils.isEmpty(userName) || userName.trim().length() < 1)
            return;
        // Appending the user name gives each account its own file; MODE_PRIVATE keeps it to this
        // app.
        preference = context.getSharedPreferences(ACCOUNT_PREFERENCE_NAME + userName, Context.MODE_PRIVATE);

        // A missing flag reads as true, so only the first register call against a given account
        // file sees true.
        boolean isFirstLunch = preference.getBoolean(Keys.FIRST_LAUNCH, true);
        if (isFirstLunch) {
            // The flag is cleared before the defaults are written; apply updates the in-memory
            // values at once and writes to disk asynchronously.
            preference.edit().putBoolean(Keys.FIRST_LAUNCH, false).apply();
            readyDefaultPreferenceValues();
        }
    }

    /**
     * A privacy value of 1 decodes to MyContacts in getPrivacy, and each media array gets four
     * true entries, stored as Size 4 and Index0 to Index3.
     */
    private static void readyDefaultPreferenceValues(){
        put(Keys.PROFILE_PICTURE_PRIVACY, 1);
        put(Keys.STATUS_PRIVACY, 1);
        putArray(new boolean[]{true, true, true, true}, Keys.MEDIA_ON_MOBILE_DATA);
        putArray(new boolean[]{true, true, true, true}, Keys.MEDIA_ON_WIFI_DATA);

        // Tone URIs are kept as strings taken from the system default ringtone and notification
        // sounds.
        put(Keys.RINGTONE_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
        put(Keys.NOTIFICATION_TONE_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    /**
     * A missing int key reads as 0, which getPrivacy maps to EveryOne.
     */
    public static int get(String key) {
        return preference.getInt(key, 0);
    }
    public static int get(String key, int defaultValue){
        return preference.getInt(key, defaultValue);
    }
    public static String get(String key, String defaultValue) {
        return preference.getString(key, defaultValue);
    }
    /**
     * A missing boolean key reads as true, so getArray returns true for any index that was never
     * written.
     */
    public static boolean getBoolean(String key) {
        return preference.getBoolean(key, true);
    }

    /**
     * Each put opens its own editor and applies it, so a loop of puts queues one write per call.
     */
    public static void put(String key, int value) {
        preference.edit().putInt(key, value).apply();
    }
    public static void put(String key, String value){
        preference.edit().putString(key, value).apply();
    }
    public static void put(String key, boolean value) {
        preference.edit().putBoolean(key, value).apply();
    }

    /**
     * Maps 0, 1 and 2 to EveryOne, MyContacts and NoBody; any other stored value, for example 3,
     * falls back to EveryOne.
     */
    public static PrivacyStates getPrivacy(String key) {
        int value = get(key);
        switch(value){
            case 0:
                return PrivacyStates.EveryOne;
            case 1:
                return PrivacyStates.MyContacts;
            case 2:
                return PrivacyStates.NoBody;
            default:
                return PrivacyStates.EveryOne;
        }
    }

    /**
     * Same mapping, but the caller's default is used when the key is missing, and unknown values
     * such as 3 fall back to MyContacts instead of EveryOne.
     */
    public static PrivacyStates getPrivacy(String key, int defaultValue) {
        int value = get(key, defaultValue);
        switch(value){
            case 0:
                return PrivacyStates.EveryOne;
            case 1:
                return PrivacyStates.MyContacts;
            case 2:
                return PrivacyStates.NoBody;
            default:
                return PrivacyStates.MyContacts;
        }
    }

    /**
     * For key X and {true, false} this writes XSize=2, XIndex0=true, XIndex1=false. Writing a
     * shorter array later leaves the old higher index keys in place, but getArray reads only as
     * many as Size says.
     */
    public static void putArray(boolean [] array, String arrayKey) {
        put(arrayKey + "Size", array.length);
        for(int i=0;i<array.length;i++) {
            put(arrayKey + "Index" + i, array[i]);
        }
    }

    public static boolean [] getArray(String arrayKey){
        // A missing Size key reads as 0 and yields an empty array.
        int size = get(arrayKey + "Size");
        boolean [] array = new boolean[size];

        for(int i=0;i<size;i++) {
            array[i] = getBoolean(arrayKey+"Index"+i);
        }

        return array;
    }
}
