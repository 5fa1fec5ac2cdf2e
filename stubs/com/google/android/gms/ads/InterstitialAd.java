/*
 * Stand-in for the AdMob SDK's InterstitialAd (play-services-ads is not served here): every loadAd
 * answers "no fill" on the main thread, so the ad never loads and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(() -> adListener);
    }

    /** Nothing is ever loaded here, so there is nothing to show. */
    public void show() {
    }
}
