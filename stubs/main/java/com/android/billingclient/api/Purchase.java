package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the billing library's purchase: read from the store's signed JSON, where a
 * purchaseState of 4 means pending.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    /**
     * The library also has UNSPECIFIED_STATE, 0, given for a JSON purchaseState of 2; here any
     * state but 4 reads as PURCHASED.
     */
    public int getPurchaseState() {
        return mJson.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mJson.optString("productId"));
    }

    public List<String> getSkus() {
        return getProducts();
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
