/*
 * Backs the subscription screens by passing the BillingRepository's entitlement and product
 * LiveData straight through and turning button presses into store purchase flows. Creating the
 * ViewModel fetches the process-wide repository and starts its store connection, which in turn
 * loads the products and the held subscriptions. A Handler on the main thread runs the paywall
 * banner's countdown, and onCleared drops any ticks still waiting.
 */
package com.evnovio.ud.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.billing.billingrepo.BillingRepository;
import com.evnovio.ud.billing.billingrepo.localdb.AugmentedSkuDetails;
import com.evnovio.ud.billing.billingrepo.localdb.Month;
import com.evnovio.ud.billing.billingrepo.localdb.Week;

import java.util.List;

/**
 * What the subscription screens show and do, on top of the BillingRepository.
 */
public class BillingViewModel extends AndroidViewModel {

    /** Seconds the paywall banner stays before it may be closed. */
    private static final int CLOSE_DELAY_SECONDS = 5;

    private final BillingRepository mRepository;
    private final MutableLiveData<String> mTimerString = new MutableLiveData<>();
    /**
     * Bound to the main looper, so every posted tick runs on the main thread, where
     * LiveData.setValue may be called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BillingViewModel(Application application) {
        super(application);
        // The repository is shared across the process, so every instance of this ViewModel works
        // on the same billing client and cache.
        mRepository = BillingRepository.Companion.getInstance(application);
        // Connecting only when the client is not ready makes repeated creation harmless.
        mRepository.startDataSourceConnections();
    }

    public LiveData<Week> getWeekAccess() {
        return mRepository.getWeekAccess();
    }

    public LiveData<Month> getMonthAccess() {
        return mRepository.getMonthAccess();
    }

    public LiveData<List<AugmentedSkuDetails>> getSubsSkuDetails() {
        return mRepository.getSubsSkuDetails();
    }

    /**
     * The banner's close control: the seconds left, then "X" once it may be closed.
     */
    public LiveData<String> getTimerString() {
        return mTimerString;
    }

    public void queryPurchases() {
        mRepository.queryPurchasesAsync();
    }

    public void buy(Activity activity) {
        mRepository.launchBillingFlow(activity, BillingRepository.MONTH_SKU);
    }

    public void tryFree(Activity activity) {
        mRepository.launchBillingFlow(activity, BillingRepository.WEEK_SKU);
    }

    public void makePurchase(Activity activity, AugmentedSkuDetails skuDetails) {
        mRepository.launchBillingFlow(activity, skuDetails.getSku());
    }

    /**
     * Starts the countdown of the banner's close control.
     */
    public void onStart() {
        // Drops ticks from an earlier start so that two countdowns never overlap.
        mHandler.removeCallbacksAndMessages(null);
        // Posts all six ticks at once, one second apart: left 5 shows "5" at 0 ms, left 1 shows
        // "1" at 4000 ms, and left 0 shows "X" at 5000 ms.
        for (int left = CLOSE_DELAY_SECONDS; left >= 0; left--) {
            final String text = left == 0 ? "X" : String.valueOf(left);
            mHandler.postDelayed(() -> mTimerString.setValue(text), (CLOSE_DELAY_SECONDS - left) * 1000L);
        }
    }

    @Override
    protected void onCleared() {
        // Removes pending ticks so none fire after the ViewModel is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
