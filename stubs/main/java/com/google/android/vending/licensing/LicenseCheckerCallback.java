package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's callback, in the form this app calls it.
 */
public interface LicenseCheckerCallback {
    void allow(int reason, String signedData, String signature);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
