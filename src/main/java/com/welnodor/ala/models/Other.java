/*
 * Plain holder of four fields with a getter and setter each; nothing is checked or derived.
 */
package com.welnodor.ala.models;

/**
 * A row of the other table, shown in the fast-info grid.
 */
public class Other {
    private int id;
    private String title;
    private String content;
    /**
     * An int flag, 0 until set, like the bookmark of Category and Post.
     */
    private int bookmark;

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

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }
}
