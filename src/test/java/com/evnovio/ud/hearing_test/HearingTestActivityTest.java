/*
 * Drives the hearing test activity on a Robolectric device with a wired headset and checks what it
 * plays, shows and saves. A static ShadowAudioTrack listener counts every block a tone writes and
 * can park the writing thread at a chosen block, so a tone is held at a known level until the
 * activity stops it. The tests connect the headset, set the music volume, build the activity and
 * press its buttons, with the main looper run after each step. The final level of each tone is
 * computed from the block it was held at.
 */
package com.evnovio.ud.hearing_test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPort;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.urbandenoiser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HearingTestActivityTest {

    /** The host's audio output holds each tone at the block the test names, until it is stopped. */
    private final AtomicInteger mBlocksWritten = new AtomicInteger();
    /**
     * Written by the test thread and read on the thread that writes the tone, hence volatile;
     * MAX_VALUE means no block is held.
     */
    private volatile int mHoldAtBlock = Integer.MAX_VALUE;
    /** Set when a tone's track gets a block after its first one while it is not playing. */
    private volatile boolean mWrittenWhileStopped;
    /**
     * Runs on the tone's writing thread. Sleeping there blocks further writes, so the count stops
     * at the held block until the thread is interrupted.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener mOutput = (track, data, format) -> {
        int block = mBlocksWritten.incrementAndGet();
        // The first block is exempt because a streaming AudioTrack can take data before play() is
        // called.
        if (block > 1 && track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mWrittenWhileStopped = true;
        }
        if (block >= mHoldAtBlock) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException stopped) {
                // the tone was stopped
            }
        }
    };

    /**
     * Fields are rebuilt for each test by setUp and start.
     */
    private AudioManager mAudioManager;
    private AudioDeviceInfo mHeadset;
    private ActivityController<HearingTestActivity> mController;
    private HearingTestActivity mActivity;

    @Before
    public void setUp() {
        mAudioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // The builder alone yields a device whose port role is unset, so the headset would not
        // count as an output.
        mHeadset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        // A headset is an output (sink) of the device; the builder leaves the port's role unset.
        ReflectionHelpers.setField(ReflectionHelpers.getField(mHeadset, "mPort"), "mRole", AudioPort.ROLE_SINK);
        // The listener is static on ShadowAudioTrack, so it must be removed in tearDown or it
        // would keep counting in later tests.
        ShadowAudioTrack.addAudioDataListener(mOutput);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(mOutput);
        mHoldAtBlock = Integer.MAX_VALUE;
        if (mController != null) {
            // Pause, stop and destroy take the activity through the end of its lifecycle so it
            // does not outlive the test.
            mController.pause().stop().destroy();
        }
    }

    private void connectHeadset() {
        // Passing true notifies registered device callbacks; idle lets them run on the main
        // thread.
        shadowOf(mAudioManager).addOutputDevice(mHeadset, true);
        idle();
    }

    /** The device's broadcast of a new music volume. */
    private void musicVolume(int volume) {
        // Sets the stream volume first, so code that reads it from AudioManager agrees with the
        // broadcast's extra.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.media.VOLUME_CHANGED_ACTION")
                        .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                        .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", volume));
        idle();
    }

    private static void idle() {
        // Runs the queued main-thread work, so clicks, broadcasts and fragment changes take effect
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        mController = Robolectric.buildActivity(HearingTestActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    private Fragment screen() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.activity_hearing_test_frame);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        idle();
    }

    private void awaitBlocks(int blocks) throws InterruptedException {
        // Polls for up to ten seconds. The equality check also fails if more blocks arrive than
        // the hold allows.
        long end = System.currentTimeMillis() + 10000;
        while (mBlocksWritten.get() < blocks && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(blocks, mBlocksWritten.get());
    }

    private static CharSequence latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage();
    }

    /** The level Tone reaches at the last sample of the given block: its gain rises from 2^-15. */
    private static float levelAfter(int blocks) {
        // The minimum buffer in bytes, halved, gives the samples per block, since each 16-bit mono
        // sample is two bytes.
        int samplesPerBlock = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT) / 2;
        double klog = 15 * Math.log10(2);
        long last = (long) blocks * samplesPerBlock - 1;
        // The result is in dB. At sample 0 it is 20·(−15·log10 2) ≈ −90.3 dB, which is 2^-15. It
        // climbs linearly in dB and reaches 0 dB at sample 15·44100, fifteen seconds at 44100 Hz.
        return (float) (20 * (-klog + klog * last / (15 * 44100)));
    }

    @Test
    public void testToTheEndSavesTheLevelsWhereTheTonesWereStopped() throws Exception {
        connectHeadset();
        // The test is run at maximum music volume; belowMaximumVolumeNoTonePlays shows that one
        // step less blocks the tones.
        musicVolume(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        start();
        assertTrue(screen() instanceof InstructionFragment);

        click(R.id.beginBtn);
        assertTrue(screen() instanceof TestingFragment);

        float[] expected = new float[Profile.FREQUENCY_NUMBER];
        for (int i = 0; i < Profile.FREQUENCY_NUMBER; i++) {
            // Each frequency is held at a different block, three for the first and five for the
            // second, so a mix-up between frequencies would show.
            int stopAt = 3 + 2 * i;
            expected[i] = levelAfter(stopAt);
            // The counter is reset before each press so each tone's blocks are counted from one.
            mBlocksWritten.set(0);
            mHoldAtBlock = stopAt;
            click(i == 0 ? R.id.btn_start : R.id.btn_next_frequency);
            awaitBlocks(stopAt);
        }
        // After the last frequency, the same button leads to the complete screen.
        click(R.id.btn_next_frequency);
        assertTrue(screen() instanceof CompleteFragment);

        click(R.id.test_complete_save_button);
        assertTrue(mActivity.isFinishing());
        Profile saved = ProfileManager.getInstance().getCurrentProfile().getValue();
        // Both ears are expected to hold the same levels, and the saved profile is also stored
        // under the earbuds type.
        assertArrayEquals(expected, saved.leftEar, 1e-4f);
        assertArrayEquals(expected, saved.rightEar, 1e-4f);
        assertEquals(Profile.EARBUDS, saved.getType());
        assertArrayEquals(expected, ProfileManager.getInstance().getProfile(Profile.EARBUDS).leftEar, 1e-4f);
    }

    @Test
    public void theCirclesShowTheirNumbersAtTheTextSizeOfTheDimensions() {
        // At xhdpi a dimension resolves to twice its dp value, so a text size applied in other
        // units would not match getDimension.
        RuntimeEnvironment.setQualifiers("xhdpi");
        connectHeadset();
        start();
        click(R.id.beginBtn);

        LinearLayout circles = mActivity.findViewById(R.id.container_frequencies);
        Resources r = mActivity.getResources();
        // The first circle is the active one and uses the active text size; the second uses the
        // plain size.
        assertEquals(r.getDimension(R.dimen.ht_frequency_active_text_size), ((TextView) circles.getChildAt(0)).getTextSize(), 0.5f);
        assertEquals(r.getDimension(R.dimen.ht_frequency_text_size), ((TextView) circles.getChildAt(1)).getTextSize(), 0.5f);
    }

    @Test
    public void withoutHeadsetTheTestDoesNotBegin() {
        // No headset is connected, so the begin button is refused even at full volume.
        musicVolume(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        start();

        click(R.id.beginBtn);

        assertTrue(screen() instanceof InstructionFragment);
        assertEquals(mActivity.getString(R.string.dialog_message_warning_need_headset), latestAlert().toString());
    }

    @Test
    public void belowMaximumVolumeNoTonePlays() {
        connectHeadset();
        start();
        click(R.id.beginBtn);
        // The volume is lowered only after the testing screen is reached, so the check happens
        // when a tone is started.
        musicVolume(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1);
        // Clears earlier dialogs, so latestAlert can only return one raised by the start button.
        ShadowAlertDialog.reset();

        click(R.id.btn_start);

        assertEquals(mActivity.getString(R.string.dialog_message_low_volume), latestAlert().toString());
        // No block reached the audio output, and the start button is still shown for another try.
        assertEquals(0, mBlocksWritten.get());
        assertTrue(mActivity.findViewById(R.id.btn_start).isShown());
    }

    @Test
    public void losingTheHeadsetInterruptsTheTest() throws Exception {
        connectHeadset();
        musicVolume(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        start();
        click(R.id.beginBtn);
        // Holds the first tone at its fourth block, so it is still playing when the headset goes.
        mHoldAtBlock = 4;
        click(R.id.btn_start);
        awaitBlocks(4);
        assertFalse(mWrittenWhileStopped);
        assertNull(latestAlert());

        // Removing the headset with notification fires the device callbacks, and idle runs them.
        shadowOf(mAudioManager).removeOutputDevice(mHeadset, true);
        idle();

        assertTrue(screen() instanceof InstructionFragment);
        assertEquals(mActivity.getString(R.string.dialog_message_hearing_test_interrupt), latestAlert().toString());
        assertFalse(mActivity.isFinishing());
        // An interrupted test saves no profile.
        assertNull(ProfileManager.getInstance().getCurrentProfile().getValue());
    }
}
