/*
 * Robolectric tests for the export screen. Each button writes one table to a text file, with a
 * header line of column names and one line per row, and some text fields encrypted with AESCrypt.
 * Each export must run only once per screen; a write that fails must not report success and must
 * stay possible to retry. Export files are removed before and after every test so that leftovers
 * can't affect the file checks.
 */
package com.welnodor.ala;

import android.content.Intent;

import com.scottyab.aescrypt.AESCrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CryptActivityTest extends AppFixture {
    /**
     * The five tables that have a button; deleteExports walks this list to clear their files.
     */
    private static final String[] TABLES = {"other", "category", "post", "test", "quote"};

    /**
     * Builds each table's export path from the table name.
     */
    private static File file(String table) {
        return new File("/sdcard/almadrassa_db_" + table + "_crypt.txt");
    }

    /**
     * Runs both before and after each test, so a file left by another run can neither pass nor
     * block the checks; the result of delete is ignored because most files won't exist.
     */
    @Before
    @After
    public void deleteExports() {
        for (String table : TABLES) file(table).delete();
    }

    private CryptActivity open() {
        return start(CryptActivity.class, new Intent(app, CryptActivity.class));
    }

    /** Clicks the button, checks the file's header and first row (fields marked ~ are encrypted), then that a second click writes nothing. */
    private void exports(CryptActivity screen, int button, String table, String header, String row) throws Exception {
        screen.findViewById(button).performClick();
        assertEquals("generate almadrassa_db_crypt txt completed", ShadowToast.getTextOfLatestToast());
        List<String> lines = Files.readAllLines(file(table).toPath());
        assertEquals(header, lines.get(0));
        String[] want = row.split(",", -1), got = lines.get(1).split(",", -1);
        assertEquals(want.length, got.length);
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], want[i].startsWith("~") ? "~" + AESCrypt.decrypt("xxxx", got[i]) : got[i]);
        }
        assertTrue(file(table).delete());
        screen.findViewById(button).performClick();
        assertFalse(file(table).exists());
    }

    @Test
    public void eachButtonExportsItsTableOnceWithTheTextFieldsEncrypted() throws Exception {
        // The author gets a comma; the expected row shows it turned into a space, so a value can't
        // add a column to the line.
        execute("UPDATE quote SET qu_author = 'Smith, J.' WHERE qu_id = 1");
        CryptActivity screen = open();
        exports(screen, R.id.buttonOther, "other", "ot_id,ot_title,ot_content,ot_bookmark",
                "1,~Daily practice,~Ten minutes a day is better than one hour a week.,0");
        exports(screen, R.id.buttonCategory, "category",
                "cat_id,cat_title,cat_content,cat_note,cat_image,cat_thumbnail,cat_ismain,cat_parent,cat_order,cat_directgame,cat_directringtones,cat_score,cat_bookmark,cat_test",
                "1,~Lessons,~Short everyday lessons to start learning the basics.,,lessons.png,lessons.png,1,0,1,0,0,0,0,0");
        exports(screen, R.id.buttonPost, "post",
                "po_id,po_category_id,po_child_category_id,po_title,po_content,po_note,po_tags,po_youtube,po_image,po_thumbnail,po_audio,po_ishtml,po_isread,po_isfavorite,po_autoplay,po_bookmark",
                "1,1,1,~Greetings,~Say hello when you meet someone and goodbye when you leave. A smile helps too.,"
                        + "~Greetings are the first words of any conversation.,greeting  hello  basics,,greetings.png,greetings.png,,0,0,0,0,0");
        exports(screen, R.id.buttonTest, "test",
                "te_id,te_category_id,te_image,te_question,te_answer,te_answer2,te_help,te_choise1,te_choise2,te_choise3,te_choise4,te_audio",
                "1,4,q1.png,~What colour is the square in the picture?,1,,~The picture shows a blue square.,~Blue,~Red,~Green,~Yellow,");
        exports(screen, R.id.buttonQuote, "quote", "qu_id,qu_author,qu_content", "1,~Smith  J.,~Practice makes progress.");
    }

    @Test
    public void aFailedWriteIsNotReportedAsDoneAndCanBeTriedAgain() throws Exception {
        // A directory at the export path makes the write fail, so the completed toast must not
        // appear. After it is removed, the same button must export normally, so the failed attempt
        // did not use up its single export.
        assertTrue(file("other").mkdir());
        CryptActivity screen = open();
        screen.findViewById(R.id.buttonOther).performClick();
        assertNotEquals("generate almadrassa_db_crypt txt completed", ShadowToast.getTextOfLatestToast());
        assertTrue(file("other").delete());
        exports(screen, R.id.buttonOther, "other", "ot_id,ot_title,ot_content,ot_bookmark",
                "1,~Daily practice,~Ten minutes a day is better than one hour a week.,0");
    }

    @Test
    public void backUpAndHomeOpenTheCategories() {
        // Runs the shared navigation check from SearchActivityTest, given a way to open this
        // screen.
        SearchActivityTest.leavesToCategories(this::open);
    }
}
