/*
 * Robolectric tests for the screen that shows one post. They cover how plain and HTML posts are
 * rendered, the read button and its confirmation dialog, the menu toggles for favourite and large
 * text, sharing, and back navigation to the post's category. They also cover the audio player
 * under ShadowMediaPlayer, the repeat flag stored as autoplay with its notification, and the video
 * fragment. Each test builds the activity with a Post.ID extra. The main looper is idled by hand
 * so that dialogs, snackbars and playback updates posted to it actually run.
 */
package com.welnodor.ala;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.Setting_preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentActivityTest extends AppFixture {

    /**
     * setup() takes the activity through create, start and resume; returning the controller lets
     * tests call pause() later to run the screen's onPause.
     */
    private ActivityController<ContentActivity> open(int post) {
        return Robolectric.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra(Post.ID, post)).setup();
    }

    private ContentActivity content(int post) {
        return open(post).get();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string, or null
     * if none; it finds dialog and snackbar views that have no known id. The loop re-checks
     * instanceof, so leaf views skip it.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Starts from the decor view so the lookup covers the whole window, toolbar included.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Idles the main looper first so a dialog or message posted by the last click is attached
     * before the search.
     */
    private static TextView shown(Activity screen, String text) {
        ShadowLooper.idleMainLooper();
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * Divides the pixel size by scaledDensity to get sp, so 16 and 18 compare on any test density;
     * for example 32 px at scaledDensity 2 is 16 sp.
     */
    private static float textSp(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_content)).getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Lets the player run for the given time and returns the seek bar's position. */
    private static int progress(Activity screen, long millis) {
        // Idling for a duration moves the looper clock forward, so playback and any progress
        // updates scheduled within that time run before the bar is read.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return ((SeekBar) screen.findViewById(R.id.sb_player)).getProgress();
    }

    @Test
    public void showsTitleContentNoteAndImageWithTheHtmlRules() {
        ContentActivity greetings = content(1);
        assertEquals("Greetings", text(greetings, R.id.tv_title));
        assertEquals("Say hello when you meet someone and goodbye when you leave. A smile helps too.", text(greetings, R.id.tv_content));
        assertEquals("Greetings are the first words of any conversation.", text(greetings, R.id.tv_note));
        assertNotNull(((BitmapDrawable) ((ImageView) greetings.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        assertEquals(View.GONE, greetings.findViewById(R.id.ll_player).getVisibility());

        // Post 2 is HTML: the title is cut short and ends in an ellipsis, the content keeps its
        // line break and shows in full, and the note keeps its blank line between paragraphs.
        ContentActivity numbers = content(2);
        assertEquals("Numbers one two three\nfour five  ...", text(numbers, R.id.tv_title));
        assertEquals("Numbers one two three\nfour five six seven eight nine ten", text(numbers, R.id.tv_content));
        assertEquals("Tip: count out loud.\n\nThen count backwards.", text(numbers, R.id.tv_note));
    }

    @Test
    public void fabMarksReadAtOnceAndUnreadOnlyAfterOk() {
        ContentActivity screen = content(1);
        View fab = screen.findViewById(R.id.fabRead);
        // The first press marks the post read at once and shows a confirmation.
        fab.performClick();
        assertEquals("1", query("SELECT po_isread FROM post WHERE po_id = 1"));
        assertNotNull(shown(screen, "Marked as read."));

        // The second press only asks; the flag stays 1 until OK is pressed. OK is searched for
        // under the question's parent so the button comes from that dialog.
        fab.performClick();
        TextView question = shown(screen, "Mark this post as unread?");
        assertEquals("1", query("SELECT po_isread FROM post WHERE po_id = 1"));
        find((View) question.getParent(), "OK").performClick();
        assertEquals("0", query("SELECT po_isread FROM post WHERE po_id = 1"));
    }

    @Test
    public void menuTogglesFavouriteAndLargeTextAndSharesThePlainText() {
        ContentActivity screen = content(2);
        // Idles before reading the toolbar menu so work posted during startup has run.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // Post 2 starts as a favourite: the first selection stores 0 and shows the outline icon,
        // the second stores 1 and shows the filled icon.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_favorite));
        assertEquals("0", query("SELECT po_isfavorite FROM post WHERE po_id = 2"));
        assertEquals(R.drawable.ic_favorite_outline_24dp, shadowOf(menu.findItem(R.id.action_favorite).getIcon()).getCreatedFromResId());
        screen.onOptionsItemSelected(menu.findItem(R.id.action_favorite));
        assertEquals("1", query("SELECT po_isfavorite FROM post WHERE po_id = 2"));
        assertEquals(R.drawable.ic_favorite_24dp, shadowOf(menu.findItem(R.id.action_favorite).getIcon()).getCreatedFromResId());

        // Large text switches between 16 and 18 sp and is saved in preferences, so a newly opened
        // post also shows 18 sp; the 0.01 tolerance covers float rounding.
        assertEquals(16f, textSp(screen), 0.01f);
        screen.onOptionsItemSelected(menu.findItem(R.id.action_format));
        assertEquals(18f, textSp(screen), 0.01f);
        assertTrue(new Setting_preference(app).isLargeText());
        assertEquals(18f, textSp(content(1)), 0.01f);
        screen.onOptionsItemSelected(menu.findItem(R.id.action_format));
        assertEquals(16f, textSp(screen), 0.01f);

        // The shared text is the HTML content turned into plain text, the same string the content
        // view shows.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Numbers one two three\nfour five six seven eight nine ten", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensThePostsOfItsCategoryWithoutStoringIt() {
        // Saving last category 2 first shows that going back from a post does not overwrite it;
        // the posts screen gets the post's category 1 and POSITION -1.
        new Setting_preference(app).updateLastCategory(2);
        ContentActivity greetings = content(1);
        greetings.onBackPressed();
        PostsActivity lessons = follow(greetings, PostsActivity.class);
        assertEquals(1, lessons.getIntent().getIntExtra(Category.ID, 0));
        assertEquals(-1, lessons.getIntent().getIntExtra(Category.POSITION, 0));
        assertEquals(2, new Setting_preference(app).getLastCategory());

        // Post 5 sits under category 3, so the id sent back comes from the post and is not a fixed
        // value.
        ContentActivity present = content(5);
        present.onBackPressed();
        assertEquals(3, shadowOf(present).getNextStartedActivity().getIntExtra(Category.ID, 0));
    }

    @Test
    public void playerPlaysPausesAndSeeksAndLeavingPausedPostsNothing() {
        // Every media source reports 65000 ms, which the end timer shows as 01:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        ActivityController<ContentActivity> controller = open(3);
        ContentActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_player).getVisibility());
        assertEquals("01:05", text(screen, R.id.tv_end_timer_player));
        // Before play is pressed, half a second passes with no progress.
        assertEquals(0, progress(screen, 500));

        screen.findViewById(R.id.ib_play_pause_player).performClick();
        assertEquals(500, progress(screen, 500), 100);
        SeekBar bar = screen.findViewById(R.id.sb_player);
        // Setting progress to 1500 and then touching the bar makes playback continue from there:
        // 100 ms later it reads about 1600, and 500 ms after that about 2100, which the start
        // timer shows as 00:02.
        bar.setProgress(1500);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1600, progress(screen, 100), 100);
        assertEquals(2100, progress(screen, 500), 100);
        assertEquals("00:02", text(screen, R.id.tv_start_timer_player));

        // Pressing again pauses, so 500 ms later the bar has not moved; leaving the screen while
        // paused posts no notification.
        screen.findViewById(R.id.ib_play_pause_player).performClick();
        int paused = progress(screen, 0);
        assertEquals(paused, progress(screen, 500));
        controller.pause();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(ContentActivity.NOTIFICATION_ID));
    }

    @Test
    public void repeatIsStoredAsAutoplayWhichPlaysOnOpenAndNotifiesWhenLeft() {
        // Playing and then pressing repeat stores po_autoplay 1 for post 3.
        ContentActivity first = content(3);
        first.findViewById(R.id.ib_play_pause_player).performClick();
        first.findViewById(R.id.ib_repeat).performClick();
        assertEquals("1", query("SELECT po_autoplay FROM post WHERE po_id = 3"));
        assertEquals(500, progress(first, 500), 100);

        // Reopening post 3 plays without a press.
        ActivityController<ContentActivity> controller = open(3);
        ContentActivity screen = controller.get();
        assertEquals(500, progress(screen, 500), 100);
        assertEquals(500, progress(screen, 2000), 100);
        // Leaving the screen while it plays posts a notification that names the post; pressing
        // repeat again clears autoplay.
        controller.pause();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Listening to Listen: the alphabet", shadowOf(shadowOf(manager).getNotification(ContentActivity.NOTIFICATION_ID)).getContentText());
        screen.findViewById(R.id.ib_repeat).performClick();
        assertEquals("0", query("SELECT po_autoplay FROM post WHERE po_id = 3"));

        // Opening another post removes the notification.
        content(1);
        assertNull(shadowOf(manager).getNotification(ContentActivity.NOTIFICATION_ID));
    }

    @Test
    public void aVideoPostHandsItsIdToThePlayerInsteadOfImageAndBanner() {
        // Post 4 is a video: the youtube_view container holds a YoutubeFragment showing the video
        // id, and the image and ad container are hidden.
        ContentActivity screen = content(4);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.youtube_view) instanceof YoutubeFragment);
        assertNotNull(find(screen.findViewById(R.id.youtube_view), "YouTube video: M7lc1UVf-VE"));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adViewContainer).getVisibility());

        // Its view made again, as on a return from the back stack, still holds a single player.
        FragmentManager fragments = screen.getSupportFragmentManager();
        Fragment video = fragments.findFragmentById(R.id.youtube_view);
        fragments.beginTransaction().detach(video).commitNow();
        fragments.beginTransaction().attach(video).commitNow();
        // Counts the child fragments after reattaching, so a player added a second time would make
        // this 2.
        assertEquals(1, video.getChildFragmentManager().getFragments().size());
        assertNotNull(find(screen.findViewById(R.id.youtube_view), "YouTube video: M7lc1UVf-VE"));
    }
}
