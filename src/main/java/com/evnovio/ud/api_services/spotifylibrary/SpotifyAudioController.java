/*
 * Receives PCM samples from the Spotify player, queues them in a ring buffer and plays them
 * through an AudioTrack on one background thread, passing each chunk through a chain of ExoPlayer
 * audio processors when any are given. Each delivery stores the samples and schedules one playback
 * run. When no track exists or the format has changed, it also builds a new track and reconfigures
 * the chain. A playback run writes only whole 2048-sample chunks and removes from the ring buffer
 * just what the output accepted. mPlayingMutex guards the track and the buffer between the
 * playback thread and the stop, flush and format-change paths.
 */
package com.evnovio.ud.api_services.spotifylibrary;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.spotify.sdk.android.player.AudioController;
import com.spotify.sdk.android.player.AudioRingBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

// Audio controller that passes Spotify audio through a chain of audio processors before output
public class SpotifyAudioController implements AudioController {

    public static final int SIZE_BUFFER_NATIVE = 1024;

    /**
     * Scratch chunk that the playback run peeks into; its length, 2048, is also the least a run
     * needs before it plays anything.
     */
    private final short[] pendingSamples = new short[AUDIO_BUFFER_SIZE_FRAMES];

    /**
     * Room for ten chunks, 20480 samples, of queued audio.
     */
    private final int AUDIO_BUFFER_CAPACITY = AUDIO_BUFFER_SIZE_FRAMES * 10;

    private final AudioRingBuffer mAudioBuffer = new AudioRingBuffer(AUDIO_BUFFER_CAPACITY);

    /**
     * One thread, so playback runs never overlap and run in the order deliveries queue them.
     */
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

    /**
     * 6144 bytes covers the 4096 bytes of one 2048-sample 16-bit chunk; it is the chain's input
     * only, as the processors' output buffers stay theirs.
     */
    private ByteBuffer mBuffer = ByteBuffer
            .allocate(AUDIO_BUFFER_SIZE_FRAMES * 3)
            .order(ByteOrder.nativeOrder());

    private final Object mPlayingMutex = new Object();

    private final Runnable mAudioRunnable = () -> {
        // Under the lock, so stop or a flush cannot release the track or clear the buffer between
        // the peek, the write and the remove.
        synchronized (mPlayingMutex) {
            // Peek copies without removing, so samples the output refuses stay queued for the next
            // run.
            int available = mAudioBuffer.peek(pendingSamples);

            // With fewer than 2048 samples queued nothing is played; they wait for later
            // deliveries to fill a chunk.
            if (available == pendingSamples.length) {
                int samplesPlayed = writeSamplesToAudioOutput(pendingSamples, available);
                // Only the count the output accepted is dropped; a result of 0 keeps the whole
                // chunk queued.
                mAudioBuffer.remove(samplesPlayed);
            }
        }
    };

    private AudioTrack mAudioTrack;

    private int mSampleRate;

    private int mChannels;

    private List<AudioProcessor> mProcessors;

    private static final int AUDIO_BUFFER_SIZE_FRAMES = 2048;

    public SpotifyAudioController(AudioProcessor... processors) {
        // Raises the priority of the thread that calls the constructor.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        this.mProcessors = Arrays.asList(processors);
    }

    @Override
    public void start() {
        // Do nothing
    }

    @Override
    public void stop() {
        synchronized (mPlayingMutex) {
            if (mAudioTrack != null) {
                // Pausing and flushing before release drops pending output; the null makes the
                // next delivery create a new track.
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.release();
                mAudioTrack = null;
            }

            for (AudioProcessor processor : mProcessors) {
                processor.isEnded();
            }
        }
    }

    @Override
    public int onAudioDataDelivered(
            short[] samples,
            int sampleCount,
            int sampleRate,
            int channels) {
        // The track was built for the previous format; it is released under the lock so a playback
        // run cannot write to it meanwhile.
        if (mAudioTrack != null && (mSampleRate != sampleRate || mChannels != channels)) {
            // We need to reinit audio track because the input stream audio format has changed
            synchronized (mPlayingMutex) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }

        this.mSampleRate = sampleRate;
        this.mChannels = channels;
        // The processor chain is configured only here, whenever a new track is created, so a
        // format change reconfigures it as well.
        if (mAudioTrack == null) {
            createAudioTrack(sampleRate, channels);

            try {
                AudioProcessor processor = mProcessors.isEmpty() ? null : mProcessors.get(0);

                if (processor != null) {
                    // Only the first processor gets the raw Spotify format, 16-bit PCM at the
                    // delivered rate and channel count. A flush applies each new configuration.
                    AudioProcessor.AudioFormat format = processor.configure(
                            new AudioProcessor.AudioFormat(mSampleRate, channels, C.ENCODING_PCM_16BIT));
                    processor.flush();

                    // each processor takes the output format of the previous one
                    for (int i = 1; i < mProcessors.size(); i++) {
                        AudioProcessor nextProcessor = mProcessors.get(i);

                        format = nextProcessor.configure(format);
                        nextProcessor.flush();
                    }
                }
            } catch (AudioProcessor.UnhandledAudioFormatException e) {
                // A format the chain cannot handle ends the delivery with an unchecked exception.
                throw new RuntimeException(e);
            }
        }

        // The track may have been stopped elsewhere; delivery restarts it. A track that failed to
        // initialise is tried again on the next delivery.
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            mAudioTrack.play();
        }

        try {
            // Queued before this delivery's samples are written, so the run may see the buffer
            // without them; later runs pick them up.
            mExecutorService.execute(mAudioRunnable);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

        // The count the ring buffer reports as written is what the player is told was taken.
        return mAudioBuffer.write(samples, sampleCount);
    }

    @Override
    public void onAudioFlush() {
        synchronized (mPlayingMutex) {
            if (mProcessors != null) {
                for (AudioProcessor processor : mProcessors) {
                    processor.flush();
                }
            }

            if (mAudioTrack != null) {
                mAudioTrack.flush();
            }

            mAudioBuffer.clear();
        }
    }

    @Override
    public void onAudioPaused() {
        if (mAudioTrack != null) {
            mAudioTrack.pause();
        }

        // Pausing also drops all queued audio and processor state, so resuming plays only newly
        // delivered samples.
        onAudioFlush();
    }

    @Override
    public void onAudioResumed() {
        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    public int getAudioSession() {
        if (mAudioTrack != null) {
            return mAudioTrack.getAudioSessionId();
        }

        // -1 while no track exists.
        return -1;
    }

    private void createAudioTrack(int sampleRate, int channels) {
        int channelConfig;
        // Only mono and stereo map to an output channel mask; 0 channels or more than 2 throw.
        if (channels == 0) {
            throw new IllegalStateException("Input source has 0 channels");
        } else if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            throw new IllegalArgumentException("Unsupported input source has "
                    + channels
                    + " channels");
        }

        // The track's buffer is the platform minimum for this rate and mask in 16-bit PCM.
        int minBufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        synchronized (mPlayingMutex) {
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize,
                    AudioTrack.MODE_STREAM);
            // A track that failed to initialise is released and left null so the next delivery
            // builds another.
            if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                mAudioTrack.play();
            } else {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    private int writeSamplesToAudioOutput(short[] samples, int sampleCount) {
        if (mProcessors.isEmpty()) {
            // Without processors the chunk goes straight to the track, whose write returns the
            // count of samples taken.
            return isAudioTrackPlaying()
                    ? mAudioTrack.write(samples, 0, sampleCount)
                    : 0;
        } else {
            try {
                ((Buffer) mBuffer).clear();
                // A native-order view of mBuffer; after the put and flip its limit is the sample
                // count, so the byte limit is twice that, e.g. 2048 samples give 4096 bytes.
                ShortBuffer shortBuffer = mBuffer.asShortBuffer();
                shortBuffer.put(samples, 0, sampleCount);
                ((Buffer) shortBuffer).flip();
                ((Buffer) mBuffer).limit(shortBuffer.limit() * 2);

                ByteBuffer buffer = mBuffer;
                // Each processor's output buffer becomes the next one's input; the last output is
                // what gets played.
                for (AudioProcessor processor : mProcessors) {
                    processor.queueInput(buffer);
                    buffer = processor.getOutput();
                }

                // Blocking write of the final bytes; dividing by 2 turns the byte count into
                // 16-bit samples to remove from the ring buffer.
                return isAudioTrackPlaying()
                        ? mAudioTrack.write(buffer, buffer.limit(), AudioTrack.WRITE_BLOCKING) / 2
                        : 0;
            } catch (Exception e) {
                // Any failure is printed and reported as 0 samples played, so the chunk stays
                // queued.
                e.printStackTrace();
            }

            return 0;
        }
    }

    private boolean isAudioTrackPlaying() {
        // Writes happen only while the track is playing; a paused or missing track reports 0
        // samples and leaves the queue intact.
        return mAudioTrack != null
                && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }
}
