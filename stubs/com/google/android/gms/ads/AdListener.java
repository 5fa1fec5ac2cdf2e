/*
 * Stand-in for the AdMob SDK's AdListener (play-services-ads is not served here): the callbacks an
 * AdView or InterstitialAd reports to. Every body is empty so subclasses may call super.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
