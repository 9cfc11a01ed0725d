/*
 * Reads application meta-data from the manifest. getMetaData fetches the Bundle once through
 * PackageManager and caches it in a static field, and the typed getters go through getValue,
 * returning a default when the Bundle or key is missing. getXmlTagWithKey skips that cache and
 * asks the package manager on every call.
 */
package com.pritedor.xzc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Description : Xml 工具类，用来读取 AndroidManifest.xml 文件信息
 */
public class XmlUtil {

    private static Bundle metaData;

    public static boolean getBooleanValue(Context context, String key) {
        Object value = getValue(context, key);

        if (value != null) {
            // The cast throws ClassCastException if the manifest value is not a boolean.
            return (boolean) value;
        }
        return false;
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        Object value = getValue(context, key);

        if (value != null) {
            // The cast throws ClassCastException if the manifest value is not an integer, for
            // example a string value.
            return (int) value;
        }
        return defaultValue;
    }

    /**
     * 获取 AndroidManifest.xml 中 <application> 标签下的所有 meta-data
     */
    private static Bundle getMetaData(Context context) {
        // A null Bundle is not cached, so an app without meta-data repeats the lookup on every
        // call.
        if (null != metaData) {
            return metaData;
        }
        // 获取 AndroidManifest 中 <application> 标签下的所有 meta-data
        try {
            PackageManager pm = context.getPackageManager();
            int flags = PackageManager.GET_META_DATA;
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), flags);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }

    public static String getStringValue(Context context, String key) {
        Object value = getValue(context, key);

        if (value != null) {
            // String.valueOf turns numeric meta-data into text, so a manifest value stored as the
            // integer 123 comes back as "123".
            return String.valueOf(value);
        }
        return "";
    }

    /**
     * 根据 key 获取值
     */
    private static Object getValue(Context context, String key) {
        Bundle metaData = getMetaData(context);

        if (metaData != null) {
            return metaData.get(key);
        }
        return null;
    }

    /**
     * 直接在 AndroidManifest.xml 中根据 key 获取值
     */
    public static String getXmlTagWithKey(Context context, String key) {
        String mValue = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Checks both the Bundle and the key for null before calling toString, and otherwise
            // keeps the empty default.
            if (applicationInfo.metaData != null && applicationInfo.metaData.get(key) != null) {
                mValue = applicationInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mValue;
    }
}
