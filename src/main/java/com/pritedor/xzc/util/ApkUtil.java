/*
 * Reports whether a package is installed. PackageManager returns the package's info when it is
 * present and throws NameNotFoundException when it is not; that exception is caught here and
 * turned into false.
 */
package com.pritedor.xzc.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {
    public static boolean isInstall(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
