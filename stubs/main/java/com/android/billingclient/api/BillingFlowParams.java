package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library's purchase flow parameters: the products to buy.
 */
public final class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParamsList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            mParams.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /**
         * The library's build() throws when no product details are given; this one checks nothing.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams mParams = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                mParams.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return mParams;
            }
        }
    }
}
