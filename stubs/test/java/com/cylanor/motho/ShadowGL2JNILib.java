/*
 * Each shadowed engine call only logs itself: record formats it as, for example, touch(0, 10, 20,
 * 1, 1), appends it to the static calls list and prints it.
 */
package com.cylanor.motho;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine (the game's .so, which can't be had here): under Robolectric
 * every GL2JNILib native call lands here, is recorded in order with its arguments and printed.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    /**
     * Nothing here clears this list, so entries build up across tests unless a test clears it.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(call.append(')').toString());
        System.out.println("engine: " + call);
    }

    @Implementation
    protected static void init(int width, int height) {
        record("init", width, height);
    }

    @Implementation
    protected static void step() {
        record("step");
    }

    @Implementation
    protected static void destroy() {
        record("destroy");
    }

    @Implementation
    protected static void touch(int action, int x, int y, int id, int pointerCount) {
        record("touch", action, x, y, id, pointerCount);
    }

    @Implementation
    protected static void setMouseMode(boolean mouse) {
        record("setMouseMode", mouse);
    }

    @Implementation
    protected static void mouseWheel(float delta) {
        record("mouseWheel", delta);
    }

    @Implementation
    protected static void keyboardEvent(int keyCode, boolean pressed) {
        record("keyboardEvent", keyCode, pressed);
    }

    @Implementation
    protected static void onBackPressed() {
        record("onBackPressed");
    }

    @Implementation
    protected static void gamepadbutton(int keyCode, boolean pressed) {
        record("gamepadbutton", keyCode, pressed);
    }

    @Implementation
    protected static void gamepadaxis(float x, float y, float z, float rz, float hatX, float hatY, float brake, float gas) {
        record("gamepadaxis", x, y, z, rz, hatX, hatY, brake, gas);
    }

    @Implementation
    protected static void onScreenKeyboardResult(String text, boolean cancelled, int reference) {
        record("onScreenKeyboardResult", text, cancelled, reference);
    }

    @Implementation
    protected static void setAdID(String adId) {
        record("setAdID", adId);
    }

    @Implementation
    protected static void setCOPPA(boolean restricted) {
        record("setCOPPA", restricted);
    }

    @Implementation
    protected static void onAdFinished(String network, boolean rewarded) {
        record("onAdFinished", network, rewarded);
    }

    @Implementation
    protected static void onPermissionGranted(String permission, boolean granted) {
        record("onPermissionGranted", permission, granted);
    }

    @Implementation
    protected static void onDialogButtonPressed(int buttonID) {
        record("onDialogButtonPressed", buttonID);
    }

    @Implementation
    protected static void googlePlayStoreOnSkuDetail(String sku, String title, String price, long priceAmountMicros) {
        record("googlePlayStoreOnSkuDetail", sku, title, price, priceAmountMicros);
    }

    @Implementation
    protected static void googlePlayStoreOnQueryFinished(int responseCode) {
        record("googlePlayStoreOnQueryFinished", responseCode);
    }

    @Implementation
    protected static void googlePlayStoreOnPurchaseFinished(String sku, int result, String originalJson, String signature) {
        record("googlePlayStoreOnPurchaseFinished", sku, result, originalJson, signature);
    }

    @Implementation
    protected static void googlePlayStoreOnConsumeFinished(String sku, int result) {
        record("googlePlayStoreOnConsumeFinished", sku, result);
    }
}
