/*
 * Carries one quote; CategoriesActivity's header shows its content and author, or hides both when
 * getRandoomQuote returns null.
 */
package com.welnodor.ala.models;

/**
 * A row of the quote table.
 */
public class Quote {
    private int id;
    private String content;
    private String author;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
