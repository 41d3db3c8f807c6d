package com.android.billingclient.api;

import java.util.Locale;

/**
 * Stand-in for the billing library's product details: a one-time product of the local store.
 */
public final class ProductDetails {
    private final String mProductId;
    private final String mTitle;
    private final OneTimePurchaseOfferDetails mOfferDetails;

    ProductDetails(String productId, String title, long priceAmountMicros) {
        mProductId = productId;
        mTitle = title;
        mOfferDetails = new OneTimePurchaseOfferDetails(priceAmountMicros);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long mPriceAmountMicros;

        OneTimePurchaseOfferDetails(long priceAmountMicros) {
            mPriceAmountMicros = priceAmountMicros;
        }

        /**
         * Always dollars in US format here, e.g. 990000 micros gives $0.99; the library formats in
         * the product's own currency.
         */
        public String getFormattedPrice() {
            return String.format(Locale.US, "$%.2f", mPriceAmountMicros / 1000000.0);
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }
    }
}
