/*
 * Stand-in for Facebook Audience Network's AdView (the SDK is not served here): an empty banner
 * container. With no ad server, every loadAd answers NO_FILL on the main thread, through the
 * listener set when that answer arrives (the app may set it after calling loadAd).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private AbstractAdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        AdError.answerNoFill(this, () -> adListener);
    }
}
