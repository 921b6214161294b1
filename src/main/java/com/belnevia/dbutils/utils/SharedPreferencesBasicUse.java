package com.belnevia.dbutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain key-value storage in the "data" preferences file. init must run before any get or set; the
 * setters write synchronously and return whether the write succeeded.
 */
public class SharedPreferencesBasicUse {
    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static boolean setLong(String key, long value) {
        return sharedPreferences.edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public static boolean setFloat(String key, float value) {
        return sharedPreferences.edit().putFloat(key, value).commit();
    }

    public static float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    public static boolean setInt(String key, int value) {
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static boolean setString(String key, String value) {
        return sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static boolean setBoolean(String key, boolean value) {
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }
}
