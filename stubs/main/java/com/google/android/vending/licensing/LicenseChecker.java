package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library and its licence server, which can't be had here: every
 * check is refused, whatever the key.
 */
public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
