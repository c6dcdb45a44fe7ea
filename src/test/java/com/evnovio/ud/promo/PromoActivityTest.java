/*
 * Moves PromoActivity's ViewPager2 by hand and checks that the PageIndicator follows the page. On
 * page 1 the rate button must launch a VIEW intent for the app's store page and store a nonzero
 * SP_PROMO_SUBSCRIPTION value in the default shared preferences. On page 0 the back button must
 * finish the activity.
 */
package com.evnovio.ud.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evnovio.ud.customViews.PageIndicator;
import com.evnovio.urbandenoiser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager lays out its current page only when measured, as on a screen. */
    private static void layout(View root) {
        // An exact 1080 by 1920 measure and layout give the pager a size, and idle then runs any
        // work posted to the main looper.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    @Test
    public void ratingThePromoOpensTheStoreAndHidesThePromoForGood() {
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        idle();
        View root = activity.findViewById(R.id.container);
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        PageIndicator indicator = activity.findViewById(R.id.page_indicator);
        layout(root);
        assertEquals(0, indicator.getSelected());

        // Passing false jumps straight to page 1 without smooth scrolling; a layout pass follows
        // each page change before the indicator is checked.
        pager.setCurrentItem(1, false);
        layout(root);
        assertEquals(1, indicator.getSelected());
        activity.findViewById(R.id.btn_rate).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
        // Any nonzero long passes; the test does not check which value is stored.
        assertNotEquals(0L, PreferenceManager.getDefaultSharedPreferences(activity)
                .getLong(PromoActivity.SP_PROMO_SUBSCRIPTION, 0));

        pager.setCurrentItem(0, false);
        layout(root);
        assertEquals(0, indicator.getSelected());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
