/*
 * Writes debug and error lines to logcat under the one tag MJSdk.
 */
package com.pritedor.xzc.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MJSdk";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
