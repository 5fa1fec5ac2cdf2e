/*
 * Stand-in for Facebook Audience Network's AdError (the SDK is not served here): an error code and
 * message. NO_FILL is the only error this stand-in produces, since there is no ad server.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * The answer of every load here: NO_FILL on the main thread, as a network answer would
     * arrive, to the listener that the ad holds by then (the app may set it after loadAd).
     */
    static void answerNoFill(final Ad ad, final Supplier<AbstractAdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) {
                    listener.get().onError(ad, NO_FILL);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
