/*
 * Wraps one private SharedPreferences file, named by SP_KEY, behind static typed getters and
 * putters. getSharedPreferences loads the preferences object once and caches it in a static field,
 * and every read and write goes through it, so only the first Context passed is used for the
 * lookup. Each put creates a new Editor and commits it at once, so the value is on disk when the
 * call returns.
 */
package com.pritedor.xzc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Description : SharedPreferences 工具类，用来存储一些数值
 */
public class PreferenceUtil {

    private static final String SP_KEY = "mjSdk";
    /**
     * Cached after the first lookup; the getters assign it again, but always the same object.
     */
    private static SharedPreferences sharedPreferences;

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    /**
     * The default is an int widened to long, so a default outside the int range cannot be passed.
     */
    public static long getLong(Context context, String key, int defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, defValue);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Created lazily once; later calls ignore their context argument.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        // commit() writes synchronously and returns only after the write, so a value read back
        // right after is the new one; on the main thread this blocks on disk I/O.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();

    }

    public static void putLong(Context context, String key, long value) {
        Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();

    }

}
