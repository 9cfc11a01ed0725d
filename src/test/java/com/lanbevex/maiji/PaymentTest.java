/*
 * Drives the game's payment entry points under Robolectric against a local SDK server, then checks
 * the pay callback results, the server's order records, toasts, Unity messages and analytics
 * events. setUp gets the shared server, resets the SDK as on a new device, and registers a
 * callback that appends each pay result to pays. loggedIn brings the app to the state payment
 * needs: launched, logged in, and with a role set. Tests steer billing through static switches on
 * BillingClient and the server, then wait by idling the main looper until an observable result
 * appears.
 */
package com.lanbevex.maiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.bean.MJLoginResult;
import com.pritedor.xzc.bean.MJPayParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.billing.google.OrderNotifier;
import sdkserver.SdkServer;

/** Payment as Unity starts it (PointOut), Google Play billing, server verify, restore, analytics calls. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Role sent as Unity would send it; pay is refused while no role has been set.
     */
    private static final String ROLE = "{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
            + "\"zoneId\":\"7\",\"zoneName\":\"S7\",\"roleCTime\":\"1700000000\"}";
    /**
     * Order as Unity passes it to PointOut; the server record later holds orderId and orderServer
     * joined as ext "A1|7".
     */
    private static final String ORDER = "{\"orderId\":\"A1\",\"orderServer\":\"7\",\"orderProductid\":\"gem_199\","
            + "\"orderGoodsname\":\"Gems\",\"orderMoney\":\"1.99\"}";
    private SdkServer server;
    /**
     * Each pay result as "result msg", in arrival order; JUnit makes a new test instance per test,
     * so it starts empty each time.
     */
    private final List<String> pays = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started once and reused; after stopServer a later call starts a new one.
        server = TestApp.server();
        // Puts back the SDK singletons and drops saved preferences, so no login or role carries
        // over from an earlier test.
        TestApp.newDevice();
        MJSdkImpl.getInstance().registerResultCallback(new MJSdkImpl.MJResultCallback() {
            public void onInitResult(boolean result, String msg) {
            }

            public void onLoginResult(boolean result, String msg, MJLoginResult loginResult) {
            }

            public void onLogoutResult(boolean result, String msg) {
            }

            public void onPayResult(boolean result, String msg, String orderID) {
                pays.add(result + " " + msg);
            }
        });
    }

    /**
     * Waits for ON_LOGIN before setting the role, since UpdatePlayerInfo needs a logged-in user.
     */
    private static MainActivity loggedIn() throws Exception {
        MainActivity activity = TestApp.launch();
        activity.Login();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
        activity.UpdatePlayerInfo(ROLE);
        TestApp.idle();
        return activity;
    }

    private boolean paid(String ptOrder) {
        // A null order id counts as unpaid without asking the server.
        return ptOrder != null && "true".equals(server.order(ptOrder).get("paid"));
    }

    @Test
    public void refusedBeforeInitLoginOrRoleWithoutOrder() throws Exception {
        String lastOrder = server.lastPtOrder();
        MainActivity activity;
        synchronized (server) { // the server answers nothing (init included) until this block ends
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // This call runs before the init answer can arrive, so it is refused as "SDK init
            // fail".
            activity.PointOut(ORDER);
        }
        TestApp.waitFor(() -> MJSdkImpl.getInstance().isInit());
        activity.PointOut(ORDER);
        activity.Login();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
        activity.PointOut(ORDER);
        TestApp.idle();
        // The three refusals, in order: before init, before login, and before a role is set.
        assertEquals(Arrays.asList("false SDK init fail", "false no login", "false roleInfo is null"), pays);
        assertTrue(TestApp.unityGot("ON_POINTOUT_BACK"));
        // No refused call created a server order.
        assertEquals(lastOrder, server.lastPtOrder());
    }

    @Test
    public void unpaidOrderReportsFailure() throws Exception {
        MainActivity activity = loggedIn();
        activity.PointOut(ORDER);
        TestApp.waitFor(() -> TestApp.unityGot("ON_POINTOUT_BACK"));
        String pt = server.lastPtOrder();
        Map<String, String> order = server.order(pt);
        // The price 1.99 is expected as total_fee "199.00", and uid must match the logged-in user.
        Map<String, String> want = Map.of("total_fee", "199.00", "ext", "A1|7", "appstore_id", "gem_199",
                "cp_order_num", "A1", "server_id", "7", "role_id", "r9", "role_name", "Hero", "role_level", "12",
                "uid", MJSdkImpl.getInstance().getUserInfo().getUid(), "paid", "false");
        // Drops the server's other fields so only these keys are compared.
        order.keySet().retainAll(want.keySet());
        assertEquals(want, order);
        // Without BillingClient.payNextFlow the billing flow ends unpaid and is reported as "false
        // Cancel".
        assertEquals(Collections.singletonList("false Cancel"), pays);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(AppsFlyerLib.events.contains("sdkpayfailed af_order_id=" + pt + " af_receipt_id=receiptId failcode=1"));
        assertTrue(AppEventsLogger.events.contains("fb_mobile_tutorial_completion code=1 orderId=" + pt + " receiptId=receiptId"));
    }

    @Test
    public void failedOrOtherOrdersReportFailureAndARetryPostsTheSamePrice() throws Exception {
        loggedIn();
        MJPayParam param = new MJPayParam();
        param.setOrderID("A2");
        param.setPrice("1.99");
        param.setProductId("gem_199");
        // Each round waits for exactly one more result before checking that the newest server
        // order again has total_fee 199.00.
        for (int i = 1; i <= 2; i++) { // the game retries with the same param after the unpaid answer
            MJSdkImpl.getInstance().pay(param);
            int n = i;
            TestApp.waitFor(() -> pays.size() == n);
            assertEquals("199.00", server.order(server.lastPtOrder()).get("total_fee"));
        }
        // The server now answers pay type 2, which the SDK refuses.
        server.payType(2);
        MJSdkImpl.getInstance().pay(param);
        TestApp.waitFor(() -> pays.size() == 3);
        // Switches back to pay type 4 for the calls that follow.
        server.payType(4);
        assertEquals("false pay_type 2 not supported", pays.get(2));
        // The progress dialog is closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no server the pay request cannot succeed; only the "false " prefix of the message
        // is checked.
        TestApp.stopServer();
        MJSdkImpl.getInstance().pay(param);
        TestApp.waitFor(() -> pays.size() == 4);
        assertTrue(pays.get(3).startsWith("false "));
    }

    @Test
    public void paidOrderIsConsumedVerifiedAndReported() throws Exception {
        MainActivity activity = loggedIn();
        // Makes the next billing flow end in a purchase.
        BillingClient.payNextFlow();
        activity.PointOut(ORDER);
        // The af_purchase event is used as the sign that consume, verify and reporting have all
        // run.
        TestApp.waitFor(() -> AppsFlyerLib.events.stream().anyMatch(e -> e.startsWith("af_purchase")));
        String pt = server.lastPtOrder();
        assertTrue(paid(pt));
        String receipt = server.order(pt).get("google_order_id");
        assertTrue(AppsFlyerLib.events.contains("af_purchase af_content_id=gem_199 af_order_id=" + pt
                + " af_receipt_id=" + receipt + " af_revenue=1.99"));
        assertTrue(AppEventsLogger.events.contains("fb_mobile_purchase money=1.99 productId=gem_199 ptOrderId=" + pt
                + " receiptId=" + receipt));
        assertEquals(Collections.singletonList("true pay success"), pays);
        // A paid order does not send ON_POINTOUT_BACK, unlike the refused and unpaid ones.
        assertFalse(TestApp.unityGot("ON_POINTOUT_BACK"));
    }

    @Test
    public void skuDetailsPathPaysWhenProductDetailsAreNotSupported() throws Exception {
        MainActivity activity = loggedIn();
        // The feature check fails, so the SKU details path is taken; the log line checked below
        // proves it ran.
        BillingClient.refuseNextFeatureCheck();
        BillingClient.payNextFlow();
        activity.PointOut(ORDER);
        TestApp.waitFor(() -> AppsFlyerLib.events.stream().anyMatch(e -> e.startsWith("af_purchase")));
        assertTrue(paid(server.lastPtOrder()));
        assertTrue(ShadowLog.getLogsForTag("MJSdk").stream().anyMatch(l -> l.msg.equals("onSkuDetailsResponse...")));
    }

    @Test
    public void failedVerifyIsPostedAgainTwoSecondsLater() throws Exception {
        MainActivity activity = loggedIn();
        // Only the first verify post fails; later ones succeed.
        server.failNextVerifies(1);
        BillingClient.payNextFlow();
        activity.PointOut(ORDER);
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("MJSdk").stream()
                .anyMatch(l -> l.msg.equals("notify server error=verify failed")));
        String pt = server.lastPtOrder();
        // Ordinary idling does not repost, so the order stays unpaid here.
        TestApp.idle();
        assertFalse(paid(pt));
        // Moves the main looper clock on by two seconds so the delayed repost runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.waitFor(() -> paid(pt));
    }

    @Test
    public void ownedPurchaseIsRestoredOnResumeByItsStoredToken() throws Exception {
        MainActivity activity = loggedIn();
        activity.PointOut(ORDER);
        TestApp.waitFor(() -> TestApp.unityGot("ON_POINTOUT_BACK"));
        String pt = server.lastPtOrder();
        Purchase purchase = BillingClient.ownPurchase("gem_199");
        // A stored token record under the keys the restore reads, linking the owned purchase to
        // order A1 and its server order.
        OrderNotifier.INSTANCE.tokens.put(new JSONObject().put("purchase_token_key", purchase.getPurchaseToken())
                .put("order_id_key", "A1").put("pt_order_id_key", pt).put("origin_json_key", purchase.getOriginalJson()));
        // Launching again resumes an activity, which finds the owned purchase and posts it with
        // the stored token.
        TestApp.launch();
        TestApp.waitFor(() -> paid(pt));
        // The record is removed once the restored purchase is paid.
        assertEquals(0, OrderNotifier.INSTANCE.tokens.length());
        // The first result comes from the unpaid PointOut, the second from the restore.
        assertEquals(Arrays.asList("false Cancel", "true pay success"), pays);
    }

    @Test
    public void analyticsCallsReachAppsFlyerAndFacebook() throws Exception {
        MainActivity activity = TestApp.launch();
        // Launch may already have logged events; clearing leaves only this test's calls.
        AppsFlyerLib.events.clear();
        AppEventsLogger.events.clear();
        MJSdkImpl sdk = MJSdkImpl.getInstance();
        activity.BeatPointReport("evt");
        sdk.submitTutorialCompletion();
        sdk.submitStartLoading();
        sdk.submitLoadCompleted();
        sdk.submiLevelAchieved();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        sdk.submitFacebook("fb_evt", bundle);
        sdk.submitAfEvent("af_evt", Collections.<String, Object>singletonMap("n", 3));
        // Events arrive in call order; BeatPointReport goes to AppsFlyer alone, and
        // submiLevelAchieved reports af_level_achieved and fb_mobile_level_up.
        assertEquals(Arrays.asList("evt", "af_tutorial_completion", "start_loading", "load_completed",
                "af_level_achieved", "af_evt n=3"), AppsFlyerLib.events);
        assertEquals(Arrays.asList("fb_mobile_tutorial_completion", "fb_mobile_start_loading",
                "fb_mobile_load_completed", "fb_mobile_level_up", "fb_evt k=v"), AppEventsLogger.events);
    }
}
