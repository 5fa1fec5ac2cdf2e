/*
 * Carries one category from DataBaseHelper to CategoriesActivity, which reads its title,
 * thumbnail, counts and flags to draw and open the row; the flags it tests are ints compared with
 * 1 or 0.
 */
package com.welnodor.ala.models;

/**
 * A row of the category table; countAll is filled by the queries that count its posts.
 */
public class Category {
    /**
     * Intent extra key for a category id: CategoriesActivity reads it with getIntExtra, and the
     * tests open PostsActivity with it.
     */
    public static final String ID = "com.welnodor.ala.models.CATEGORY_ID";
    public static final String POSITION = "com.welnodor.ala.models.CATEGORY_POSITION";

    private int id;
    private String title;
    private String content;
    private String note;
    private String image;
    private String thumbnail;
    private int score;
    /**
     * Total posts of the category, the second number of the read count on each row; it stays 0
     * when a query does not fill it.
     */
    private int countAll;
    /**
     * 1 shows the bookmark icon; a long press flips it between 0 and 1 after updating the
     * database.
     */
    private int bookmark;
    private int test;
    private int ismain;
    /**
     * 0 marks a top-level category; only such a category opens a list of its children.
     */
    private int parent;
    private int order;
    /**
     * When 1, a tap opens the quiz; checked before directringtones.
     */
    private int directgame;
    /**
     * When 1, a tap opens the ringtones screen with the category's list index.
     */
    private int directringtones;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public int getIsmain() {
        return ismain;
    }

    public void setIsmain(int ismain) {
        this.ismain = ismain;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDirectgame() {
        return directgame;
    }

    public void setDirectgame(int directgame) {
        this.directgame = directgame;
    }

    public int getDirectringtones() {
        return directringtones;
    }

    public void setDirectringtones(int directringtones) {
        this.directringtones = directringtones;
    }
}
