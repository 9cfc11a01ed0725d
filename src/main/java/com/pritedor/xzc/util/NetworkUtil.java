/*
 * Reads network facts: the Wi-Fi name and MAC, a local IP, the operator name and whether the
 * active network is LTE. Each read catches its exceptions, so a missing service, interface or
 * permission gives an empty string or false instead of throwing.
 */
package com.pritedor.xzc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息，拿不到（无服务或无权限）时返回空
 */
public class NetworkUtil {

    public static String getWifiName(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // SSIDs come wrapped in double quotes, for example "Home" with quotes becomes Home.
            return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac() {
        try {
            // A missing wlan0 interface or a null hardware address throws inside the try and ends
            // in an empty string.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(":");
                }
                // Each byte becomes two lowercase hex digits, and a negative byte prints unsigned,
                // so -1 gives ff and the result looks like 0a:ff:12.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first non-loopback address of the requested family in interface
                    // order; false picks the first address that is not IPv4.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing matches or the enumeration failed.
        return "";
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean is4G(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // True only for an active mobile network whose subtype is LTE, so Wi-Fi or no network
            // gives false.
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                    && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
        } catch (Exception e) {
            return false;
        }
    }
}
