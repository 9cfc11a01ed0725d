package com.lanbevex.maiji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.constants.XMLConstants;
import com.pritedor.xzc.util.PreferenceUtil;
import com.pritedor.xzc.util.XmlUtil;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.google.OrderNotifier;
import sdkserver.SdkServer;

/**
 * Starts the app as its host does (the manifest's Application and launcher activity) against the SDK
 * server stand-in. Robolectric keeps one
 * process for a test class, so each test begins as a new process: the SDK's singletons are put back.
 */
public class TestApp {
    private static SdkServer server;

    /** The server stand-in, started on the port that the manifest's MG_SDK_API names. */
    public static SdkServer server() throws Exception {
        if (server == null) {
            String api = XmlUtil.getStringValue(RuntimeEnvironment.getApplication(), XMLConstants.MG_SDK_API);
            server = SdkServer.start(URI.create(api).getPort());
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A new process on the same device: the SDK starts again, the saved preferences stay. */
    public static void newProcess() throws Exception {
        MJSdkImpl sdk = MJSdkImpl.getInstance();
        set(sdk, "mInitState", -1);
        set(sdk, "mUserInfo", null);
        set(sdk, "mRoleParam", null);
        set(sdk, "isLogout", false);
        set(sdk, "isGoogle", false);
        set(sdk, "isFb", false);
        set(sdk, "mPayProgressDialog", null);
        List<?> callbacks = (List<?>) get(sdk, "callbackList");
        callbacks.subList(1, callbacks.size()).clear();
        List<?> orderCallbacks = OrderNotifier.INSTANCE.callbacks;
        orderCallbacks.subList(0, orderCallbacks.size() - 1).clear();
        UnityPlayer.messages.clear();
        AppsFlyerLib.events.clear();
        AppEventsLogger.events.clear();
    }

    /** A new device: nothing saved yet. */
    public static void newDevice() throws Exception {
        newProcess();
        set(null, PreferenceUtil.class, "sharedPreferences", null);
    }

    /** The launcher activity from the manifest, created, started and resumed, with init answered. */
    public static MainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends MainActivity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
        until(() -> MJSdkImpl.getInstance().isInit(), 300);
        return activity;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        assertTrue(until(condition, 500));
    }

    /** Idles the main looper while background answers arrive, until the condition holds. */
    public static boolean until(BooleanSupplier condition, int rounds) throws Exception {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    public static void idle() throws Exception {
        until(() -> false, 30);
    }

    public static boolean unityGot(String message) {
        return UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(message));
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    static void set(Object target, Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
