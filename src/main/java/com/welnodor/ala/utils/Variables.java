/*
 * String constants naming five tables (category, post, other, quote, test) and their columns. Each
 * column name carries a short prefix for its table (cat_, po_, ot_, qu_, te_), so names stay
 * distinct across tables. One package-qualified key follows the table constants. The values are
 * the literal names, spelling included, so editing one changes the name used wherever that
 * constant is referenced.
 */
package com.welnodor.ala.utils;

public class Variables {


	// Table Category
	public final static String TABLE_CATEGORY = "category";
	/**
	 * Category table columns. All share the cat_ prefix, including the flags and counters such as
	 * cat_ismain, cat_count_all_post and cat_count_read_post.
	 */
	public final static String KEY_CATEGORY_ID = "cat_id";
	public final static String KEY_CATEGORY_TITLE ="cat_title";
	public final static String KEY_CATEGORY_CONTENT ="cat_content";
	public final static String KEY_CATEGORY_NOTE ="cat_note";
	public final static String KEY_CATEGORY_ISMAIN ="cat_ismain";
	public final static String KEY_CATEGORY_IMAGE ="cat_image";
	public final static String KEY_CATEGORY_THUMBNAIL ="cat_thumbnail";
	public final static String KEY_CATEGORY_PARENT ="cat_parent";
	public final static String KEY_CATEGORY_BOOKMARK ="cat_bookmark";
	public final static String KEY_CATEGORY_ORDER ="cat_order";
	public final static String KEY_CATEGORY_COUNT_ALL_POST ="cat_count_all_post";
	public final static String KEY_CATEGORY_COUNT_READ_POST ="cat_count_read_post";
	public final static String KEY_CATEGORY_SCORE="cat_score";
	public final static String KEY_CATEGORY_TEST="cat_test";
	public final static String KEY_CATEGORY_DIRECTGAME="cat_directgame";
	public final static String KEY_CATEGORY_DIRECTRINGTONES="cat_directringtones";


	// Table Posts
	public final static String TABLE_POST = "post";
	/**
	 * Post table columns, prefixed po_. KEY_POST_CATEGORY_ID and KEY_POST_CHILD_CATEGORY_ID are
	 * separate columns, so a post row can hold both a category id and a child category id.
	 */
	public final static String KEY_POST_ID = "po_id";
	public final static String KEY_POST_TITLE ="po_title";
	public final static String KEY_POST_CONTENT ="po_content";
	public final static String KEY_POST_NOTE ="po_note";
	public final static String KEY_POST_TAGS ="po_tags";
	public final static String KEY_POST_YOUTUBE ="po_youtube";
    public final static String KEY_POST_AUTOPLAY ="po_autoplay";
	public final static String KEY_POST_AUDIO ="po_audio";
	public final static String KEY_POST_IMAGE ="po_image";
	public final static String KEY_POST_THUMBNAIL ="po_thumbnail";
	public final static String KEY_POST_ISFAVORITE ="po_isfavorite";
	public final static String KEY_POST_ISREAD ="po_isread";
	public final static String KEY_POST_BOOKMARK ="po_bookmark";
	public final static String KEY_POST_CATEGORY_ID ="po_category_id";
	public final static String KEY_POST_CHILD_CATEGORY_ID ="po_child_category_id";
	public final static String KEY_POST_ISHTML="po_ishtml";

	// Table Other
	public final static String TABLE_OTHER = "other";
	/**
	 * Columns of the other table, prefixed ot_.
	 */
	public final static String KEY_OTHER_ID = "ot_id";
	public final static String KEY_OTHER_TITLE ="ot_title";
	public final static String KEY_OTHER_CONTENT ="ot_content";
	public final static String KEY_OTHER_BOOKMARK ="ot_bookmark";

	// Table Quote
	public final static String TABLE_QUOTE = "quote";
	/**
	 * Columns of the quote table, prefixed qu_.
	 */
	public final static String KEY_QUOTE_ID = "qu_id";
	public final static String KEY_QUOTE_CONTENT ="qu_content";
	public final static String KEY_QUOTE_AUTHOR ="qu_author";


	// Table Test
	public final static String TABLE_TEST = "test";
	/**
	 * Test table columns, prefixed te_. The te_choise1 to te_choise4 spellings are the names as
	 * stored and must stay as written.
	 */
	public final static String KEY_TEST_ID = "te_id";
	public final static String KEY_TEST_QUESTION ="te_question";
	public final static String KEY_TEST_CHOISE1 ="te_choise1";
	public final static String KEY_TEST_CHOISE2 ="te_choise2";
	public final static String KEY_TEST_CHOISE3 ="te_choise3";
	public final static String KEY_TEST_CHOISE4 ="te_choise4";
	public final static String KEY_TEST_ANSWER ="te_answer";
	/**
	 * A second answer column, kept apart from te_answer.
	 */
	public final static String KEY_TEST_ANSWER2 = "te_answer2";
	public final static String KEY_TEST_IMAGE ="te_image";
	public final static String KEY_TEST_AUDIO ="te_audio";
	public final static String KEY_TEST_HELP = "te_help";
	public final static String KEY_TEST_CATEGORY_ID ="te_category_id";

	/**
	 * Unlike the column names above, this value is prefixed with the app's package name rather
	 * than a table tag.
	 */
	public final static String TAG_POST_POSITION = "com.welnodor.ala.POST_POSITION";

}
