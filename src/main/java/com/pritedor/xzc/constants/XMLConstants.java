/*
 * Names of values read from the app's XML configuration, as WebViewActivity does through
 * XmlUtil.getStringValue: SDK version, API, pay, package name, channel id, game id, game key and
 * package version.
 */
package com.pritedor.xzc.constants;

public class XMLConstants {
    public static final String MG_SDK_VERSION = "MG_SDK_VERSION";
    public static final String MG_SDK_API = "MG_SDK_API";
    public static final String MG_SDK_PAY = "MG_SDK_PAY";
    public static final String MG_PACKAGE_NAME = "MG_PACKAGE_NAME";
    public static final String MG_CHANNEL_ID = "MG_CHANNEL_ID";
    public static final String MG_GAME_ID = "MG_GAME_ID";
    public static final String MG_GAME_KEY = "MG_GAME_KEY";
    public static final String MG_PACKAGE_VERSION = "MG_PACKAGE_VERSION";
}
