package com.android.billingclient.api;

/**
 * Stand-in for the billing library's acknowledge parameters: the purchase token.
 */
public final class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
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

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(mPurchaseToken);
        }
    }
}
