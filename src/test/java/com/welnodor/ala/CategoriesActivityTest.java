/*
 * Robolectric tests for the category list screen. They open it at the top level or under a parent
 * through an Intent extra and check row titles, read counts and the quote header. They also cover
 * taps and long presses on rows, back navigation, the options menu targets, the store links with
 * and without an activity to resolve them, and the starting scroll position taken from the saved
 * last category. Each test starts a fresh activity and reads what it launched from the activity's
 * shadow.
 */
package com.welnodor.ala;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.Setting_preference;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesActivityTest extends AppFixture {
    /**
     * Store page address that the share text must contain and the view intent must carry; the
     * store test registers a resolver for exactly this URI.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.welnodor.ala";

    /**
     * A null parent leaves Category.ID out of the intent, which the screen treats as the top
     * level; a value opens that category's children, as open(2) shows for Grammar.
     */
    private CategoriesActivity open(Integer parent) {
        Intent intent = new Intent(app, CategoriesActivity.class);
        if (parent != null) intent.putExtra(Category.ID, parent);
        return start(CategoriesActivity.class, intent);
    }

    /**
     * getNextStartedActivity takes the recorded launch off the shadow's queue, so each call checks
     * the next one; if nothing was launched, getComponent throws rather than failing the
     * assertion.
     */
    private Intent next(CategoriesActivity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, screen), next.getComponent());
        return next;
    }

    /**
     * Clicks the row at that adapter position and checks which screen it opened; position 0 is the
     * quote header, so categories start at 1.
     */
    private Intent tap(CategoriesActivity activity, int position, Class<?> screen) {
        row(activity, R.id.recyclerView, position).performClick();
        return next(activity, screen);
    }

    /**
     * Opens a new top-level screen for each item, so launches from earlier clicks are not queued;
     * returns null when the click launched nothing, which the store test relies on.
     */
    private Intent menu(int item) {
        CategoriesActivity activity = open(null);
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void topLevelShowsCategoriesWithReadCountsUnderAQuote() {
        // One Lessons post marked read makes its count read "1 / 4", showing the format is read
        // posts over all posts.
        execute("UPDATE post SET po_isread = 1 WHERE po_id = 1");
        CategoriesActivity activity = open(null);
        String[] titles = {"Lessons", "Grammar", "Quiz", "Ringtones"};
        String[] counts = {"1 / 4", "0 / 2", "0 / 1", "0 / 2"};
        // Each category is read at i + 1 because the header takes position 0.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(row(activity, R.id.recyclerView, i + 1), R.id.tv_title));
            assertEquals(counts[i], text(row(activity, R.id.recyclerView, i + 1), R.id.tv_count));
        }
        View header = row(activity, R.id.recyclerView, 0);
        // The quote is picked at run time, so the expected author is looked up by the content
        // actually shown instead of fixing one quote.
        assertEquals(query("SELECT qu_author FROM quote WHERE qu_content = ?", text(header, R.id.tv_quote)), text(header, R.id.tv_author));

        // With no quote rows the header still sits at position 0, but both its text views are
        // hidden.
        execute("DELETE FROM quote");
        header = row(open(null), R.id.recyclerView, 0);
        assertEquals(View.GONE, header.findViewById(R.id.tv_quote).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tv_author).getVisibility());
    }

    @Test
    public void aTapOpensEachCategoryByItsKind() {
        CategoriesActivity activity = open(null);
        // Quiz at position 3 opens the test screen with its id 4; Ringtones at position 4 gets
        // POSITION 3, its index among the categories (Lessons 0, Grammar 1, Quiz 2, Ringtones 3).
        assertEquals(4, tap(activity, 3, TestActivity.class).getIntExtra(Category.ID, 0));
        assertEquals(3, tap(activity, 4, RingtonesActivity.class).getIntExtra(Category.POSITION, -1));
        // Lessons has no children, so it opens its posts with id 1 and category index 0.
        Intent lessons = tap(activity, 1, PostsActivity.class);
        assertEquals(1, lessons.getIntExtra(Category.ID, 0));
        assertEquals(0, lessons.getIntExtra(Category.POSITION, -1));
        // Grammar has children, so it reopens this same activity with id 2, shows the category
        // title in the toolbar and lists Verbs, whose tap opens posts for id 3.
        row(activity, R.id.recyclerView, 2).performClick();
        CategoriesActivity grammar = follow(activity, CategoriesActivity.class);
        assertEquals(2, grammar.getIntent().getIntExtra(Category.ID, 0));
        assertEquals("Grammar", ((Toolbar) grammar.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Verbs", text(row(grammar, R.id.recyclerView, 1), R.id.tv_title));
        assertEquals(3, tap(grammar, 1, PostsActivity.class).getIntExtra(Category.ID, 0));
    }

    @Test
    public void longPressTogglesTheCategoryBookmark() {
        CategoriesActivity activity = open(null);
        // Two long presses on the same row: the first stores 1 and shows the bookmark icon, the
        // second stores 0 and hides it. The row is looked up again after each press.
        for (int bookmark : new int[]{1, 0}) {
            row(activity, R.id.recyclerView, 2).performLongClick();
            assertEquals(bookmark == 1 ? View.VISIBLE : View.GONE, row(activity, R.id.recyclerView, 2).findViewById(R.id.iv_bookmark).getVisibility());
            assertEquals("" + bookmark, query("SELECT cat_bookmark FROM category WHERE cat_id = 2"));
        }
    }

    @Test
    public void backGoesUpFromTheChildrenAndClosesTheTopLevel() {
        // From a child list, back launches the top-level list with no Category.ID and finishes; at
        // the top level, back only finishes and launches nothing.
        CategoriesActivity grammar = open(2);
        grammar.onBackPressed();
        assertFalse(next(grammar, CategoriesActivity.class).hasExtra(Category.ID));
        assertTrue(grammar.isFinishing());

        CategoriesActivity top = open(null);
        top.onBackPressed();
        assertTrue(top.isFinishing());
        assertNull(shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void menuItemsReachTheirScreens() {
        // Favourites reuses the search screen, and the Post.TYPE extra tells it to list
        // favourites.
        Intent favorites = menu(R.id.action_favorites);
        assertEquals(new ComponentName(app, SearchActivity.class), favorites.getComponent());
        assertEquals(Post.TYPE_FAVORITE, favorites.getStringExtra(Post.TYPE));
        assertEquals(new ComponentName(app, FastInfoActivity.class), menu(R.id.action_fast_info).getComponent());
        assertEquals(new ComponentName(app, HelpActivity.class), menu(R.id.action_help).getComponent());
        assertEquals(new ComponentName(app, CryptActivity.class), menu(R.id.action_crypt).getComponent());
        // Sharing wraps an ACTION_SEND in a chooser; its text must name the app and give the store
        // address.
        Intent chooser = menu(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        CategoriesActivity activity = open(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item carries a SearchView as its action view, so searching happens in the
        // toolbar and starts no activity.
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
    }

    @Test
    public void storeLinksOpenTheStorePageOrToastTheError() {
        // With nothing registered to resolve the store URI, both items start no activity and toast
        // the error string; the toast is reset before each item so an earlier toast can't pass the
        // check.
        for (int item : new int[]{R.id.action_about, R.id.action_other_apps}) {
            ShadowToast.reset();
            assertNull(menu(item));
            assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
        // Registering a resolver for this exact view intent lets the same two items launch it, and
        // then no toast appears.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, store);
        for (int item : new int[]{R.id.action_about, R.id.action_other_apps}) {
            ShadowToast.reset();
            Intent next = menu(item);
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(STORE, next.getDataString());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void theTopLevelOpensScrolledToTheLastCategory() {
        new Setting_preference(app).updateLastCategory(2);
        RecyclerView list = open(null).findViewById(R.id.recyclerView);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(3, first);
        assertEquals("Quiz", text(list.findViewHolderForAdapterPosition(first).itemView, R.id.tv_title));
    }
}
