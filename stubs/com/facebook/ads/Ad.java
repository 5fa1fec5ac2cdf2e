/*
 * Stand-in for Facebook Audience Network's Ad (the SDK is not served here): the type every ad
 * object passes to its listener callbacks. The app calls nothing on it.
 */
package com.facebook.ads;

public interface Ad {
}
