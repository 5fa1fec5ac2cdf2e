/*
 * Stand-in for Facebook Audience Network's InterstitialAd (the SDK is not served here): every
 * loadAd answers NO_FILL on the main thread, so the ad never loads and show() does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {

    private AbstractAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        AdError.answerNoFill(this, () -> adListener);
    }

    /** Nothing is ever loaded here, so there is nothing to show. */
    public void show() {
    }
}
