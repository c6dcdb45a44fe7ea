/*
 * Builds an audio renderer on ExoPlayer's MediaCodecAudioRenderer, with each constructor passing
 * the context and codec selector up to it. The constructors that take a handler and listener pass
 * those up too. One of the two widest takes an audio sink as given; the other builds a
 * CustomAudioSink from audio capabilities and processors and then calls the first.
 */
package com.evnovio.ud.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

/**
 * Audio renderer built on the ExoPlayer MediaCodec renderer; the constructors only forward to the
 * superclass, except the one that builds the sink from processors. Since ExoPlayer 2.14 DRM
 * belongs to the media source: drmSessionManager and playClearSamplesWithoutKeys go unused.
 */
public class CustomAudioRenderer extends MediaCodecAudioRenderer {
    private static final String TAG = "CustomAudioRenderer";

    /**
     * Leaves the event handler, listener and sink to the superclass's own defaults.
     */
    public CustomAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector) {
        super(context, mediaCodecSelector);
    }

    public CustomAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys) {
        super(context, mediaCodecSelector);
    }

    public CustomAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, Handler eventHandler, AudioRendererEventListener eventListener) {
        super(context, mediaCodecSelector, eventHandler, eventListener);
    }

    public CustomAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, AudioRendererEventListener eventListener) {
        super(context, mediaCodecSelector, eventHandler, eventListener);
    }

    /**
     * The varargs processors reach the renderer only through the new CustomAudioSink, while the
     * DRM arguments go on to the next constructor, which drops them as well.
     */
    public CustomAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, AudioRendererEventListener eventListener, AudioCapabilities audioCapabilities, AudioProcessor... audioProcessors) {
        this(context, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, new CustomAudioSink(audioCapabilities, audioProcessors));
    }

    /**
     * This is the only constructor that hands the superclass a sink chosen by the caller.
     */
    public CustomAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, AudioRendererEventListener eventListener, AudioSink audioSink) {
        super(context, mediaCodecSelector, eventHandler, eventListener, audioSink);
    }
}
