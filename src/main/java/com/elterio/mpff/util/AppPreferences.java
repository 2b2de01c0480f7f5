/*
 * Stores and reads an image path string and a boolean flag in the app's default SharedPreferences.
 * Each setter writes through its own editor, and each getter returns its default, null or false,
 * when the key has never been written.
 */
package com.elterio.mpff.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 配置辅助工具
 */
public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setImagePath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_path", path);
        // commit writes synchronously on the calling thread, so a getter called right after this
        // returns the new value.
        editor.commit();
    }

    public void setBgViewChanged(boolean changed) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("pref_bgview_changed", changed);
        editor.commit();
    }

    public boolean isBgViewChanged() {
        return this.prefs.getBoolean("pref_bgview_changed", false);
    }

    public String getImagePath() {
        return this.prefs.getString("image_path", null);
    }
}
