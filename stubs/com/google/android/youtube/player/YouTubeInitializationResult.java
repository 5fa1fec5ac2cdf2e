/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the library is not
 * served here): why a player could not start. The stand-in player always starts, so it never
 * produces one; the failure callback's type needs it.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
