/*
 * Tests DataBaseHelper against the seeded test database: which categories are listed and how their
 * posts are counted, the cap of ten on quiz questions and category 0 meaning all categories,
 * search leaving out ringtones, the six flag toggles, no quote giving null, and storing a quiz
 * score. Some tests first change rows with SQL, then check the helper's results or read the stored
 * value back with a query.
 */
package com.welnodor.ala;

import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Other;
import com.welnodor.ala.models.Post;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DataBaseHelperTest extends AppFixture {

    /**
     * Joins each id and post count as "id:count" so order and counts are checked in one
     * comparison.
     */
    private static List<String> idsAndCounts(List<Category> categories) {
        List<String> result = new ArrayList<>();
        for (Category category : categories) result.add(category.getId() + ":" + category.getCountAll());
        return result;
    }

    private static Set<Integer> ids(List<? extends com.welnodor.ala.models.Test> tests) {
        Set<Integer> result = new HashSet<>();
        for (com.welnodor.ala.models.Test test : tests) result.add(test.getId());
        return result;
    }

    @Test
    public void categoriesCountTheirPostsAndLeaveOutEmptyOnes() {
        // Adds an empty top-level category 6 and a child 7 under Grammar with no posts; neither is
        // listed. Category 3 is missing from the top level because it is Grammar's child.
        execute("INSERT INTO category (cat_id, cat_title, cat_parent, cat_order) VALUES (6, 'Empty', 0, 5), (7, 'Nouns', 2, 0)");
        DataBaseHelper db = new DataBaseHelper(app);
        assertEquals(Arrays.asList("1:4", "2:2", "4:1", "5:2"), idsAndCounts(db.getCategories()));
        assertEquals(Arrays.asList("3:2"), idsAndCounts(db.getCategoriesByParent(2)));
    }

    @Test
    public void testsOfACategoryAreAtMostTenAndCategoryZeroMeansAll() {
        // Test 11 gives category 4 more than ten questions, and test 12 goes into category 1.
        execute("INSERT INTO test (te_id, te_question, te_answer, te_category_id) VALUES (11, 'Q11', '1', 4), (12, 'Q12', '1', 1)");
        DataBaseHelper db = new DataBaseHelper(app);
        // Asking for category 4 returns exactly ten, all from category 4; category 0 is capped at
        // ten as well.
        List<com.welnodor.ala.models.Test> quiz = db.getTestsByCategory(4);
        assertEquals(10, quiz.size());
        for (com.welnodor.ala.models.Test test : quiz) assertEquals(4, test.getCategeryId());
        assertEquals(10, db.getTestsByCategory(0).size());

        // After the deletion fewer than ten remain, so every one is returned: category 0 includes
        // 12 from category 1, and category 4 leaves it out. Sets are compared, so order doesn't
        // matter.
        execute("DELETE FROM test WHERE te_id BETWEEN 6 AND 11");
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 12)), ids(db.getTestsByCategory(0)));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5)), ids(db.getTestsByCategory(4)));
    }

    @Test
    public void searchLeavesOutTheRingtones() {
        Set<Integer> ids = new HashSet<>();
        for (Post post : new DataBaseHelper(app).getPostsSearchEngine()) ids.add(post.getId());
        // Only posts 1 to 7 come back; the ringtone posts are left out.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)), ids);
    }

    /**
     * Each toggle writes the opposite of the object's in-memory flag instead of flipping the
     * stored value: with the flag at 0, two calls both store 1; with the flag at 1, one call
     * stores 0. The SQL also serves as the failure message.
     */
    private void toggles(IntConsumer flag, Runnable toggle, String sql) {
        flag.accept(0);
        toggle.run();
        toggle.run();
        assertEquals(sql, "1", query(sql));
        flag.accept(1);
        toggle.run();
        assertEquals(sql, "0", query(sql));
    }

    @Test
    public void eachToggleWritesTheOppositeOfTheItemsFlag() {
        DataBaseHelper db = new DataBaseHelper(app);
        Post post = new Post();
        post.setId(1);
        Category category = new Category();
        category.setId(1);
        Other other = new Other();
        other.setId(1);
        // Each object has only its id set, which is enough to pick the row to update.
        toggles(post::setIsfavorite, () -> db.addOrRemoveFavorite(post), "SELECT po_isfavorite FROM post WHERE po_id = 1");
        toggles(post::setIsread, () -> db.addOrRemoveRead(post), "SELECT po_isread FROM post WHERE po_id = 1");
        toggles(post::setAutoplay, () -> db.addOrRemoveAutoplay(post), "SELECT po_autoplay FROM post WHERE po_id = 1");
        toggles(post::setBookmark, () -> db.addOrRemovePostBookmark(post), "SELECT po_bookmark FROM post WHERE po_id = 1");
        toggles(category::setBookmark, () -> db.addOrRemoveCategoryBookmark(category), "SELECT cat_bookmark FROM category WHERE cat_id = 1");
        toggles(other::setBookmark, () -> db.addOrRemoveOtherInfoBookmark(other), "SELECT ot_bookmark FROM other WHERE ot_id = 1");
    }

    @Test
    public void noQuoteIsNullAndTheScoreIsStored() {
        execute("DELETE FROM quote");
        DataBaseHelper db = new DataBaseHelper(app);
        // With no quote rows, the random quote is null rather than an exception.
        assertNull(db.getRandoomQuote());
        Category quiz = new Category();
        quiz.setId(4);
        quiz.setScore(7);
        // addScore writes the category's score to its row, here 7 for category 4.
        db.addScore(quiz);
        assertEquals("7", query("SELECT cat_score FROM category WHERE cat_id = 4"));
    }
}
