package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library's purchase flow parameters: the products to buy.
 */
public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> mProductDetailsParamsList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            mProductDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mProductDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails mProductDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                mProductDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(mProductDetails);
            }
        }
    }
}
