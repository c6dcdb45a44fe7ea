/*
 * ndk_eq: native side of com.evnovio.ud.NdkEqualizer. Each ear's gain curve (dB at the given
 * frequencies, linear in log-frequency between them) becomes a linear-phase FIR filter for
 * 44.1 kHz audio; each block of interleaved stereo samples (left, right) is filtered by it, with
 * the filter history carried from block to block.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SAMPLE_RATE 44100.0
#define TAPS 1023
#define HALF (TAPS / 2)

typedef struct {
    float taps[2][TAPS];
    float history[2][TAPS - 1];
} Equalizer;

static double gainAt(const float *gains, const float *freqs, int count, double f) {
    if (f <= freqs[0]) return gains[0];
    for (int i = 1; i < count; i++) {
        if (f <= freqs[i]) {
            double t = (log(f) - log(freqs[i - 1])) / (log(freqs[i]) - log(freqs[i - 1]));
            return gains[i - 1] + t * (gains[i] - gains[i - 1]);
        }
    }
    return gains[count - 1];
}

/* Frequency sampling of the curve on TAPS points, Hann-windowed. */
static void design(float *taps, const float *gains, const float *freqs, int count) {
    double amp[HALF + 1];
    for (int k = 0; k <= HALF; k++) {
        amp[k] = pow(10.0, gainAt(gains, freqs, count, k * SAMPLE_RATE / TAPS) / 20.0);
    }
    for (int n = 0; n <= HALF; n++) {
        double sum = amp[0];
        for (int k = 1; k <= HALF; k++) {
            sum += 2.0 * amp[k] * cos(2.0 * M_PI * k * (n - HALF) / TAPS);
        }
        double window = 0.5 - 0.5 * cos(2.0 * M_PI * (n + 1) / (TAPS + 1));
        taps[n] = taps[TAPS - 1 - n] = (float) (window * sum / TAPS);
    }
}

static void update(JNIEnv *env, Equalizer *eq, jfloatArray left, jfloatArray right,
                   jfloatArray base, jint size) {
    jfloatArray ears[2] = {left, right};
    jfloat *freqs = (*env)->GetFloatArrayElements(env, base, NULL);
    for (int c = 0; c < 2; c++) {
        jfloat *gains = (*env)->GetFloatArrayElements(env, ears[c], NULL);
        design(eq->taps[c], gains, freqs, size);
        (*env)->ReleaseFloatArrayElements(env, ears[c], gains, JNI_ABORT);
    }
    (*env)->ReleaseFloatArrayElements(env, base, freqs, JNI_ABORT);
}

JNIEXPORT jlong JNICALL Java_com_evnovio_ud_NdkEqualizer_nativeInit(
        JNIEnv *env, jobject self, jfloatArray left, jfloatArray right, jfloatArray base, jint size) {
    Equalizer *eq = calloc(1, sizeof(Equalizer));
    update(env, eq, left, right, base, size);
    return (jlong) (intptr_t) eq;
}

JNIEXPORT jlong JNICALL Java_com_evnovio_ud_NdkEqualizer_nativeRelease(
        JNIEnv *env, jobject self, jlong ptr) {
    free((Equalizer *) (intptr_t) ptr);
    return 0;
}

JNIEXPORT void JNICALL Java_com_evnovio_ud_NdkEqualizer_nativeUpdate(
        JNIEnv *env, jobject self, jlong ptr, jfloatArray left, jfloatArray right,
        jfloatArray base, jint bandCount) {
    update(env, (Equalizer *) (intptr_t) ptr, left, right, base, bandCount);
}

JNIEXPORT void JNICALL Java_com_evnovio_ud_NdkEqualizer_nativeReset(
        JNIEnv *env, jobject self, jlong ptr) {
    Equalizer *eq = (Equalizer *) (intptr_t) ptr;
    memset(eq->history, 0, sizeof(eq->history));
}

JNIEXPORT jshortArray JNICALL Java_com_evnovio_ud_NdkEqualizer_nativeProcess(
        JNIEnv *env, jobject self, jlong ptr, jshortArray samples, jint size) {
    Equalizer *eq = (Equalizer *) (intptr_t) ptr;
    int frames = size / 2;
    jshort *in = (*env)->GetShortArrayElements(env, samples, NULL);
    jshort *out = malloc(sizeof(jshort) * size);
    float *line = malloc(sizeof(float) * (TAPS - 1 + frames));
    for (int c = 0; c < 2; c++) {
        memcpy(line, eq->history[c], sizeof(float) * (TAPS - 1));
        for (int i = 0; i < frames; i++) line[TAPS - 1 + i] = in[2 * i + c];
        for (int i = 0; i < frames; i++) {
            float acc = 0;
            for (int j = 0; j < TAPS; j++) acc += eq->taps[c][j] * line[i + TAPS - 1 - j];
            acc = roundf(acc);
            out[2 * i + c] = (jshort) (acc > 32767 ? 32767 : (acc < -32768 ? -32768 : acc));
        }
        memcpy(eq->history[c], line + frames, sizeof(float) * (TAPS - 1));
    }
    (*env)->ReleaseShortArrayElements(env, samples, in, JNI_ABORT);
    jshortArray result = (*env)->NewShortArray(env, size);
    (*env)->SetShortArrayRegion(env, result, 0, size, out);
    free(line);
    free(out);
    return result;
}
