/*
 * Drives the rewarded-video calls and the billing flow through GL2JNIActivity's static entry
 * points, with LocalStore acting as the store. Each test checks only the engine calls recorded
 * after setup. Products must be added to LocalStore and queried before a purchase can succeed, and
 * payNextFlow decides how the next purchase flow ends.
 */
package com.cylanor.motho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.LocalStore;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class AdsBillingTest extends AppTestCase {

    @Test
    public void rewardAdIsPreloadedShownAndRewarded() {
        GL2JNIActivity.initYodo1();
        // Right after init, both the rewarded and the plain video report ready.
        assertTrue(GL2JNIActivity.hasYodo1Video(true));
        assertTrue(GL2JNIActivity.hasYodo1Video(false));
        GL2JNIActivity.showYodo1Video(true);
        // setCOPPA comes from the init call; the rewarded show adds a single onAdFinished with
        // rewarded true.
        assertEquals(Arrays.asList("setCOPPA(false)", "onAdFinished(Yodo1, true)"), calls());
        // reloaded after the close
        assertTrue(GL2JNIActivity.hasYodo1Video(true));
    }

    @Test
    public void initIsTriedAgainAfterAFailureOnlyAndNoAdShowsBeforeIt() {
        String appKey = GL2JNIActivity.mYodo1AppKey;
        // An empty app key makes this init fail; the finally block puts the key back so later
        // inits and tests use the real one.
        GL2JNIActivity.mYodo1AppKey = "";
        try {
            GL2JNIActivity.initYodo1();
        } finally {
            GL2JNIActivity.mYodo1AppKey = appKey;
        }
        assertFalse(GL2JNIActivity.hasYodo1Video(true));
        assertFalse(GL2JNIActivity.hasYodo1Video(false));
        GL2JNIActivity.showYodo1Video(true);
        // Before a successful init, nothing is shown and the engine gets no call.
        assertEquals(Arrays.asList(), calls());

        GL2JNIActivity.initYodo1();
        GL2JNIActivity.initYodo1();
        // The first retry succeeds and sends setCOPPA; the second finds the SDK already
        // initialised and sends nothing, so only one call is recorded.
        assertEquals(Arrays.asList("setCOPPA(false)"), calls());
    }

    /**
     * Every sku is registered before the single query, because the query only covers skus added so
     * far.
     */
    static void queryProducts(String... skus) {
        for (String sku : skus) {
            GL2JNIActivity.addSku(sku);
        }
        GL2JNIActivity.querySkuInfo();
    }

    /** Buys each product through a paying flow, then clears what the engine recorded. */
    static void own(String... skus) {
        // Both products are added whatever is passed in, so either of them can be owned.
        LocalStore.addProduct("coins", "100 Coins", 990000);
        LocalStore.addProduct("gems", "10 Gems", 1990000);
        queryProducts(skus);
        for (String sku : skus) {
            LocalStore.payNextFlow(false);
            GL2JNIActivity.startPurchase(sku);
        }
        // Drops the details, query end and purchase results, so a test sees only the calls that
        // follow.
        ShadowGL2JNILib.calls.clear();
    }

    @Test
    public void pricesReachTheEngineThenTheQueryEnds() {
        LocalStore.addProduct("coins", "100 Coins", 990000);
        LocalStore.addProduct("gems", "10 Gems", 1990000);
        // The unknown sku gets no detail call; 990000 micros is shown as $0.99, and the query
        // still ends with 0 after the two known skus.
        queryProducts("coins", "gems", "not-in-store");
        assertEquals(Arrays.asList("googlePlayStoreOnSkuDetail(coins, 100 Coins, $0.99, 990000)",
                "googlePlayStoreOnSkuDetail(gems, 10 Gems, $1.99, 1990000)", "googlePlayStoreOnQueryFinished(0)"), calls());
    }

    @Test
    public void failedQueryStillEnds() {
        LocalStore.addProduct("coins", "100 Coins", 990000);
        ((BillingClient) ReflectionHelpers.getStaticField(GL2JNIActivity.class, "mBillingClient")).endConnection();
        queryProducts("coins");
        assertEquals(Arrays.asList("googlePlayStoreOnQueryFinished(-1)"), calls());
    }

    @Test
    public void paidPurchaseReachesTheEngine() {
        LocalStore.addProduct("coins", "100 Coins", 990000);
        queryProducts("coins");
        ShadowGL2JNILib.calls.clear();
        LocalStore.payNextFlow(false);
        GL2JNIActivity.startPurchase("coins");
        List<String> calls = calls();
        assertEquals(1, calls.size());
        // Result 0, then the purchase JSON holding the productId, then a signature with no spaces.
        assertTrue(calls.get(0), calls.get(0).matches("googlePlayStoreOnPurchaseFinished\\(coins, 0, \\{.*\"productId\":\"coins\".*\\}, \\S+\\)"));
    }

    @Test
    public void unpaidPendingUnqueriedOwnedAndFailedPurchases() {
        own("coins");
        LocalStore.addProduct("gems", "10 Gems", 1990000);
        GL2JNIActivity.startPurchase("gems");  // never queried
        queryProducts("gems");
        // Clears the calls from the unqueried attempt and from the query, so the assertion covers
        // only the three attempts below.
        ShadowGL2JNILib.calls.clear();
        GL2JNIActivity.startPurchase("gems");  // unpaid
        LocalStore.payNextFlow(true);
        GL2JNIActivity.startPurchase("gems");  // pending
        GL2JNIActivity.startPurchase("coins"); // already owned
        // A code-6 update with a null purchase list reaches the engine with an empty sku and -6.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(6).build(), null);
        // The unpaid and pending attempts report nothing. Buying the owned coins gives -7.
        assertEquals(Arrays.asList("googlePlayStoreOnPurchaseFinished(coins, -7, , )",
                "googlePlayStoreOnPurchaseFinished(, -6, , )"), calls());
    }

    @Test
    public void restoreReportsPurchasedItemsOnlyWithFlagOne() {
        own("coins");
        queryProducts("gems");
        LocalStore.payNextFlow(true);
        GL2JNIActivity.startPurchase("gems");
        ShadowGL2JNILib.calls.clear();
        GL2JNIActivity.queryPurchases();
        List<String> calls = calls();
        assertEquals(1, calls.size());
        // A restore reports the owned coins with result 1 and leaves out the pending gems.
        assertTrue(calls.get(0), calls.get(0).startsWith("googlePlayStoreOnPurchaseFinished(coins, 1, {"));
    }

    @Test
    public void consumeReachesTheEngineAndTheItemIsGone() {
        own("coins");
        GL2JNIActivity.consumeSku("coins");
        GL2JNIActivity.queryPurchases();
        // The consume reports 0, and the restore that follows finds no coins, so it adds nothing.
        assertEquals(Arrays.asList("googlePlayStoreOnConsumeFinished(coins, 0)"), calls());
    }

    @Test
    public void acknowledgeAndConsumeFindThePurchaseByItsProduct() {
        own("coins", "gems");
        GL2JNIActivity.acknowledgeSku("gems");
        GL2JNIActivity.consumeSku("coins");
        GL2JNIActivity.queryPurchases();
        List<String> calls = calls();
        assertEquals(2, calls.size());
        assertEquals("googlePlayStoreOnConsumeFinished(coins, 0)", calls.get(0));
        // The acknowledge sends no call of its own; the restore then shows gems with acknowledged
        // true in its JSON.
        assertTrue(calls.get(1), calls.get(1).matches("googlePlayStoreOnPurchaseFinished\\(gems, 1, \\{.*\"acknowledged\":true.*"));
    }
}
