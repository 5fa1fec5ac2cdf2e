/*
 * Plays quiz runs in TestActivity for category 4 and checks the shown rating, the countdown,
 * leaving the screen and the score stored in the category table. The test row of the shown
 * question is found by its question text, and answers are pressed through views whose tag is the
 * answer value. Some questions need a second answer (te_answer2), pressed after the first. After a
 * run ends or is left, leftTo checks which screen was started and what cat_score holds.
 * Wrong-answer tests also check that the score is stored only when leaving, not when the mistake
 * is made.
 */
package com.welnodor.ala;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnodor.ala.models.Category;
import com.welnodor.ala.utils.Setting_preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestActivityTest extends AppFixture {

    private TestActivity open() {
        return start(TestActivity.class, new Intent(app, TestActivity.class).putExtra(Category.ID, 4));
    }

    private String shown(Activity a, String column) {
        // The current row is found by its question text, so question texts must be unique within
        // the test table.
        return query("SELECT " + column + " FROM test WHERE te_question = ?", text(a.getWindow().getDecorView(), R.id.tv_question));
    }

    private void press(Activity a, String tag) {
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private void answerRight(Activity a) {
        // The second answer is read before anything is pressed, because a press can move the
        // screen on to the next question.
        String second = shown(a, "te_answer2");
        press(a, shown(a, "te_answer"));
        if (!second.isEmpty()) press(a, second);
        // The 100 ms idle lets the screen move on to the next question.
        idle(100);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static float rating(Activity a) {
        return ((RatingBar) a.findViewById(R.id.rb_test)).getRating();
    }

    private static final String SCORE = "SELECT cat_score FROM category WHERE cat_id = 4";

    private void assertWrongShown(Activity a, float score) {
        // After a wrong answer the response, its title and the back and replay area are visible.
        // The rating stays at the score so far, and cat_score is still 0.
        for (int id : new int[]{R.id.tv_response, R.id.tv_title_response, R.id.ll_back})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        assertEquals(score, rating(a), 0);
        assertEquals("0", query(SCORE));
    }

    private Intent leftTo(Activity a, Class<?> screen, Object score) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName(app, screen), next.getComponent());
        // The score is compared as text, so callers pass an int: (int) 3.0f gives "3", while a
        // float would give "3.0".
        assertEquals("" + score, query(SCORE));
        return next;
    }

    @Test
    public void tenCorrectAnswersEndTheRunWithScoreTen() {
        TestActivity a = open();
        Button fourth = a.findViewById(R.id.b_choise4);
        ProgressBar timer = a.findViewById(R.id.pb_timer);
        for (int i = 0; i < 10; i++) {
            assertEquals(i, rating(a), 0);
            String id = shown(a, "te_id");
            if (id.equals("3")) {
                // Question 3 has only three choices; its fourth button shows "-", and a click on
                // it is not handled.
                assertEquals("-", fourth.getText().toString());
                assertFalse(fourth.performClick());
            }
            if (id.equals("2")) {
                // Question 2 needs two answers, so pressing "1" alone only starts it. The same
                // question stays, the countdown keeps going down and the rating does not change.
                press(a, "1");
                int progress = timer.getProgress();
                idle(1000);
                assertTrue(timer.getProgress() < progress);
                assertEquals("2", shown(a, "te_id"));
                assertEquals(i, rating(a), 0);
            }
            answerRight(a);
        }
        assertEquals(10, rating(a), 0);
        // After the tenth right answer the screen leaves within 3000 ms, storing 10.
        idle(3000);
        assertFalse(leftTo(a, CategoriesActivity.class, 10).hasExtra(Category.ID));
    }

    @Test
    public void aShorterCategoryAnsweredRightEndsTheRunWithItsCount() {
        // With only three questions left, the run ends after the third right answer and stores 3.
        execute("DELETE FROM test WHERE te_id > 3");
        TestActivity a = open();
        for (int i = 0; i < 3; i++) answerRight(a);
        assertEquals(3, rating(a), 0);
        assertFalse(leftTo(a, CategoriesActivity.class, 3).hasExtra(Category.ID));
    }

    @Test
    public void leavingWithTheHomeKeyHoldsTheCountdownUntilTheReturn() {
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class,
                new Intent(app, TestActivity.class).putExtra(Category.ID, 4)).setup();
        TestActivity a = screen.get();
        // 20 s pass, then 60 s while stopped. After the return, 37 s more (57 s running in all)
        // end nothing, and 2 s more reach the 59 s limit. So the countdown does not run while the
        // screen is stopped.
        idle(20000);
        screen.pause().stop();
        idle(60000);
        assertNull(shadowOf(a).getNextStartedActivity());
        screen.restart().start().resume();
        idle(37000);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(2000);
        leftTo(a, CategoriesActivity.class, 0);
    }

    @Test
    public void wrongAnswersOfferReplayAndBackThatStoreTheScore() {
        TestActivity a = open();
        while (!shown(a, "te_id").equals("2")) answerRight(a);
        float score = rating(a);
        press(a, "1");
        // Pressing "1" then "2" is wrong for question 2.
        press(a, "2");
        assertWrongShown(a, score);
        a.findViewById(R.id.b_replay).performClick();
        Intent replay = leftTo(a, TestActivity.class, (int) score);

        // cat_directgame and the score are reset before the replay intent is started again.
        execute("UPDATE category SET cat_directgame = 0, cat_score = 0 WHERE cat_id = 4");
        TestActivity b = start(TestActivity.class, replay);
        if (shown(b, "te_id").equals("2")) answerRight(b);
        score = rating(b);
        // The first of "1", "2" and "3" that is not the answer is pressed: for answer "2", "123"
        // becomes "13" and "1" is pressed. This needs a one-digit answer.
        press(b, "123".replace(shown(b, "te_answer"), "").substring(0, 1));
        assertWrongShown(b, score);
        // After a wrong answer the countdown no longer ends the run, even after 60 s.
        idle(60000);
        assertNull(shadowOf(b).getNextStartedActivity());
        b.findViewById(R.id.b_back).performClick();
        // Back from a wrong answer goes to the posts of category 4 and stores the score.
        assertEquals(4, leftTo(b, PostsActivity.class, (int) score).getIntExtra(Category.ID, 0));
    }

    @Test
    public void theTimeoutAfter59SecondsEndsTheRunWithTheScoreSoFar() {
        TestActivity a = open();
        assertEquals(59000, ((ProgressBar) a.findViewById(R.id.pb_timer)).getMax());
        answerRight(a);
        // answerRight already idled 100 ms, so the run has lasted 58100 ms here and 59100 ms after
        // the next step, passing the 59000 ms limit.
        idle(58000);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        assertFalse(leftTo(a, CategoriesActivity.class, 1).hasExtra(Category.ID));
    }

    @Test
    public void menuTogglesSoundAndTextSizeAndHomeLeaves() {
        TestActivity a = open();
        Setting_preference pref = new Setting_preference(app);
        TextView question = a.findViewById(R.id.tv_question);
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        RoboMenuItem sound = new RoboMenuItem(R.id.action_sound);
        // Calling onOptionsItemSelected with the same RoboMenuItem lets the test read the icon the
        // screen sets on that item.
        a.onOptionsItemSelected(sound);
        assertFalse(pref.getsound());
        assertEquals(R.drawable.ic_volume_off_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        a.onOptionsItemSelected(sound);
        assertTrue(pref.getsound());
        assertEquals(R.drawable.ic_volume_up_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());

        // Text size is read in pixels and divided by scaledDensity: the question switches between
        // 16 sp and 18 sp, and isLargeText follows.
        assertEquals(16, question.getTextSize() / sp, 0.01);
        shadowOf(a).clickMenuItem(R.id.action_format);
        assertEquals(18, question.getTextSize() / sp, 0.01);
        assertTrue(pref.isLargeText());
        shadowOf(a).clickMenuItem(R.id.action_format);
        assertEquals(16, question.getTextSize() / sp, 0.01);
        assertFalse(pref.isLargeText());

        shadowOf(a).clickMenuItem(R.id.action_home);
        assertFalse(leftTo(a, CategoriesActivity.class, 0).hasExtra(Category.ID));
    }
}
