/*
 * Saves three user settings in one private SharedPreferences file: the last category id, sound on
 * or off, and large text on or off. The constructor opens the file and a single Editor that every
 * update method reuses. Each update commits synchronously before returning. The getters fall back
 * to 0, true and false when a key was never written.
 */
package com.welnodor.ala.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting_preference {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "com.welnodor.ala";
    private static final String LAST_CATEGORY = "last_category";
    private static final String SOUND = "sound";
    private static final String LARGE_TEXT = "large_text";


    public Setting_preference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void updateLastCategory(int idCategory) {
        editor.putInt(LAST_CATEGORY, idCategory);
        editor.commit();
    }



    public int getLastCategory() {
        return pref.getInt(LAST_CATEGORY, 0);
    }

    public void updatesound(boolean active) {
        editor.putBoolean(SOUND, active);
        editor.commit();
    }

    public boolean getsound() {
        return pref.getBoolean(SOUND, true);
    }

    public void updateLargeText(boolean active) {
        editor.putBoolean(LARGE_TEXT, active);
        editor.commit();
    }

    public boolean isLargeText() {
        return pref.getBoolean(LARGE_TEXT, false);
    }

}
