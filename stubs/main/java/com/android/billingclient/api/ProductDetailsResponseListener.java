package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library's listener of product queries.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
