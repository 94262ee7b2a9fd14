/* JNI library "speex-resampler" behind com.elvalio.audiocodecs.resampler.SpeexResampler: one speexdsp resampler
 * (Debian's libspeexdsp) per instanceId, kept in a list the native calls look up under a lock. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <speex/speex_resampler.h>

typedef struct Entry {
    int id;
    int channels;
    SpeexResamplerState *st;
    struct Entry *next;
} Entry;

static Entry *entries;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Returns the entry for id with the lock held; the caller unlocks. */
static Entry *find(int id) {
    pthread_mutex_lock(&lock);
    for (Entry *e = entries; e; e = e->next)
        if (e->id == id) return e;
    return NULL;
}

static void destroy(int id) {
    pthread_mutex_lock(&lock);
    for (Entry **p = &entries; *p; p = &(*p)->next) {
        if ((*p)->id == id) {
            Entry *e = *p;
            *p = e->next;
            speex_resampler_destroy(e->st);
            free(e);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

static int throwNew(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
    return -1;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_elvalio_audiocodecs_resampler_SpeexResampler_##name

JNI(jint, nativeCreate)(JNIEnv *env, jobject self, jint id, jint channels, jint inRate, jint outRate, jint quality) {
    int err = RESAMPLER_ERR_SUCCESS;
    SpeexResamplerState *st = speex_resampler_init(channels, inRate, outRate, quality, &err);
    if (!st) return err != RESAMPLER_ERR_SUCCESS ? err : RESAMPLER_ERR_ALLOC_FAILED;
    Entry *e = malloc(sizeof *e);
    if (!e) {
        speex_resampler_destroy(st);
        return RESAMPLER_ERR_ALLOC_FAILED;
    }
    destroy(id);
    e->id = id;
    e->channels = channels;
    e->st = st;
    pthread_mutex_lock(&lock);
    e->next = entries;
    entries = e;
    pthread_mutex_unlock(&lock);
    return RESAMPLER_ERR_SUCCESS;
}

/* Resamples inFrames frames (channels interleaved shorts each) from in[inOff] into at most maxFrames frames at
 * out[outOff] and returns the frames written; with countShorts the counts in and out are shorts instead. */
static jint process(JNIEnv *env, jint id, jshortArray in, jint inOff, jint inFrames,
                    jshortArray out, jint outOff, jint maxFrames, int countShorts) {
    Entry *e = find(id);
    if (!e) {
        pthread_mutex_unlock(&lock);
        return throwNew(env, "java/lang/IllegalStateException", "no native resampler for this instance");
    }
    if (countShorts) { inFrames /= e->channels; maxFrames /= e->channels; }
    jsize inLen = (*env)->GetArrayLength(env, in), outLen = (*env)->GetArrayLength(env, out);
    if (inOff < 0 || inFrames < 0 || outOff < 0 || maxFrames < 0
        || (jlong) inOff + (jlong) inFrames * e->channels > inLen
        || (jlong) outOff + (jlong) maxFrames * e->channels > outLen) {
        pthread_mutex_unlock(&lock);
        return throwNew(env, "java/lang/ArrayIndexOutOfBoundsException", "offset or length outside the buffer");
    }
    jshort *src = (*env)->GetShortArrayElements(env, in, NULL);
    jshort *dst = (*env)->GetShortArrayElements(env, out, NULL);
    spx_uint32_t inCount = inFrames, outCount = maxFrames;
    int err = e->channels == 1
            ? speex_resampler_process_int(e->st, 0, src + inOff, &inCount, dst + outOff, &outCount)
            : speex_resampler_process_interleaved_int(e->st, src + inOff, &inCount, dst + outOff, &outCount);
    int channels = e->channels;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseShortArrayElements(env, out, dst, 0);
    (*env)->ReleaseShortArrayElements(env, in, src, JNI_ABORT);
    if (err != RESAMPLER_ERR_SUCCESS) return -err;
    return countShorts ? (jint) outCount * channels : (jint) outCount;
}

JNI(jint, nativeProcess)(JNIEnv *env, jobject self, jint id, jshortArray in, jint inOff, jint inLen,
                         jshortArray out, jint outOff, jint maxOut) {
    return process(env, id, in, inOff, inLen, out, outOff, maxOut, 1);
}

JNI(jint, nativeProcessInterleaved)(JNIEnv *env, jobject self, jint id, jshortArray in, jint inOff, jint inFrames,
                                    jshortArray out, jint outOff, jint maxFrames) {
    return process(env, id, in, inOff, inFrames, out, outOff, maxFrames, 0);
}

JNI(jint, nativeSetRate)(JNIEnv *env, jobject self, jint id, jint inRate, jint outRate) {
    Entry *e = find(id);
    int r = e ? speex_resampler_set_rate(e->st, inRate, outRate) : RESAMPLER_ERR_BAD_STATE;
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(jint, nativeSetQuality)(JNIEnv *env, jobject self, jint id, jint quality) {
    Entry *e = find(id);
    int r = e ? speex_resampler_set_quality(e->st, quality) : RESAMPLER_ERR_BAD_STATE;
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(void, nativeReset)(JNIEnv *env, jobject self, jint id) {
    Entry *e = find(id);
    if (e) speex_resampler_reset_mem(e->st);
    pthread_mutex_unlock(&lock);
}

JNI(jint, nativeGetInputLatency)(JNIEnv *env, jobject self, jint id) {
    Entry *e = find(id);
    int r = e ? speex_resampler_get_input_latency(e->st) : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(jint, nativeGetOutputLatency)(JNIEnv *env, jobject self, jint id) {
    Entry *e = find(id);
    int r = e ? speex_resampler_get_output_latency(e->st) : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

/* Output samples for inputLength input samples: inputLength * outRate / inRate, rounded up. */
JNI(jint, nativeCalculateOutputLength)(JNIEnv *env, jobject self, jint id, jint inputLength) {
    Entry *e = find(id);
    spx_uint32_t num = 1, den = 1;
    if (e) speex_resampler_get_ratio(e->st, &num, &den);
    pthread_mutex_unlock(&lock);
    return (jint) (((jlong) inputLength * den + num - 1) / num);
}

JNI(void, nativeDestroy)(JNIEnv *env, jobject self, jint id) {
    destroy(id);
}
