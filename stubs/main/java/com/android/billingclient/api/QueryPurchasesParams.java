package com.android.billingclient.api;

/**
 * Stand-in for the billing library's purchase query parameters: the product type.
 */
public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mProductType;

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(mProductType);
        }
    }
}
