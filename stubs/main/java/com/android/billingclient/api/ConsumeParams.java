package com.android.billingclient.api;

/**
 * Stand-in for the billing library's consume parameters: the purchase token.
 */
public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * The library throws here if the token is unset.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
