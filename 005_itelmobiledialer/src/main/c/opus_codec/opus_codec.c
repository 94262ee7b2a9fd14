/* JNI library "opus_codec" behind media.OPUSInterface (encoder + decoder) and media.codec.opus.{OPUSDecoder,
 * OPUSEncoder}: Debian's libopus. Each Java instance passes its classID; the native state is kept per class and id
 * in a list the calls look up under a lock (ids of the three classes are counted apart, so the class is part of
 * the key). Decoding writes at out[0] (or outOff) at most outLen samples, the whole array when outLen is 0 or less.
 * A lost packet is rebuilt from the in-band FEC of the packet that follows it (its duration), or concealed (PLC)
 * when no packet is given. libopus 1.3 has no DRED: several lost packets are concealed, the last of them rebuilt
 * from FEC, and then the packet itself is decoded. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <opus.h>

enum Kind { IFACE, DEC, ENC };

typedef struct Entry {
    int kind, id, rate, lastFrame;
    OpusEncoder *enc;
    OpusDecoder *dec;
    struct Entry *next;
} Entry;

static Entry *entries;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Returns the entry with the lock held; the caller unlocks. */
static Entry *find(int kind, int id) {
    pthread_mutex_lock(&lock);
    for (Entry *e = entries; e; e = e->next)
        if (e->kind == kind && e->id == id) return e;
    return NULL;
}

static void destroy(int kind, int id) {
    pthread_mutex_lock(&lock);
    for (Entry **p = &entries; *p; p = &(*p)->next) {
        Entry *e = *p;
        if (e->kind == kind && e->id == id) {
            *p = e->next;
            if (e->enc) opus_encoder_destroy(e->enc);
            if (e->dec) opus_decoder_destroy(e->dec);
            free(e);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

static int create(int kind, int id, int rate, int bitRate, int wantEnc, int wantDec) {
    int err = OPUS_OK;
    Entry *e = calloc(1, sizeof *e);
    if (!e) return OPUS_ALLOC_FAIL;
    e->kind = kind;
    e->id = id;
    e->rate = rate;
    e->lastFrame = rate / 50;
    if (wantEnc) {
        e->enc = opus_encoder_create(rate, 1, OPUS_APPLICATION_VOIP, &err);
        if (e->enc && bitRate > 0) opus_encoder_ctl(e->enc, OPUS_SET_BITRATE(bitRate));
        if (e->enc) opus_encoder_ctl(e->enc, OPUS_SET_INBAND_FEC(1));
    }
    if (wantDec && err == OPUS_OK) e->dec = opus_decoder_create(rate, 1, &err);
    if (err != OPUS_OK) {
        if (e->enc) opus_encoder_destroy(e->enc);
        if (e->dec) opus_decoder_destroy(e->dec);
        free(e);
        return err;
    }
    destroy(kind, id);
    pthread_mutex_lock(&lock);
    e->next = entries;
    entries = e;
    pthread_mutex_unlock(&lock);
    return OPUS_OK;
}

static jint fail(JNIEnv *env, const char *cls, const char *msg) {
    pthread_mutex_unlock(&lock);
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
    return OPUS_BAD_ARG;
}

static jint encode(JNIEnv *env, int kind, int id, jshortArray in, jint off, jint length,
                   jbyteArray out, jint outOff, jint bitRate) {
    Entry *e = find(kind, id);
    if (!e || !e->enc) return fail(env, "java/lang/IllegalStateException", "no opus encoder for this instance");
    jsize inLen = (*env)->GetArrayLength(env, in), outLen = (*env)->GetArrayLength(env, out);
    if (off < 0 || length < 0 || (jlong) off + length > inLen || outOff < 0 || outOff >= outLen)
        return fail(env, "java/lang/ArrayIndexOutOfBoundsException", "offset or length outside the buffer");
    if (bitRate > 0) opus_encoder_ctl(e->enc, OPUS_SET_BITRATE(bitRate));
    jshort *pcm = (*env)->GetShortArrayElements(env, in, NULL);
    jbyte *bytes = (*env)->GetByteArrayElements(env, out, NULL);
    int n = opus_encode(e->enc, pcm + off, length, (unsigned char *) bytes + outOff, outLen - outOff);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, out, bytes, 0);
    (*env)->ReleaseShortArrayElements(env, in, pcm, JNI_ABORT);
    return n;
}

/* fec: 0 decodes the packet, 1 rebuilds the packet before it from its FEC (that packet's duration). No packet:
 * conceals `samples` samples (the last decoded frame's duration when samples <= 0). Returns samples or an error. */
static int decodeOne(Entry *e, const unsigned char *packet, int len, jshort *pcm, int room, int fec, int samples) {
    int n = room;
    if (!packet || len <= 0) {
        n = samples > 0 ? samples : e->lastFrame;
        return opus_decode(e->dec, NULL, 0, pcm, n < room ? n : room, 0);
    }
    if (fec) {
        n = opus_decoder_get_nb_samples(e->dec, packet, len);
        if (n > room) n = room;
        if (n <= 0) return n < 0 ? n : OPUS_BUFFER_TOO_SMALL;
    }
    int r = opus_decode(e->dec, packet, len, pcm, n, fec);
    if (r > 0 && !fec) e->lastFrame = r;
    return r;
}

enum Mode { DECODE, FEC, CONCEAL, RECOVER };

/* Decodes into out[outOff...], at most outLen samples (the rest of the array when outLen <= 0). RECOVER: arg
 * packets were lost before this one: all but the last concealed, the last rebuilt from FEC, then this one decoded;
 * CONCEAL: arg samples concealed. */
static jint decode(JNIEnv *env, int kind, int id, jbyteArray in, jint off, jint len, jshortArray out, jint outOff,
                   jint outLen, enum Mode mode, int arg) {
    Entry *e = find(kind, id);
    if (!e || !e->dec) return fail(env, "java/lang/IllegalStateException", "no opus decoder for this instance");
    jsize size = (*env)->GetArrayLength(env, out);
    if (outOff < 0 || outOff > size || (in && (off < 0 || len < 0 || (jlong) off + len > (*env)->GetArrayLength(env, in))))
        return fail(env, "java/lang/ArrayIndexOutOfBoundsException", "offset or length outside the buffer");
    int room = size - outOff;
    if (outLen > 0 && outLen < room) room = outLen;
    jshort *pcm = (*env)->GetShortArrayElements(env, out, NULL) + outOff;
    jbyte *bytes = in && len > 0 ? (*env)->GetByteArrayElements(env, in, NULL) : NULL;
    const unsigned char *packet = bytes ? (const unsigned char *) bytes + off : NULL;
    int r = 0, done = 0;
    if (mode == CONCEAL) {
        r = decodeOne(e, NULL, 0, pcm, room, 0, arg);
    } else if (mode == RECOVER) {
        int frame = packet ? opus_decoder_get_nb_samples(e->dec, packet, len) : 0;
        for (int i = 0; i < arg && r >= 0; i++) {
            r = i < arg - 1 ? decodeOne(e, NULL, 0, pcm + done, room - done, 0, frame)
                            : decodeOne(e, packet, len, pcm + done, room - done, 1, 0);
            if (r > 0) done += r;
        }
        if (r >= 0) r = decodeOne(e, packet, len, pcm + done, room - done, 0, 0);
        if (r >= 0) r += done;
    } else {
        r = decodeOne(e, packet, len, pcm, room, mode == FEC, 0);
    }
    pthread_mutex_unlock(&lock);
    if (bytes) (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, out, pcm - outOff, 0);
    return r;
}

/* media.OPUSInterface */
#define IFACE_JNI(ret, name) JNIEXPORT ret JNICALL Java_com_elvalio_itelmobiledialer_media_OPUSInterface_##name

IFACE_JNI(void, open)(JNIEnv *env, jobject self, jint id, jint rate, jint bitRate, jint framePerPacket) {
    int err = create(IFACE, id, rate, bitRate, 1, 1);
    if (err != OPUS_OK) {
        jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (c) (*env)->ThrowNew(env, c, opus_strerror(err));
    }
}

IFACE_JNI(jint, encode)(JNIEnv *env, jobject self, jint id, jshortArray in, jint length, jbyteArray out) {
    return encode(env, IFACE, id, in, 0, length, out, 0, 0);
}

IFACE_JNI(jint, encodeForBitrate)(JNIEnv *env, jobject self, jint id, jshortArray in, jint length, jbyteArray out,
                                  jint bitRate) {
    return encode(env, IFACE, id, in, 0, length, out, 0, bitRate);
}

IFACE_JNI(jint, decode)(JNIEnv *env, jobject self, jint id, jbyteArray in, jint off, jint len, jshortArray out,
                        jint outLen) {
    return decode(env, IFACE, id, in, off, len, out, 0, outLen, DECODE, 0);
}

IFACE_JNI(jint, decodeLostPacket)(JNIEnv *env, jobject self, jint id, jbyteArray in, jint off, jint len,
                                  jshortArray out, jint outLen) {
    return decode(env, IFACE, id, in, off, len, out, 0, outLen, FEC, 0);
}

IFACE_JNI(void, close)(JNIEnv *env, jobject self, jint id) {
    destroy(IFACE, id);
}

/* media.codec.opus.OPUSDecoder */
#define DEC_JNI(ret, name) JNIEXPORT ret JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSDecoder_##name

DEC_JNI(void, open)(JNIEnv *env, jobject self, jint id, jint rate) {
    int err = create(DEC, id, rate, 0, 0, 1);
    if (err != OPUS_OK) {
        jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (c) (*env)->ThrowNew(env, c, opus_strerror(err));
    }
}

DEC_JNI(jint, decode)(JNIEnv *env, jobject self, jint id, jbyteArray in, jint off, jint len, jshortArray out,
                      jint outLen) {
    return decode(env, DEC, id, in, off, len, out, 0, outLen, DECODE, 0);
}

/* The older codec's packets are plain Opus packets as well; nothing in the app tells them apart. */
DEC_JNI(jint, decodeOld)(JNIEnv *env, jobject self, jint id, jbyteArray in, jint off, jint len, jshortArray out,
                         jint outLen) {
    return decode(env, DEC, id, in, off, len, out, 0, outLen, DECODE, 0);
}

DEC_JNI(jint, decodeLostPacket)(JNIEnv *env, jobject self, jint id, jbyteArray in, jint off, jint len,
                                jshortArray out, jint outLen) {
    return decode(env, DEC, id, in, off, len, out, 0, outLen, FEC, 0);
}

DEC_JNI(jint, decodeDred)(JNIEnv *env, jobject self, jint id, jbyteArray in, jint off, jint len, jshortArray out,
                          jint outOff, jint packets) {
    return decode(env, DEC, id, in, off, len, out, outOff, 0, RECOVER, packets);
}

DEC_JNI(jint, conceal)(JNIEnv *env, jobject self, jint id, jshortArray out, jint outOff, jint samples) {
    return decode(env, DEC, id, NULL, 0, 0, out, outOff, 0, CONCEAL, samples);
}

DEC_JNI(void, reset)(JNIEnv *env, jobject self, jint id) {
    Entry *e = find(DEC, id);
    if (e && e->dec) opus_decoder_ctl(e->dec, OPUS_RESET_STATE);
    pthread_mutex_unlock(&lock);
}

DEC_JNI(void, close)(JNIEnv *env, jobject self, jint id) {
    destroy(DEC, id);
}

/* media.codec.opus.OPUSEncoder */
#define ENC_JNI(ret, name) JNIEXPORT ret JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSEncoder_##name

ENC_JNI(jint, open)(JNIEnv *env, jobject self, jint id, jint rate, jint bitRate, jint complexity, jint lossPercent) {
    int err = create(ENC, id, rate, bitRate, 1, 0);
    if (err != OPUS_OK) return err;
    Entry *e = find(ENC, id);
    opus_encoder_ctl(e->enc, OPUS_SET_COMPLEXITY(complexity));
    opus_encoder_ctl(e->enc, OPUS_SET_PACKET_LOSS_PERC(lossPercent));
    pthread_mutex_unlock(&lock);
    return OPUS_OK;
}

ENC_JNI(jint, encode)(JNIEnv *env, jobject self, jint id, jshortArray in, jint off, jint length, jbyteArray out,
                      jint outOff) {
    return encode(env, ENC, id, in, off, length, out, outOff, 0);
}

ENC_JNI(jint, setBitRate)(JNIEnv *env, jobject self, jint id, jint bitRate) {
    Entry *e = find(ENC, id);
    int r = e ? opus_encoder_ctl(e->enc, OPUS_SET_BITRATE(bitRate)) : OPUS_INVALID_STATE;
    pthread_mutex_unlock(&lock);
    return r;
}

ENC_JNI(jint, setPacketLoss)(JNIEnv *env, jobject self, jint id, jint percent) {
    Entry *e = find(ENC, id);
    int r = e ? opus_encoder_ctl(e->enc, OPUS_SET_PACKET_LOSS_PERC(percent)) : OPUS_INVALID_STATE;
    pthread_mutex_unlock(&lock);
    return r;
}

ENC_JNI(void, close)(JNIEnv *env, jobject self, jint id) {
    destroy(ENC, id);
}
