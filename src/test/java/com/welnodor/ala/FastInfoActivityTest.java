/*
 * Robolectric tests for the grid of short tips kept in the other table. They check that bookmarked
 * cells use the marked colours, that a tap shows the tip's content in a snackbar, and that a long
 * press toggles the bookmark both on screen and in the table. They also cover the message shown
 * for an empty table and the shared exits to the category list.
 */
package com.welnodor.ala;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FastInfoActivityTest extends AppFixture {

    private FastInfoActivity open() {
        return start(FastInfoActivity.class, new Intent(app, FastInfoActivity.class));
    }

    /**
     * Checks the title and that both the background and the text colour use the marked pair when
     * bookmarked and the plain pair otherwise; the background is read as a ColorDrawable.
     */
    private void assertCell(FastInfoActivity screen, int position, String title, boolean marked) {
        TextView cell = row(screen, R.id.recyclerView, position).findViewById(R.id.tv_title);
        assertEquals(title, cell.getText().toString());
        assertEquals(ContextCompat.getColor(app, marked ? R.color.otherInfoMarkBackground : R.color.otherInfoBackground),
                ((ColorDrawable) cell.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(app, marked ? R.color.otherInfoMarkTextColor : R.color.otherInfoTextColor),
                cell.getCurrentTextColor());
    }

    @Test
    public void gridShowsTheInfoTapShowsItsContentLongPressTogglesTheBookmark() {
        FastInfoActivity screen = open();
        // Four adapter items for three tips, with the tips at positions 1 to 3.
        assertEquals(4, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertCell(screen, 1, "Daily practice", false);
        assertCell(screen, 2, "Read aloud", true);
        assertCell(screen, 3, "Ask questions", false);

        row(screen, R.id.recyclerView, 3).performClick();
        // Idles the main looper so the snackbar is shown, then finds it by the design library's
        // snackbar_text id.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Asking questions is the fastest way to learn.", snackbar.getText().toString());

        // performLongClick returns true when handled; tip 1 starts plain and becomes marked, and
        // tip 2 starts marked and becomes plain.
        assertTrue(row(screen, R.id.recyclerView, 1).performLongClick());
        assertTrue(row(screen, R.id.recyclerView, 2).performLongClick());
        assertCell(screen, 1, "Daily practice", true);
        assertCell(screen, 2, "Read aloud", false);
        assertEquals("1", query("SELECT ot_bookmark FROM other WHERE ot_id = 1"));
        assertEquals("0", query("SELECT ot_bookmark FROM other WHERE ot_id = 2"));
    }

    @Test
    public void anEmptyTableSaysThereIsNothing() {
        execute("DELETE FROM other");
        // With no rows, position 0 holds the empty-list message.
        assertEquals(app.getString(R.string.list_null_message), text(row(open(), R.id.recyclerView, 0), R.id.tv_message));
    }

    @Test
    public void backUpAndHomeOpenTheCategories() {
        SearchActivityTest.leavesToCategories(this::open);
    }
}
