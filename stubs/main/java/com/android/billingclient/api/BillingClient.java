package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play billing library, which can't be had here; the store behind it is
 * LocalStore. It connects, answers on the calling thread, and keeps the library's response codes.
 * Calls made while not connected answer SERVICE_DISCONNECTED.
 */
public class BillingClient {

    /**
     * Only five of the library's response codes are defined here; others, such as ERROR, are
     * absent.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The library's build() throws when no listener is set; this one accepts null, and
         * enablePendingPurchases changes nothing.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * Connecting never fails here, and nothing in this stub ever calls
     * onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    private BillingResult result(int responseCode) {
        return BillingResult.newBuilder()
                .setResponseCode(mReady ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED)
                .build();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = LocalStore.sCatalogue.get(product.productId);
            if (details != null && ProductType.INAPP.equals(product.productType)) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), mReady ? found : null);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<Purchase>();
        if (ProductType.INAPP.equals(params.productType)) {
            owned.addAll(LocalStore.sOwned.values());
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), mReady ? owned : null);
    }

    /**
     * Unlike the library, no purchase screen appears: onPurchasesUpdated fires before this
     * returns, paid or canceled as LocalStore's next flow allows.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!mReady) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (LocalStore.owned(productId) != null) {
            return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        Purchase purchase = LocalStore.finishFlow(productId);
        if (purchase == null) {
            mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        } else {
            List<Purchase> purchases = new ArrayList<Purchase>();
            purchases.add(purchase);
            mListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = mReady && LocalStore.sOwned.remove(params.purchaseToken) != null;
        listener.onConsumeResponse(result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean acknowledged = mReady && LocalStore.acknowledge(params.purchaseToken);
        listener.onAcknowledgePurchaseResponse(result(acknowledged ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }
}
