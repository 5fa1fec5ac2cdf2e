package com.welnodor.ala;

/**
 * App-wide settings: the name of the bundled database, the text replaced in HTML content and notes
 * before Html.fromHtml, and the address of the other-apps list.
 */
public class AppConfig {

    /**
     * Both the asset in src/main/assets and the database file copied from it by DataBaseHelper.
     */
    public static final String DB_NAME = "almadrassa.db";

    /**
     * Each STRING_CHANGE entry is replaced by the STRING_TO_CHANGE entry at the same index: a
     * newline of the stored text becomes a line break once it is read as HTML.
     */
    public static final String[] STRING_CHANGE = {"\n"};
    public static final String[] STRING_TO_CHANGE = {"<br>"};

    /**
     * JSON array of the promoted apps; an empty string turns the request off. Here it is served by
     * the stand-in in stubs/other-apps on this machine.
     */
    public static final String URL_OTHER_APPS_JSON = "http://localhost:8089/apps.json";
}
