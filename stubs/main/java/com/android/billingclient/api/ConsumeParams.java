package com.android.billingclient.api;

/**
 * Stand-in for the billing library's consume parameters: the purchase token.
 */
public final class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(mPurchaseToken);
        }
    }
}
