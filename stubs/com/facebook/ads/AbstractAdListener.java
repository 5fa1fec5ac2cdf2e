/*
 * Stand-in for Facebook Audience Network's AbstractAdListener (the SDK is not served here): the
 * callbacks banner, native and interstitial ads report to. Every body is empty so subclasses may
 * call super.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onAdClicked(Ad ad) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }
}
