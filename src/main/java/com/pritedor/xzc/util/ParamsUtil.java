/*
 * Collects and caches the values this SDK sends as request parameters. Channel, game id and key,
 * versions and a device UUID are each loaded into a static field on first use and reused after
 * that. Channel data comes first from a META-INF/channel entry name inside the installed APK, and
 * falls back to manifest meta-data through XmlUtil. The UUID is kept in step between an external
 * file and SharedPreferences, while the OAID exists only after init has picked a provider and its
 * callback has run. Login input checks, base64-encoded JSON account storage and a JSON queue of
 * pending wallet orders kept in preferences complete the class.
 */
package com.pritedor.xzc.util;

import device.id.oaid.core.AccountApi;
import device.id.oaid.core.OaidCallback;
import device.id.oaid.core.OaidProvider;
import device.id.oaid.core.provider.AsusOaidProvider;
import device.id.oaid.core.provider.CoolpadOaidProvider;
import device.id.oaid.core.provider.DefaultOaidProvider;
import device.id.oaid.core.provider.FirstFallbackOaidProvider;
import device.id.oaid.core.provider.FreemeOaidProvider;
import device.id.oaid.core.provider.HuaweiOaidProvider;
import device.id.oaid.core.provider.LenovoOaidProvider;
import device.id.oaid.core.provider.MeizuOaidProvider;
import device.id.oaid.core.provider.NubiaOaidProvider;
import device.id.oaid.core.provider.OppoOaidProvider;
import device.id.oaid.core.provider.PrizeOaidProvider;
import device.id.oaid.core.provider.SamsungOaidProvider;
import device.id.oaid.core.provider.SecondFallbackOaidProvider;
import device.id.oaid.core.provider.VivoOaidProvider;
import app.oaid.XiaomiOaidProvider;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritedor.xzc.constants.SPConstants;
import com.pritedor.xzc.constants.XMLConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 传给接口的参数类
 */
public class ParamsUtil {

    /**
     * Filled by getChannelForApk or getChannelForXml; while it stays empty, each getChannelId call
     * retries both sources.
     */
    private static String sChannelId;       // 渠道 id
    private static String sChannelName;     // 渠道 包名
    private static String sGameId;          // 游戏 id
    private static String sGameKey;         // 游戏 key
    private static String MGPackageVersion; // 包版本号
    private static String sSdkVersion;      // SDK 版本号
    private static String sUUID;            // UUID
    /**
     * No shown method writes this field; getIMEI returns an empty string without reading it.
     */
    private static String sImei;            // imei
    /**
     * Written only by the OAID callback registered in init, so it stays null until that callback
     * runs; getOaid turns null into an empty string.
     */
    private static String sOaid;            // oaid
    /**
     * Zero means not loaded yet; getPackageVersion replaces it with the app's versionCode on first
     * call.
     */
    private static int sPackageVersion = 0; // 游戏版本号

    /**
     * 检测用户名密码是否有效
     */
    public static boolean checkUserInfo(Context context, String username, String password) {
        // 先判断用户名密码是否为空
        if (TextUtils.isEmpty(username)) {
            // Each failed check shows a short toast and returns false at once, so only the first
            // problem found is reported.
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 针对用户名和密码进行单独判断
        if(!isUserNameCorrect(username)){
            // Username and password must each be 6 to 20 characters of letters, digits or
            // underscore; for example "abc12" fails on length and "abc-123" fails on the hyphen.
            Toast.makeText(context, "用户名6-20位字母、数字、下划线", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!isPasswordCorrect(password)){
            Toast.makeText(context, "密码6-20位字母、数字、下划线", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * apk 包获取渠道信息
     */
    private static void getChannelForApk(Context context) {
        // Scans the entries of the installed APK file for the first name starting with
        // META-INF/channel, and parses the channel name and id out of that entry name.
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String zipEntryName;
            while (entries.hasMoreElements()) {
                // 直接返回以 META-INF/channel 开头的文件名
                zipEntryName = ((ZipEntry) entries.nextElement()).getName();
                if (zipEntryName.startsWith("META-INF/channel")) {
                    // Worked example: the name "META-INF/channel_abc_def___123" splits on "___"
                    // into "META-INF/channel_abc_def" and "123"; the part after "/" is
                    // "channel_abc_def", whose first "_" piece "channel" has length 7, so the name
                    // becomes substring(8) = "abc_def" and the id becomes "123".
                    String[] split = zipEntryName.split("___");
                    if (split.length >= 2) {
                        String channelInfo = split[0].split("/")[1];
                        String[] splitFlag = channelInfo.split("_");
                        int length = splitFlag[0].length();

                        // Skipping the first "_" piece plus one character keeps any later
                        // underscores, so a name with several "_" stays whole.
                        sChannelName = channelInfo.substring(length + 1);
                        sChannelId = split[1];

                    }
                    // Stops at the first matching entry even when its name lacks the "___"
                    // separator, and leaves both fields unchanged in that case.
                    return;
                }
            }
        } catch (IOException e) {
            // An unreadable APK leaves the fields as they were, so the callers fall back to the
            // manifest.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the APK file on every path, including the early return
            // inside the loop.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 默认方式获取渠道信息
     */
    private static void getChannelForXml(Context context) {
        // Both values come from manifest meta-data; XmlUtil returns an empty string for a missing
        // key, so a failed lookup leaves empty strings and not null.
        sChannelId = XmlUtil.getStringValue(context, XMLConstants.MG_CHANNEL_ID);
        sChannelName = XmlUtil.getStringValue(context, XMLConstants.MG_PACKAGE_NAME);
    }

    public static String getChannelId(Context context) {
        // Tries the APK entry first and the manifest only when that left the id empty; a
        // successful APK load also fills sChannelName for later getChannelName calls.
        if (TextUtils.isEmpty(sChannelId)) {
            getChannelForApk(context);
        }
        if (TextUtils.isEmpty(sChannelId)) {
            getChannelForXml(context);
        }
        LogUtil.logD("channelId=" + sChannelId);
        return sChannelId;

    }

    public static String getChannelName(Context context) {
        if (TextUtils.isEmpty(sChannelName)) {
            getChannelForApk(context);
        }
        LogUtil.logD("getChannelName1=" + sChannelName);
        // Falls back to the manifest when the APK entry gave no name; that fallback also
        // overwrites sChannelId with the manifest value.
        if (TextUtils.isEmpty(sChannelName)) {
            getChannelForXml(context);
        }
        LogUtil.logD("getChannelName2=" + sChannelName);
        return sChannelName;
    }

    /**
     * 获取接口拓展字段值
     */
    public static String getExtraData(Context context) {
        // Builds one pipe-separated string in a fixed order: emulator flag Y or N, model, Wi-Fi
        // name, Wi-Fi MAC, IP, operator, "4G" or empty, OS release, then wx, al and cg each
        // followed by 1 or 0.
        StringBuilder str = new StringBuilder();
        String model = getModel(); // 获取系统型号
        String wifiName = NetworkUtil.getWifiName(context); // WIFI 名字
        String wifiMac = NetworkUtil.getWifiMac(); // WIFI MAC 地址
        String ipAddress = NetworkUtil.getIPAddress(true); // IP 本机 IP 地址
        String operatorName = NetworkUtil.getNetworkOperatorName(context); // 网络运营商名字
        // An empty string keeps this slot in place, so later fields keep their positions, as in
        // "N|MODEL|...|op||10|wx1|al0|cg1".
        String is4G = NetworkUtil.is4G(context) ? "4G" : "";
        String sysVersion = ParamsUtil.getSysVersion(); // 系统版本号
        // Checks for installed apps by package name; each result is appended as 1 or 0 after a
        // fixed two-letter prefix.
        boolean isWXInstall = ApkUtil.isInstall(context, "com.tencent.mm"); // 微信是否安装
        boolean aliInstall = ApkUtil.isInstall(context, "com.eg.android.AlipayGphone"); // 支付宝是否安装
        boolean isCharging = DeviceUtil.isPlugged(context); // 设备是否在充电

        str.append(DeviceUtil.isEmulator(context) ? "Y" : "N").append("|")
                .append(model).append("|")
                .append(wifiName).append("|")
                .append(wifiMac).append("|")
                .append(ipAddress).append("|")
                .append(operatorName).append("|")
                .append(is4G).append("|")
                .append(sysVersion).append("|")
                .append("wx").append(isWXInstall ? 1 : 0).append("|")
                .append("al").append(aliInstall ? 1 : 0).append("|")
                .append("cg").append(isCharging ? 1 : 0);
        return str.toString();
    }

    public static String getGameId(Context context) {
        if (TextUtils.isEmpty(sGameId)) {
            // An empty manifest value is cached as empty, so each later call reads the manifest
            // again until a value is found.
            sGameId = XmlUtil.getStringValue(context, XMLConstants.MG_GAME_ID);
        }
        return sGameId;
    }

    public static String getGameKey(Context context) {
        if (TextUtils.isEmpty(sGameKey)) {
            sGameKey = XmlUtil.getStringValue(context, XMLConstants.MG_GAME_KEY);
        }
        return sGameKey;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getMGPackageVersion(Context context) {
        if (TextUtils.isEmpty(MGPackageVersion)) {
            // Same lazy load as the game id: the manifest is read again for as long as the cached
            // value is empty.
            MGPackageVersion = XmlUtil.getStringValue(context, XMLConstants.MG_PACKAGE_VERSION);
        }
        return MGPackageVersion;
    }

    /**
     * 系统型号
     */
    public static String getModel() {
        String model = android.os.Build.MODEL;
        // Trims the model and then removes all whitespace, so " AB 12 " becomes "AB12" and adds no
        // spaces to the extra-data string.
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    public static String getOaid() {
        // Returns an empty string until the callback from init has stored a value.
        if (sOaid == null) {
            return "";
        }

        return sOaid;
    }

    public static String getOrderId(Context context) {
        return PreferenceUtil.getString(context, SPConstants.ORDER_ID);
    }

    public static int getPackageVersion(Context context) {
        // A versionCode of 0 cannot be told apart from "not loaded", so such an app would query
        // the package manager on every call.
        if (sPackageVersion == 0) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                sPackageVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup of the app's own package is rethrown as an unchecked exception
                // and does not return 0.
                throw new RuntimeException(e);
            }
        }
        return sPackageVersion;
    }

    public static String getPlatformOrderId(Context context) {
        return PreferenceUtil.getString(context, SPConstants.PLATFORM_ORDER_ID);
    }

    public static String getSdkVersion(Context context) {
        if (TextUtils.isEmpty(sSdkVersion)) {
            sSdkVersion = XmlUtil.getStringValue(context, XMLConstants.MG_SDK_VERSION);
        }
        return sSdkVersion;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUUID(Context context) {
        if (!TextUtils.isEmpty(sUUID)) {
            return sUUID;
        } else {
            // The file on external storage and the preference entry are two copies of the same id;
            // whichever one is found first is written back to the other so that both agree.
            String uuidPath = FileUtil.getExternalStoragePath() + "/.mggame/mg.txt";

            // 1. 先从 mg.txt 文件中获取
            sUUID = FileUtil.readFile(uuidPath);
            if (!TextUtils.isEmpty(sUUID)) {
                // 文件中有，也向 SP 同步一下
                PreferenceUtil.putString(context, SPConstants.UUID_KEY, sUUID);
                // The file wins over the preference when both exist, so an id left behind in the
                // file takes precedence over the stored one.
                return sUUID;
            }

            // 2. 文件为空，再从 SP 中获取
            sUUID = PreferenceUtil.getString(context, SPConstants.UUID_KEY, "");
            // Empty means neither store had an id; the preference default "" leads on to
            // generating a new one.
            if (!TextUtils.isEmpty(sUUID)) {
                // SP 中有，向文件中同步一次
                FileUtil.saveInfoInFile(uuidPath, sUUID);
                return sUUID;
            }

            // 3. 生成新的 uuid
            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            FileUtil.saveInfoInFile(uuidPath, uuid);
            sUUID = uuid;
            PreferenceUtil.putString(context, SPConstants.UUID_KEY, sUUID);

            return sUUID;
        }
    }

    public static missingOrder getWalletOrderId(Context context){
        // Treats the stored JSON list as a first-in, first-out queue: removes the oldest order,
        // saves the shorter list and returns the removed order, so each call hands out the next
        // order.
        Gson mGson = new Gson();
        String wallet_orderId = PreferenceUtil.getString(context, SPConstants.WALLET_ORDER_ID);
        if(TextUtils.isEmpty(wallet_orderId)){
            return null;
        }
        ArrayList<missingOrder> missingOrders;
        // Gson rebuilds the list as missingOrder objects from the JSON written by
        // saveWalletOrderId.
        missingOrders = mGson.fromJson(wallet_orderId, new TypeToken<List<missingOrder>>(){}.getType());
        // 所有订单都已取出时保存的是空列表
        if(missingOrders == null || missingOrders.isEmpty()){
            // Returns null both when nothing was stored and when every order has already been
            // taken.
            return null;
        }
        missingOrder firstOrder = missingOrders.get(0);
        // A null first element is neither removed nor returned; the method returns null and leaves
        // the stored list unchanged.
        if(firstOrder != null){
            // remove(Object) drops the first element equal to this one, which is the element at
            // index 0 itself.
            missingOrders.remove(firstOrder);
            // 在移除订单后将新的订单列表保存起来
            PreferenceUtil.putString(context, SPConstants.WALLET_ORDER_ID, mGson.toJson(missingOrders));
            return firstOrder;
        }
        return null;
    }
    public static void init(Context context) {
        // The callback only stores the OAID in sOaid; on error it logs, and sOaid keeps its
        // earlier value, which stays null if none was ever stored.
        OaidCallback oaidCallback = new OaidCallback() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                // 获取到 oaid
                LogUtil.logD("oaid=>" + oaid);
                sOaid = oaid;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                // 获取 oaid 失败
                LogUtil.logD("oaid error=>" + error);
            }
        };
        // Providers get the application context and not a short-lived one; a null context passes
        // through unchanged.
        if (context != null && !(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // A provider chosen on an earlier call is kept in AccountApi.provider and reused, so the
        // detection chain below runs only while that field is null.
        OaidProvider provider = AccountApi.provider;
        if (provider == null) {
            // 联想手机
            if (null == provider) {
                // Each block runs only if no earlier block matched, so order matters: the first
                // manufacturer, brand or system-property test that succeeds decides the provider,
                // and all later tests are skipped.
                if (Build.MANUFACTURER.equalsIgnoreCase("lenovo") || Build.BRAND.equalsIgnoreCase("lenovo") || Build.BRAND.equalsIgnoreCase("zuk")) {
                    provider = new LenovoOaidProvider(context);
                }
            }
            // 摩托罗拉
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("motolora") || Build.BRAND.equalsIgnoreCase("motolora")) {
                    provider = new LenovoOaidProvider(context);
                }
            }

            // 魅族手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("meizu") || Build.BRAND.equalsIgnoreCase("meizu") || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                    provider = new MeizuOaidProvider(context);
                }
            }

            // 努比亚手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("nubia") || Build.BRAND.equalsIgnoreCase("nubia")) {
                    provider = new NubiaOaidProvider(context);
                }
            }

            // 小米手机
            if (null == provider) {
                // Besides manufacturer and brand, a non-empty vendor ROM system property also
                // selects this provider, which catches devices whose brand string differs.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("redmi") || !TextUtils.isEmpty(AccountApi.getProperty("ro.miui.ui.version.name", ""))) {
                    provider = new XiaomiOaidProvider(context);
                }
            }

            // 黑鲨手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("blackshark") || Build.BRAND.equalsIgnoreCase("blackshark")) {
                    // This brand maps onto the same provider class as the block above.
                    provider = new XiaomiOaidProvider(context);
                }
            }

            // 三星手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung") || Build.BRAND.equalsIgnoreCase("samsung")) {
                    provider = new SamsungOaidProvider(context);
                }
            }

            // VIVO手机
            if (null == provider) {
                // The vendor system property defaults to an empty string, so a missing property
                // never matches.
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("vivo") || !TextUtils.isEmpty(AccountApi.getProperty("ro.vivo.os.version", ""))) {
                    provider = new VivoOaidProvider(context);
                }
            }

            // 华硕手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("asus") || Build.BRAND.equalsIgnoreCase("asus")) {
                    provider = new AsusOaidProvider(context);
                }
            }

            // 华为手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor") || !TextUtils.isEmpty(AccountApi.getProperty("ro.build.version.emui", ""))) {
                    provider = new HuaweiOaidProvider(context);
                }
            }

            // OPPO手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.BRAND.equalsIgnoreCase("oppo") || Build.BRAND.equalsIgnoreCase("realme") || !TextUtils.isEmpty(AccountApi.getProperty("ro.build.version.opporom", ""))) {
                    provider = new OppoOaidProvider(context);
                }
            }

            // 一加手机
            if (null == provider) {
                if (Build.MANUFACTURER.equalsIgnoreCase("oneplus") || Build.BRAND.equalsIgnoreCase("oneplus")) {
                    provider = new OppoOaidProvider(context);
                }
            }

            // 酷派手机
            if (null == provider) {
                // This block detects a system package and not build fields; getPackageInfo throws
                // when the package is absent, which leaves isInstalled false.
                boolean isInstalled = false;
                try {
                    context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
                    isInstalled = true;
                } catch (Exception ignored) {
                }
                if (isInstalled) {
                    provider = new CoolpadOaidProvider(context);
                }
            }

            // ODM 厂商为 PRIZE 的手机
            if (null == provider) {
                // The ODM manufacturer property defaults to an empty string, which never equals
                // "prize".
                String manufacturerOdm = AccountApi.getProperty("ro.odm.manufacturer", "");
                if (manufacturerOdm.equalsIgnoreCase("prize")) {
                    provider = new PrizeOaidProvider(context);
                }
            }

            // 带有 freeme 标签的系统
            if (null == provider) {
                if (!TextUtils.isEmpty(AccountApi.getProperty("ro.build.freeme.label", ""))) {
                    provider = new FreemeOaidProvider(context);
                }
            }

            // The vendor choice, which may be null, is stored before the support check and is
            // replaced below if it is unusable.
            AccountApi.provider = provider;
            // When no vendor matched or the chosen provider reports no support, two fallback
            // providers are tried in order, and DefaultOaidProvider is taken as the last choice
            // without a support check.
            if (null == provider || !provider.isSupported()) {
                // 厂商实现不可用时，依次尝试备用实现
                provider = new FirstFallbackOaidProvider(context);
                if (!provider.isSupported()) {
                    provider = new SecondFallbackOaidProvider(context);

                    if (!provider.isSupported()) {
                        // 尝试第三套
                        provider = new DefaultOaidProvider();
                    }
                }

                AccountApi.provider = provider;
            } else {
                AccountApi.provider.getClass().getName();
            }
        }
        // The request goes through the provider just chosen or the cached one, and its result
        // reaches the rest of the class only through oaidCallback.
        provider.getOaid(oaidCallback);
    }

    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    public static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and then a digit from 3 to 9; because of the anchors,
        // find() acts as a full match, so "13812345678" passes and "12812345678" fails.
        Pattern regex = Pattern.compile("^1[3-9][0-9]{9}$");
        Matcher matcher = regex.matcher(mobile);
        return matcher.find();
    }

    public static boolean isPassword(String pwd) {
        // Checks length only, from 6 to 12 characters inclusive; a null argument throws.
        return pwd.length() >= 6 && pwd.length() <= 12;
    }

    public static boolean isPasswordCorrect(String str) {
        // Because of the anchors, find() must match the whole string, so any character outside the
        // class anywhere rejects it.
        String regex = "^[0-9a-zA-Z_]{6,20}$";
        return Pattern.compile(regex).matcher(str).find();
    }

    public static boolean isUserNameCorrect(String str) {
        // Same rule as isPasswordCorrect: 6 to 20 letters, digits or underscores.
        String regex = "^[0-9a-zA-Z_]{6,20}$";
        return Pattern.compile(regex).matcher(str).find();
    }

    public static boolean isVerifyCode(String code) {
        // Checks only the length: exactly 4 characters of any kind.
        return code.length() == 4;
    }

    public static void saveOrderId(Context context, String order_num) {
        // Overwrites the earlier value, so only the latest order id is kept.
        PreferenceUtil.putString(context, SPConstants.ORDER_ID, order_num);
    }

    public static void savePlatformOrderId(Context context, String pt_order_num) {
        PreferenceUtil.putString(context, SPConstants.PLATFORM_ORDER_ID, pt_order_num);
    }

    public static void saveUserInfo(Context context, String username, String password) {
        // 获取已存在的 accountInfo，如果没有则返回空字符串
        String str = PreferenceUtil.getString(context, SPConstants.ACCOUNT_INFO_KEY, "");

        // 将以前存储的用户信息解码再解析成 JSON 字符串
        str = EncryptUtil.base64Decode(str);
        // If the decoded text does not parse as a JSON array, the exception is caught and an empty
        // array is used, so the new account is still saved.
        JSONArray infos = null;
        try {
            infos = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
            infos = new JSONArray();
        }
        // 如果之前保存过该 username，则清理一下
        for (int i = 0; i < infos.length(); i++) {
            // Removes only the first entry with the same username and then appends the new one at
            // the end, so saving an account again moves it to the last position.
            JSONObject item = infos.optJSONObject(i);
            if (TextUtils.equals(username, item.optString("username"))) {
                infos.remove(i);
                break;
            }
        }

        // 保存新的信息
        JSONObject info = new JSONObject();
        try {
            info.put("username", username);
            info.put("password", password);
            infos.put(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Writes the merged array back through the overload below, replacing the whole stored
        // value.
        saveUserInfo(context, infos);
    }

    public static void saveUserInfo(Context context, JSONArray infos){
        // 将用户信息编码后保存
        PreferenceUtil.putString(context, SPConstants.ACCOUNT_INFO_KEY, EncryptUtil.base64Encode(infos.toString()));
    }

    public static void saveWalletOrderId(Context context, String pt_order_num, String purchaseToken) {
        // Appends the order to the end of the stored JSON list, the queue that getWalletOrderId
        // takes from the front; a missing or empty value starts a new list.
        Gson mGson = new Gson();
        String wallet_orderId = PreferenceUtil.getString(context, SPConstants.WALLET_ORDER_ID);
        ArrayList<missingOrder> missingOrders;
        if(!TextUtils.isEmpty(wallet_orderId)) {
            missingOrders = mGson.fromJson(wallet_orderId, new TypeToken<List<missingOrder>>(){}.getType());
        } else {
            missingOrders = new ArrayList<>();
        }
        missingOrder curOrder = new missingOrder();
        curOrder.pt_order_num = pt_order_num;
        curOrder.purchaseToken = purchaseToken;
        missingOrders.add(curOrder);
        // 在添加完订单以后进行保存
        PreferenceUtil.putString(context, SPConstants.WALLET_ORDER_ID, mGson.toJson(missingOrders));
    }

    /**
     * One queued wallet order; Gson uses the field names as its JSON keys, so renaming a field
     * breaks reading orders already stored.
     */
    public static class missingOrder{
        public String pt_order_num;//当前订单的订单号
        public String purchaseToken;//当前订单的购买凭证
    }
}
