/*
 * Exercises BillingRepository and the screens built on it with the billing client's test purchases
 * (addTestPurchase, clearTestPurchases). Purchases held by the client are queried into the
 * repository's local rows; the subscription banner counts down and closes itself; the purchase
 * screen lists the products and starts a purchase from a row. setUp builds the host activity,
 * takes the repository singleton and registers for Integer events on EventBus. tearDown clears the
 * test purchases and runs the activity down to destroy. Because the store answers through
 * callbacks and the database works on its own threads, tests wait either for a condition
 * (awaitUntil) or for a fixed time (settle).
 */
package com.evnovio.ud.billing.billingrepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.billing.BillingViewModel;
import com.evnovio.ud.billing.billingrepo.localdb.Month;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BillingRepositoryTest {

    private ActivityController<TestHostActivity> mController;
    private TestHostActivity mActivity;
    private BillingRepository mRepository;
    private final List<Integer> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(Integer event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(TestHostActivity.class).setup();
        mActivity = mController.get();
        mRepository = BillingRepository.Companion.getInstance(App.getInstance());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        mController.pause().stop().destroy();
    }

    /** Lets the main thread, the database's threads and the store's callbacks run until done. */
    private static void awaitUntil(BooleanSupplier done) throws InterruptedException {
        TestAudio.idleUntil(done);
        // Asserting afterwards makes the test fail right here if idleUntil returned without the
        // condition holding.
        assertTrue(done.getAsBoolean());
    }

    /**
     * 20 rounds of idling with 10 ms of sleep, about 200 ms. This is for cases where nothing
     * should change, so there is no condition to wait for.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Fragment showBanner() {
        // The banner is shown through the activity's banner slot, not the fragment container, and
        // idling commits it.
        SubscriptionsFragment banner = new SubscriptionsFragment();
        mActivity.showBanner(banner);
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    @Test
    public void unpaidStoreGrantsNothingAndBuyingEndsWithoutEntitlement() throws Exception {
        BillingViewModel viewModel = new ViewModelProvider(mActivity).get(BillingViewModel.class);
        // The products arriving shows that the store connection is up before purchases are tried.
        awaitUntil(() -> viewModel.getSubsSkuDetails().getValue() != null);
        assertFalse(mRepository.hasAnyPurchase());

        // With no test purchase, both buy and tryFree are refused, and queryPurchases finds
        // nothing.
        viewModel.buy(mActivity);
        viewModel.tryFree(mActivity);
        viewModel.queryPurchases();
        settle();

        assertFalse(mRepository.hasAnyPurchase());
        // The refusal is logged once for each purchase started, so exactly 2 such lines are
        // expected.
        assertEquals(2, ShadowLog.getLogsForTag("BillingRepository").stream()
                .filter(log -> log.msg.equals("purchase not made: 3")).count());
    }

    @Test
    public void heldMonthSubscriptionBecomesAnEntitledRowAndOpensTheGate() throws Exception {
        BillingClient.addTestPurchase(BillingRepository.MONTH_SKU);

        // The held month purchase reaches the repository only through this query.
        mRepository.queryPurchasesAsync();

        awaitUntil(mRepository::hasAnyPurchase);
        List<Month> month = new ArrayList<>();
        // Every emitted value is recorded; the first can be null before the row is written, so
        // only the last one is checked.
        mRepository.getMonthAccess().observe(mActivity, month::add);
        awaitUntil(() -> !month.isEmpty() && month.get(month.size() - 1) != null);
        assertTrue(month.get(month.size() - 1).getEntitled());
    }

    @Test
    public void bannerClosesOnlyWhenTheTimerReadsX() throws Exception {
        Fragment banner = showBanner();
        TextView close = mActivity.findViewById(R.id.tv_banner_timer);
        // The close label starts at "5" and stays disabled while it counts down once a second.
        assertEquals("5", close.getText().toString());
        assertFalse(close.isEnabled());

        // After 4 s of looper time it reads "1" and is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1", close.getText().toString());
        assertFalse(close.isEnabled());

        // One more second turns it into an enabled "X".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("X", close.getText().toString());
        assertTrue(close.isEnabled());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Closing removes the banner and posts event 20.
        assertFalse(banner.isAdded());
        assertTrue(mEvents.contains(20));
    }

    @Test
    public void bannerClosesItselfWhenAWeekRowAppears() throws Exception {
        // A week purchase held before the banner opens makes the banner close itself once the row
        // appears, with the same event 20 as a manual close.
        BillingClient.addTestPurchase(BillingRepository.WEEK_SKU);

        Fragment banner = showBanner();

        awaitUntil(() -> !banner.isAdded());
        assertTrue(mEvents.contains(20));
        assertTrue(mRepository.hasAnyPurchase());
    }

    @Test
    public void bannerShowsPricesOnceTheProductsArrive() throws Exception {
        showBanner();
        // The trial button becomes visible only when the products have arrived, so it marks the
        // point at which the prices are filled in.
        awaitUntil(() -> mActivity.findViewById(R.id.btn_trial).getVisibility() == View.VISIBLE);

        assertEquals(mActivity.getString(R.string.cost_month, "$4.99"),
                ((TextView) mActivity.findViewById(R.id.btn_month)).getText().toString());
        assertEquals(mActivity.getString(R.string.text_free, "$1.99"),
                ((TextView) mActivity.findViewById(R.id.description_offer)).getText().toString());
        // The progress view for an unavailable purchase is gone once the prices are shown.
        assertEquals(View.GONE, mActivity.findViewById(R.id.pb_purchase_unavailable).getVisibility());
    }

    @Test
    public void purchaseScreenListsTheProductsAndARowStartsItsPurchase() throws Exception {
        mActivity.showFragment(new MakePurchaseFragment(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView inventory = mActivity.findViewById(R.id.subsInventory);
        // Measuring and laying out in every round is needed because RecyclerView creates its child
        // views only in a layout pass; 2 children means both products are bound.
        awaitUntil(() -> {
            inventory.measure(0, 0);
            inventory.layout(0, 0, 1000, 2000);
            return inventory.getChildCount() == 2;
        });

        // The first row shows the month title, and the second row shows the price "$1.99".
        TextView title = inventory.getChildAt(0).findViewById(R.id.skuTitle);
        TextView price = inventory.getChildAt(1).findViewById(R.id.skuPrice);
        assertEquals("Monthly subscription", title.getText().toString());
        assertEquals("$1.99", price.getText().toString());

        // Clicking the second row starts its purchase, which the store refuses with the same
        // logged code, so no purchase is held afterwards.
        inventory.getChildAt(1).performClick();
        settle();
        assertTrue(ShadowLog.getLogsForTag("BillingRepository").stream()
                .anyMatch(log -> log.msg.equals("purchase not made: 3")));
        assertFalse(mRepository.hasAnyPurchase());
    }
}
