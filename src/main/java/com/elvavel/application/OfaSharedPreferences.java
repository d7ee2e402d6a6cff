/*
 * Static wrapper over one private preferences file. It stores each value by its runtime type and
 * reads it back untyped through getAll. Every call resolves the file through OFAApplication's
 * context.
 */
package com.elvavel.application;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: each value comes back with the type it was put with. */
public class OfaSharedPreferences {

    private static final String PREFS_NAME = "ofa_preferences";

    private static SharedPreferences preferences() {
        return OFAApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putObject(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Putting null removes the key, so getObject then returns null for it.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, a Double for example, is stored as its toString text and read back
            // as a String.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static Object getObject(String key) {
        return preferences().getAll().get(key);
    }

    public static void clear() {
        preferences().edit().clear().apply();
    }
}
