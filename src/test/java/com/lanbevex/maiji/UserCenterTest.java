/*
 * Robolectric tests that sign in through MainActivity, then work the floating ball and the user
 * center dialog the way a player would. Raw MotionEvents go to the ball's view and rows are
 * clicked with performClick, and each step is followed by TestApp.idle or TestApp.waitFor so
 * posted work and server replies have landed before the asserts. Before each test, start() takes
 * the TestApp server, calls newDevice and launches the activity, in that order. Results are read
 * from several sides: the ball's layout fields, the latest dialog and toast, the accounts saved in
 * preferences, what SdkServer recorded, and the messages Unity received.
 */
package com.lanbevex.maiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.util.EncryptUtil;
import com.pritedor.xzc.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import account.dialog.BindEmailDialog;
import account.dialog.ChangePasswordDialog;
import account.dialog.UserCenterDialog;
import app.sdk.login.floatwindow.FloatWindowManager;
import sdkserver.SdkServer;

/** After sign-in: the float ball, the user center's screens and Unity's role reports. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * The same singleton in every test; its viewSize, screenWidth, layoutParams and touchSlop are
     * read directly, so the expected positions follow whatever screen the test runs on.
     */
    private final FloatWindowManager ball = FloatWindowManager.INSTANCE;
    private SdkServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = TestApp.server();
        TestApp.newDevice();
        activity = TestApp.launch();
    }

    @Test
    public void ballDragsSnapsHalfHidesAndTapOpensUserCenter() throws Exception {
        login();
        assertNotNull(ball.floatView.getParent());
        // Worked example with a 1080-pixel screen and a 100-pixel ball: half is 540, so the drag
        // below puts x at 540 and moves y by 50 - 10 = 40. The release then snaps x to 980 with
        // translationX 50, leaving half the ball off screen.
        int size = ball.viewSize, half = ball.screenWidth / 2, y = ball.layoutParams.y;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // At the press translationX is 0, so the ball is shown whole while it is held.
        assertEquals(0, ball.floatView.getTranslationX(), 0);
        touch(MotionEvent.ACTION_MOVE, 10 + half, 50);
        assertEquals(half, ball.layoutParams.x);
        assertEquals(y + 40, ball.layoutParams.y);
        touch(MotionEvent.ACTION_UP, 10 + half, 50);
        assertEquals(ball.screenWidth - size, ball.layoutParams.x);
        assertEquals(size / 2F, ball.floatView.getTranslationX(), 0);

        // Dragging left by half from the right edge leaves x at 440 with the numbers above; the
        // release ends on the left edge at x 0, with the ball shifted left by half its width.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 10 - half, 10);
        touch(MotionEvent.ACTION_UP, 10 - half, 10);
        assertEquals(0, ball.layoutParams.x);
        assertEquals(-size / 2F, ball.floatView.getTranslationX(), 0);
        // Neither drag counts as a tap: after idling, the latest dialog is not a user center.
        TestApp.idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserCenterDialog);

        // The account row shows the username of the last entry in the saved account list.
        TextView account = center().findViewById(R.id.tv_account);
        assertEquals(savedAccount().getString("username"), account.getText().toString());
    }

    @Test
    public void changePasswordRefusalsThenSavedForNextLogin() throws Exception {
        login();
        // The current password is read from the saved account before the change, so the test needs
        // no fixed credentials.
        String old = savedAccount().getString("password");
        click(center(), R.id.ll_change_psw);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangePasswordDialog);
        // The refusal for a wrong old password is awaited with waitFor and its text is not a
        // string resource, while the mismatch and same-as-old refusals below are checked right
        // after the click against resource strings.
        changePassword(dialog, "wrong1", "newpw123", "newpw123");
        TestApp.waitFor(() -> "old password wrong".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(dialog, old, "newpw123", "newpw124");
        assertEquals(activity.getString(R.string.psw_not_equals), ShadowToast.getTextOfLatestToast());
        changePassword(dialog, old, old, old);
        assertEquals(activity.getString(R.string.old_equ_new), ShadowToast.getTextOfLatestToast());
        // A valid change closes the dialog and rewrites the password of the last saved account to
        // newpw123.
        changePassword(dialog, old, "newpw123", "newpw123");
        TestApp.waitFor(() -> !dialog.isShowing());
        assertEquals("newpw123", savedAccount().getString("password"));

        // In a fresh process a new activity signs in again, and reaching ON_LOGIN shows that
        // sign-in still works after the change.
        TestApp.newProcess();
        TestApp.launch().Login();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
    }

    @Test
    public void bindEmailOnceServiceLinkLogout() throws Exception {
        login();
        Dialog center = center();
        click(center, R.id.ll_bind_email);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindEmailDialog);
        String email = "player@example.com";
        ((EditText) bind.findViewById(R.id.et_email)).setText(email);
        // The code is sent asynchronously, so the test waits until the server holds one for this
        // email under the bind purpose, then types that code.
        click(bind, R.id.tv_get_verify);
        TestApp.waitFor(() -> server.lastCode(email, "bind") != null);
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText(server.lastCode(email, "bind"));
        click(bind, R.id.tv_bind);
        String bound = activity.getString(R.string.bind_email_success);
        TestApp.waitFor(() -> bound.equals(ShadowToast.getTextOfLatestToast()));
        // Once the bind has succeeded, tapping the same row on the same center dialog gives the
        // email_bind toast.
        click(center, R.id.ll_bind_email);
        assertEquals(activity.getString(R.string.email_bind), ShadowToast.getTextOfLatestToast());

        // The service row starts an ACTION_VIEW intent for the /service page of the local test
        // server, on its port.
        click(center, R.id.ll_service);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/service", intent.getDataString());

        // Logout reaches Unity as ON_LOGOUT and takes the ball off the window, so its view has no
        // parent.
        click(center(), R.id.ll_logout);
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGOUT"));
        assertNull(ball.floatView.getParent());
    }

    @Test
    public void roleReportsOnlyAfterLogin() throws Exception {
        // Events that AppsFlyer and Facebook may see only once role calls come after sign-in.
        List<String> afEvents = List.of("create_role", "enter_game");
        List<String> fbEvents = List.of("fb_mobile_create_role", "fb_mobile_login");
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"zoneId\":\"z9\","
                + "\"zoneName\":\"Zone 9\",\"roleCTime\":\"1700000000\"}";
        // Role calls made before sign-in leave no trace: after logging in, the server has no role
        // for the user and neither event list holds any of the names above.
        activity.CreateRole(role);
        activity.UpdatePlayerInfo(role);
        TestApp.idle();
        login();
        String uid = MJSdkImpl.getInstance().getUserInfo().getUid();
        assertNull(server.role(uid));
        assertTrue(Collections.disjoint(AppsFlyerLib.events, afEvents));
        assertTrue(Collections.disjoint(AppEventsLogger.events, fbEvents));

        // After sign-in, CreateRole reaches the server, which stores the fields under its own
        // names: zoneId as server_id, zoneName as server_name and roleCTime as time, plus uid and
        // the package name.
        activity.CreateRole(role);
        TestApp.waitFor(() -> server.role(uid) != null);
        assertEquals(Map.of("uid", uid, "package_name", "com.lanbevex.maiji", "server_id", "z9",
                "server_name", "Zone 9", "role_id", "r1", "role_name", "Hero", "role_level", "3",
                "time", "1700000000"), server.role(uid));

        // UpdateLevel sends only the level: role_level becomes 4, role_name stays Hero, and time
        // becomes the current epoch second, within 60 of the clock, instead of roleCTime.
        activity.UpdateLevel("{\"roleLevel\":\"4\"}");
        TestApp.waitFor(() -> "4".equals(server.role(uid).get("role_level")));
        assertEquals("Hero", server.role(uid).get("role_name"));
        long time = Long.parseLong(server.role(uid).get("time"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);

        // By the end, after CreateRole and an UpdatePlayerInfo with empty JSON, every expected
        // AppsFlyer and Facebook event has been logged.
        activity.UpdatePlayerInfo("{}");
        TestApp.idle();
        assertTrue(AppsFlyerLib.events.containsAll(afEvents));
        assertTrue(AppEventsLogger.events.containsAll(fbEvents));
    }

    /**
     * Signs in through the activity and blocks until Unity gets ON_LOGIN.
     */
    private void login() throws Exception {
        activity.Login();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0, so no step depends on timing; x and y are the
        // finger position handed to the ball's view.
        ball.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap on the ball, trembling no more than touchSlop: the user center opens. */
    private Dialog center() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 10 + ball.touchSlop, 10);
        touch(MotionEvent.ACTION_UP, 10 + ball.touchSlop, 10);
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserCenterDialog && dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        // Idles after the click so that a dialog, toast or intent it started exists before the
        // caller checks for it.
        TestApp.idle();
    }

    private static void changePassword(Dialog dialog, String old, String pwd, String confirm) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_password1)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_password2)).setText(pwd);
        ((EditText) dialog.findViewById(R.id.et_password3)).setText(confirm);
        click(dialog, R.id.tv_enter);
    }

    private JSONObject savedAccount() throws Exception {
        // accountInfo holds a base64-encoded JSON array of accounts, and the last element is the
        // newest save, since a resaved user moves to the end.
        JSONArray list = new JSONArray(EncryptUtil.base64Decode(PreferenceUtil.getString(activity, "accountInfo")));
        return list.getJSONObject(list.length() - 1);
    }
}
