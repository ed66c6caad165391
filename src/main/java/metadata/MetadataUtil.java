/*
 * Caches the app's manifest meta-data Bundle and version code in static fields, so code can read
 * typed values by key without a Context. onCreate must run first; until it caches a non-null
 * Bundle, every getter returns its default. onDestroy drops the Bundle so a later onCreate reloads
 * it, but the version code is kept.
 */
package metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class MetadataUtil {

    private static Bundle metadatas;
    private static int versionCode;

    public static void onCreate(Context context) {

        Log.d("MetadataUtil", "onCreate: ");

        // Loads at most once: it returns when a Bundle is already cached or the context is null.
        if( ! (metadatas == null &&  context != null)) return;

        ApplicationInfo applicationInfo = null;

        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                // The cast keeps only the low 32 bits, so a major part held in the high bits is
                // lost; for example, 0x100000005 becomes 5.
                versionCode = (int) packageInfo.getLongVersionCode();
            }else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo == null) {
            return;
        }

        // metaData is null when the manifest declares no meta-data, which leaves isOK false so the
        // next onCreate tries again.
        metadatas = applicationInfo.metaData;

        Log.d("MetadataUtil", "onCreate: 2 =" + metadatas);
    }


    public static void onDestroy() {
        if (isOK()) {
            metadatas = null;
        }
    }

    public static boolean isOK() {
        return metadatas != null;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        Log.d("MetadataUtil", "getString: " + key);
        if (!isOK()) {
            return defaultValue;
        }
        Object ret = metadatas.get(key);
        Log.d("MetadataUtil", "getString: " + key + " " + ret);

        if (ret == null) {
            return defaultValue;
        }
        // Non-string values are converted, so an Integer 5 returns "5" and a Boolean true returns
        // "true".
        return String.valueOf(ret);
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static long getLong(String key, long defaultValue) {
        if (!isOK()) {
            return defaultValue;
        }
        // The manifest stores a number that fits an int as an Integer, which getLong would not read.
        Object ret = metadatas.get(key);
        return ret instanceof Number ? ((Number) ret).longValue() : defaultValue;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        if (!isOK()) {
            return defaultValue;
        }
        // Bundle.getString gives null for non-String values, so only an explicit empty string
        // returns the default here. A non-empty string such as "12" is not an Integer, so getInt
        // below returns the default too.
        String value = metadatas.getString(key);
        if (value != null && value.isEmpty()) {
            return defaultValue;
        }
        return metadatas.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!isOK()) {
            return defaultValue;
        }
        return metadatas.getBoolean(key, defaultValue);
    }
}
