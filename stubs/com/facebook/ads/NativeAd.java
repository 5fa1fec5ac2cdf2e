/*
 * Stand-in for Facebook Audience Network's NativeAd (the SDK is not served here): every loadAd
 * answers NO_FILL on the main thread, through the listener set when that answer arrives.
 */
package com.facebook.ads;

import android.content.Context;

public final class NativeAd implements Ad {

    private AbstractAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        AdError.answerNoFill(this, () -> adListener);
    }
}
