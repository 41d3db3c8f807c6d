package com.yodo1.mas.reward;

import android.app.Activity;

import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;

/**
 * Stand-in for the Yodo1 MAS reward ad: it loads once init has succeeded; a loaded ad shows as
 * opened, earned and closed, and one that isn't loaded fails to open.
 */
public class Yodo1MasRewardAd {
    private static final Yodo1MasRewardAd sInstance = new Yodo1MasRewardAd();
    private Yodo1MasRewardAdListener mListener;
    private boolean mLoaded;

    public static Yodo1MasRewardAd getInstance() {
        return sInstance;
    }

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded && Yodo1Mas.getInstance().isInitialized();
    }

    public void loadAd(Activity activity) {
        mLoaded = Yodo1Mas.getInstance().isInitialized();
        if (mLoaded) {
            mListener.onRewardAdLoaded(this);
        } else {
            mListener.onRewardAdFailedToLoad(this, new Yodo1MasError(Yodo1MasError.CODE_INIT, "not initialized"));
        }
    }

    public void showAd(Activity activity) {
        if (!isLoaded()) {
            mListener.onRewardAdFailedToOpen(this, new Yodo1MasError(Yodo1MasError.CODE_NOT_LOADED, "no ad loaded"));
            return;
        }
        mLoaded = false;
        mListener.onRewardAdOpened(this);
        mListener.onRewardAdEarned(this);
        mListener.onRewardAdClosed(this);
    }
}
