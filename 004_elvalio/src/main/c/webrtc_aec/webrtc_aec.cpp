/* JNI library "webrtc_aec" behind media.codec.WebRTCEchoCanceller: the echo canceller of Debian's
 * webrtc-audio-processing. The Java class keeps one canceller at a time, so the native side holds one too.
 * feedPlayerDataPJ gives it what the player plays (far end), cancelEchoDataPJ removes that echo from what the
 * microphone recorded, in place. Both work in 10 ms frames; a tail shorter than 10 ms is left as it is.
 * attenuation is the call volume (0..maxVolume given at initialization): the louder the speaker plays, the stronger
 * the echo suppression. */
#include <jni.h>
#include <mutex>
#include <string.h>
#include <webrtc/modules/audio_processing/include/audio_processing.h>
#include <webrtc/modules/interface/module_common_types.h>

using webrtc::AudioFrame;
using webrtc::AudioProcessing;
using webrtc::EchoCancellation;

static std::mutex lock;
static AudioProcessing *apm;
static int rate, delayMs, maxVolume;

static void setLevel(int attenuation) {
    int level = maxVolume > 0 ? attenuation * 3 / (maxVolume + 1) : 1;
    if (level < 0) level = 0;
    if (level > 2) level = 2;
    apm->echo_cancellation()->set_suppression_level(static_cast<EchoCancellation::SuppressionLevel>(level));
}

/* Runs step on each whole 10 ms frame of audio, copying the frame back when write is set; returns the first error. */
template <typename Step>
static int frames(JNIEnv *env, jshortArray audio, bool write, Step step) {
    if (!apm || !audio) return AudioProcessing::kNullPointerError;
    jsize len = env->GetArrayLength(audio);
    int n = rate / 100, r = AudioProcessing::kNoError;
    jshort *pcm = env->GetShortArrayElements(audio, nullptr);
    AudioFrame frame;
    for (jsize off = 0; off + n <= len && r == AudioProcessing::kNoError; off += n) {
        frame.sample_rate_hz_ = rate;
        frame.samples_per_channel_ = n;
        frame.num_channels_ = 1;
        memcpy(frame.data_, pcm + off, n * sizeof(int16_t));
        r = step(&frame);
        if (write) memcpy(pcm + off, frame.data_, n * sizeof(int16_t));
    }
    env->ReleaseShortArrayElements(audio, pcm, write ? 0 : JNI_ABORT);
    return r;
}

#define JNI(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_elvalio_itelmobiledialer_media_codec_WebRTCEchoCanceller_##name

JNI(jint, initializeAECPJ)(JNIEnv *env, jobject self, jint sampleRate, jint delay, jint maxVol) {
    std::lock_guard<std::mutex> g(lock);
    delete apm;
    apm = AudioProcessing::Create();
    if (!apm) return AudioProcessing::kCreationFailedError;
    rate = sampleRate;
    delayMs = delay;
    maxVolume = maxVol;
    int r = apm->Initialize(rate, rate, rate, AudioProcessing::kMono, AudioProcessing::kMono, AudioProcessing::kMono);
    if (r == AudioProcessing::kNoError) r = apm->echo_cancellation()->Enable(true);
    if (r != AudioProcessing::kNoError) {
        delete apm;
        apm = nullptr;
    }
    return r;
}

JNI(void, destroy)(JNIEnv *env, jobject self) {
    std::lock_guard<std::mutex> g(lock);
    delete apm;
    apm = nullptr;
}

JNI(void, resetEchoCancellerPJ)(JNIEnv *env, jobject self) {
    std::lock_guard<std::mutex> g(lock);
    if (apm) apm->Initialize();
}

JNI(jint, feedPlayerDataPJ)(JNIEnv *env, jobject self, jshortArray audio, jint attenuation) {
    std::lock_guard<std::mutex> g(lock);
    if (apm) setLevel(attenuation);
    return frames(env, audio, false, [](AudioFrame *f) { return apm->AnalyzeReverseStream(f); });
}

JNI(void, cancelEchoDataPJ)(JNIEnv *env, jobject self, jshortArray audio, jint attenuation) {
    std::lock_guard<std::mutex> g(lock);
    if (apm) setLevel(attenuation);
    frames(env, audio, true, [](AudioFrame *f) {
        apm->set_stream_delay_ms(delayMs);
        return apm->ProcessStream(f);
    });
}
