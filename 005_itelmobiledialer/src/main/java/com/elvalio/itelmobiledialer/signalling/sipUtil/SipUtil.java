package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;

import com.elvalio.itelmobiledialer.signalling.SipToolbox;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;

import java.security.SecureRandom;

/** Small helpers of the SIP stack. */
public class SipUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A non-negative random int. */
    public static int random() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    /** A random int in [0, bound). */
    public static int random(int bound) {
        return RANDOM.nextInt(bound);
    }

    public static boolean hasConnection(Context context) {
        return SipToolbox.hasConnection(context);
    }

    public static boolean isValidEmail(String email) {
        return SipToolbox.isValidEmail(email);
    }

    public static boolean isSingleWord(String s) {
        return SubscribeThread.isSingleWord(s);
    }

    /** Undoes the SIP form of an e-mail address ('@' sent as '_', SipToolbox.translateNumber). */
    public static String getProperEmail(String s) {
        if (!SipToolbox.isAlreadyTranslatedEmail(s)) return s;
        int i = s.lastIndexOf('_');
        return s.substring(0, i) + "@" + s.substring(i + 1);
    }

    /** Private (RFC 1918) and link-local IPv4 addresses: unreachable from the switch side; loopback is this machine. */
    public static boolean isLocalIP(String ip) {
        if (ip == null) return false;
        String[] p = ip.trim().split("\\.");
        if (p.length != 4) return false;
        try {
            int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]);
            return a == 10 || (a == 192 && b == 168) || (a == 172 && b >= 16 && b <= 31) || (a == 169 && b == 254);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String join(String separator, String[] parts) {
        return String.join(separator, parts);
    }

    /** A number in international form with a leading '+', as phone sign-in services take it. */
    public static String getFormattedHuaweiNumber(String number) {
        if (number == null) return null;
        String digits = number.replaceAll("\\D", "");
        if (digits.startsWith("00")) digits = digits.substring(2);
        return "+" + digits;
    }
}
