/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (the library is not
 * served here): a support Fragment whose view is a TextView naming the cued video. initialize()
 * keeps the listener until the fragment's view exists, then answers success once with a player.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView surface;
    private YouTubePlayer.OnInitializedListener pendingListener;
    private String cuedVideoId;
    private boolean playing;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (surface != null) {
            answerPendingListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new TextView(inflater.getContext());
        showState();
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        answerPendingListener();
    }

    @Override
    public void onDestroyView() {
        surface = null;
        super.onDestroyView();
    }

    private void answerPendingListener() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener != null) {
            pendingListener = null;
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    /** The surface names the cued video; it is marked activated while the video plays. */
    private void showState() {
        if (surface == null) {
            return;
        }
        surface.setText(cuedVideoId == null ? "" : "YouTube video: " + cuedVideoId);
        surface.setActivated(playing);
    }

    private final class Player implements YouTubePlayer {

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            playing = false;
            showState();
        }

        @Override
        public void play() {
            if (cuedVideoId != null) {
                playing = true;
                showState();
            }
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }
    }
}
