/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (the library is not served here):
 * the calls the app makes on a ready player, plus the nested listener, provider and style types.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    void setPlayerStyle(PlayerStyle style);

    /** Whatever hands out players; here that is YouTubePlayerSupportFragment. */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum PlayerStyle {
        DEFAULT
    }
}
