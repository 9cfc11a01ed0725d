/*
 * Two device checks. isEmulator runs a chain of build-property, carrier-name and sensor tests and
 * returns true at the first one that matches. isPlugged reads the sticky battery broadcast to tell
 * whether the device is on external power.
 */
package com.pritedor.xzc.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    public static boolean isEmulator(Context context) {
        String FINGERPRINT = Build.FINGERPRINT;
        // The fingerprint check ignores case for vbox and test-keys but is case-sensitive for the
        // generic prefix.
        if (FINGERPRINT.startsWith("generic")
                || FINGERPRINT.toLowerCase().contains("vbox")
                || FINGERPRINT.toLowerCase().contains("test-keys")) {
            return true;
        }
        String MODEL = Build.MODEL;
        if (MODEL.contains("google_sdk")
                || MODEL.contains("Emulator")
                || MODEL.contains("Android SDK built for x86")) {
            return true;
        }
        String MANUFACTURER = Build.MANUFACTURER;
        if (MANUFACTURER.contains("Genymotion")) {
            return true;
        }
        String BRAND = Build.BRAND;
        // Brand and device must both start with generic; either one alone does not count.
        if (BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            return true;
        }
        String PRODUCT = Build.PRODUCT;
        if ("google_sdk".equals(PRODUCT)) {
            return true;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts empty, so a missing TelephonyManager or a null operator name never matches
        // "android" and never throws.
        String operatorName = "";
        if (tm != null) {
            String name = tm.getNetworkOperatorName();
            operatorName = ((name != null) ? name : "");
        }
        if (operatorName.toLowerCase().equals("android")) {
            return true;
        }

        // A device that has a SensorManager but no light sensor is reported as an emulator. If the
        // service itself is null, this test is skipped and false is returned.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null) return true;
        }
        return false;
    }

    public static boolean isPlugged(Context context) {
        boolean isPlugged = false;
        try {
            // Passing a null receiver registers nothing; the call only returns the last sticky
            // ACTION_BATTERY_CHANGED intent, or null.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Stays 0 when no intent is available. 0 matches none of the plugged constants, so the
            // result is false.
            int plugged = 0;
            if (intent != null) {
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }
            // Wireless charging counts only from API 17, the level that introduced
            // BATTERY_PLUGGED_WIRELESS.
            isPlugged = BatteryManager.BATTERY_PLUGGED_AC == plugged
                    || BatteryManager.BATTERY_PLUGGED_USB == plugged
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && BatteryManager.BATTERY_PLUGGED_WIRELESS == plugged);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlugged;
    }
}
