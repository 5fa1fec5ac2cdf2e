/*
 * Carries one post with its text, media references, flags and category ids; the class also owns
 * the extra keys and the two mode values that screens pass between them. Every field has a plain
 * getter and setter.
 */
package com.welnodor.ala.models;

/**
 * A row of the post table. TYPE_SEARCH and TYPE_FAVORITE are the two modes of SearchActivity.
 */
public class Post {
    /**
     * Extra key for a post id; the tests open ContentActivity with 1 under it.
     */
    public static final String ID = "com.welnodor.ala.models.POST_ID";
    public static final String TYPE = "com.welnodor.ala.models.POST_TYPE";
    /**
     * Compared as mode values, so they must stay distinct; CategoriesActivity's favourites item
     * passes TYPE_FAVORITE to goToSearch.
     */
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_FAVORITE = "favorite";

    private int id;
    private String title;
    private String content;
    /**
     * Media fields are strings; none is checked here, and unset ones stay null.
     */
    private String youtube;
    private String note;
    private String image;
    private String thumbnail;
    private String audio;
    /**
     * Int flags, 0 until set; ishtml, isread, isfavorite, autoplay and bookmark all take this
     * form.
     */
    private int ishtml;
    private int isread;
    private int isfavorite;
    /**
     * categeryId and childCategeryId are both plain ints, 0 until set.
     */
    private int categeryId;
    private String tags;
    private int autoplay;
    private int bookmark;
    private int childCategeryId;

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

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getIshtml() {
        return ishtml;
    }

    public void setIshtml(int ishtml) {
        this.ishtml = ishtml;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public int getCategeryId() {
        return categeryId;
    }

    public void setCategeryId(int categeryId) {
        this.categeryId = categeryId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public int getChildCategeryId() {
        return childCategeryId;
    }

    public void setChildCategeryId(int childCategeryId) {
        this.childCategeryId = childCategeryId;
    }
}
