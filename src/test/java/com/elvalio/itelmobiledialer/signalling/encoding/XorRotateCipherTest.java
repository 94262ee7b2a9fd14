/*
 * Round-trips mixed-script text through XorRotateCipher with a short key. It checks that the
 * output is printable ASCII, differs from the input and decrypts back. It also checks that the key
 * is applied in rotation, and that null text or an empty or null key raises
 * IllegalArgumentException.
 */
package com.elvalio.itelmobiledialer.signalling.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XorRotateCipherTest {
    @Test
    public void textSurvivesEncryptAndDecryptAsAscii() {
        String text = "Grüße aus Dhaka, আমি ☎ +8801712345678";
        String encrypted = XorRotateCipher.encrypt(text, "k3y");
        // The regex admits only characters from space to tilde, so non-ASCII input must come out
        // printable; on failure the ciphertext is shown as the message.
        assertTrue(encrypted, encrypted.matches("[\\x20-\\x7e]+"));
        assertNotEquals(text, encrypted);
        assertEquals(text, XorRotateCipher.decrypt(encrypted, "k3y"));
        assertEquals("", XorRotateCipher.decrypt(XorRotateCipher.encrypt("", "k3y"), "k3y"));
    }

    @Test
    public void keyRotatesOverTheText() {
        // with a rotating key, equal characters under different key bytes encode differently
        String encrypted = XorRotateCipher.encrypt("aaaa", "ab");
        // Relies on each of the four equal characters encoding to a chunk of the same width: the
        // first quarter is 'a' under key byte 'a', the second is 'a' under 'b'.
        assertNotEquals(encrypted.substring(0, encrypted.length() / 4), encrypted.substring(encrypted.length() / 4, encrypted.length() / 2));
        // Reversing the order of the key bytes must not recover the text.
        assertNotEquals("aaaa", XorRotateCipher.decrypt(encrypted, "ba"));
    }

    @Test
    public void rejectsMissingTextAndEmptyKey() {
        assertThrows(IllegalArgumentException.class, () -> XorRotateCipher.encrypt(null, "k"));
        assertThrows(IllegalArgumentException.class, () -> XorRotateCipher.encrypt("text", ""));
        assertThrows(IllegalArgumentException.class, () -> XorRotateCipher.decrypt(null, "k"));
        assertThrows(IllegalArgumentException.class, () -> XorRotateCipher.decrypt("00", null));
    }
}
