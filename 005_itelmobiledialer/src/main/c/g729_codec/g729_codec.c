/* JNI library "g729_codec" behind media.codec.g729.{G729Decoder,G729Encoder}: G.729 Annex A/B of Debian's bcg729.
 * One 10 ms frame at a time, 8 kHz: 80 samples <-> 10 bytes (speech) or 2 bytes (Annex B SID, comfort noise).
 * Each Java instance holds the address of its own channel context. */
#include <jni.h>
#include <stdint.h>
#include <bcg729/decoder.h>
#include <bcg729/encoder.h>

#define FRAME 80

static int outside(JNIEnv *env, jarray a, jint off, jint len) {
    if (a && off >= 0 && len >= 0 && (jlong) off + len <= (*env)->GetArrayLength(env, a)) return 0;
    jclass c = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
    if (c) (*env)->ThrowNew(env, c, "offset or length outside the buffer");
    return 1;
}

#define DEC_JNI(ret, name) JNIEXPORT ret JNICALL Java_com_elvalio_itelmobiledialer_media_codec_g729_G729Decoder_##name

DEC_JNI(jlong, create)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) initBcg729DecoderChannel();
}

/* len 10: speech frame, 2: SID frame, 0: lost frame (concealed). Writes 80 samples at out[pos]. */
DEC_JNI(jint, decodeFrame)(JNIEnv *env, jclass cls, jlong ctx, jbyteArray in, jint off, jint len, jshortArray out,
                           jint pos) {
    if (!ctx) return -1;
    if ((len > 0 && outside(env, in, off, len)) || outside(env, out, pos, FRAME)) return -1;
    uint8_t bits[10] = {0};
    if (len > 0) (*env)->GetByteArrayRegion(env, in, off, len > 10 ? 10 : len, (jbyte *) bits);
    int16_t pcm[FRAME];
    bcg729Decoder((bcg729DecoderChannelContextStruct *) (intptr_t) ctx, bits, (uint8_t) (len > 10 ? 10 : len),
                  len == 0, len > 0 && len < 10, 0, pcm);
    (*env)->SetShortArrayRegion(env, out, pos, FRAME, pcm);
    return FRAME;
}

DEC_JNI(void, destroy)(JNIEnv *env, jclass cls, jlong ctx) {
    if (ctx) closeBcg729DecoderChannel((bcg729DecoderChannelContextStruct *) (intptr_t) ctx);
}

#define ENC_JNI(ret, name) JNIEXPORT ret JNICALL Java_com_elvalio_itelmobiledialer_media_codec_g729_G729Encoder_##name

ENC_JNI(jlong, create)(JNIEnv *env, jclass cls, jboolean vad) {
    return (jlong) (intptr_t) initBcg729EncoderChannel(vad ? 1 : 0);
}

/* Encodes 80 samples at in[off] into out[outOff]; returns 10 (speech), 2 (SID) or 0 (nothing to send, Annex B). */
ENC_JNI(jint, encodeFrame)(JNIEnv *env, jclass cls, jlong ctx, jshortArray in, jint off, jbyteArray out,
                           jint outOff) {
    if (!ctx || outside(env, in, off, FRAME)) return -1;
    int16_t pcm[FRAME];
    uint8_t bits[10];
    uint8_t len = 0;
    (*env)->GetShortArrayRegion(env, in, off, FRAME, pcm);
    bcg729Encoder((bcg729EncoderChannelContextStruct *) (intptr_t) ctx, pcm, bits, &len);
    if (len > 0) {
        if (outside(env, out, outOff, len)) return -1;
        (*env)->SetByteArrayRegion(env, out, outOff, len, (jbyte *) bits);
    }
    return len;
}

ENC_JNI(void, destroy)(JNIEnv *env, jclass cls, jlong ctx) {
    if (ctx) closeBcg729EncoderChannel((bcg729EncoderChannelContextStruct *) (intptr_t) ctx);
}
