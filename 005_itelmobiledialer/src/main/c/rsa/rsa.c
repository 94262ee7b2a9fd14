/* JNI library "rsa" behind e2eencryption.End2EndEncryption, on OpenSSL's libcrypto.
 * A message is encrypted with RSA-OAEP (SHA-1, MGF1 with SHA-1) under a public key, and decrypts under the matching
 * private key. The seed is the OAEP label: it must be the same on both sides (the packet server hands out a user's or a
 * group's seed with its keys). Keys are PEM text: a public key as "BEGIN PUBLIC KEY" (X.509 SubjectPublicKeyInfo),
 * a private key as "BEGIN PRIVATE KEY" (PKCS#8) or "BEGIN RSA PRIVATE KEY" (PKCS#1).
 * Plain text longer than one RSA block holds (key size - 42 bytes) is cut into blocks, each encrypted alone. The
 * ciphertext, the blocks one after another, travels as text (SIP bodies and headers, stored history): standard
 * base64 without line breaks. Strings are UTF-8. A key that does not read or a ciphertext that does not decrypt
 * throws IllegalArgumentException. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rsa.h>
#include <openssl/err.h>

typedef struct { unsigned char *b; size_t n; } buf;

static void fail(JNIEnv *env, const char *what) {
    char msg[256];
    const char *reason = ERR_reason_error_string(ERR_peek_last_error());
    ERR_clear_error();
    snprintf(msg, sizeof msg, "%s%s%s", what, reason ? ": " : "", reason ? reason : "");
    if (!(*env)->ExceptionCheck(env)) (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), msg);
}

static EVP_PKEY_CTX *oaep(EVP_PKEY *key, const char *seed, int encrypt) {
    EVP_PKEY_CTX *c = EVP_PKEY_CTX_new(key, NULL);
    size_t n = strlen(seed);
    if (!c || (encrypt ? EVP_PKEY_encrypt_init(c) : EVP_PKEY_decrypt_init(c)) <= 0
        || EVP_PKEY_CTX_set_rsa_padding(c, RSA_PKCS1_OAEP_PADDING) <= 0) {
        EVP_PKEY_CTX_free(c);
        return NULL;
    }
    if (n) {
        unsigned char *label = OPENSSL_memdup(seed, n);
        if (!label || EVP_PKEY_CTX_set0_rsa_oaep_label(c, label, (int) n) <= 0) {
            OPENSSL_free(label);
            EVP_PKEY_CTX_free(c);
            return NULL;
        }
    }
    return c;
}

/* RSA-OAEP over in, block by block; encrypt: in is plain text, out the concatenated blocks; else the reverse. */
static int rsa_oaep(const buf *in, const char *pem, const char *seed, int encrypt, buf *out) {
    BIO *bio = BIO_new_mem_buf(pem, -1);
    EVP_PKEY *key = !bio ? NULL : encrypt ? PEM_read_bio_PUBKEY(bio, NULL, NULL, NULL) : PEM_read_bio_PrivateKey(bio, NULL, NULL, (void *) "");
    BIO_free(bio);
    EVP_PKEY_CTX *c = key ? oaep(key, seed, encrypt) : NULL;
    size_t k = key ? (size_t) EVP_PKEY_get_size(key) : 0, step = encrypt ? k - 2 * 20 - 2 : k, blocks;
    int ok = c != NULL && k > 42 && (encrypt || in->n % k == 0);
    blocks = ok ? (in->n + step - 1) / step : 0;
    if (encrypt && blocks == 0) blocks = 1;
    out->n = 0;
    out->b = malloc(blocks * k + 1);
    for (size_t i = 0; ok && out->b && i < blocks; i++) {
        size_t len = in->n - i * step < step ? in->n - i * step : step, outlen = k;
        ok = (encrypt ? EVP_PKEY_encrypt(c, out->b + out->n, &outlen, in->b + i * step, len)
                      : EVP_PKEY_decrypt(c, out->b + out->n, &outlen, in->b + i * step, len)) > 0;
        out->n += outlen;
    }
    EVP_PKEY_CTX_free(c);
    EVP_PKEY_free(key);
    if (!ok) {
        free(out->b);
        out->b = NULL;
    }
    return ok && out->b;
}

static buf base64(const buf *in) {
    buf r = {malloc(4 * ((in->n + 2) / 3) + 1), 0};
    if (r.b) r.n = (size_t) EVP_EncodeBlock(r.b, in->b, (int) in->n);
    return r;
}

/* Standard base64; line breaks and other white space in it are skipped. */
static int unbase64(const buf *in, buf *out) {
    EVP_ENCODE_CTX *c = EVP_ENCODE_CTX_new();
    int n = 0, m = 0, ok;
    out->b = malloc(3 * (in->n / 4) + 3);
    out->n = 0;
    if (!c || !out->b) {
        EVP_ENCODE_CTX_free(c);
        return 0;
    }
    EVP_DecodeInit(c);
    ok = EVP_DecodeUpdate(c, out->b, &n, in->b, (int) in->n) >= 0 && EVP_DecodeFinal(c, out->b + n, &m) >= 0;
    out->n = (size_t) (n + m);
    EVP_ENCODE_CTX_free(c);
    return ok;
}

/* in is plain text (encrypt) or base64 text (decrypt); the result is base64 text (encrypt) or plain text (decrypt). */
static int run(JNIEnv *env, const buf *in, jstring key, jstring seed, int encrypt, buf *out) {
    buf raw = {NULL, 0}, mid = {NULL, 0};
    int ok = 0;
    if (!in->b || !key || !seed) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "data, key and seed must not be null");
        return 0;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL), *s = (*env)->GetStringUTFChars(env, seed, NULL);
    if (encrypt) {
        ok = rsa_oaep(in, k, s, 1, &mid);
        if (ok) *out = base64(&mid);
        ok = ok && out->b;
    } else {
        ok = unbase64(in, &raw) && rsa_oaep(&raw, k, s, 0, out);
    }
    if (!ok) fail(env, encrypt ? "cannot encrypt with this public key" : "cannot decrypt with this private key and seed");
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, seed, s);
    free(raw.b);
    free(mid.b);
    return ok;
}

static buf from_bytes(JNIEnv *env, jbyteArray a) {
    buf r = {NULL, 0};
    if (!a) return r;
    r.n = (size_t) (*env)->GetArrayLength(env, a);
    r.b = malloc(r.n + 1);
    if (r.b) (*env)->GetByteArrayRegion(env, a, 0, (jsize) r.n, (jbyte *) r.b);
    return r;
}

static jbyteArray to_bytes(JNIEnv *env, buf b) {
    jbyteArray r = (*env)->NewByteArray(env, (jsize) b.n);
    if (r) (*env)->SetByteArrayRegion(env, r, 0, (jsize) b.n, (jbyte *) b.b);
    free(b.b);
    return r;
}

/* The string's UTF-8 bytes (String.getBytes("UTF-8")). */
static buf from_string(JNIEnv *env, jstring s) {
    buf r = {NULL, 0};
    if (!s) return r;
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID get = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray a = (*env)->CallObjectMethod(env, s, get, (*env)->NewStringUTF(env, "UTF-8"));
    return (*env)->ExceptionCheck(env) ? r : from_bytes(env, a);
}

/* new String(bytes, "UTF-8") */
static jstring to_string(JNIEnv *env, buf b) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (*env)->NewObject(env, cls, init, to_bytes(env, b), (*env)->NewStringUTF(env, "UTF-8"));
}

#define FN(name) Java_com_elvalio_itelmobiledialer_e2eencryption_End2EndEncryption_##name

static int apply(JNIEnv *env, buf in, jstring key, jstring seed, int encrypt, buf *out) {
    int ok = run(env, &in, key, seed, encrypt, out);
    free(in.b);
    return ok;
}

/* One JNI entry point: data read by from, the result made by to. */
#define ENTRY(ret, name, in, from, to, encrypt) \
    JNIEXPORT ret JNICALL FN(name)(JNIEnv *env, jclass c, in data, jstring key, jstring seed) { \
        buf out; \
        return apply(env, from(env, data), key, seed, encrypt, &out) ? to(env, out) : NULL; \
    }

ENTRY(jstring, getEncryptedString, jstring, from_string, to_string, 1)
ENTRY(jstring, getDecryptedString, jstring, from_string, to_string, 0)
ENTRY(jbyteArray, getEncryptedByte, jstring, from_string, to_bytes, 1)
ENTRY(jstring, getDecryptedByte, jbyteArray, from_bytes, to_string, 0)
ENTRY(jbyteArray, encrypt, jbyteArray, from_bytes, to_bytes, 1)
ENTRY(jbyteArray, decrypt, jbyteArray, from_bytes, to_bytes, 0)
