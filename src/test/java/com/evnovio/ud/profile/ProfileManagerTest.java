/*
 * Tests how ProfileManager saves and reloads profiles by making a fresh manager after each save,
 * so the new instance must load what the old one wrote. It checks which profile becomes current
 * after loading, that a saved equalizer profile comes back as the custom one, that nothing saved
 * leaves no current profile, and that setEqualizerProfile rejects a type other than NONE.
 */
package com.evnovio.ud.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evnovio.ud.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    /** A new manager, as at the next start of the program: it loads what was saved before. */
    private static ProfileManager restart() throws Exception {
        // Nulls the static singleton field by reflection; the next getInstance call is then
        // expected to build a manager that loads saved data.
        Field instance = ProfileManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ProfileManager.getInstance();
    }

    private static Profile profile(int type, float left, float right) {
        Profile profile = new Profile();
        profile.setType(type);
        for (int i = 0; i < Profile.FREQUENCY_NUMBER; i++) {
            // Each band is offset by its index, so the bands differ and a mix-up of index or ear
            // shows in the array comparison; for example, left -50 gives -50, -51, -52, and so on.
            profile.leftEar[i] = left - i;
            profile.rightEar[i] = right - i;
        }
        return profile;
    }

    @Before
    public void setUp() throws Exception {
        // Confirms App is in place as the application before any manager work starts.
        assertSame(App.getInstance(), App.getAppContext().getApplicationContext());
        restart();
    }

    @Test
    public void savedProfilesComeBackAndTheHighestTypeBecomesCurrent() throws Exception {
        Profile speaker = profile(Profile.SPEAKER, -40f, -41f);
        Profile earbuds = profile(Profile.EARBUDS, -50f, -62f);
        // Earbuds is saved before speaker, yet earbuds becomes current after the restart, so the
        // choice is not simply the last profile saved.
        ProfileManager.getInstance().saveProfile(earbuds);
        ProfileManager.getInstance().saveProfile(speaker);

        ProfileManager manager = restart();

        assertArrayEquals(earbuds.leftEar, manager.getProfile(Profile.EARBUDS).leftEar, 0f);
        assertArrayEquals(earbuds.rightEar, manager.getProfile(Profile.EARBUDS).rightEar, 0f);
        assertArrayEquals(speaker.leftEar, manager.getProfile(Profile.SPEAKER).leftEar, 0f);
        assertEquals(Profile.EARBUDS, manager.getCurrentProfile().getValue().getType());
        // With no equalizer profile saved, the custom equalizer comes back as the FLAT preset.
        assertArrayEquals(EqualizerPresets.getInstance().getPreset(EqualizerPresets.FLAT).leftEar,
                manager.getCustomEqualizerProfile().getValue().leftEar, 0f);
    }

    @Test
    public void savedEqualizerProfileBecomesTheCustomOne() throws Exception {
        Profile custom = profile(Profile.NONE, 3f, 2f);
        ProfileManager.getInstance().saveProfile(custom);

        ProfileManager manager = restart();

        assertArrayEquals(custom.rightEar, manager.getCustomEqualizerProfile().getValue().rightEar, 0f);
        // Saving a NONE profile makes it the custom equalizer and also the current profile after
        // the restart.
        assertEquals(Profile.NONE, manager.getCurrentProfile().getValue().getType());
    }

    @Test
    public void nothingSavedLeavesNoCurrentProfile() {
        assertNull(ProfileManager.getInstance().getCurrentProfile().getValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void equalizerProfileMustHaveTypeNone() {
        ProfileManager.getInstance().setEqualizerProfile(profile(Profile.EARBUDS, 0f, 0f));
    }
}
