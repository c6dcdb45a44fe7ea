/*
 * Keeps the app's record of paid subscriptions in step with the store. Once the billing connection
 * is set up, it loads the two subscription products, caches their SkuDetails for launching
 * purchases and publishes them in paywall order. It also reads the subscriptions the user holds
 * and writes or removes a week and a month row in Room on a worker thread. A finished purchase
 * triggers that same read again. Screens observe the Room rows as LiveData, and hasAnyPurchase
 * counts them directly.
 */
package com.evnovio.ud.billing.billingrepo;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.evnovio.ud.billing.billingrepo.localdb.AugmentedSkuDetails;
import com.evnovio.ud.billing.billingrepo.localdb.EntitlementsDao;
import com.evnovio.ud.billing.billingrepo.localdb.LocalBillingDb;
import com.evnovio.ud.billing.billingrepo.localdb.Month;
import com.evnovio.ud.billing.billingrepo.localdb.Week;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one source of what the user has paid for: it talks to the store's billing client and
 * keeps the entitlements the store reports in the local database, which the purchase gate reads.
 */
public class BillingRepository implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingRepository";

    /**
     * The monthly subscription; buy launches it.
     */
    public static final String MONTH_SKU = "subscription_month";
    /** The weekly subscription, which starts with a free trial. */
    public static final String WEEK_SKU = "subscription_week";
    /** In the order the paywall reads them: the month first, the trial second. */
    private static final List<String> SUBS_SKUS = Arrays.asList(MONTH_SKU, WEEK_SKU);

    /**
     * Holds getInstance, the only way to obtain the repository, since the constructor is private.
     */
    public static final Companion Companion = new Companion();

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile BillingRepository sInstance;

    private final BillingClient mBillingClient;
    private final LocalBillingDb mLocalCache;
    private final MutableLiveData<List<AugmentedSkuDetails>> mSubsSkuDetails = new MutableLiveData<>();
    /**
     * Filled by querySkuDetailsAsync and read by launchBillingFlow; until the details arrive, a
     * purchase request only logs and returns.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    public static final class Companion {

        private Companion() {
        }

        public BillingRepository getInstance(Application application) {
            // The first check skips the lock once the instance exists; the second stops two
            // threads that both passed the first from each building one.
            if (sInstance == null) {
                synchronized (BillingRepository.class) {
                    if (sInstance == null) {
                        sInstance = new BillingRepository(application);
                    }
                }
            }
            return sInstance;
        }
    }

    private BillingRepository(Application application) {
        mLocalCache = LocalBillingDb.getInstance(application);
        // The client reports purchases back to onPurchasesUpdated on this object;
        // enablePendingPurchases is required by the billing library before build.
        mBillingClient = BillingClient.newBuilder(application)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    public void startDataSourceConnections() {
        // Starting a connection again while one is ready is skipped; after a disconnect isReady is
        // false, so a later call reconnects.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Both queries need a live connection, so they start only after a successful setup.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetailsAsync();
            queryPurchasesAsync();
        } else {
            Log.d(TAG, "billing setup failed: " + billingResult.getResponseCode());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "billing service disconnected");
    }

    private void querySkuDetailsAsync() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(SUBS_SKUS)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // On a failed or empty answer the product list LiveData keeps its previous value,
            // which is none before the first success.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || skuDetailsList == null) {
                return;
            }
            List<AugmentedSkuDetails> details = new ArrayList<>();
            for (SkuDetails skuDetails : skuDetailsList) {
                mSkuDetails.put(skuDetails.getSku(), skuDetails);
                details.add(new AugmentedSkuDetails(skuDetails.getSku(), skuDetails.getTitle(),
                        skuDetails.getDescription(), skuDetails.getPrice()));
            }
            // Orders by position in SUBS_SKUS: if the store returns week then month, their indexes
            // are 1 and 0, so month comes first; a sku missing from the list gets -1 and sorts to
            // the front.
            details.sort((a, b) -> SUBS_SKUS.indexOf(a.getSku()) - SUBS_SKUS.indexOf(b.getSku()));
            mSubsSkuDetails.setValue(details);
        });
    }

    /**
     * Asks the store for the subscriptions the user holds and makes the local entitlements match
     * them: a held subscription gets its row, one no longer held loses it.
     */
    public void queryPurchasesAsync() {
        // Runs synchronously on the calling thread; only the SQL writes below move to a worker.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                || result.getPurchasesList() == null) {
            return;
        }
        boolean week = false;
        boolean month = false;
        for (Purchase purchase : result.getPurchasesList()) {
            // Any held purchase with the sku sets the flag, so duplicates change nothing.
            week |= WEEK_SKU.equals(purchase.getSku());
            month |= MONTH_SKU.equals(purchase.getSku());
        }
        // Copied into finals so the lambda can capture them.
        final boolean weekHeld = week;
        final boolean monthHeld = month;
        EntitlementsDao dao = mLocalCache.entitlementsDao();
        // Room refuses queries on the main thread by default, hence the worker.
        WorkerThreadPool.getInstance().submit(() -> {
            if (weekHeld) {
                dao.insert(new Week(true));
            } else {
                // Room deletes by primary key, which is always 1, so the entitled value passed
                // here does not matter.
                dao.delete(new Week(false));
            }
            if (monthHeld) {
                dao.insert(new Month(true));
            } else {
                dao.delete(new Month(false));
            }
        });
    }

    public void launchBillingFlow(Activity activity, String sku) {
        // Only skus already returned by querySkuDetailsAsync can be bought.
        SkuDetails skuDetails = mSkuDetails.get(sku);
        if (skuDetails == null) {
            Log.d(TAG, "no product details for " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        mBillingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Rather than trusting the passed list, the full held set is re-read so that the cache
            // also drops subscriptions that have ended.
            queryPurchasesAsync();
        } else {
            // Covers user cancels and store errors alike; nothing is cached.
            Log.d(TAG, "purchase not made: " + billingResult.getResponseCode());
        }
    }

    /**
     * True only while an entitled week or month row exists.
     */
    public boolean hasAnyPurchase() {
        // Adds the entitled rows of both tables: a week row with entitled 1 and no month row gives
        // 1 + 0 = 1, so the result is true. The query runs on the calling thread, and the try
        // block closes the cursor.
        try (Cursor cursor = mLocalCache.getOpenHelper().getReadableDatabase().query(
                "SELECT (SELECT COUNT(*) FROM week WHERE entitled = ?) + (SELECT COUNT(*) FROM month WHERE entitled = ?)",
                new Object[]{1, 1})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    public LiveData<Week> getWeekAccess() {
        // Room re-emits this whenever the week table changes, so a purchase query shows up without
        // a manual refresh.
        return mLocalCache.entitlementsDao().getWeekAccess();
    }

    public LiveData<Month> getMonthAccess() {
        return mLocalCache.entitlementsDao().getMonthAccess();
    }

    public LiveData<List<AugmentedSkuDetails>> getSubsSkuDetails() {
        return mSubsSkuDetails;
    }
}
