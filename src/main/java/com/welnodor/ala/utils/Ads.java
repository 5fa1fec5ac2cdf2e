/*
 * Attaches ads from the Google Mobile Ads SDK and the Facebook ads SDK. Banner and native ads are
 * added into a RelativeLayout that the caller passes in. Interstitials are shown as soon as they
 * finish loading. Every method builds its ad from the Context given to the constructor. Nothing is
 * cached, so calling a method twice adds a second view or shows a second interstitial.
 */
package com.welnodor.ala.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    /**
     * Shared by every load method to construct its ad view or ad object.
     */
    private Context ctx;

    public Ads(Context c) {
        this.ctx = c;
    }

    /**
     * Adds an AdMob banner to rl at once, then sets rl's visibility from the load result: shown on
     * load or open, GONE on failure. Any type other than "smart" (ignoring case) gets the standard
     * BANNER size, and a null type throws NullPointerException at equalsIgnoreCase.
     */
    public void loadBannerAdmob(final RelativeLayout rl, String adsId, String type) {
        final AdView adView = new AdView(ctx);
        adView.setAdUnitId(adsId);
        if (type.equalsIgnoreCase("smart"))
            adView.setAdSize(AdSize.SMART_BANNER);
        else
            adView.setAdSize(AdSize.BANNER);
        // The view is in the layout before loading, so rl keeps its current visibility until a
        // listener callback changes it.
        rl.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                rl.setVisibility(View.VISIBLE);
            }
        });
        // The listener is attached before this request, so its callbacks apply to this load.
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build());
    }

    /**
     * Loads an AdMob interstitial and calls show from onAdLoaded. The ad therefore appears
     * whenever loading completes, which may be well after this method returns, and show is never
     * called on an ad that has not loaded. A load failure is ignored.
     */
    public void loadInterstitialAdmob(String adsId)
    {
        final InterstitialAd interstitialAdmob = new InterstitialAd(ctx);
        interstitialAdmob.setAdUnitId(adsId);
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAdmob.show();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        interstitialAdmob.loadAd(new AdRequest.Builder()
                .addTestDevice("")
                .build());
    }

    /**
     * Requests a Facebook native ad. Once it arrives, the ad is rendered with the SDK's HEIGHT_120
     * template and appended to rl. On error nothing is added and rl is left unchanged.
     */
    public void loadNatifFacebook(final RelativeLayout rl, String placementsID)
    {
        final NativeAd nativeAd = new NativeAd(ctx,placementsID);
        nativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // Rendering needs the loaded nativeAd, which is why it happens inside onAdLoaded
                // rather than after loadAd.
                View myView = NativeAdView.render(ctx, nativeAd, NativeAdView.Type.HEIGHT_120);
                rl.addView(myView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Adds a 50-high Facebook banner to rl and requests it. Unlike loadBannerAdmob, rl's
     * visibility is not changed for either outcome.
     */
    public void loadBannerFacebook(RelativeLayout rl, String placementsID)
    {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(ctx, placementsID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        rl.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }
        });
    }

    /**
     * Works the same way as loadInterstitialAdmob: the ad is shown only from onAdLoaded, after it
     * has loaded.
     */
    public void loadInterstitialFacebook(String placementsID)
    {
        final com.facebook.ads.InterstitialAd interstitialFacebook = new com.facebook.ads.InterstitialAd(ctx, placementsID);
        interstitialFacebook.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                interstitialFacebook.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }
        });
        interstitialFacebook.loadAd();
    }
}
