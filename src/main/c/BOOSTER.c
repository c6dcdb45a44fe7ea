/*
 * BOOSTER: native side of com.evnovio.ud.booster.VolumeBooster. The boost (0..1) raises the level
 * by up to MAX_BOOST_DB; a peak limiter lowers the gain at once wherever a boosted sample would
 * pass CEILING (never below unity) and lets it return over RELEASE_SECONDS, so no 16-bit sample
 * overflows or clips.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define MAX_BOOST_DB 12.0
#define CEILING 32000.0
#define RELEASE_SECONDS 0.1

typedef struct {
    double target;
    double gain;
    double release;
    int channels;
} Booster;

static void configure(Booster *booster, int sampleRate, int channels) {
    booster->release = exp(-1.0 / (RELEASE_SECONDS * sampleRate * channels));
    booster->channels = channels;
}

JNIEXPORT jlong JNICALL Java_com_evnovio_ud_booster_VolumeBooster_nativeCreate(JNIEnv *env, jclass cls) {
    Booster *booster = calloc(1, sizeof(Booster));
    booster->target = booster->gain = 1.0;
    configure(booster, 44100, 1);
    return (jlong) (intptr_t) booster;
}

JNIEXPORT void JNICALL Java_com_evnovio_ud_booster_VolumeBooster_nativeRelease(
        JNIEnv *env, jclass cls, jlong ptr) {
    free((Booster *) (intptr_t) ptr);
}

JNIEXPORT jboolean JNICALL Java_com_evnovio_ud_booster_VolumeBooster_nativeConfigure(
        JNIEnv *env, jclass cls, jlong ptr, jint sampleRate, jint channels) {
    if (sampleRate <= 0 || channels <= 0) return JNI_FALSE;
    configure((Booster *) (intptr_t) ptr, sampleRate, channels);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_evnovio_ud_booster_VolumeBooster_nativeBoost(
        JNIEnv *env, jclass cls, jlong ptr, jfloat boost) {
    double b = boost < 0 ? 0 : (boost > 1 ? 1 : boost);
    ((Booster *) (intptr_t) ptr)->target = pow(10.0, b * MAX_BOOST_DB / 20.0);
}

JNIEXPORT jshortArray JNICALL Java_com_evnovio_ud_booster_VolumeBooster_nativeProcess(
        JNIEnv *env, jclass cls, jlong ptr, jshortArray buffer) {
    Booster *booster = (Booster *) (intptr_t) ptr;
    jsize size = (*env)->GetArrayLength(env, buffer);
    jshort *in = (*env)->GetShortArrayElements(env, buffer, NULL);
    jshort *out = malloc(sizeof(jshort) * size);
    double gain = booster->gain;
    for (jsize i = 0; i < size; i++) {
        gain = booster->target - (booster->target - gain) * booster->release;
        double magnitude = fabs((double) in[i]);
        if (magnitude * gain > CEILING) gain = magnitude > CEILING ? 1.0 : CEILING / magnitude;
        out[i] = (jshort) lrint(in[i] * gain);
    }
    booster->gain = gain;
    (*env)->ReleaseShortArrayElements(env, buffer, in, JNI_ABORT);
    jshortArray result = (*env)->NewShortArray(env, size);
    (*env)->SetShortArrayRegion(env, result, 0, size, out);
    free(out);
    return result;
}
