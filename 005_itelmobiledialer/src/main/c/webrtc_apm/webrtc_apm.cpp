/* JNI library "webrtc_apm" behind com.elvalio.webrtc.apm.{WebRTCApm,WebRTCAgc}: Debian's webrtc-audio-processing.
 * WebRTCApm cleans the captured audio (noise suppression, echo cancellation with the played audio as reference,
 * automatic gain, high-pass filter, after a fixed pre-gain); WebRTCAgc levels the played audio with the digital
 * adaptive gain control. This version of the module has one gain controller: both AGC1 and AGC2 use it in its
 * digital adaptive mode (no analog microphone gain on a phone). Each Java instance holds the address of its own
 * processor; audio goes through in 10 ms frames, a tail shorter than 10 ms is left as it is. */
#include <jni.h>
#include <string.h>
#include <webrtc/modules/audio_processing/include/audio_processing.h>
#include <webrtc/modules/interface/module_common_types.h>

using webrtc::AudioFrame;
using webrtc::AudioProcessing;
using webrtc::GainControl;

namespace {

struct Apm {
    AudioProcessing *apm;
    int rate;
    float preGain;
};

Apm *create(int rate) {
    webrtc::Config config;
    // the capture-to-playout delay of the device is not known: let the echo canceller find it
    config.Set<webrtc::DelayAgnostic>(new webrtc::DelayAgnostic(true));
    config.Set<webrtc::ExtendedFilter>(new webrtc::ExtendedFilter(true));
    AudioProcessing *apm = AudioProcessing::Create(config);
    if (!apm) return nullptr;
    if (apm->Initialize(rate, rate, rate, AudioProcessing::kMono, AudioProcessing::kMono, AudioProcessing::kMono)
        != AudioProcessing::kNoError) {
        delete apm;
        return nullptr;
    }
    return new Apm{apm, rate, 1.0f};
}

int adaptiveDigital(AudioProcessing *apm) {
    GainControl *agc = apm->gain_control();
    int r = agc->set_mode(GainControl::kAdaptiveDigital);
    if (r == AudioProcessing::kNoError) r = agc->set_target_level_dbfs(3);
    if (r == AudioProcessing::kNoError) r = agc->set_compression_gain_db(9);
    if (r == AudioProcessing::kNoError) r = agc->enable_limiter(true);
    if (r == AudioProcessing::kNoError) r = agc->Enable(true);
    return r;
}

/* Runs each whole 10 ms frame of audio[offset, offset+length) through process (capture) or reverse (far end). */
int frames(JNIEnv *env, Apm *a, jshortArray audio, jint offset, jint length, bool capture) {
    if (!a || !audio) return AudioProcessing::kNullPointerError;
    if (offset < 0 || length < 0 || (jlong) offset + length > env->GetArrayLength(audio))
        return AudioProcessing::kBadParameterError;
    int n = a->rate / 100, r = AudioProcessing::kNoError;
    jshort *pcm = env->GetShortArrayElements(audio, nullptr) + offset;
    AudioFrame frame;
    for (jint off = 0; off + n <= length && r == AudioProcessing::kNoError; off += n) {
        frame.sample_rate_hz_ = a->rate;
        frame.samples_per_channel_ = n;
        frame.num_channels_ = 1;
        if (capture && a->preGain != 1.0f) {
            for (int i = 0; i < n; i++) {
                float s = pcm[off + i] * a->preGain;
                frame.data_[i] = s > 32767 ? 32767 : s < -32768 ? -32768 : (int16_t) s;
            }
        } else {
            memcpy(frame.data_, pcm + off, n * sizeof(int16_t));
        }
        if (capture) {
            a->apm->set_stream_delay_ms(0);
            r = a->apm->ProcessStream(&frame);
            memcpy(pcm + off, frame.data_, n * sizeof(int16_t));
        } else {
            r = a->apm->AnalyzeReverseStream(&frame);
        }
    }
    env->ReleaseShortArrayElements(audio, pcm - offset, capture ? 0 : JNI_ABORT);
    return r;
}

Apm *of(jlong handle) { return reinterpret_cast<Apm *>(handle); }

void destroy(jlong handle) {
    Apm *a = of(handle);
    if (!a) return;
    delete a->apm;
    delete a;
}

}  // namespace

#define APM(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_elvalio_webrtc_apm_WebRTCApm_##name
#define AGC(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_elvalio_webrtc_apm_WebRTCAgc_##name

APM(jlong, create)(JNIEnv *env, jclass cls, jint rate) {
    return reinterpret_cast<jlong>(create(rate));
}

/* Mobile AEC (AECM) replaces the full echo canceller when asked for: the module runs one of them at a time. */
APM(jint, configure)(JNIEnv *env, jclass cls, jlong handle, jboolean ns, jboolean aec, jboolean mobileAec,
                     jboolean agc1, jboolean agc2, jboolean hpf, jfloat preGain) {
    Apm *a = of(handle);
    if (!a) return AudioProcessing::kNullPointerError;
    AudioProcessing *apm = a->apm;
    a->preGain = preGain > 0 ? preGain : 1.0f;
    int r = apm->noise_suppression()->set_level(webrtc::NoiseSuppression::kHigh);
    if (r == AudioProcessing::kNoError) r = apm->noise_suppression()->Enable(ns);
    if (r == AudioProcessing::kNoError) r = apm->echo_cancellation()->Enable(false);
    if (r == AudioProcessing::kNoError) r = apm->echo_control_mobile()->Enable(false);
    if (r == AudioProcessing::kNoError && mobileAec) r = apm->echo_control_mobile()->Enable(true);
    else if (r == AudioProcessing::kNoError && aec) r = apm->echo_cancellation()->Enable(true);
    if (r == AudioProcessing::kNoError && (agc1 || agc2)) r = adaptiveDigital(apm);
    if (r == AudioProcessing::kNoError) r = apm->high_pass_filter()->Enable(hpf);
    return r;
}

APM(jint, process)(JNIEnv *env, jclass cls, jlong handle, jshortArray audio, jint offset, jint length) {
    return frames(env, of(handle), audio, offset, length, true);
}

APM(jint, analyzeReverse)(JNIEnv *env, jclass cls, jlong handle, jshortArray audio, jint offset, jint length) {
    return frames(env, of(handle), audio, offset, length, false);
}

APM(void, destroy)(JNIEnv *env, jclass cls, jlong handle) {
    destroy(handle);
}

AGC(jlong, create)(JNIEnv *env, jclass cls, jint rate) {
    Apm *a = create(rate);
    if (a && adaptiveDigital(a->apm) != AudioProcessing::kNoError) {
        destroy(reinterpret_cast<jlong>(a));
        a = nullptr;
    }
    return reinterpret_cast<jlong>(a);
}

AGC(jint, process)(JNIEnv *env, jclass cls, jlong handle, jshortArray audio, jint offset, jint length) {
    return frames(env, of(handle), audio, offset, length, true);
}

AGC(void, destroy)(JNIEnv *env, jclass cls, jlong handle) {
    destroy(handle);
}
