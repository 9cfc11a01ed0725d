/*
 * Checks app start-up under Robolectric. Launching MainActivity must give the SDK the application
 * and complete init against the local server, covering billing, the float ball, activation and the
 * start events. With the server stopped, init must fail. Unity's lifecycle calls must reach the
 * activity. printed looks for an exact line logged under the Unity tag, which is where
 * CommonBaseActivity.Print writes.
 */
package com.lanbevex.maiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import app.billing.google.BillingManager;
import app.billing.google.OrderNotifier;
import app.sdk.login.floatwindow.FloatWindowManager;

/** The start from the manifest, onStart's events and the lifecycle forwarding. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins from TestApp.newDevice.
        TestApp.newDevice();
    }

    private static boolean printed(String line) {
        // The match is exact on the message, so the expected text must carry every space, as in
        // the AddMethob line below.
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.equals(line));
    }

    @Test
    public void startHandsTheAppToTheSdkAndInitSucceeds() throws Exception {
        // Starts the local server before launch, since its port is part of the expected service
        // URL.
        TestApp.server();
        MainActivity activity = TestApp.launch();
        MJSdkImpl sdk = MJSdkImpl.getInstance();
        // GameApplication passes itself to MJSdkImpl in attachBaseContext, so the SDK holds the
        // Robolectric application.
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        assertTrue(BillingManager.INSTANCE.initialized);
        assertNotNull(BillingManager.INSTANCE.billingClient);
        assertFalse(OrderNotifier.INSTANCE.callbacks.isEmpty());
        assertTrue(sdk.isInit());
        assertTrue(printed("初始化成功"));
        assertEquals("http://127.0.0.1:" + TestApp.server().port() + "/service", sdk.getServiceInfo());
        // The ball is only created here, and LoginTest shows it is attached to a window only after
        // a login.
        assertNotNull(FloatWindowManager.INSTANCE.floatView);
        BooleanSupplier activated = () -> PreferenceUtil.getBoolean(activity, "activate_key");
        // Activation is answered on another thread, so the test waits for the preference instead
        // of reading it once.
        TestApp.waitFor(activated);
        // sdk_loading to both, af_opened on the first open only
        assertTrue(AppsFlyerLib.events.contains("sdk_loading"));
        assertTrue(AppEventsLogger.events.contains("sdk_loading"));
        assertTrue(AppsFlyerLib.events.contains("af_opened"));

        // After TestApp.newProcess the next launch must not count as a first open.
        TestApp.newProcess();
        TestApp.launch();
        assertTrue(AppsFlyerLib.events.contains("sdk_loading"));
        assertFalse(AppsFlyerLib.events.contains("af_opened"));
    }

    @Test
    public void serverDownFailsInit() throws Exception {
        // With no server to answer, init cannot succeed, and the failure line is logged instead.
        TestApp.stopServer();
        TestApp.launch();
        assertFalse(MJSdkImpl.getInstance().isInit());
        assertTrue(printed("初始化失败"));
    }

    @Test
    public void lifecycleCallsAreForwarded() throws Exception {
        TestApp.server();
        MainActivity activity = TestApp.launch();
        // Calls the activity the way Unity does; idle lets queued work run before the checks.
        activity.AddMethob("share", "{}");
        activity.Exit();
        activity.Initback();
        TestApp.idle();
        assertTrue(printed("AddMethob   methobtype=share      data={}"));
        // Exit and Initback must leave the activity running.
        assertFalse(activity.isFinishing());

        // reStartApp must schedule MainActivity through an RTC alarm and finish the current
        // activity.
        activity.reStartApp();
        TestApp.idle();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A separately launched activity checks that back finishes it.
        MainActivity other = TestApp.launch();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
