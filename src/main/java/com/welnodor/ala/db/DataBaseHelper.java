/*
 * Installs a prebuilt SQLite file from the app's assets into the app's databases directory, then
 * reads and updates it. Rows from the other, category, post, test and quote tables are mapped into
 * model objects, and single integer flags on a row are toggled. The constructor must run first,
 * because it sets the static DB_PATH that createDataBase, checkDataBase and copyDataBase build
 * file names from. createDataBase should be called before any query, since the helper never
 * creates tables itself. Each query and action method opens a connection through
 * getReadableDatabase and calls close() before a normal return, so no connection is kept open
 * between calls.
 */
package com.welnodor.ala.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnodor.ala.AppConfig;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Other;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.models.Quote;
import com.welnodor.ala.models.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses SQLiteOpenHelper only for connection handling under version 1; the schema and rows come
 * from the copied asset file, not from SQL run by this class.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so every instance shares it and the last constructor call sets it; it ends with a
     * slash, so callers append AppConfig.DB_NAME directly.
     */
    public static String DB_PATH = "";

    private SQLiteDatabase mDataBase;
    /**
     * Kept so copyDataBase can open the asset of the same name after construction.
     */
    private final Context mContext;

    // -------------------------------------------------------
    // Constructor

    public DataBaseHelper(Context context) {
        // The name passed here must match the asset file name, because the copied file is what
        // this helper later opens by that name.
        super(context, AppConfig.DB_NAME, null, 1);

        // Takes the parent of the files directory and adds "/databases/". For a files dir of <app
        // data dir>/files this gives <app data dir>/databases/, which is the folder
        // SQLiteOpenHelper opens DB_NAME from.
        DB_PATH = context.getFilesDir().getParentFile().getPath() + "/databases/";
        this.mContext = context;
    }

    // -------------------------------------------------------
    // Database Creator

    public void createDataBase() throws IOException {

        // Copies only when no file exists at the target path, so the copy happens on first run and
        // an existing file, with the flags the user has toggled, is never overwritten.
        if (!checkDataBase()) {
            // Opening the helper first makes Android create the databases folder and an empty
            // file, so the FileOutputStream in copyDataBase has a directory to write into.
            this.getReadableDatabase();
            // Releases the empty database before its file is overwritten, so no open connection
            // still points at the replaced content.
            close();

            try {
                // Replaces the empty file just created with the full asset contents, byte for
                // byte.
                copyDataBase();

            } catch (IOException e) {
                // Rethrows as java.lang.Error, which is not an IOException, so a caller catching
                // IOException from this method will not catch a failed copy.
                throw new Error("Error Copying DataBase");
            }
        }
    }

    // -------------------------------------------------------
    // checking if database exists

    private boolean checkDataBase() {

        // Tests only whether the file exists, not whether it is complete, so a partial file left
        // by an interrupted copy still counts as present on the next run.
        File dbFile = new File(DB_PATH + AppConfig.DB_NAME);
        return dbFile.exists();
    }

    // -------------------------------------------------------
    // Copy database from assets

    private void copyDataBase() throws IOException {

        // Reads the asset whose name equals AppConfig.DB_NAME, the same name used for the target
        // file.
        InputStream mInput = mContext.getAssets().open(AppConfig.DB_NAME);
        String outFileName = DB_PATH + AppConfig.DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        // The copy moves data in chunks of up to 1024 bytes. For example, a 2500-byte asset is
        // written as 1024, 1024 and 452 bytes.
        byte[] mBuffer = new byte[1024];
        int mLength;
        // InputStream.read returns -1 at end of stream, which fails the greater-than-zero test and
        // ends the loop.
        while ((mLength = mInput.read(mBuffer)
        ) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        // Flushes before closing so every buffered byte reaches the file before SQLite opens it.
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Empty because the tables already exist in the copied file. Android calls this only when it
     * finds no file to open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * Empty, so version changes never alter the schema; the helper is fixed at version 1 in the
     * constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    // -------------------------------------------------------
    // Close database

    @Override
    public synchronized void close() {

        if (mDataBase != null)
            mDataBase.close();

        // Closes the helper's own cached connection, which every query obtains through
        // getReadableDatabase; the next getReadableDatabase call opens a new one.
        super.close();
    }

    // -------------------------------------------------------
    // Queries

    public List<Other> getAllOther() {

        // Rows come back in ascending ot_id order because of the ORDER BY below.
        List<Other> itemList = new ArrayList<Other>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM other ORDER BY  ot_id ASC", null);

        // moveToFirst returns false for an empty result, so an empty table gives an empty list
        // instead of entering the do-while loop.
        if (cursor.moveToFirst()) {
            do {
                Other objItem = new Other();
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is
                // missing, so a renamed column fails loudly instead of reading the wrong index.
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ot_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("ot_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("ot_content")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("ot_bookmark")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the helper after each call, so the next call reopens the database.
        close();
        return itemList;
    }

    public List<Category> getAllCategories() {

        List<Category> itemList = new ArrayList<Category>();

        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY here, so rows come back in whatever order SQLite scans the table.
        String selectQuery = "SELECT * FROM category";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                Category objItem = new Category();
                // Maps each cat_ column into the Category of the same name; the count of posts is
                // not set here, so Category keeps whatever default it has for that count.
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("cat_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("cat_content")));
                objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("cat_note")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("cat_image")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("cat_thumbnail")));
                objItem.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("cat_score")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("cat_bookmark")));
                objItem.setTest(cursor.getInt(cursor.getColumnIndexOrThrow("cat_test")));
                objItem.setIsmain(cursor.getInt(cursor.getColumnIndexOrThrow("cat_ismain")));
                objItem.setParent(cursor.getInt(cursor.getColumnIndexOrThrow("cat_parent")));
                objItem.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("cat_order")));
                objItem.setDirectgame(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directgame")));
                objItem.setDirectringtones(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directringtones")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    public List<Post> getAllPosts() {

        List<Post> itemList = new ArrayList<Post>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every post with all of its fields; the order is not fixed by the query.
        String selectQuery = "SELECT * FROM post";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Post objItem = new Post();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                objItem.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("po_thumbnail")));
                objItem.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                objItem.setIshtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                objItem.setIsread(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                objItem.setIsfavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                objItem.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                objItem.setAutoplay(cursor.getInt(cursor.getColumnIndexOrThrow("po_autoplay")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                objItem.setChildCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_child_category_id")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    public List<Test> getAllTest() {

        List<Test> itemList = new ArrayList<Test>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every question row with no filter and no fixed order; getTestsByCategory is the
        // filtered, random variant.
        String selectQuery = "SELECT * FROM test";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Test objItem = new Test();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("te_id")));
                objItem.setQuestion(cursor.getString(cursor.getColumnIndexOrThrow("te_question")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("te_image")));
                objItem.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("te_audio")));
                objItem.setAnswer(cursor.getString(cursor.getColumnIndexOrThrow("te_answer")));
                objItem.setAnswer2(cursor.getString(cursor.getColumnIndexOrThrow("te_answer2")));
                objItem.setHelp(cursor.getString(cursor.getColumnIndexOrThrow("te_help")));
                objItem.setChoise1(cursor.getString(cursor.getColumnIndexOrThrow("te_choise1")));
                objItem.setChoise2(cursor.getString(cursor.getColumnIndexOrThrow("te_choise2")));
                objItem.setChoise3(cursor.getString(cursor.getColumnIndexOrThrow("te_choise3")));
                objItem.setChoise4(cursor.getString(cursor.getColumnIndexOrThrow("te_choise4")));
                objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("te_category_id")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    /**
     * Returns at most 10 questions in random order. The inner join keeps only questions whose
     * te_category_id matches an existing category row.
     */
    public List<Test> getTestsByCategory(int categoryId) {

        List<Test> itemList = new ArrayList<Test>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "";

        // Zero is the value meaning any category: the query draws 10 random questions from the
        // whole table.
        if (categoryId == 0) {
            selectQuery = "SELECT * FROM test JOIN category ON te_category_id = cat_id " +
                    "ORDER BY RANDOM() LIMIT 10";
        } else {
            // For a non-zero id the filter is built into the text. For example, categoryId 5 gives
            // WHERE te_category_id = 5, and the random 10 come from that category only.
            selectQuery =
                    "SELECT * FROM test JOIN category ON te_category_id = cat_id " +
                            "WHERE te_category_id = " + categoryId + " " +
                            "ORDER BY RANDOM() LIMIT 10";
        }

        // RANDOM() gives a new order on each call, so two calls with the same id can return
        // different questions. Fewer than 10 matching rows return them all.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Test objItem = new Test();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("te_id")));
                objItem.setQuestion(cursor.getString(cursor.getColumnIndexOrThrow("te_question")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("te_image")));
                objItem.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("te_audio")));
                objItem.setAnswer(cursor.getString(cursor.getColumnIndexOrThrow("te_answer")));
                objItem.setAnswer2(cursor.getString(cursor.getColumnIndexOrThrow("te_answer2")));
                objItem.setHelp(cursor.getString(cursor.getColumnIndexOrThrow("te_help")));
                objItem.setChoise1(cursor.getString(cursor.getColumnIndexOrThrow("te_choise1")));
                objItem.setChoise2(cursor.getString(cursor.getColumnIndexOrThrow("te_choise2")));
                objItem.setChoise3(cursor.getString(cursor.getColumnIndexOrThrow("te_choise3")));
                objItem.setChoise4(cursor.getString(cursor.getColumnIndexOrThrow("te_choise4")));
                objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("te_category_id")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return itemList;
    }

    /**
     * Counts the posts marked read (po_isread = 1) that belong to the given category, choosing the
     * link column from the category's parent value.
     */
    public int getCountReadPostInCategory(Category obj) {

        String selectQuery = "";

        // A parent of 0 marks a top-level category, whose posts point to it through
        // po_category_id.
        if (obj.getParent() == 0) {
            selectQuery =
                    "SELECT COUNT( po_id ) AS cat_count_read_post " +
                            "FROM post WHERE po_category_id = " + obj.getId() + " " +
                            "AND po_isread = 1";
        } else {
            // A non-zero parent marks a child category, whose posts point to it through
            // po_child_category_id instead.
            selectQuery =
                    "SELECT COUNT( po_id ) AS cat_count_read_post " +
                            "FROM post WHERE po_child_category_id = " + obj.getId() + " " +
                            "AND po_isread = 1";
        }

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // COUNT with no GROUP BY always yields exactly one row, so moveToFirst succeeds without a
        // check even when nothing matches.
        cursor.moveToFirst();
        // Column 0 is the count. It is 0 when no read post links to the category, for example a
        // child category with 4 posts, none read.
        int count = cursor.getInt(0);

        cursor.close();
        close();
        return count;
    }

    /**
     * Lists the child categories of ParentId, each with the number of posts linked to it through
     * po_child_category_id, ordered by cat_id.
     */
    public List<Category> getCategoriesByParent(int ParentId) {

        List<Category> itemList = new ArrayList<Category>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The inner join drops child categories with no posts, and GROUP BY gives one row per
        // category. For example, category 7 with 3 linked posts yields one row with
        // cat_count_all_post = 3.
        String selectQuery = "SELECT *, COUNT(po_id) AS cat_count_all_post " +
                " FROM category JOIN post ON cat_id = po_child_category_id " +
                "WHERE cat_parent = " + ParentId + " " +
                "GROUP BY  cat_id " +
                "ORDER BY  cat_id ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                Category objItem = new Category();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("cat_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("cat_content")));
                objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("cat_note")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("cat_image")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("cat_thumbnail")));
                objItem.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("cat_score")));
                // This column only exists because of the COUNT alias in the query above; the plain
                // getAllCategories query has no such column.
                objItem.setCountAll(cursor.getInt(cursor.getColumnIndexOrThrow("cat_count_all_post")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("cat_bookmark")));
                objItem.setTest(cursor.getInt(cursor.getColumnIndexOrThrow("cat_test")));
                objItem.setIsmain(cursor.getInt(cursor.getColumnIndexOrThrow("cat_ismain")));
                objItem.setParent(cursor.getInt(cursor.getColumnIndexOrThrow("cat_parent")));
                objItem.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("cat_order")));
                objItem.setDirectgame(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directgame")));
                objItem.setDirectringtones(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directringtones")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    /**
     * Same as getCategoriesByParent but groups over every category joined through po_category_id,
     * the main-category link, and orders by cat_order instead of id.
     */
    public List<Category> getCategories() {

        List<Category> itemList = new ArrayList<Category>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Categories with no post pointing to them through po_category_id are left out, since the
        // join is inner.
        String selectQuery = "SELECT *, COUNT(po_id) AS cat_count_all_post " +
                " FROM category JOIN post ON cat_id = po_category_id " +
                "GROUP BY  cat_id " +
                "ORDER BY  cat_order ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                Category objItem = new Category();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("cat_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("cat_content")));
                objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("cat_note")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("cat_image")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("cat_thumbnail")));
                objItem.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("cat_score")));
                objItem.setCountAll(cursor.getInt(cursor.getColumnIndexOrThrow("cat_count_all_post")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("cat_bookmark")));
                objItem.setTest(cursor.getInt(cursor.getColumnIndexOrThrow("cat_test")));
                objItem.setIsmain(cursor.getInt(cursor.getColumnIndexOrThrow("cat_ismain")));
                objItem.setParent(cursor.getInt(cursor.getColumnIndexOrThrow("cat_parent")));
                objItem.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("cat_order")));
                objItem.setDirectgame(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directgame")));
                objItem.setDirectringtones(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directringtones")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    public Category getCategoryById(int id) {

        Category objItem = new Category();

        SQLiteDatabase db = this.getReadableDatabase();
        // Selects by primary key value, so at most one row is expected; only the first row is
        // read.
        String selectQuery = "SELECT * FROM category WHERE cat_id = " + id;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // When no row matches, the Category created above is returned without any setter called,
        // never null, so callers must tell a missing id by its fields.
        if (cursor.moveToFirst()) {

            objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("cat_id")));
            objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("cat_title")));
            objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("cat_content")));
            objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("cat_note")));
            objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("cat_image")));
            objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("cat_thumbnail")));
            objItem.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("cat_score")));
            objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("cat_bookmark")));
            objItem.setTest(cursor.getInt(cursor.getColumnIndexOrThrow("cat_test")));
            objItem.setIsmain(cursor.getInt(cursor.getColumnIndexOrThrow("cat_ismain")));
            objItem.setParent(cursor.getInt(cursor.getColumnIndexOrThrow("cat_parent")));
            objItem.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("cat_order")));
            objItem.setDirectgame(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directgame")));
            objItem.setDirectringtones(cursor.getInt(cursor.getColumnIndexOrThrow("cat_directringtones")));
        }

        close();
        return objItem;
    }

    /**
     * isMain picks which post column is compared with id: 1 uses po_category_id, any other value
     * uses po_child_category_id.
     */
    public List<Post> getPostsByCategory(int id, int isMain) {

        List<Post> itemList = new ArrayList<Post>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "";
        // For example, getPostsByCategory(3, 1) returns posts whose main category is 3, and
        // getPostsByCategory(3, 0) returns posts whose child category is 3.
        if (isMain == 1) {
            selectQuery =
                    "SELECT * FROM post " +
                            "JOIN category " +
                            "ON po_category_id = cat_id " +
                            "WHERE po_category_id = " + id;
        } else {
            // Both branches join on po_category_id, so in either case a post is returned only if
            // its main category row exists.
            selectQuery =
                    "SELECT * FROM post " +
                            "JOIN category " +
                            "ON po_category_id = cat_id " +
                            "WHERE po_child_category_id = " + id;
        }

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Post objItem = new Post();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                objItem.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("po_thumbnail")));
                objItem.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                objItem.setIshtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                objItem.setIsread(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                objItem.setIsfavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                objItem.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                objItem.setAutoplay(cursor.getInt(cursor.getColumnIndexOrThrow("po_autoplay")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                objItem.setChildCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_child_category_id")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return itemList;
    }

    /**
     * Returns posts whose child category has cat_directringtones = 0, filling only the fields
     * needed for a list; content, media and the read and autoplay flags are not set.
     */
    public List<Post> getPostsSearchEngine() {

        List<Post> itemList = new ArrayList<Post>();

        SQLiteDatabase db = this.getReadableDatabase();
        // With an inner join the extra condition in ON acts as a filter, so posts in child
        // categories whose cat_directringtones is non-zero, or with no matching child category,
        // are excluded.
        String selectQuery = "SELECT * FROM post " +
                "JOIN category " +
                "ON po_child_category_id = cat_id " +
                "AND cat_directringtones = 0";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Only eight post fields are copied; the rest keep the defaults of a new Post.
                Post objItem = new Post();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                objItem.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("po_thumbnail")));
                objItem.setIsfavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                objItem.setChildCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_child_category_id")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    /**
     * The argument is the flag value to match, not a post id: 1 lists favorites, 0 lists posts
     * that are not favorites.
     */
    public List<Post> getPostsByFavorite(int id) {

        List<Post> itemList = new ArrayList<Post>();

        SQLiteDatabase db = this.getReadableDatabase();
        // For example, getPostsByFavorite(1) runs WHERE po_isfavorite = 1.
        String selectQuery = "SELECT * FROM post " +
                "WHERE po_isfavorite = " + id;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Post objItem = new Post();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
                objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
                objItem.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
                objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
                objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
                objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("po_thumbnail")));
                objItem.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
                objItem.setIshtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
                objItem.setIsread(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
                objItem.setIsfavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
                objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
                objItem.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
                objItem.setAutoplay(cursor.getInt(cursor.getColumnIndexOrThrow("po_autoplay")));
                objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
                objItem.setChildCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_child_category_id")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    /**
     * Returns one post by po_id with all of its fields.
     */
    public Post getPostById(int id) {

        Post objItem = new Post();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM post" +
                " WHERE po_id = " + id;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // A missing id leaves the new Post untouched and still returns it, never null.
        if (cursor.moveToFirst()) {

            objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("po_id")));
            objItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("po_title")));
            objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("po_content")));
            objItem.setYoutube(cursor.getString(cursor.getColumnIndexOrThrow("po_youtube")));
            objItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow("po_note")));
            objItem.setImage(cursor.getString(cursor.getColumnIndexOrThrow("po_image")));
            objItem.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("po_thumbnail")));
            objItem.setAudio(cursor.getString(cursor.getColumnIndexOrThrow("po_audio")));
            objItem.setIshtml(cursor.getInt(cursor.getColumnIndexOrThrow("po_ishtml")));
            objItem.setIsread(cursor.getInt(cursor.getColumnIndexOrThrow("po_isread")));
            objItem.setIsfavorite(cursor.getInt(cursor.getColumnIndexOrThrow("po_isfavorite")));
            objItem.setCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_category_id")));
            objItem.setTags(cursor.getString(cursor.getColumnIndexOrThrow("po_tags")));
            objItem.setAutoplay(cursor.getInt(cursor.getColumnIndexOrThrow("po_autoplay")));
            objItem.setBookmark(cursor.getInt(cursor.getColumnIndexOrThrow("po_bookmark")));
            objItem.setChildCategeryId(cursor.getInt(cursor.getColumnIndexOrThrow("po_child_category_id")));
        }

        cursor.close();
        close();
        return objItem;
    }

    /**
     * Returns every quote in table order.
     */
    public List<Quote> getAllQuote() {

        List<Quote> itemList = new ArrayList<Quote>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM quote";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Quote objItem = new Quote();
                objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("qu_id")));
                objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("qu_content")));
                objItem.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("qu_author")));
                itemList.add(objItem);

            } while (cursor.moveToNext());
        }

        close();
        return itemList;
    }

    /**
     * Picks one quote at random on each call.
     */
    public Quote getRandoomQuote() {

        Quote objItem = new Quote();

        SQLiteDatabase db = this.getReadableDatabase();
        // RANDOM() with LIMIT 1 draws a different row per call; a table of one row always returns
        // that row.
        String selectQuery = "SELECT * FROM quote ORDER BY RANDOM() LIMIT 1 ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            objItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("qu_id")));
            objItem.setContent(cursor.getString(cursor.getColumnIndexOrThrow("qu_content")));
            objItem.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("qu_author")));

            cursor.close();
            close();
            return objItem;

        } else {
            cursor.close();
            close();
            // Unlike getCategoryById and getPostById, an empty result here gives null, so callers
            // must check for it.
            return null;
        }
    }

    // -------------------------------------------------------
    // ACTION

    public int addOrRemoveFavorite(Post item) {

        // Holds only the one column to change, so update writes nothing else on the row.
        ContentValues updateValues = new ContentValues();

        // The new value is the opposite of the flag on the passed object, not of the stored row: 0
        // becomes 1, and any non-zero value such as 1 or 2 becomes 0.
        if (item.getIsfavorite() == 0) {
            updateValues.put("po_isfavorite", 1);
        } else {
            updateValues.put("po_isfavorite", 0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches by po_id through a bound argument and returns the number of rows changed: 1 when
        // the id exists, 0 when it does not.
        int rowsUpdated = db.update("post", updateValues,
                "po_id=?", new String[]{String.valueOf(item.getId())});
        // The method only reads the item, so if the caller's copy keeps the old flag, a second
        // call writes the same value again.
        close();
        return rowsUpdated;
    }

    /**
     * Toggles po_isread the same way: the stored value is set from the item's read flag, 0 to 1
     * and anything else to 0. The read count in getCountReadPostInCategory depends on this column
     * being 1.
     */
    public int addOrRemoveRead(Post item) {

        ContentValues updateValues = new ContentValues();

        if (item.getIsread() == 0) {
            updateValues.put("po_isread", 1);
        } else {
            updateValues.put("po_isread", 0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        int rowsUpdated = db.update("post", updateValues,
                "po_id=?", new String[]{String.valueOf(item.getId())});
        close();
        return rowsUpdated;
    }

    /**
     * Toggles po_autoplay on the post row from the item's current value, with the same 0 to 1 and
     * non-zero to 0 rule.
     */
    public int addOrRemoveAutoplay(Post item) {

        ContentValues updateValues = new ContentValues();

        if (item.getAutoplay() == 0) {
            updateValues.put("po_autoplay", 1);
        } else {
            updateValues.put("po_autoplay", 0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        int rowsUpdated = db.update("post", updateValues,
                "po_id=?", new String[]{String.valueOf(item.getId())});
        close();
        return rowsUpdated;
    }

    /**
     * Toggles cat_bookmark on the category row matched by cat_id, using the flag on the given
     * Category object.
     */
    public int addOrRemoveCategoryBookmark(Category item) {

        ContentValues updateValues = new ContentValues();

        if (item.getBookmark() == 0) {
            updateValues.put("cat_bookmark", 1);
        } else {
            updateValues.put("cat_bookmark", 0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        int rowsUpdated = db.update("category", updateValues,
                "cat_id=?", new String[]{String.valueOf(item.getId())});
        close();
        return rowsUpdated;
    }

    /**
     * Toggles po_bookmark on the post row matched by po_id, using the item's bookmark value.
     */
    public int addOrRemovePostBookmark(Post item) {

        ContentValues updateValues = new ContentValues();

        if (item.getBookmark() == 0) {
            updateValues.put("po_bookmark", 1);
        } else {
            updateValues.put("po_bookmark", 0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        int rowsUpdated = db.update("post", updateValues,
                "po_id=?", new String[]{String.valueOf(item.getId())});
        close();
        return rowsUpdated;
    }

    /**
     * Toggles ot_bookmark on the other table row matched by ot_id.
     */
    public int addOrRemoveOtherInfoBookmark(Other item) {

        ContentValues updateValues = new ContentValues();

        if (item.getBookmark() == 0) {
            updateValues.put("ot_bookmark", 1);
        } else {
            updateValues.put("ot_bookmark", 0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        int rowsUpdated = db.update("other", updateValues,
                "ot_id=?", new String[]{String.valueOf(item.getId())});
        close();
        return rowsUpdated;
    }

    /**
     * Writes the item's score as it stands rather than adding to the stored value: a Category
     * holding score 8 sets cat_score to 8 whatever was stored, so any adding happens on the object
     * before this call.
     */
    public int addScore(Category item) {

        ContentValues updateValues = new ContentValues();

        // The value comes only from the passed object; no read of the current cat_score happens
        // here.
        updateValues.put("cat_score", item.getScore());

        SQLiteDatabase db = this.getReadableDatabase();
        int rowsUpdated = db.update("category", updateValues,
                "cat_id=?", new String[]{String.valueOf(item.getId())});
        close();
        return rowsUpdated;
    }
}
