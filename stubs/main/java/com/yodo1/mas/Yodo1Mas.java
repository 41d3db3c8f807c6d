package com.yodo1.mas;

import android.app.Activity;
import android.text.TextUtils;

import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;

/**
 * Stand-in for the Yodo1 MAS ad service, which can't be had here: init succeeds for a non-empty
 * app key and fails for an empty one; no user is COPPA age restricted.
 */
public class Yodo1Mas {
    private static final Yodo1Mas sInstance = new Yodo1Mas();
    private Yodo1MasAdBuildConfig mAdBuildConfig;
    private boolean mInitialized;

    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }

    public static Yodo1Mas getInstance() {
        return sInstance;
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        mAdBuildConfig = config;
    }

    public void initMas(Activity activity, String appKey, InitListener listener) {
        mInitialized = !TextUtils.isEmpty(appKey);
        if (mInitialized) {
            listener.onMasInitSuccessful();
        } else {
            listener.onMasInitFailed(new Yodo1MasError(Yodo1MasError.CODE_INIT, "the app key is empty"));
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isCOPPAAgeRestricted() {
        return false;
    }
}
