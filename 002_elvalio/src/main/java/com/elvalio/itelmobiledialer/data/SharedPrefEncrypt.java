/*
 * Encrypts preference key names and string values, writes the ciphertext as base64-style text over
 * a custom alphabet, and reverses this for values. When NatureTypeConfig disables encrypted
 * preferences, the three package-level entry points return their input unchanged, and the static
 * cipher settings stay null and unused. Otherwise each call derives a passphrase and an init
 * vector from the device id, sets the shared static secret key once and runs the configured
 * cipher. Any failure shows a toast and exits the process instead of returning data.
 */
package com.elvalio.itelmobiledialer.data;

import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.secretKey.SecretKeyProvider;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.I;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class SharedPrefEncrypt {
    /**
     * The encoding alphabet: a character's position gives its 6-bit value, so encoding and
     * decoding must use the same string.
     */
    private static String codec = NatureTypeConfig.isUseEncryptedSharedPref() ? SecretKeyProvider.getSharedPrefCodec() : null;
    private static final String cipherMode = NatureTypeConfig.isUseEncryptedSharedPref() ? SecretKeyProvider.getSharedPrefCipherAlgorithmMode() : null;
    private static final String algorithm = NatureTypeConfig.isUseEncryptedSharedPref() ? SecretKeyProvider.getSharedPrefAlgorithm() : null;
    /**
     * Once true, setKey ignores later passphrases, so the key from the first call is kept for the
     * life of the process.
     */
    private static boolean isKeySetUp = false;
    private static SecretKeySpec secretKey;

    @NotNull
    private static String encodeToString(@NotNull byte[] in) {
        // Every 3 input bytes become 4 alphabet characters. A final group of 1 byte yields 2
        // characters plus "==", and a final group of 2 bytes yields 3 characters plus "=". For 4
        // input bytes the output is 8 characters ending in "==". The capacity is only a starting
        // size.
        StringBuilder out = new StringBuilder((in.length * 4) / 3);
        int b;
        for (int i = 0; i < in.length; i += 3) {
            // Takes the top six bits of the first byte; its low two bits carry into the next
            // character.
            b = (in[i] & 0xFC) >> 2;
            out.append(codec.charAt(b));
            b = (in[i] & 0x03) << 4;
            if (i + 1 < in.length) {
                b |= (in[i + 1] & 0xF0) >> 4;
                out.append(codec.charAt(b));
                b = (in[i + 1] & 0x0F) << 2;
                if (i + 2 < in.length) {
                    b |= (in[i + 2] & 0xC0) >> 6;
                    out.append(codec.charAt(b));
                    b = in[i + 2] & 0x3F;
                    out.append(codec.charAt(b));
                } else {
                    out.append(codec.charAt(b));
                    out.append('=');
                }
            } else {
                out.append(codec.charAt(b));
                out.append("==");
            }
        }
        return out.toString();
    }

    private static byte[] decodeToByteArray(@NotNull String input) {

        // Only whole 4-character groups are accepted.
        if (input.length() % 4 != 0) {
            throw new IllegalArgumentException("Invalid base64 input");
        }
        // The length is 3 bytes per group minus the characters from the first '=' to the end. For
        // 8 characters ending in "==", 6 - 2 gives 4 bytes.
        byte decoded[] = new byte[((input.length() * 3) / 4) - (input.indexOf('=') > 0 ? (input.length() - input.indexOf('=')) : 0)];
        char[] inChars = input.toCharArray();
        int j = 0;
        int b[] = new int[4];
        for (int i = 0; i < inChars.length; i += 4) {
            b[0] = codec.indexOf(inChars[i]);
            b[1] = codec.indexOf(inChars[i + 1]);
            b[2] = codec.indexOf(inChars[i + 2]);
            b[3] = codec.indexOf(inChars[i + 3]);
            decoded[j++] = (byte) ((b[0] << 2) | (b[1] >> 4));
            // The second and third bytes of a group are written only when the next sextet index is
            // below 64; otherwise the group ends early.
            if (b[2] < 64) {
                decoded[j++] = (byte) ((b[1] << 4) | (b[2] >> 2));
                if (b[3] < 64) {
                    decoded[j++] = (byte) ((b[2] << 6) | b[3]);
                }
            }
        }
        return decoded;
    }

    public static void setKey(String myKey) throws NoSuchAlgorithmException {
        if (isKeySetUp)
            return;

        isKeySetUp = true;
        // The UTF-8 bytes are hashed with SHA-1, and the 20-byte digest is cut to its first 16
        // bytes, giving a 128-bit key for the configured algorithm.
        byte[] encryptKey = myKey.getBytes(StandardCharsets.UTF_8);
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        encryptKey = sha.digest(encryptKey);
        encryptKey = Arrays.copyOf(encryptKey, 16);
        secretKey = new SecretKeySpec(encryptKey, algorithm);
    }

    @NotNull
    private static String encrypt(@NotNull String strToEncrypt) throws
            NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The passphrase and init vector are rebuilt from the device id on every call. The IV uses
        // 16 characters, those at positions 3 to 18 of the generated string.
        String passphrase = SecretKeyProvider.generateSharedKey(SIPProvider.getDeviceId(AppContext.getAccess().getContext()));
        String initVector = SecretKeyProvider.generateInitVector(SIPProvider.getDeviceId(AppContext.getAccess().getContext())).substring(3, 19);
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));

        // Only the first call in the process sets the key; see isKeySetUp.
        setKey(passphrase);
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // The plaintext is taken as UTF-8, and the cipher output is returned as encoded text
        // rather than raw bytes so it can be stored as a preference string.
        return encodeToString(cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8)));
    }

    @NotNull
    @Contract("_ -> new")
    private static String decrypt(String strToDecrypt) throws
            NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException {

        String passphrase = SecretKeyProvider.generateSharedKey(SIPProvider.getDeviceId(AppContext.getAccess().getContext()));
        String initVector = SecretKeyProvider.generateInitVector(SIPProvider.getDeviceId(AppContext.getAccess().getContext())).substring(3, 19);
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
        setKey(passphrase);

        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        // Decodes the stored text back to bytes before the cipher runs, reversing the last step of
        // encrypt.
        return new String(cipher.doFinal(decodeToByteArray(strToDecrypt)));
    }

    /**
     * PreferenceDataManager re-encodes a key name on every read and write and uses the result as
     * the stored name, so an entry is found only when the same name yields the same text each
     * time.
     */
    static String getEncodedKey(String key) {
        if (!NatureTypeConfig.isUseEncryptedSharedPref())
            return key;

        try {
            return encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
            I.toast("Encryption failed. Application must close");
            System.exit(0);
            return key;
        }
    }

    static String getEncodedValue(String value) {
        if (!NatureTypeConfig.isUseEncryptedSharedPref())
            return value;

        try {
            return encrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
            I.toast("Encryption failed. Application must close");
            System.exit(0);
            return value;
        }
    }

    static String getDecodedValue(String value) {
        if (!NatureTypeConfig.isUseEncryptedSharedPref())
            return value;

        try {
            return decrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
            I.toast("Encryption failed. Application must close");
            System.exit(0);
            return value;
        }
    }

}
