/*
 * Holds the four store fields of a subscription product that the paywall list shows and that
 * launching a purchase needs.
 */
package com.evnovio.ud.billing.billingrepo.localdb;

/**
 * A subscription product as the store describes it.
 */
public class AugmentedSkuDetails {

    /**
     * Used as the key when sorting products into paywall order and when looking up SkuDetails for
     * a purchase.
     */
    private final String sku;
    private final String title;
    private final String description;
    private final String price;

    public AugmentedSkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Leaves out title and description and shows only the sku and the price.
        return "AugmentedSkuDetails{sku=" + sku + ", price=" + price + "}";
    }
}
