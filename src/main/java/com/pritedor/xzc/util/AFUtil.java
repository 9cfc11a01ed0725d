/*
 * Sends tracking events to AppsFlyer, with one static method per event. Each method takes the
 * Application from MJSdkImpl's singleton, calls logEvent with a fixed event name and either null
 * or a map of values, and passes a listener that only writes the outcome to the log under the tag
 * afevent. Nothing is returned and no error reaches the caller, so a failed send shows only in the
 * log. The Application is fetched on every call rather than cached here.
 */
package com.pritedor.xzc.util;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.pritedor.xzc.MJSdkImpl;

import java.util.HashMap;
import java.util.Map;

public class AFUtil {

    /**
     * Debug-level log under the fixed tag afevent. Every listener here uses it, for both success
     * and error.
     */
    private static void logD(String msg) {
        Log.d("afevent", msg);
    }

    /**
     * Error-level log under the same afevent tag.
     */
    private static void logE(String msg) {
        Log.e("afevent", msg);
    }

    /**
     * Fixed strings that can be passed to submitRegister as the registration method.
     */
    public static final String FACEBOOK_REGISTER_METHOD = "facebook";
    public static final String GOOGLE_REGISTER_METHOD = "google";
    public static final String EMAIL_REGISTER_METHOD = "email";
    public static final String CHANNEL_REGISTER_METHOD = "channel";
    public static final String GUEST_REGISTER_METHOD = "guest";


    /**
     * Sends af_level_achieved with no values, so the level reached is not reported.
     */
    public static void submiLevelAchieved() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "af_level_achieved", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("af_level_achieved success");
            }

            @Override
            public void onError(int code, String msg) {
                // AppsFlyer's failure code and message are written at debug level, not error
                // level, like every onError here.
                logD("af_level_achieved error code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * General-purpose sender: the caller picks the event name and a value map, which may be null.
     * The listener captures eventName, so its log line names the event that was sent.
     */
    public static void submitAf(String eventName, Map<String, Object> eventValue) {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD(eventName + " success");
            }

            @Override
            public void onError(int code, String msg) {
                logD(eventName + " error code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * Sends create_role with no values, so no role id or server goes with it.
     */
    public static void submitCreateRole() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "create_role", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("create_role success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("create_role error code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * 玩家进入游戏事件
     */
    public static void submitEnterGame() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        // Same pattern as the other events: the name is enter_game, no values are attached, and
        // the outcome is only logged.
        AppsFlyerLib.getInstance().logEvent(applicationContext, "enter_game", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("enter_game success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("enter_game error code=" + code + " msg=" + msg);
            }
        });
    }


    /**
     * Sends af_opened with no values. Nothing here checks whether this is truly the first open, so
     * each call sends the event again.
     */
    public static void submitFirstOpen() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "af_opened", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("af_opened success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("af_opened error code=" + code + " msg=" + msg);
            }
        });
    }


    /**
     * Sends inpurchase_checkout with no values, so no product or price is attached.
     */
    public static void submitInpurchaseCheckout() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "inpurchase_checkout", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("inpurchase_checkout success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("inpurchase_checkout error code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * Sends load_completed with no values; the outcome is only logged.
     */
    public static void submitLoadCompleted() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "load_completed", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("load_completed success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("load_completed error code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * Builds a three-entry map of order id, receipt id and failure code, with the code boxed as an
     * Integer. Null ids stay in the HashMap as null entries and are passed on as given.
     */
    public static void submitPayError(String orderId, String receiptId, int failcode) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_receipt_id", receiptId);
        eventValue.put("failcode", failcode);
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        // Sent under the name sdkpayfailed, not one of AppsFlyer's af_ event names used for the
        // successful purchase below.
        AppsFlyerLib.getInstance().logEvent(applicationContext, "sdkpayfailed", eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("sdkpayfailed success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("sdkpayfailed error code=" + code + " msg=" + msg);
            }

        });
    }

    /**
     * Reports a purchase as af_purchase with revenue, content id, order id and receipt id. The
     * amount goes in as the String it was given, for example "4.99", and is not parsed into a
     * number here.
     */
    public static void submitPayFinish(String amount, String contentId, String orderId, String receiptId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", amount);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_receipt_id", receiptId);
        // The receipt id is also written through LogUtil before the event is sent.
        LogUtil.logD("receiptId::::" + receiptId);
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "af_purchase", eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("af_purchase success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("af_purchase error code=" + code + " msg=" + msg);
            }

        });
    }


    /**
     * Sends a single-entry map with af_registration_method set to the given method, such as one of
     * the *_REGISTER_METHOD constants. Any other string is passed through unchecked.
     */
    public static void submitRegister(String method) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method", method);

        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "af_complete_registration", eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("af_complete_registration success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("af_complete_registration error code=" + code + " msg=" + msg);
            }
        });
    }


    /**
     * Sends sdk_loading with no values; the outcome is only logged.
     */
    public static void submitSdkLoading() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "sdk_loading", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("sdk_loading success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("sdk_loading error code=" + code + " msg=" + msg);
            }

        });

    }

    /**
     * Sends start_loading with no values; the outcome is only logged.
     */
    public static void submitStartLoading() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "start_loading", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("start_loading success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("start_loading error code=" + code + " msg=" + msg);
            }

        });
    }

    /**
     * Sends af_tutorial_completion with no values; the outcome is only logged.
     */
    public static void submitTutorialCompletion() {
        Application applicationContext = MJSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(applicationContext, "af_tutorial_completion", null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                logD("af_tutorial_completion success");
            }

            @Override
            public void onError(int code, String msg) {
                logD("af_tutorial_completion error code=" + code + " msg=" + msg);
            }

        });
    }

}
