package com.welnodor.ala;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: puts the shipped sample database where DataBaseHelper looks for it,
 * lets the players prepare any source (as a device would), clears the app's static counters, and
 * offers the steps a user takes: open a screen, follow the screen it starts, find a list row.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    protected Application app;

    @Before
    public void installApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File database = app.getDatabasePath(AppConfig.DB_NAME);
        database.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/assets", AppConfig.DB_NAME), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ContentActivity.listApps = null;
        setStatic(ContentActivity.class, "showCount", 0);
        setStatic(PostsActivity.class, "createCount", 0);
        setStatic(RingtonesActivity.class, "selectedPost", null);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Asserts that the activity started the given screen (and, for the app's own navigation,
     * finished itself), then opens that screen with the intent it sent.
     */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(new ComponentName(app, screen), next.getComponent());
        return start(screen, next);
    }

    /**
     * Lays the list out on a tall screen and returns the row at the adapter position.
     */
    protected View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath(AppConfig.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    protected void execute(String sql, Object... args) {
        SQLiteDatabase db = database();
        db.execSQL(sql, args);
        db.close();
    }

    /**
     * The first column of the first row of a query on the app's database.
     */
    protected String query(String sql, String... args) {
        SQLiteDatabase db = database();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
