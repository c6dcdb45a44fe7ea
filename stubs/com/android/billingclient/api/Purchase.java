/*
 * Stand-in for the Play Billing library's purchase (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mSku;

    /**
     * Only a product id; the library parses a Purchase from its JSON and signature.
     */
    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            mBillingResult = billingResult;
            mPurchases = purchases;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
