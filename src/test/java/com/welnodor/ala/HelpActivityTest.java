/*
 * Checks that the help screen shows its text and that back, the toolbar's up button and the home
 * menu item each open the top-level category list with no Category.ID and finish the help screen.
 */
package com.welnodor.ala;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends AppFixture {

    @Test
    public void showsTheHelpTextAndBackUpAndHomeLeadToTheCategories() {
        // Starts a new help screen for each way out, because each one finishes the screen it is
        // used on.
        for (int way = 0; way < 3; way++) {
            HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
            assertEquals(app.getString(R.string.help_text), text(help.getWindow().getDecorView(), R.id.tv_help));
            if (way == 0) {
                help.onBackPressed();
            } else if (way == 1) {
                Toolbar toolbar = help.findViewById(R.id.toolbar);
                // Clicks every ImageButton child of the toolbar, which is where its up arrow is
                // found.
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
                }
            } else {
                shadowOf(help).clickMenuItem(R.id.action_home);
            }
            Intent next = shadowOf(help).getNextStartedActivity();
            assertEquals(new ComponentName(app, CategoriesActivity.class), next.getComponent());
            assertFalse(next.hasExtra(com.welnodor.ala.models.Category.ID));
            assertTrue(help.isFinishing());
        }
    }
}
