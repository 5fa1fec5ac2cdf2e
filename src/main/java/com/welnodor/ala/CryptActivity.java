/*
 * Exports five database tables to comma-separated text files on device storage, with chosen text
 * columns encrypted by AESCrypt under one fixed password. The activity is the click listener for
 * all five buttons. onClick picks a branch by comparing the clicked view with each button field,
 * reads every row through DataBaseHelper, builds the whole file in one string, then writes it out
 * in one go. Each branch turns off its own button on the first tap, so a table is exported at most
 * once per activity instance; a failed write turns it on again. Back, the toolbar arrow and the
 * home menu item all leave through backToHome.
 */
package com.welnodor.ala;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Other;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.models.Quote;
import com.welnodor.ala.models.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.GeneralSecurityException;
import java.util.List;

public class CryptActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Created in onCreate and shared by every export branch; its getAll methods supply the rows
     * that are written.
     */
    private DataBaseHelper dataBaseHelper;
    /**
     * onClick tells the exports apart by these exact object references, so they must hold the same
     * views that get the listener.
     */
    private Button buttonTest, buttonQuote, buttonPost, buttonCategory, buttonOther;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypt_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        buttonTest = (Button)findViewById(R.id.buttonTest);
        buttonQuote = (Button)findViewById(R.id.buttonQuote);
        buttonPost = (Button)findViewById(R.id.buttonPost);
        buttonCategory = (Button)findViewById(R.id.buttonCategory);
        buttonOther = (Button)findViewById(R.id.buttonOther);
        // Must exist before any button can be clicked, since every branch of onClick reads through
        // it.
        dataBaseHelper = new DataBaseHelper(this);

        toolbar.setTitle(getString(R.string.crypt));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow is routed to backToHome instead of default up navigation, so this
        // screen is finished rather than left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHome();
            }
        });

        // One listener serves all five buttons; which export runs depends only on which of the
        // fields the clicked view is.
        buttonOther.setOnClickListener(this);
        buttonCategory.setOnClickListener(this);
        buttonPost.setOnClickListener(this);
        buttonTest.setOnClickListener(this);
        buttonQuote.setOnClickListener(this);

    }

    /**
     * Back starts the categories screen and finishes this one, instead of only popping this
     * activity.
     */
    @Override
    public void onBackPressed() {
        backToHome();
    }

    /**
     * Started from the application context and followed by finish, so this screen is closed rather
     * than kept under the categories screen.
     */
    private void backToHome() {
        startActivity(new Intent(getApplicationContext(), CategoriesActivity.class));
        finish();
    }

    /**
     * A write that failed is shown with its error, and its button is offered again.
     */
    private void exportFailed(View button, Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.button_standard);
    }

    /**
     * The five if blocks are independent, but a click delivers a single view, so at most one of
     * them matches. Each export builds its file text with repeated string concatenation, one row
     * per loop pass.
     */
    @Override
    public void onClick(View v) {
        // Shown on every click, before any branch is chosen.
        Toast.makeText(this, "haaaa lcryptage bda", Toast.LENGTH_SHORT).show();
        if (v==buttonOther){
            // Removing the listener and swapping in the disabled background makes the export
            // one-shot. Later taps do nothing until the activity is created again, unless the write
            // fails.
            buttonOther.setOnClickListener(null);
            buttonOther.setBackgroundResource(R.drawable.button_disabled);
            List<Other> otherInfo = dataBaseHelper.getAllOther();
            // The header names the four columns in the same order each data row writes them.
            String csvString = "ot_id,ot_title,ot_content,ot_bookmark\n";
            for (int i = 0; i < otherInfo.size(); i++) {
                // Commas inside title and content become spaces before encryption, so the
                // plaintext holds no separator; for example "a,b" is encrypted as "a b". Id and
                // bookmark are written as they are.
                try {
                    csvString += otherInfo.get(i).getId() + ","
                            + AESCrypt.encrypt("xxxx",  otherInfo.get(i).getTitle().replace(",", " ")) + ","
                            + AESCrypt.encrypt("xxxx",  otherInfo.get(i).getContent().replace(",", " ")) + ","
                            + otherInfo.get(i).getBookmark() + "\n";
                } catch (GeneralSecurityException e) {
                    // The exception ends the whole concatenation before the += assignment, so the
                    // failing row is left out entirely and the loop goes on with the next record.
                    System.out.print("eror general security ");
                }

            }

            try {
                // Each table has its own fixed file name at a fixed storage path.
                File sdCardFile = new File("/sdcard/almadrassa_db_other_crypt.txt");
                // createNewFile does nothing if the file exists, but the FileOutputStream opened
                // next truncates it. Each export therefore replaces what an earlier run wrote.
                sdCardFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(sdCardFile);

                // The writer uses the platform default charset. Closing it flushes its buffered
                // text before the underlying byte stream is closed.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append(csvString);
                outputStreamWriter.close();
                fileOutputStream.close();
                Toast.makeText(this, "generate almadrassa_db_crypt txt completed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.print("eror general security f tsjal");
                exportFailed(v, e);
            }
        }

        if (v==buttonCategory){
            buttonCategory.setOnClickListener(null);
            buttonCategory.setBackgroundResource(R.drawable.button_disabled);
            // Every category row is read into memory before any text is built.
            List<Category> categoies = dataBaseHelper.getAllCategories();
            // Fourteen columns. Every branch below adds exactly one value or one empty field per
            // column, so rows stay aligned with this header.
            String csvString = "cat_id,cat_title,cat_content,cat_note,cat_image,cat_thumbnail,cat_ismain,cat_parent,cat_order,cat_directgame,cat_directringtones,cat_score,cat_bookmark,cat_test\n";
            for (int i = 0; i < categoies.size(); i++) {
                try {
                    // The title is encrypted with no null check, unlike content and note below.
                    csvString += categoies.get(i).getId() + ","
                            + AESCrypt.encrypt("xxxx", categoies.get(i).getTitle().replace(",", " ")) + ",";
                    // ****************** COntnet
                    if (categoies.get(i).getContent() != null) {
                        // Null and empty content both give an empty column, only the separator.
                        // Only non-empty text is encrypted.
                        if (categoies.get(i).getContent().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx",  categoies.get(i).getContent().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    // ********* Note
                    if (categoies.get(i).getNote() != null) {
                        // The note follows the same rule as content: null or empty gives an empty
                        // column, otherwise commas become spaces and the text is encrypted.
                        if (categoies.get(i).getNote().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx", categoies.get(i).getNote().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    // ***************** Image
                    if (categoies.get(i).getImage() != null && !categoies.get(i).getImage().equals("")) {
                        // The image value is written in plain text with no comma replacement. Null
                        // or empty gives an empty column.
                        csvString += categoies.get(i).getImage() + ",";
                    } else
                        csvString += ",";
                    // **************** Thumbnail
                    if (categoies.get(i).getThumbnail() != null && !categoies.get(i).getThumbnail().equals("")) {
                        // The thumbnail is written in plain text like the image, and an empty
                        // column stands for null or empty.
                        csvString += categoies.get(i).getThumbnail() + ",";
                    } else
                        csvString += ",";
                    // The eight numeric fields are added through string conversion. The test flag
                    // is the last column and carries the newline that ends the row.
                    csvString += categoies.get(i).getIsmain() + "," + categoies.get(i).getParent() + "," + categoies.get(i).getOrder() + ","
                            + categoies.get(i).getDirectgame() + "," + categoies.get(i).getDirectringtones() + "," + categoies.get(i).getScore() + "," + categoies.get(i).getBookmark() + ","
                            + categoies.get(i).getTest() + "\n" ;
                } catch (GeneralSecurityException e) {
                    // The failure is printed to standard output and the loop moves on to the next
                    // category.
                    System.out.print("eror general security ");
                }
            }
            try {
                // Written to its own file, so exporting categories leaves the other tables' files
                // untouched.
                File sdCardFile = new File("/sdcard/almadrassa_db_category_crypt.txt");
                sdCardFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(sdCardFile);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append(csvString);
                outputStreamWriter.close();
                fileOutputStream.close();
                Toast.makeText(this, "generate almadrassa_db_crypt txt completed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.print("eror general security f tsjal");
                exportFailed(v, e);
            }
        }

        if (v==buttonPost){
            buttonPost.setOnClickListener(null);
            buttonPost.setBackgroundResource(R.drawable.button_disabled);
            // All posts are loaded at once.
            List<Post> postList = dataBaseHelper.getAllPosts();
            // Sixteen columns. Title, content and note are the only encrypted ones.
            String csvString = "po_id,po_category_id,po_child_category_id,po_title,po_content,po_note,po_tags,po_youtube,po_image,po_thumbnail,po_audio,po_ishtml,po_isread,po_isfavorite,po_autoplay,po_bookmark\n";
            for (int i = 0; i < postList.size(); i++) {
                try {
                    // The post id and both category ids open the row unencrypted.
                    csvString += postList.get(i).getId() + "," + postList.get(i).getCategeryId() + "," + postList.get(i).getChildCategeryId() + ",";
                    // ************* Title
                    if (postList.get(i).getTitle() != null) {
                        // Title, content and note share one rule. Null or empty gives an empty
                        // column; otherwise commas become spaces and the text is encrypted.
                        if (postList.get(i).getTitle().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx", postList.get(i).getTitle().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    // ********* Content
                    if (postList.get(i).getContent() != null) {
                        if (postList.get(i).getContent().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx", postList.get(i).getContent().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    // ******** Note
                    if (postList.get(i).getNote() != null) {
                        if (postList.get(i).getNote().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx", postList.get(i).getNote().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    // ************* Tags
                    if (postList.get(i).getTags() != null && !postList.get(i).getTags().equals("")) {
                        // Tags stay unencrypted, but their commas still become spaces. A value
                        // like "x,y" would otherwise add a column and shift every later field.
                        csvString += postList.get(i).getTags().replace(",", " ") + ",";
                    } else {
                        csvString += ",";
                    }
                    // **************  Youtube
                    if (postList.get(i).getYoutube() != null && !postList.get(i).getYoutube().equals("")) {
                        // YouTube, image, thumbnail and audio values are copied in plain text.
                        // Null or empty gives an empty column.
                        csvString += postList.get(i).getYoutube() + ",";
                    } else
                        csvString += ",";
                    //  **************  Image
                    if (postList.get(i).getImage() != null && !postList.get(i).getImage().equals("")) {
                        csvString += postList.get(i).getImage() + ",";
                    } else
                        csvString += ",";
                    // **************  Thumbnail
                    if (postList.get(i).getThumbnail() != null && !postList.get(i).getThumbnail().equals("")) {
                        csvString += postList.get(i).getThumbnail() + ",";
                    } else
                        csvString += ",";
                    // **************  Audio
                    if (postList.get(i).getAudio() != null && !postList.get(i).getAudio().equals("")) {
                        csvString += postList.get(i).getAudio() + ",";
                    } else
                        csvString += ",";
                    // **************  IS HTML
                    csvString += postList.get(i).getIshtml() + "," + postList.get(i).getIsread() + "," + postList.get(i).getIsfavorite() + "," + postList.get(i).getAutoplay() + ","
                            + postList.get(i).getBookmark() + "\n";
                } catch (GeneralSecurityException e) {
                    // The failure is printed and the loop continues with the next post.
                    System.out.print("eror general security ");
                }
            }
            try {
                // The post table goes to its own file.
                File sdCardFile = new File("/sdcard/almadrassa_db_post_crypt.txt");
                sdCardFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(sdCardFile);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append(csvString);
                outputStreamWriter.close();
                fileOutputStream.close();
                Toast.makeText(this, "generate almadrassa_db_crypt txt completed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.print("eror general security f tsjal");
                exportFailed(v, e);
            }
        }

        if (v==buttonTest){
            buttonTest.setOnClickListener(null);
            buttonTest.setBackgroundResource(R.drawable.button_disabled);
            // All test rows are read before building starts.
            List<Test> testList = dataBaseHelper.getAllTest();
            // Twelve columns. Audio is last and is the only column written with no trailing
            // separator.
            String csvString = "te_id,te_category_id,te_image,te_question,te_answer,te_answer2,te_help,te_choise1,te_choise2,te_choise3,te_choise4,te_audio\n";
            for (int i = 0; i < testList.size(); i++) {
                try {
                    // Test id and category id start the row unencrypted.
                    csvString += testList.get(i).getId() + "," + testList.get(i).getCategeryId() + ",";
                    // ************* Image
                    if (testList.get(i).getImage() != null && !testList.get(i).getImage().equals("")) {
                        // The image is plain text. Null or empty gives an empty column.
                        csvString += testList.get(i).getImage() + ",";
                    } else {
                        csvString += ",";
                    }
                    // Question, help and the first two choices are always encrypted, while both
                    // answers are written in plain text between them. The order must match the
                    // header.
                    csvString += AESCrypt.encrypt("xxxx", testList.get(i).getQuestion().replace(",", " ")) + ","
                            + testList.get(i).getAnswer() + ","
                            + testList.get(i).getAnswer2() + ","
                            + AESCrypt.encrypt("xxxx", testList.get(i).getHelp().replace(",", " ")) + ","
                            + AESCrypt.encrypt("xxxx", testList.get(i).getChoise1().replace(",", " ")) + ","
                            + AESCrypt.encrypt("xxxx", testList.get(i).getChoise2().replace(",", " ")) + ",";

                    // The third and fourth choices are optional. Null or empty gives an empty
                    // column; otherwise the text is encrypted after comma replacement.
                    if (testList.get(i).getChoise3() != null) {
                        if (testList.get(i).getChoise3().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx", testList.get(i).getChoise3().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    if (testList.get(i).getChoise4() != null) {
                        if (testList.get(i).getChoise4().equals("")) {
                            csvString += ",";
                        } else {
                            csvString += AESCrypt.encrypt("xxxx", testList.get(i).getChoise4().replace(",", " ")) + ",";
                        }
                    } else {
                        csvString += ",";
                    }
                    // Null or empty audio writes nothing, so the row then ends with the comma that
                    // follows the fourth choice.
                    if (testList.get(i).getAudio() != null) {
                        if (!testList.get(i).getAudio().equals(""))
                            csvString += testList.get(i).getAudio();
                    }
                    // The newline closes the row whether or not audio was written.
                    csvString += "\n";
                } catch (GeneralSecurityException e) {
                    // The failure is printed to standard output and the loop moves on to the next
                    // test.
                    System.out.print("eror general security ");
                }
            }
            try {
                // The test table goes to its own file.
                File sdCardFile = new File("/sdcard/almadrassa_db_test_crypt.txt");
                sdCardFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(sdCardFile);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append(csvString);
                outputStreamWriter.close();
                fileOutputStream.close();
                Toast.makeText(this, "generate almadrassa_db_crypt txt completed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.print("eror general security f tsjal");
                exportFailed(v, e);
            }
        }
        if (v==buttonQuote){
            buttonQuote.setOnClickListener(null);
            buttonQuote.setBackgroundResource(R.drawable.button_disabled);
            // Every quote is loaded before the file text is built.
            List<Quote> quoteInfo = dataBaseHelper.getAllQuote();
            // Three columns, with author and content both encrypted.
            String csvString = "qu_id,qu_author,qu_content\n";
            for (int i = 0; i < quoteInfo.size(); i++) {
                try {
                    // Like other info, the whole row is one expression, so an encryption failure
                    // leaves the row out completely.
                    csvString += quoteInfo.get(i).getId() + ","
                            + AESCrypt.encrypt("xxxx",  quoteInfo.get(i).getAuthor().replace(",", " ")) + ","
                            + AESCrypt.encrypt("xxxx",  quoteInfo.get(i).getContent().replace(",", " ")) + "\n";
                } catch (GeneralSecurityException e) {
                    System.out.print("eror general security ");
                }
            }

            try {
                // Quotes go to their own file, separate from the other four exports.
                File sdCardFile = new File("/sdcard/almadrassa_db_quote_crypt.txt");
                sdCardFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(sdCardFile);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append(csvString);
                outputStreamWriter.close();
                fileOutputStream.close();
                Toast.makeText(this, "generate almadrassa_db_crypt txt completed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.print("eror general security f tsjal");
                exportFailed(v, e);
            }
        }
    }

    /**
     * Returning true makes the inflated menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crypt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back through backToHome. The superclass result is still what gets
        // returned.
        if (item.getItemId() == R.id.action_home) {
            backToHome();
        }
        return super.onOptionsItemSelected(item);
    }
}
