package com.elvalio.itelmobiledialer.imbackend.e2e.crypto.util;

import android.util.Base64;

import java.util.Arrays;

/**
 * Packs a pre key ID and value into a tagged, length-prefixed binary record, Base64 encoded
 * without line breaks, and reads it back.
 */
public class KeyHandler {
    public static String serializeSignedPreKey(byte[] value,String key) {
        // Header bytes 2-3 are filled last, once the total length is known. A record over 2048
        // bytes throws ArrayIndexOutOfBoundsException.
        int p = 4 ; byte[] buffer = new byte[2048];
        buffer[0] = 0 ; buffer[1] = KeyTypes.SIGNED_PRE_KEY ;
        buffer[p++] = 0 ; buffer[p++] = KeyTypes.ID ;
        int len = key.length(); buffer[p++] = (byte)((len >> 8) & 0xff); buffer[p++] = (byte)(len & 0xff);
        byte[] keyBytes = key.getBytes();
        for (byte b : keyBytes) buffer[p++] = b;
        buffer[p++] = 0 ; buffer[p++] = KeyTypes.VALUE ;
        len = value.length; buffer[p++] = (byte)((len >> 8) & 0xff); buffer[p++] = (byte)(len & 0xff);
        for (byte b : value) buffer[p++] = b;
        // The total length counts the header. With a 3-char ID and a 32-byte value it is
        // 4+2+2+3+2+2+32 = 47.
        buffer[2] = (byte) ((p >> 8) & 0xff); buffer[3] = (byte) (p & 0xff);
        byte[] slice = Arrays.copyOfRange(buffer , 0 , p);
        return Base64.encodeToString(slice , Base64.NO_WRAP);
    }
    public static KeyValuePair deSerializePreKey(String string) {
        byte[] buffer = Base64.decode(string , Base64.NO_WRAP);
        // This skips the 4-byte header and the 2-byte ID tag. The type and tags are never checked,
        // so both record kinds decode here.
        int k = 6 ;
        checkAvailable(buffer, k, 2);
        int len = (buffer[k++] & 0xff); len = (len << 8) | (buffer[k++] & 0xff);
        checkAvailable(buffer, k, len);
        byte[] keyBytes = new byte[len]; for(int i=0;i<len;i++) keyBytes[i] = buffer[k++] ; String key = new String(keyBytes);
        // Skips the VALUE tag.
        k += 2 ;
        checkAvailable(buffer, k, 2);
        len = (buffer[k++] & 0xff); len = (len << 8) | (buffer[k++] & 0xff);
        checkAvailable(buffer, k, len);
        byte[] valueBytes = new byte[len] ; for(int i=0;i<len;i++) valueBytes[i] = buffer[k++] ; String value = Base64.encodeToString(valueBytes , Base64.NO_WRAP);
        KeyValuePair keyValuePair = new KeyValuePair() ;
        keyValuePair.key = key ; keyValuePair.value = value ;
        return keyValuePair;
    }

    /**
     * Comparing against length minus offset avoids the int overflow that offset plus count could
     * hit.
     */
    private static void checkAvailable(byte[] buffer, int offset, int count) {
        if (buffer == null || offset < 0 || count < 0 || offset > buffer.length || count > buffer.length - offset) {
            throw new IllegalArgumentException("Malformed pre key data");
        }
    }

    /**
     * Same layout as serializeSignedPreKey; only the type byte differs.
     */
    public static String serializeOneTimePreKey(byte[] value,String key) {
        int p = 4 ; byte[] buffer = new byte[2048];
        buffer[0] = 0 ; buffer[1] = KeyTypes.ONE_TIME_PRE_KEY ;
        buffer[p++] = 0 ; buffer[p++] = KeyTypes.ID ;
        int len = key.length(); buffer[p++] = (byte)((len >> 8) & 0xff); buffer[p++] = (byte)(len & 0xff);
        byte[] keyBytes = key.getBytes();
        for (byte b : keyBytes) buffer[p++] = b;
        buffer[p++] = 0 ; buffer[p++] = KeyTypes.VALUE ;
        len = value.length; buffer[p++] = (byte)((len >> 8) & 0xff); buffer[p++] = (byte)(len & 0xff);
        for (byte b : value) buffer[p++] = b;
        buffer[2] = (byte) ((p >> 8) & 0xff); buffer[3] = (byte) (p & 0xff);
        byte[] slice = Arrays.copyOfRange(buffer , 0 , p);
        return Base64.encodeToString(slice , Base64.NO_WRAP);
    }
}
