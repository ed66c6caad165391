/*
 * Every value is stored in one private preferences file as its String.valueOf text, and read back
 * as a String.
 */
package com.galtetec.interactivesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SDK's own preferences file, as text.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "galtetec_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any object is stored as text. A null value becomes the string "null", and the number 5 comes
     * back as "5", not as an int.
     */
    public static void setParam(Context context, String key, Object object) {
        preferences(context).edit().putString(key, String.valueOf(object)).apply();
    }

    /**
     * Returns a String despite the Object type. A missing key yields the default's text, so a
     * default of 0 returns "0".
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        return preferences(context).getString(key, String.valueOf(defaultObject));
    }
}
