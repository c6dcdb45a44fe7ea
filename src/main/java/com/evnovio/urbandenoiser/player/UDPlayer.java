/*
 * Plays a local audio track through AudioTrack while recording the microphone with AudioRecord,
 * handing both to worker threads that decode and process audio. play() builds the extractor,
 * decoder, output track and recorder in settingsMedia(), then starts a DecoderThread and a
 * PlayerThread that share one decoded-buffer pool and report back through a Handler. Pause, seek
 * and microphone changes stop both threads and rebuild the recorder and threads while keeping the
 * extractor, codec and track. Mode flags and levels live here and are pushed into each new
 * PlayerThread. A native profile is set up from the user's Profile.
 */
package com.evnovio.urbandenoiser.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evnovio.urbandenoiser.data.MyLog;
import com.evnovio.urbandenoiser.data.info.Profile;
import com.evnovio.urbandenoiser.nativeD.UrbanDenoiserNative;
import com.evnovio.urbandenoiser.tone.Tone;

import java.io.IOException;

public class UDPlayer {
    /**
     * Codes returned by settingsMedia(): RESULT_DONE on success, negative values for the step that
     * failed.
     */
    public static final int RESULT_DONE = 10;
    public static final int ERROR_MEDIA_EXTRACTOR = -10;
    public static final int ERROR_MEDIA_CODEC = -11;
    public static final int ERROR_CHANNEL_COUNT = -12;

    /**
     * Keys of the Bundle returned by both mode toggles, each mapping to that mode's new boolean
     * state.
     */
    public static final String KEY_NOISE_AROUND = "Noise Around Mode";
    public static final String KEY_DENOISER = "Denoiser Mode";

    public static final int SIZE_BUFFER_MIC = 1024;
    public static final int SIZE_BUFFER_NATIVE = 1024;
    public static final int SIZE_BUFFER_CODEC = 2048;

    /**
     * Passed to both worker threads, which exchange decoded audio through it. Its size is 30 ×
     * 2048 = 61440 units.
     */
    private DecoderThread.BuffersDecoder mBuffersDecoder;
    private PlayerThread mPlayerThread;
    private DecoderThread mDecoderThread;

        private MediaExtractor mMediaExtractor;
    private MediaCodec mMediaCodec;
    private AudioTrack mAudioTrack;
    private AudioRecord mAudioRecord;

    public static final int CODE_DONE = 20;
    public static final int CODE_IGNORE = 21;
    public static final int CODE_REJECT = 22;
    private Handler mHandler;

    public static final int STATUS_STOP = 1;
    public static final int STATUS_PLAY = 2;
    public static final int STATUS_PAUSE = 3;
    /**
     * Drives pause(), stop() and setMicrophone(): pause toggles between PLAY and PAUSE, and stop
     * acts only from PLAY or PAUSE.
     */
    private int mStatus;

    private IUDPlayerCallbacks mCallbacks;
    private String mTrackData;
    /**
     * Both are -1 when no track is loaded. Otherwise they are in the microseconds of KEY_DURATION,
     * with the current time updated from MSG_CURRENT_TIME messages.
     */
    private long mMaxTimeTrack, mCurrentTimeTrack;
    private boolean mModeDenoiser, mModeNoiseAround, mModeNatural;
    private int mDenoiserLevel, mNoiseAroundLevel, mCurrentMicrophone;
    Profile mProfile;

    /**
     * Starts stopped, with all modes off, both levels at 4 and the default audio source. Media
     * objects are created only by play().
     */
    public UDPlayer(Profile profile) {
        mCallbacks = null;

        mTrackData = "";
        mMaxTimeTrack = mCurrentTimeTrack = -1;
        mMediaExtractor = null;
        mMediaCodec = null;
        mAudioTrack = null;
        mAudioRecord = null;

        mModeDenoiser = mModeNoiseAround = mModeNatural = false;
        mDenoiserLevel = mNoiseAroundLevel = 4;
        mCurrentMicrophone = MediaRecorder.AudioSource.DEFAULT;

        mBuffersDecoder = null;
        mPlayerThread = null;
        mDecoderThread = null;

        // One buffer pool holding 30 blocks of SIZE_BUFFER_CODEC is created once and reused across
        // tracks. It is flushed, not recreated, between tracks.
        mBuffersDecoder = new DecoderThread.BuffersDecoder(30, SIZE_BUFFER_CODEC);
        mProfile = profile;

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages from the worker threads are handled on the thread that created
                // UDPlayer. They are dropped when no callbacks are set, including MSG_END_TRACK,
                // which then does not stop playback.
                if (mCallbacks != null) {
                    switch (msg.arg1) {
                        case PlayerThread.MSG_END_TRACK: {
                            // The track ended. The player is stopped before
                            // onTrackEnd so the callback sees STATUS_STOP.
                            UDPlayer.this.stop();
                            mCallbacks.onTrackEnd();
                            break;
                        }
                        case PlayerThread.MSG_CURRENT_TIME: {
                            Bundle b = msg.getData();
                            // The worker threads report playback position under KEY_CURRENT_TIME.
                            mCurrentTimeTrack = b.getLong(PlayerThread.KEY_CURRENT_TIME);
                            mCallbacks.onChangeCurrentTime(mCurrentTimeTrack);
                            break;
                        }
                    }
                }
            }
        };

        // The native profile is set up only when a profile is given, and changeModeNatural() and
        // release() check the same condition.
        if(mProfile != null)
            UrbanDenoiserNative.initProfile(profile.leftEar, profile.rightEar, Tone.frequencies);
        mStatus = STATUS_STOP;
    }

    /**
     * Replaces any current session: threads are stopped and media released before the new track is
     * opened. Returns false and resets to STATUS_STOP with no track when settingsMedia() fails.
     */
    public boolean play(String track){
        boolean result = true;
        mTrackData = track;

        stopAllThread();
        releaseMedia();
        mBuffersDecoder.flush();

        int errorCode = settingsMedia();
        MyLog.d("UDPlayer ERROR = " + errorCode);

        // The decoder thread starts before the player thread. The player thread gets the current
        // modes and levels before it starts, so toggles made while stopped take effect.
        if(errorCode == RESULT_DONE) {
            mDecoderThread = new DecoderThread(mMediaExtractor, mMediaCodec, mBuffersDecoder, mHandler);
            mDecoderThread.start();

            mPlayerThread = new PlayerThread(mAudioTrack, mBuffersDecoder, mAudioRecord, mHandler);
            mPlayerThread.setModeNoiseAround(mModeNoiseAround);
            mPlayerThread.setModeDenoiser(mModeDenoiser);
            mPlayerThread.setModeNatural(mModeNatural);

            mPlayerThread.setDenoiserLevel(mDenoiserLevel);
            mPlayerThread.setNoiseAroundLevel(mNoiseAroundLevel);
            mPlayerThread.start();

            mStatus = STATUS_PLAY;
        }else{
            mStatus = STATUS_STOP;
            mTrackData = "";
            mMaxTimeTrack = mCurrentTimeTrack = -1;
            result = false;
        }
        return result;
    }

    /**
     * Toggles the state. From PLAY it stops the threads, frees the recorder and pauses the track,
     * returning true. From PAUSE it resumes and returns false. From STOP it does nothing and
     * returns false.
     */
    public boolean pause(){
        boolean result = false;

        if(mStatus == STATUS_PLAY) {
            stopAllThread();
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;

            // The track is paused, not stopped, so its position and the extractor and codec state
            // are kept for resuming.
            mAudioTrack.pause();
            mStatus = STATUS_PAUSE;
            result = true;
        }else if(mStatus == STATUS_PAUSE){
            // Resume records at the track's sample rate, which the kept AudioTrack plays at, as
            // settingsMedia() does.
            int buffSizeRecord = AudioRecord.getMinBufferSize(mAudioTrack.getSampleRate(),
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(mCurrentMicrophone, mAudioTrack.getSampleRate(),
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    buffSizeRecord * 10);

            // New thread objects are made on resume because stopAllThread() cleared the old ones.
            mDecoderThread = new DecoderThread(mMediaExtractor, mMediaCodec, mBuffersDecoder, mHandler);
            mDecoderThread.start();

            mPlayerThread = new PlayerThread(mAudioTrack, mBuffersDecoder, mAudioRecord, mHandler);
            mPlayerThread.setModeNoiseAround(mModeNoiseAround);
            mPlayerThread.setModeDenoiser(mModeDenoiser);
            mPlayerThread.setModeNatural(mModeNatural);

            mPlayerThread.setDenoiserLevel(mDenoiserLevel);
            mPlayerThread.setNoiseAroundLevel(mNoiseAroundLevel);
            mPlayerThread.start();

            mStatus = STATUS_PLAY;
        }
        return result;
    }

    /**
     * Does nothing when already stopped. Otherwise it tears down everything play() created and
     * clears track data and times.
     */
    public void stop(){
        if(mStatus == STATUS_PLAY || mStatus == STATUS_PAUSE) {
            stopAllThread();
            releaseMedia();
            mBuffersDecoder.flush();

            mMaxTimeTrack = mCurrentTimeTrack = -1;
            mTrackData = "";
            mStatus = STATUS_STOP;
        }
    }

    /**
     * The track duration from KEY_DURATION, or -1 when no track is loaded.
     */
    public long getMaxTimeTrack(){
        return mMaxTimeTrack;
    }
    public long getCurrentTimeTrack(){
        return mCurrentTimeTrack;
    }
    public void setCurrentTimeTrack(long n){
        // While playing, the threads are stopped around the seek (pause() toggles twice, as in
        // setMicrophone), so none of them uses the extractor, codec or buffers meanwhile.
        boolean playing = mStatus == STATUS_PLAY;
        if(playing) pause();
        if(mMediaExtractor != null) {
            // Seeks to the sync sample at or before n, and n is in microseconds like KEY_DURATION.
            // The codec, buffered decoded data and queued AudioTrack data are flushed so old
            // audio isn't heard after the jump.
            mMediaExtractor.seekTo(n, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mMediaCodec.flush();
            mBuffersDecoder.flush();
        }
        if(mAudioTrack != null)
            mAudioTrack.flush();
        if(playing) pause();
    }

    public void setCallbacks(IUDPlayerCallbacks call){
        mCallbacks = call;
    }

    /**
     * Toggles the denoiser. Turning it on forces noise-around off, so at most one of the two is
     * on. Example: noise-around on, denoiser off → the result holds Denoiser Mode true and Noise
     * Around Mode false.
     */
    public Bundle changeModeDenoiser(){
        mModeDenoiser = !mModeDenoiser;
        if(mModeDenoiser && mModeNoiseAround)
            mModeNoiseAround = false;

        if(mPlayerThread != null) {
            mPlayerThread.setModeDenoiser(mModeDenoiser);
            mPlayerThread.setModeNoiseAround(mModeNoiseAround);
        }

        Bundle b = new Bundle();
        b.putBoolean(KEY_NOISE_AROUND, mModeNoiseAround);
        b.putBoolean(KEY_DENOISER, mModeDenoiser);
        return b;
    }

    /**
     * The mirror of changeModeDenoiser(). Enabling noise-around clears the denoiser, and both
     * flags are pushed to a running player thread.
     */
    public Bundle changeModeNoiseAround(){
        mModeNoiseAround = !mModeNoiseAround;
        if(mModeDenoiser && mModeNoiseAround)
            mModeDenoiser = false;

        if(mPlayerThread != null) {
            mPlayerThread.setModeDenoiser(mModeDenoiser);
            mPlayerThread.setModeNoiseAround(mModeNoiseAround);
        }

        Bundle b = new Bundle();
        b.putBoolean(KEY_NOISE_AROUND, mModeNoiseAround);
        b.putBoolean(KEY_DENOISER, mModeDenoiser);
        return b;
    }

    /**
     * Without a profile the natural mode can't be toggled and stays as it is.
     */
    public void changeModeNatural(){
        if(mProfile != null) {
            mModeNatural = !mModeNatural;
            if (mPlayerThread != null)
                mPlayerThread.setModeNatural(mModeNatural);
        }
    }

    /**
     * Stores the level as given, with no range check, and returns it. A running player thread is
     * updated at once, and later threads receive it in play() or on resume.
     */
    public int changeDenoiserLevel(int level){
        mDenoiserLevel = level;
        if (mPlayerThread != null)
            mPlayerThread.setDenoiserLevel(mDenoiserLevel);
        return mDenoiserLevel;
    }
    public int changeNoiseAroundLevel(int level){
        mNoiseAroundLevel = level;
        if (mPlayerThread != null)
            mPlayerThread.setNoiseAroundLevel(mNoiseAroundLevel);
        return mNoiseAroundLevel;
    }

    /**
     * Frees the native profile only when a profile exists, matching the constructor's condition.
     */
    public void release(){
        if(mProfile != null)
        UrbanDenoiserNative.releaseProfile();
    }
    /**
     * The old native profile is released before the new one is initialised from the given
     * profile's ear data.
     */
    public void setProfile(Profile profile){
        mProfile = profile;
        UrbanDenoiserNative.releaseProfile();
        UrbanDenoiserNative.initProfile(profile.leftEar, profile.rightEar, Tone.frequencies);
    }
    public Profile getProfile(){
        return mProfile;
    }

    public boolean isModeNoiseAround() {
        return mModeNoiseAround;
    }

    public boolean isModeDenoiser() {
        return mModeDenoiser;
    }

    public boolean isModeNatural() {
        return mModeNatural;
    }
    public int getDenoiserLevel() {
        return mDenoiserLevel;
    }
    public int getNoiseAroundLevel() {
        return mNoiseAroundLevel;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Turns all three modes off and pushes them to a running player thread. Levels are kept.
     */
    public void resetMode() {
        mModeNatural = mModeDenoiser = mModeNoiseAround = false;
        if (mPlayerThread != null) {
            mPlayerThread.setModeDenoiser(mModeDenoiser);
            mPlayerThread.setModeNoiseAround(mModeNoiseAround);
            mPlayerThread.setModeNatural(mModeNatural);
        }
    }

    public int getMicrophone() {
        return mCurrentMicrophone;
    }
    /**
     * Returns true whenever the source changes, whatever the state. When paused, the new source is
     * used by the recorder built on resume. When stopped, it is used at the next play().
     */
    public boolean setMicrophone(int microphone) {
        boolean result = false;
        if(mCurrentMicrophone != microphone) {
            mCurrentMicrophone = microphone;
            if(mStatus == STATUS_PLAY) {
                // pause and resume so the recorder is reopened with the new microphone
                pause();
                pause();
            }
            result = true;
        }
        return result;
    }

    /**
     * Opens mTrackData and builds the four media objects in order, returning RESULT_DONE or the
     * code of the failing step. The output track is stereo and the recorder mono, both at the
     * track's sample rate.
     */
    private int settingsMedia() {
        mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(mTrackData);
        } catch (IOException e) {
            return ERROR_MEDIA_EXTRACTOR;
        }
        // Only the first track of the file is decoded.
        mMediaExtractor.selectTrack(0);
        MediaFormat mf = mMediaExtractor.getTrackFormat(0);

        // Tracks with exactly one channel are refused, and the extractor is released before
        // returning.
        int channels = mf.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if(channels == 1){
            mMediaExtractor.release();
            mMediaExtractor = null;
            return ERROR_CHANNEL_COUNT;
        }

        int sampleRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        String mime = mf.getString(MediaFormat.KEY_MIME);

        try {
            mMediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            mMediaExtractor.release();

            mMediaExtractor = null;
            mMediaCodec = null;
            return ERROR_MEDIA_CODEC;
        }
        // The decoder is configured straight from the track format, with no surface or crypto, and
        // started before the threads feed it.
        mMaxTimeTrack = mf.getLong(MediaFormat.KEY_DURATION);
        mMediaCodec.configure(mf, null, null, 0);
        mMediaCodec.start();

        // The output buffer is the platform minimum for stereo 16-bit at this rate. The recorder
        // gets ten times its minimum: if the minimum were 3584 bytes, it would get 35840.
        int buffSizeTrack = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                buffSizeTrack, AudioTrack.MODE_STREAM);

        int buffSizeRecord = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        mAudioRecord = new AudioRecord(mCurrentMicrophone, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                buffSizeRecord * 10);

        return RESULT_DONE;
    }

    /**
     * Ends and joins the player thread, then the decoder thread, and clears each reference so a
     * later play() or resume creates fresh ones.
     */
    private void stopAllThread(){
        if(mPlayerThread != null){
            mPlayerThread.endWork();
            MyLog.d("join Player");
            try {
                mPlayerThread.join();
            } catch (InterruptedException e) {}
            MyLog.d("join Player - DONE");
            mPlayerThread = null;
        }
        if(mDecoderThread != null){
            mDecoderThread.endWork();
            MyLog.d("join Decoder");
            try {
                mDecoderThread.join();
            } catch (InterruptedException e) {}
            MyLog.d("join Decoder - Done");
            mDecoderThread = null;
        }
    }
    /**
     * Each object is stopped, then released and nulled, so calling this twice is harmless. The
     * codec is stopped before release.
     */
    private void releaseMedia(){
        if(mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if(mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if(mMediaExtractor != null) {
            mMediaExtractor.release();
            mMediaExtractor = null;
        }
        if(mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    /**
     * Only onTrackEnd and onChangeCurrentTime are called by this class, from the Handler.
     */
    public interface IUDPlayerCallbacks{
        void onPlayComplete(int code);
        void onPauseComplete(int code);
        void onStopComplete(int code);
        void onTrackEnd();
        void onChangeCurrentTime(long time);
    }
}
