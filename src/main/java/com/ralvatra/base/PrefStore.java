/*
 * Typed wrapper over one SharedPreferences file named xyinternal, opened with MODE_MULTI_PROCESS;
 * each write or removal is committed at once.
 */
package com.ralvatra.base;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefStore(Context context) {
        prefs = context.getSharedPreferences("xyinternal", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
        editor.apply();
    }

    public Object getPref(String key, Object defaultObject) {
        // The getter is chosen by the default's type. Any other default, including null, reads a
        // String with null as the fallback, and a stored value of another type throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return prefs.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return prefs.getLong(key, (Long) defaultObject);
        } else {
            return prefs.getString(key, null);
        }
    }

    public void removePref(String key) {
        editor.remove(key);
        // commit writes synchronously, so the removal is saved when this returns.
        editor.commit();
    }

    public void putPref(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their toString text, and a null value throws here.
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
