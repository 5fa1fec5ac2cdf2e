/*
 * Checks SearchActivity in two modes: a search started with ACTION_SEARCH and a query, and a
 * favourites list started with Post.TYPE. Row 0 of recyclerView is a header whose message reports
 * the result count or says the list is empty; result rows follow. onNewIntent is called directly
 * to check that a new search replaces the current results and title. leavesToCategories is
 * package-visible and static, so other tests can reuse it for any screen with the same toolbar and
 * menu.
 */
package com.welnodor.ala;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welnodor.ala.models.Post;

import org.junit.Test;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppFixture {

    private Intent search(String query) {
        // The search screen reads the query from the SearchManager.QUERY extra.
        return new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class).putExtra(SearchManager.QUERY, query);
    }

    private String header(Activity activity) {
        return text(row(activity, R.id.recyclerView, 0), R.id.tv_message);
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private String found(int count) {
        // The count message formatted with the expected number, for example found(2).
        return app.getString(R.string.list_search_size_message, count);
    }

    /** Leaves the screen by back, by the toolbar's up arrow and by the home menu item, each time to the categories. */
    static void leavesToCategories(Supplier<? extends Activity> open) {
        // A fresh activity is opened for each of the three ways, because every way finishes the
        // one it acts on.
        for (int way = 0; way < 3; way++) {
            Activity activity = open.get();
            if (way == 0) {
                activity.onBackPressed();
            } else if (way == 1) {
                ViewGroup toolbar = activity.findViewById(R.id.toolbar);
                // Every ImageButton among the toolbar's children is clicked.
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
                }
            } else {
                shadowOf(activity).clickMenuItem(R.id.action_home);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(new ComponentName(activity, CategoriesActivity.class), next.getComponent());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void searchFindsTaggedPostsOpensAndBookmarksThemAndANewSearchReplacesThem() {
        SearchActivity search = start(SearchActivity.class, search("VERBS"));
        // The title keeps the query as typed, while posts tagged "verbs" still match, so matching
        // ignores case.
        assertEquals("VERBS", title(search));
        assertEquals(found(2), header(search));
        assertEquals("Present tense", text(row(search, R.id.recyclerView, 1), R.id.tv_title));
        assertEquals("Past tense", text(row(search, R.id.recyclerView, 2), R.id.tv_title));

        for (int bookmark = 1; bookmark >= 0; bookmark--) {
            // The long click must report itself consumed. Row 2 is post 6, whose bookmark goes
            // from 0 to 1 and back to 0.
            assertTrue(row(search, R.id.recyclerView, 2).performLongClick());
            assertEquals(bookmark == 1 ? View.VISIBLE : View.GONE, row(search, R.id.recyclerView, 2).findViewById(R.id.iv_bookmark).getVisibility());
            assertEquals("" + bookmark, query("SELECT po_bookmark FROM post WHERE po_id = 6"));
        }

        // the ringtones, tagged "ring", are left out of searches
        search.onNewIntent(search("ring"));
        assertEquals("ring", title(search));
        assertEquals(app.getString(R.string.list_null_message), header(search));
        search.onNewIntent(search("Hello"));
        assertEquals(found(1), header(search));
        assertEquals("Greetings", text(row(search, R.id.recyclerView, 1), R.id.tv_title));
        row(search, R.id.recyclerView, 1).performClick();
        Intent content = shadowOf(search).getNextStartedActivity();
        assertEquals(new ComponentName(app, ContentActivity.class), content.getComponent());
        assertEquals(1, content.getIntExtra(Post.ID, 0));
    }

    @Test
    public void emptyTagsNeverMatchAndResultsStopAt128() {
        execute("UPDATE post SET po_tags = '' WHERE po_id = 7");
        // An empty query matches every post whose tags are not empty.
        SearchActivity search = start(SearchActivity.class, search(""));
        // posts 1-6: every searchable post whose tags are not empty
        assertEquals(found(6), header(search));

        // 130 posts tagged "bulk" are inserted with auto ids. Only 128 are listed, and
        // search_max_result is added below the count on a new line.
        for (int i = 0; i < 130; i++) {
            execute("INSERT INTO post VALUES (NULL, 'Bulk', '', '', 'bulk', '', 0, '', '', '', 0, 0, 0, 1, 1, 0)");
        }
        search.onNewIntent(search("bulk"));
        assertEquals(found(128) + "\n" + app.getString(R.string.search_max_result), header(search));
    }

    @Test
    public void backUpAndHomeOpenTheCategories() {
        leavesToCategories(() -> start(SearchActivity.class, search("verbs")));
    }

    @Test
    public void favouritesListsTheFavouritePostsOrSaysThereAreNone() {
        Intent favourites = new Intent(app, SearchActivity.class).putExtra(Post.TYPE, Post.TYPE_FAVORITE);
        SearchActivity search = start(SearchActivity.class, favourites);
        // With no query, the title is the favourites string and the header counts the two
        // favourite posts.
        assertEquals(app.getString(R.string.favorites), title(search));
        assertEquals(app.getString(R.string.list_favorite_size_message, 2), header(search));
        // A favourite with an empty title is shown with the no_title text.
        assertEquals(app.getString(R.string.no_title), text(row(search, R.id.recyclerView, 1), R.id.tv_title));
        assertEquals("Past tense", text(row(search, R.id.recyclerView, 2), R.id.tv_title));

        // a search submitted from the favourites screen makes it a search screen
        search.onNewIntent(search("Hello"));
        assertEquals("Hello", title(search));
        assertEquals(found(1), header(search));
        assertEquals("Greetings", text(row(search, R.id.recyclerView, 1), R.id.tv_title));

        execute("UPDATE post SET po_isfavorite = 0");
        // A fresh favourites screen, opened after every favourite is cleared, shows the empty-list
        // message.
        assertEquals(app.getString(R.string.list_null_message), header(start(SearchActivity.class, favourites)));
    }
}
