/*
 * Checks the promo floating button on a SongFragment screen. Songs is a minimal subclass with a
 * click listener that does nothing and no view models, hosted in TestHostActivity. setUp stores
 * "AppUpdate" = "YES" in FirebaseRemoteConfig's preferences before the activity is built, so the
 * button starts visible. The tests then change one input at a time (the promo subscription
 * preference, the remote "AppUpdate" flag, a held purchase), pause and resume the activity, and
 * read the button's visibility.
 */
package com.evnovio.ud.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.billing.billingrepo.BillingRepository;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.promo.PromoActivity;
import com.evnovio.urbandenoiser.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SongFragmentTest {

    /** A track list screen, as the Spotify song screens are. */
    public static class Songs extends SongFragment {
        /**
         * Clicks on tracks are ignored, since only the promo button is under test.
         */
        @Override
        protected OnItemClickListener<ITrack> getItemClickListener() {
            return (list, position) -> { };
        }

        /**
         * No view models are set up, so the screen loads no tracks.
         */
        @Override
        protected void initViewModels() {
        }
    }

    private ActivityController<TestHostActivity> mController;

    @Before
    public void setUp() {
        App.getInstance().getSharedPreferences(FirebaseRemoteConfig.PREFS, Context.MODE_PRIVATE)
                .edit().putString("AppUpdate", "YES").commit();
        mController = Robolectric.buildActivity(TestHostActivity.class).setup();
        mController.get().showFragment(new Songs(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Purchases added to the billing client would otherwise still be there in the next test.
        BillingClient.clearTestPurchases();
    }

    private int promoButtonAfterResume() {
        // The pause and resume give the fragment a chance to recompute the button, and idling runs
        // whatever that posted to the main thread.
        mController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get().findViewById(R.id.fab).getVisibility();
    }

    @Test
    public void promoButtonOpensThePromo() {
        View fab = mController.get().findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // A click starts PromoActivity, checked through the next activity the shadow recorded.
        fab.performClick();

        assertEquals(PromoActivity.class.getName(),
                shadowOf(mController.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoButtonHidesWhenTakenSwitchedOffOrPaid() throws Exception {
        // A stored promo subscription value of 1 hides the button, and 0 shows it again.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putLong(PromoActivity.SP_PROMO_SUBSCRIPTION, 1L).commit();
        assertEquals(View.INVISIBLE, promoButtonAfterResume());
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putLong(PromoActivity.SP_PROMO_SUBSCRIPTION, 0L).commit();
        assertEquals(View.VISIBLE, promoButtonAfterResume());

        // "NO" hides the button; the value is put back to "YES" so that only the purchase decides
        // the last check.
        App.getInstance().getSharedPreferences(FirebaseRemoteConfig.PREFS, Context.MODE_PRIVATE)
                .edit().putString("AppUpdate", "NO").commit();
        assertEquals(View.INVISIBLE, promoButtonAfterResume());
        App.getInstance().getSharedPreferences(FirebaseRemoteConfig.PREFS, Context.MODE_PRIVATE)
                .edit().putString("AppUpdate", "YES").commit();

        // The purchase is added before the repository queries the store, and the test waits until
        // the repository reports it before resuming.
        BillingClient.addTestPurchase(BillingRepository.MONTH_SKU);
        BillingRepository repository = BillingRepository.Companion.getInstance(App.getInstance());
        repository.queryPurchasesAsync();
        TestAudio.idleUntil(repository::hasAnyPurchase);
        assertEquals(View.INVISIBLE, promoButtonAfterResume());
    }
}
