package com.android.billingclient.api;

/**
 * Stand-in for the billing library's purchase query parameters: the product type.
 */
public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams mParams = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            mParams.productType = productType;
            return this;
        }

        /**
         * The library throws here when the product type is unset.
         */
        public QueryPurchasesParams build() {
            return mParams;
        }
    }
}
