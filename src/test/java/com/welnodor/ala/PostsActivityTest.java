/*
 * Drives PostsActivity for chosen categories and checks its list. Each test starts the screen with
 * a category id and position, then reads rows of rv_posts, where row 0 is the category header and
 * later rows are posts. The tests cover header contents, truncation and icon flags, favourite
 * colouring, bookmark toggling by long press, opening a post, the quiz header with its vote
 * dialog, the stored last category with back navigation, and an empty category.
 */
package com.welnodor.ala;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.utils.Setting_preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PostsActivityTest extends AppFixture {

    /**
     * Category.POSITION is sent alongside the id.
     */
    private PostsActivity posts(int category, int position) {
        return start(PostsActivity.class, new Intent(app, PostsActivity.class)
                .putExtra(Category.ID, category).putExtra(Category.POSITION, position));
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void headerAndRowsShowTheCategoryAndItsPosts() {
        PostsActivity screen = posts(1, 0);
        View header = row(screen, R.id.rv_posts, 0);
        assertEquals("Short everyday lessons to start learning the basics.", text(header, R.id.tv_message));
        assertNotNull(((ImageView) header.findViewById(R.id.iv_category)).getDrawable());
        // For this category the header's rating bar and the read button are hidden.
        assertEquals(View.GONE, visibility(header, R.id.rb_test));
        assertEquals(View.GONE, screen.findViewById(R.id.fabRead).getVisibility());

        View greetings = row(screen, R.id.rv_posts, 1);
        View numbers = row(screen, R.id.rv_posts, 2);
        assertEquals("Greetings", text(greetings, R.id.tv_title));
        // Content is cut after 50 characters and followed by " ...": "Say hello when you meet
        // someone and goodbye when y" is exactly 50.
        assertEquals("Say hello when you meet someone and goodbye when y ...", text(greetings, R.id.tv_content));
        // The title is cut after 32 characters and the content after 50, and the line break counts
        // as one character. "Numbers one two three\nfour five " is 32 characters.
        assertEquals("Numbers one two three\nfour five  ...", text(numbers, R.id.tv_title));
        assertEquals("Numbers one two three\nfour five six seven eight ni ...", text(numbers, R.id.tv_content));
        assertEquals(View.VISIBLE, visibility(greetings, R.id.iv_image));
        assertEquals(View.GONE, visibility(numbers, R.id.iv_image));
        assertEquals(View.VISIBLE, visibility(row(screen, R.id.rv_posts, 3), R.id.iv_audio));
        assertEquals(View.GONE, visibility(greetings, R.id.iv_audio));
        assertEquals(View.VISIBLE, visibility(row(screen, R.id.rv_posts, 4), R.id.iv_youtube));
        assertEquals(View.GONE, visibility(numbers, R.id.iv_youtube));
        int favourite = ContextCompat.getColor(app, R.color.postFavoriteBackground);
        // Only the favourite post's card takes postFavoriteBackground; the other row keeps a
        // different colour.
        assertEquals(favourite, ((CardView) numbers).getCardBackgroundColor().getDefaultColor());
        assertFalse(favourite == ((CardView) greetings).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void longPressTogglesTheBookmarkAndTapOpensThePost() {
        PostsActivity screen = posts(1, 0);
        // Rows are fetched again after each long press because the adapter rebinds them.
        // po_bookmark flips 0 to 1 and back, and iv_bookmark follows it.
        row(screen, R.id.rv_posts, 1).performLongClick();
        assertEquals("1", query("SELECT po_bookmark FROM post WHERE po_id = 1"));
        assertEquals(View.VISIBLE, visibility(row(screen, R.id.rv_posts, 1), R.id.iv_bookmark));
        row(screen, R.id.rv_posts, 1).performLongClick();
        assertEquals("0", query("SELECT po_bookmark FROM post WHERE po_id = 1"));
        assertEquals(View.GONE, visibility(row(screen, R.id.rv_posts, 1), R.id.iv_bookmark));

        row(screen, R.id.rv_posts, 2).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
        // Row 2 is post 2, so the started ContentActivity gets Post.ID 2.
        assertEquals(2, read.getIntExtra(Post.ID, 0));
    }

    @Test
    public void quizHeaderRatesTheScoreAndItsFabAsksForAVote() {
        // A stored score of 6 shows as 3 stars on the quiz category's header.
        execute("UPDATE category SET cat_score = 6 WHERE cat_id = 4");
        PostsActivity screen = posts(4, 2);
        View header = row(screen, R.id.rv_posts, 0);
        assertEquals(View.VISIBLE, visibility(header, R.id.rb_test));
        assertEquals(3f, ((RatingBar) header.findViewById(R.id.rb_test)).getRating(), 0.01f);

        screen.findViewById(R.id.fabRead).performClick();
        Dialog vote = ShadowDialog.getLatestDialog();
        assertEquals("Do you like Al Madrassa? Please rate it in the store.", text(vote.getWindow().getDecorView(), R.id.tvDialogTitle));
        vote.findViewById(R.id.btnConfirm).performClick();
        // Confirming the vote reports a failure by toast and still closes the dialog.
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isShowing());
    }

    @Test
    public void topLevelOpeningsStoreTheLastCategoryAndBackGoesUpOneLevel() {
        Setting_preference pref = new Setting_preference(app);
        PostsActivity grammar = posts(2, 2);
        // Opening category 2 at position 2 stores 2 as the last category.
        assertEquals(2, pref.getLastCategory());
        grammar.onBackPressed();
        // Back from this screen gives the categories screen no category id.
        assertFalse(follow(grammar, CategoriesActivity.class).getIntent().hasExtra(Category.ID));

        PostsActivity verbs = posts(3, 0);
        // Opening category 3 leaves the stored value at 2. Back from it hands the categories
        // screen id 2.
        assertEquals(2, pref.getLastCategory());
        assertEquals("Present tense", text(row(verbs, R.id.rv_posts, 1), R.id.tv_title));
        verbs.onBackPressed();
        assertEquals(2, follow(verbs, CategoriesActivity.class).getIntent().getIntExtra(Category.ID, 0));
    }

    @Test
    public void anEmptyCategorySaysSoInItsHeader() {
        // Category 6 has no posts, so the adapter holds the header alone, and the header shows the
        // empty-list message.
        execute("INSERT INTO category (cat_id, cat_title, cat_content) VALUES (6, 'Empty', 'Nothing yet.')");
        PostsActivity screen = posts(6, 4);
        assertEquals(app.getString(R.string.list_null_message), text(row(screen, R.id.rv_posts, 0), R.id.tv_message));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.rv_posts)).getAdapter().getItemCount());
    }
}
