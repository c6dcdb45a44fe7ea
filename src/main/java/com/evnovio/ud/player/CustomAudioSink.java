package com.evnovio.ud.player;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.ForwardingAudioSink;

/**
 * The renderer's sink: ExoPlayer's own sink for the given capabilities, with the processors run in
 * the order given before the audio reaches the AudioTrack.
 */
public class CustomAudioSink extends ForwardingAudioSink {

    public CustomAudioSink(AudioCapabilities audioCapabilities, AudioProcessor... audioProcessors) {
        // Every AudioSink call goes on to this DefaultAudioSink, which gets the processors array
        // in the order given.
        super(new DefaultAudioSink(audioCapabilities, audioProcessors));
    }
}
