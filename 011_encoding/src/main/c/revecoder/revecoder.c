/* JNI library "revecoder" behind signalling.encoding.XorRotateCipher: each byte of the text is XORed with the key
 * byte whose index rotates through the key, and the result is written as lower-case hex so that it reads as ASCII;
 * decoding undoes the hex, then the same XOR. */
#include <jni.h>
#include <stdlib.h>

static jbyteArray fail(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
    return NULL;
}

static int hexval(jbyte c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Copies the array's bytes into a new buffer (at least one byte long, so that an empty array needs no special case). */
static jbyte *bytes(JNIEnv *env, jbyteArray a, jsize *len) {
    *len = (*env)->GetArrayLength(env, a);
    jbyte *b = malloc(*len + 1);
    if (b) (*env)->GetByteArrayRegion(env, a, 0, *len, b);
    return b;
}

static jbyteArray result(JNIEnv *env, jbyte *out, jsize len) {
    jbyteArray r = (*env)->NewByteArray(env, len);
    if (r) (*env)->SetByteArrayRegion(env, r, 0, len, out);
    return r;
}

JNIEXPORT jbyteArray JNICALL
Java_com_elvalio_itelmobiledialer_signalling_encoding_XorRotateCipher_nativeEncrypt(JNIEnv *env, jclass cls,
                                                                                    jbyteArray text, jbyteArray key) {
    static const char hex[] = "0123456789abcdef";
    jsize n, k;
    if (!text || !key) return fail(env, "java/lang/NullPointerException", "text and key must not be null");
    jbyte *in = bytes(env, text, &n), *kb = bytes(env, key, &k), *out = malloc(2 * (size_t) n + 1);
    jbyteArray r = NULL;
    if (!in || !kb || !out) fail(env, "java/lang/OutOfMemoryError", "revecoder");
    else if (k == 0) fail(env, "java/lang/IllegalArgumentException", "key must be non-empty");
    else {
        for (jsize i = 0; i < n; i++) {
            unsigned char b = (unsigned char) (in[i] ^ kb[i % k]);
            out[2 * i] = hex[b >> 4];
            out[2 * i + 1] = hex[b & 15];
        }
        r = result(env, out, 2 * n);
    }
    free(in); free(kb); free(out);
    return r;
}

JNIEXPORT jbyteArray JNICALL
Java_com_elvalio_itelmobiledialer_signalling_encoding_XorRotateCipher_nativeDecrypt(JNIEnv *env, jclass cls,
                                                                                    jbyteArray cipher, jbyteArray key) {
    jsize n, k;
    if (!cipher || !key) return fail(env, "java/lang/NullPointerException", "ciphertext and key must not be null");
    jbyte *in = bytes(env, cipher, &n), *kb = bytes(env, key, &k), *out = malloc((size_t) n / 2 + 1);
    jbyteArray r = NULL;
    if (!in || !kb || !out) fail(env, "java/lang/OutOfMemoryError", "revecoder");
    else if (k == 0) fail(env, "java/lang/IllegalArgumentException", "key must be non-empty");
    else if (n % 2) fail(env, "java/lang/IllegalArgumentException", "ciphertext must have an even number of hex digits");
    else {
        jsize i;
        for (i = 0; i < n / 2; i++) {
            int hi = hexval(in[2 * i]), lo = hexval(in[2 * i + 1]);
            if (hi < 0 || lo < 0) break;
            out[i] = (jbyte) (((hi << 4) | lo) ^ kb[i % k]);
        }
        if (i < n / 2) fail(env, "java/lang/IllegalArgumentException", "ciphertext holds a character that is no hex digit");
        else r = result(env, out, n / 2);
    }
    free(in); free(kb); free(out);
    return r;
}
