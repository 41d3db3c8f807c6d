package com.yodo1.mas.interstitial;

import android.app.Activity;

import com.yodo1.mas.Yodo1Mas;

/**
 * Stand-in for the Yodo1 MAS interstitial ad: ready once init has succeeded; showing it shows
 * nothing here.
 */
public class Yodo1MasInterstitialAd {
    private static final Yodo1MasInterstitialAd sInstance = new Yodo1MasInterstitialAd();

    public static Yodo1MasInterstitialAd getInstance() {
        return sInstance;
    }

    public boolean isLoaded() {
        return Yodo1Mas.getInstance().isInitialized();
    }

    public void showAd(Activity activity) {
    }
}
