/*
 * Stand-in for the Play Billing library's client (com.android.billingclient), which no registry
 * here serves; billing services are not rebuilt. It connects at once and answers unpaid: no
 * purchases, and every purchase flow ends BILLING_UNAVAILABLE without one. Its catalogue of
 * subscription products is the asset billing_catalogue.json (a JSON array of products with
 * productId, type, title, description and price). Only a test's own call to addTestPurchase
 * adds a purchase. Listeners are called on the main thread, as the library does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    private static final String CATALOGUE = "billing_catalogue.json";
    private static final List<Purchase> sTestPurchases = new ArrayList<>();

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the store then holds this purchase of the given product. */
    public static void addTestPurchase(String sku) {
        synchronized (sTestPurchases) {
            sTestPurchases.add(new Purchase(sku));
        }
    }

    /** For tests only: the store forgets the purchases that tests added. */
    public static void clearTestPurchases() {
        synchronized (sTestPurchases) {
            sTestPurchases.clear();
        }
    }

    /**
     * Connects at once and never disconnects, so onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        mMain.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return mReady;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try (InputStream in = mContext.getAssets().open(CATALOGUE);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray catalogue = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
            for (String sku : params.getSkusList()) {
                for (int i = 0; i < catalogue.length(); i++) {
                    SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                    if (details.getSku().equals(sku) && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            code = BillingResponseCode.ITEM_UNAVAILABLE;
        }
        BillingResult result = new BillingResult(code);
        mMain.post(() -> listener.onSkuDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        mMain.post(() -> mListener.onPurchasesUpdated(result, null));
        return result;
    }

    /**
     * skuType is ignored: every test purchase comes back, while the real client returns only
     * purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (sTestPurchases) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
                    new ArrayList<>(sTestPurchases));
        }
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks here; the real builder throws when no listener was set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }
}
