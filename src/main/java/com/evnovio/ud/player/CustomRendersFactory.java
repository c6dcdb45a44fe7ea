/*
 * Supplies ExoPlayer with its renderers: createRenderers returns a single CustomAudioRenderer
 * whose sink is built from a processor list fixed in the constructor. The list is filled once per
 * factory and handed on, in the order it was filled, each time renderers are created. Every
 * renderer from one factory therefore gets the same processor objects.
 */
package com.evnovio.ud.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class CustomRendersFactory implements RenderersFactory {
    private static final String TAG = "CustomRendersFactory";

    private final Context context;
    /**
     * Audio processors in the order they were added; the list is set up in the constructor and not
     * changed afterwards.
     */
    private final ArrayList<AudioProcessor> mProcessors;

    /** Modes for using extension renderers. */
    public @interface ExtensionRendererMode {}
    /**
     * Do not allow use of extension renderers.
     */
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    /**
     * Allow use of extension renderers.
     */
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    /**
     * Prefer extension renderers.
     */
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public CustomRendersFactory(Context context, AudioProcessor equalizerProcessor) {
        this.context = context;

        // инициализируем процессоры, которые будем использовать для улучшения звука
        mProcessors = new ArrayList<>();
        // Four fresh processors are always added, so the list holds four of them, or five with the
        // caller's one.
        mProcessors.add(new StereoProcessor());
        mProcessors.add(new ResamplerProcessor());
        mProcessors.add(new EqualizerProcessor());
        mProcessors.add(new VolumeBoosterProcessor());

        // A null argument leaves the list at four; a given processor goes last, after the built-in
        // EqualizerProcessor.
        if (equalizerProcessor != null) {
            mProcessors.add(equalizerProcessor);
        }
    }

    @Override
    public Renderer[] createRenderers(
            Handler eventHandler,
            VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener,
            TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput) {
        // Only the event handler and the audio listener are passed on, so the array returned below
        // holds one audio renderer.
        ArrayList<Renderer> renderersList = new ArrayList<>();

        // The list holds four or five processors, which is more than the two-slot array can take,
        // so toArray returns a new array sized to the list.
        buildAudioRenderers(
                context,
                null, // since ExoPlayer 2.14 DRM belongs to the media source
                mProcessors.toArray(new AudioProcessor[2]),
                eventHandler,
                audioRendererEventListener,
                renderersList);

        return renderersList.toArray(new Renderer[0]);
    }

    /**
     * Overridable hook that appends one CustomAudioRenderer to out. It uses the default codec
     * selector, false for playing clear samples without keys, and the device audio capabilities
     * read from context at call time.
     */
    protected void buildAudioRenderers(
            Context context,
            DrmSessionManager drmSessionManager,
            AudioProcessor[] audioProcessors,
            Handler eventHandler,
            AudioRendererEventListener audioRendererEventListener,
            ArrayList<Renderer> out) {
        out.add(
                new CustomAudioRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        drmSessionManager,
                        false,
                        eventHandler,
                        audioRendererEventListener,
                        AudioCapabilities.getCapabilities(context),
                        audioProcessors));
    }
}
