/*
 * Checks the splash screen on two kinds of start, using the fixture's start, follow, row, text,
 * execute and query helpers. On a first start, the database copied into the app must be
 * byte-identical to the bundled asset, and the categories screen must open after the delay. On a
 * later start, the user's existing database must be kept. The delay is pinned between 1900 and
 * 2000 ms by advancing the main looper in two steps.
 */
package com.welnodor.ala;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppFixture {

    @Test
    public void firstStartCopiesTheDatabaseAndOpensTheCategoriesAfterTwoSeconds() throws Exception {
        File database = app.getDatabasePath(AppConfig.DB_NAME);
        // The delete must succeed, so the database has to exist before the test; removing it turns
        // this start into a first start.
        assertTrue(database.delete());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity splash = start(MainActivity.class, launch);

        assertArrayEquals(Files.readAllBytes(new File("src/main/assets", AppConfig.DB_NAME).toPath()), Files.readAllBytes(database.toPath()));
        // At 1900 ms nothing has been started yet, and 100 ms later the splash is finishing. So
        // the switch happens after 1900 ms and by 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        CategoriesActivity categories = follow(splash, CategoriesActivity.class);
        assertEquals("Lessons", text(row(categories, R.id.recyclerView, 1), R.id.tv_title));
    }

    @Test
    public void aLaterStartKeepsTheUsersDatabase() {
        // The row is changed before MainActivity runs. If a later start copied the asset again,
        // this 1 would be lost.
        execute("UPDATE post SET po_isfavorite = 1 WHERE po_id = 1");
        start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("1", query("SELECT po_isfavorite FROM post WHERE po_id = 1"));
    }
}
