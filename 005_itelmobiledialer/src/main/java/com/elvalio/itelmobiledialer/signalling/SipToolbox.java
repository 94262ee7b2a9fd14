/*
 * Static helpers for the signalling layer. They turn dialed strings into destinations: e-mail
 * addresses take an underscore form, trunk-prefixed numbers gain a country calling code, and USSD
 * codes pass through. They also convert IPv4 addresses between dotted and integer form, read and
 * write app-private files, check connectivity and SIM presence, and build device identity strings.
 * The only shared state is the device id, computed lazily and cached in a static field behind a
 * synchronized getter. translateNumber is the main chain: it runs the e-mail checks, then digit
 * cleanup. It falls back to libphonenumber through getInternationalNumber only for digit strings
 * of seven or more that start with neither 0 nor the network prefix.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.deviceinfo.PopulateDeviceInfo;
import com.elvalio.deviceinfo.model.SIMInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SHA1;
import com.elvalio.logger.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class SipToolbox {

    /**
     * Builds the text of an Android strings.xml file. Each id becomes an entry named by its
     * resource entry name, with apostrophes and double quotes backslash-escaped as Android string
     * resources expect. An empty id array yields only the XML header and an empty resources
     * element. Every id must be a string resource, since getString and getResourceEntryName throw
     * otherwise.
     */
    protected static String getStringOfStringXmlFile(Context context, int[] keyValue) {

        String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        String stringStartTag = "<string name=\"";
        String stringDialogTag = "\">";
        String stringEndTag = "</string>";
        String resourceStartTag = "<resources>";
        String resourceEndTag = "</resources>";

        final String tab = "    ";

        String lineSeparator = System.getProperty("line.separator");
        StringBuilder xmlFileString = new StringBuilder().append(xmlHeader).append(lineSeparator).append(resourceStartTag).append(lineSeparator).append(lineSeparator);

        String unformatedStr;

        for (int id : keyValue) {
            unformatedStr = context.getString(id);
            unformatedStr = unformatedStr.replace("'", "\\'");
            unformatedStr = unformatedStr.replace("\"", "\\\"");
            xmlFileString.append(tab).append(stringStartTag).append(context.getResources().getResourceEntryName(id)).append(stringDialogTag).append(unformatedStr).append(stringEndTag).append(lineSeparator);
        }
        xmlFileString.append(lineSeparator).append(resourceEndTag);

        return xmlFileString.toString();
    }

    @SuppressLint("ApplySharedPref")
    public static long getResourceChecksum(final Context mainContext) {
        // Masks the signed package-name hash to its unsigned 32-bit value, so the result lies
        // between 0 and 4294967295; for example a hash of -1 becomes 4294967295.
        long checksum = mainContext.getPackageName().hashCode() & 0xFFFFFFFFL;

        return checksum;
    }

    /**
     * Replaces the named app-private file with length bytes from dataBytes starting at offset.
     * Returns length on success and -1 on any exception, including an offset and length range that
     * falls outside the array.
     */
    static int saveToFile(Context mainContext, String fileName, byte[] dataBytes, int offset, int length) {
        int bytes;
        try {

            File f = new File(fileName);
            if (f.exists())
                f.delete();

            FileOutputStream fileOutputStream = mainContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(dataBytes, offset, length);
            fileOutputStream.close();
            bytes = length;

        } catch (Exception e) {
            bytes = -1;
        }
        return bytes;
    }

    /**
     * Appends to the app-private file, creating it if absent; it has the same return contract as
     * saveToFile.
     */
    static int appendToFile(Context mainContext, String fileName, byte[] dataBytes, int offset, int length) {
        int bytes;
        try {
            FileOutputStream fileOutputStream = mainContext.openFileOutput(fileName, Context.MODE_APPEND);
            fileOutputStream.write(dataBytes, offset, length);
            fileOutputStream.close();
            bytes = length;
        } catch (Exception e) {
            bytes = -1;

        }
        return bytes;
    }

    /**
     * Fills dataBytes with one read call, so it returns at most dataBytes.length bytes even for a
     * longer file. It returns -1 both for an empty file and on any exception, and callers cannot
     * tell the two apart.
     */
    static int readFromFile(Context mainContext, String fileName, byte[] dataBytes) {
        int bytes;
        try {
            FileInputStream fis = mainContext.openFileInput(fileName);
            bytes = fis.read(dataBytes);
            fis.close();
        } catch (Exception e) {
            bytes = -1;
        }
        return bytes;
    }

    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true on the first that
     * is connected. A null context or an absent connectivity service gives false.
     */
    public static boolean hasConnection(final Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            return true;
        }

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    // An e-mail address whose '@' has been replaced by '_'
    public static final Pattern TRANSLATED_EMAIL_ADDRESS
            = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "_[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    );

    /**
     * Recognises an address already rewritten by translateNumber, such as user.name_example.com;
     * the cheap empty and underscore checks run before the regex.
     */
    public static boolean isAlreadyTranslatedEmail(String probableEmail) {

        return !TextUtils.isEmpty(probableEmail)
                && probableEmail.contains("_")
                && TRANSLATED_EMAIL_ADDRESS.matcher(probableEmail).matches();

    }

    /**
     * Accepts 7 to 16 characters with no ASCII letter. Other characters such as '+', spaces or
     * dashes are allowed and count toward the length, so "+1 234" (6 characters) fails.
     */
    public static boolean isValidNumber(String number) {
        return number != null && !number.matches(".*[a-zA-Z]+.*") && number.length() > 6 && number.length() <= 16;
    }

    public static boolean isValidEmail(String emailId){
        return emailId != null && Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }

    /**
     * Order matters here. Translated e-mails are checked before valid e-mails so that an
     * underscore form is not altered again. E-mails are checked before digit stripping, which
     * would otherwise destroy them. Null or empty input comes back as given.
     */
    static String translateNumber(String number, int networkCode) {
        String destination;

        if(isAlreadyTranslatedEmail(number)) {
            return number;
        }

        if(isValidEmail(number)) {
            return number.replace("@", "_");
        }

        if (number == null || number.length() == 0) {
            return number;
        }
        // USSD-style codes such as *123# are passed through unchanged
        if (number.matches("(?:\\*\\d+)+#")) {
            return number;
        } else {
            // networkCode serves as the country calling code that is prepended to trunk-prefixed
            // numbers.
            String prefix = Integer.toString(networkCode);

            // Keeps only digits, so separators such as spaces, dashes and parentheses vanish.
            String cleanedPhone = number.replaceAll("\\D", "");

            if (cleanedPhone.startsWith("+")) {
                cleanedPhone = cleanedPhone.substring(1);
            }
            // Example with networkCode 880: "00442079460000" drops the leading 00 and gives
            // "442079460000"; "01712345678" loses its trunk 0 and becomes "8801712345678". Numbers
            // shorter than 7 digits, or already starting with "880", stay as cleaned digits.
            if (cleanedPhone.startsWith("00")) {
                cleanedPhone = cleanedPhone.substring(2);
            } else if (cleanedPhone.startsWith("0") && cleanedPhone.length() >= 7) {
                cleanedPhone = prefix + cleanedPhone.substring(1);
            } else if (!cleanedPhone.startsWith(prefix) && cleanedPhone.length() >= 7) {
                // The original string is passed, not the digits, so a leading '+' still reaches
                // the parser; if the parser rejects the number, that unstripped string becomes the
                // result.
                cleanedPhone = getInternationalNumber(number, networkCode);
            }

            destination = cleanedPhone;
            return destination;
        }
    }

    /**
     * Resolves networkCode to a region with libphonenumber, which gives "ZZ" for unknown codes,
     * and parses the number in that region. If the number is valid, it returns the international
     * format reduced to digits, e.g. "+44 20 7946 0000" becomes "442079460000". An invalid number
     * or a parse exception returns phoneNumber unchanged; the exception is only logged.
     */
    public static String getInternationalNumber(String phoneNumber, int networkCode) {
        String inputNumber = phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String countyCode = phoneUtil.getRegionCodeForCountryCode(networkCode);
        try {
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, countyCode);
            boolean isValid = phoneUtil.isValidNumber(numberProto);
            if (isValid) {
                inputNumber = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                inputNumber = inputNumber.replaceAll("\\D", "");
            } else {
                inputNumber = phoneNumber;
            }
        } catch (Exception e) {
            Timber.e(e, "Exception was thrown -- processing Number: "+ phoneNumber +" and CountryCode: "+networkCode+" \nReason: ");
        }
        return inputNumber;
    }

    /**
     * Uses find, so it is true if any ASCII letter appears anywhere in str.
     */
    private static boolean containsAlpha(String str) {
        Pattern p = Pattern.compile("[a-zA-Z]+");
        return p.matcher(str).find();
    }


    static String getIpFromInt(int ip) {
        return String.valueOf((ip >> 24) & 0xFF) + '.' +
                ((ip >> 16) & 0xFF) + '.' +
                ((ip >> 8) & 0xFF) + '.' +
                (ip & 0xFF);
    }

    public static long getIntFromIp(String ip) {
        String octets[] = ip.split("\\.");
        long ipint = 0;
        for (String octet : octets) {
            ipint = ipint << 8;
            ipint |= Integer.parseInt(octet) & 0xFF;
        }
        return ipint;
    }


    static String getLocalIpAddress() {
        String ipv4 = "127.0.0.1";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Timber.v("ip--:%s", inetAddress.getHostAddress());

                    if (!inetAddress.isLoopbackAddress()) {

                        if (inetAddress instanceof Inet4Address) {
                            ipv4 = inetAddress.getHostAddress();
                            Timber.i("Local IP :: %s", ipv4);
                            return ipv4;

                        }
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex.toString());
        }
        return ipv4;
    }

    private static String uniqueID = null;
    protected static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";


    /**
     * Hashes ANDROID_ID once per process and caches the result in uniqueID; the method is
     * synchronized so that concurrent first calls cannot compute it twice.
     */
    public synchronized static String getDeviceId(Context context) {
        if (uniqueID == null) {
            uniqueID = SHA1.hash(getPersistentDeviceID(context));
        }
        return uniqueID;
    }

    @SuppressLint("HardwareIds")
    public static String getPersistentDeviceID(Context context) {
        // ANDROID_ID is scoped per app signing key and user on recent Android releases and changes
        // after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Example: opCode "abc" with networkId 0 gives "PROVISIONING_INFO_abc.dat", and networkId 5
     * gives "PROVISIONING_INFO_abc_5.dat".
     */
    public static String getProvisioningFileName(String opCode, int networkId) {
        String filePath = "PROVISIONING_INFO_" + opCode + (networkId == 0 ? "" : ("_"+networkId)) + ".dat";
        return filePath;
    }

    /**
     * Builds a comma-separated record: userName twice, "ANDROID", the SDK level, model-brand, the
     * manufacturer, then number, MCC and MNC for each SIM. The trailing comma is removed only when
     * at least one SIM was appended, so with no SIMs the string ends in a comma. If loading SIM
     * info throws, the error is logged and the fields built so far are returned.
     */
    public static String getDialerInfo(Context context, final String userName) {
        StringBuilder deviceInfo = new StringBuilder(userName).append(",").append(userName).append(",").append("ANDROID").append(",").append(
                Build.VERSION.SDK_INT)
                .append(",").append(Build.MODEL).append("-").append(Build.BRAND).append(",").append(Build.MANUFACTURER).append(",");
        try {
            ArrayList<SIMInfo> simInfos = PopulateDeviceInfo.INSTANCE.loadSimInfo(context);
            boolean foundSimInfo = false;
            for (SIMInfo simInfo : simInfos) {
                foundSimInfo = true;
                deviceInfo.append(simInfo.getSimNumber()).append(",");
                deviceInfo.append(simInfo.getMcc()).append(",").append(simInfo.getMnc()).append(",");
            }
            if (foundSimInfo) {
                deviceInfo.deleteCharAt(deviceInfo.length() - 1);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return deviceInfo.toString();
    }

    /**
     * True only when SIM info loads without an exception and lists at least one SIM.
     */
    public static boolean isSimCardAvailable(Context context) {
        try {
            ArrayList<SIMInfo> simInfo = PopulateDeviceInfo.INSTANCE.loadSimInfo(context);
            if (simInfo.size() <= 0) {
                return false;
            }
        } catch (Exception e) {
            Timber.w(e);
            return false;
        }
        return true;
    }
}
