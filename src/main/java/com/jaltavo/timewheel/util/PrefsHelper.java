/*
 * Stores typed values in the app's private "settings" preferences, fetched on each call through
 * App.getInstance, so it works only after App.onCreate. The runtime type of defaultValue in
 * getValue, or of value in putValue, picks the typed getter or setter; getValue returns the stored
 * value boxed as that same type.
 */
package com.jaltavo.timewheel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltavo.timewheel.App;

/**
 * The app's settings, read back typed like the default that is asked with.
 */
public final class PrefsHelper {

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (defaultValue instanceof Float) return prefs.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Boolean) return prefs.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return prefs.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return prefs.getLong(key, (Long) defaultValue);
        // Any type other than Float, Boolean, Integer or Long is cast to String, so such a default
        // throws ClassCastException; a null default reads as a string.
        return prefs.getString(key, (String) defaultValue);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        // apply writes to disk in the background, but a following getValue already sees the new
        // value.
        editor.apply();
    }
}
