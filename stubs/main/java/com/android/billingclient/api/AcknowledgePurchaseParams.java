package com.android.billingclient.api;

/**
 * Stand-in for the billing library's acknowledge parameters: the purchase token.
 */
public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * The library's build() throws when no purchase token is set.
         */
        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
