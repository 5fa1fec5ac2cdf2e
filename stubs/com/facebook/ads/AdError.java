/*
 * Stand-in for Facebook Audience Network's AdError (the SDK is not served here): an error code and
 * message. NO_FILL is the only error this stand-in produces, since there is no ad server.
 */
package com.facebook.ads;

public final class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
