/*
 * Runs the app's launch path under Robolectric and prints the visible text of each laid-out
 * categories row. It starts the launcher activity, advances the main looper by 2 seconds so the
 * splash starts its next screen, and builds that screen from the started intent. A fixed-size
 * measure and layout makes the RecyclerView create rows. Each row is then walked depth-first,
 * joining the non-empty text of visible TextViews with two spaces.
 */
package com.welnodor.ala;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app in its host here: the manifest's launcher activity under Robolectric, past the
 * splash, then prints what the categories screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Two seconds cover the splash delay checked in MainActivityTest.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // Robolectric only records the started intent, so the next activity is built from it by
        // hand.
        Activity categories = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        // The list is measured 1080 px wide and at most 4000 px high, then laid out. Without a
        // layout pass the RecyclerView has no child rows, and rows that do not fit in 4000 px are
        // not printed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", then " + next.getComponent().getShortClassName() + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder line = new StringBuilder();
            collect(list.getChildAt(i), line);
            // trim drops the two trailing spaces left after the last text.
            System.out.println("  " + line.toString().trim());
        }
    }

    private static void collect(View view, StringBuilder line) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text adds nothing, and a TextView is not a ViewGroup, so it is not
        // searched further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
