package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app store behind the billing library: a store on this machine, kept in this
 * process, that signs its purchases with a key of its own. Its catalogue is empty and its purchase
 * flows end unpaid, unless a test's own call adds a product or lets the next flow pay.
 */
public final class LocalStore {
    static final Map<String, ProductDetails> sCatalogue = new LinkedHashMap<String, ProductDetails>();
    /** Owned purchases by purchase token. */
    static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
    private static int sNextFlowState = -1;
    private static KeyPair sKeyPair;

    public static void addProduct(String productId, String title, long priceAmountMicros) {
        sCatalogue.put(productId, new ProductDetails(productId, title, priceAmountMicros));
    }

    /** The next purchase flow pays, or ends as a pending purchase when pending is set. */
    public static void payNextFlow(boolean pending) {
        sNextFlowState = pending ? 4 : 0;
    }

    public static void reset() {
        sCatalogue.clear();
        sOwned.clear();
        sNextFlowState = -1;
    }

    /** Returns the purchase the flow made, or null when it ended unpaid. */
    static Purchase finishFlow(String productId) {
        if (sNextFlowState < 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "LOCAL." + UUID.randomUUID())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", sNextFlowState)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            sNextFlowState = -1;
            return store(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Purchase owned(String productId) {
        for (Purchase purchase : sOwned.values()) {
            if (purchase.getProducts().get(0).equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    static boolean acknowledge(String purchaseToken) {
        Purchase purchase = sOwned.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        try {
            store(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true));
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase store(JSONObject json) throws JSONException {
        String data = json.toString();
        Purchase purchase = new Purchase(data, sign(data));
        sOwned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    private static String sign(String data) {
        try {
            if (sKeyPair == null) {
                sKeyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(sKeyPair.getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
