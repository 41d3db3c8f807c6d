package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library's product query parameters: the products asked for.
 */
public final class QueryProductDetailsParams {
    List<Product> productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams mParams = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            mParams.productList = productList;
            return this;
        }

        /**
         * The library's build() refuses an empty list or one mixing product types; this stub
         * checks nothing.
         */
        public QueryProductDetailsParams build() {
            return mParams;
        }
    }

    public static final class Product {
        String productId;
        String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product mProduct = new Product();

            public Builder setProductId(String productId) {
                mProduct.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProduct.productType = productType;
                return this;
            }

            public Product build() {
                return mProduct;
            }
        }
    }
}
