/*
 * Declares the Java calls into the native gl2jni library, grouped as render loop, input, services
 * and billing. The static block loads the library when the class is first initialized, so it is
 * loaded before any of these methods can run. As the tests show, the renderer calls init once the
 * surface has a size and step on each frame, and the activity forwards input, ads, permissions,
 * dialogs and purchases through the rest.
 */
package com.cylanor.motho;

/**
 * The bridge to the native engine: loads its library and declares the calls made into it.
 */
public class GL2JNILib {

    static {
        // If the library can't be loaded this throws UnsatisfiedLinkError, and the class cannot
        // then be used.
        System.loadLibrary("gl2jni");
    }

    // render loop, driven by GL2JNIView's renderer
    public static native void init(int width, int height);
    public static native void step();
    public static native void destroy();

    // input
    public static native void touch(int action, int x, int y, int id, int pointerCount);
    public static native void setMouseMode(boolean mouse);
    public static native void mouseWheel(float delta);
    public static native void keyboardEvent(int keyCode, boolean pressed);
    public static native void onBackPressed();
    public static native void gamepadbutton(int keyCode, boolean pressed);
    public static native void gamepadaxis(float x, float y, float z, float rz, float hatX, float hatY, float brake, float gas);
    public static native void onScreenKeyboardResult(String text, boolean cancelled, int reference);

    // services
    public static native void setAdID(String adId);
    public static native void setCOPPA(boolean restricted);
    public static native void onAdFinished(String network, boolean rewarded);
    public static native void onPermissionGranted(String permission, boolean granted);
    public static native void onDialogButtonPressed(int buttonID);

    // billing
    public static native void googlePlayStoreOnSkuDetail(String sku, String title, String price, long priceAmountMicros);
    public static native void googlePlayStoreOnQueryFinished(int responseCode);
    public static native void googlePlayStoreOnPurchaseFinished(String sku, int result, String originalJson, String signature);
    public static native void googlePlayStoreOnConsumeFinished(String sku, int result);
}
