/*
 * Stand-in for the Play Billing library's purchase request (see BillingClient).
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    /**
     * Only stored; this stub's launchBillingFlow never reads it.
     */
    private SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
