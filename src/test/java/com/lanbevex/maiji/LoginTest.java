/*
 * Runs the SDK's sign-in flows end to end under Robolectric against the local SdkServer. Each test
 * calls TestApp.newDevice, gets the server and launches MainActivity. It then drives Unity's Login
 * and LoginOut and the login dialogs' views, and checks what Unity received, the saved accounts,
 * the login method preference and the toasts. The helpers wait for background answers through
 * TestApp.waitFor, and clear UnityPlayer.messages before an action so that a wait for ON_LOGIN
 * cannot be met by an earlier login.
 */
package com.lanbevex.maiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.bean.MJLoginResult;
import com.pritedor.xzc.bean.MJUserInfo;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.ui.WebViewActivity;
import com.pritedor.xzc.util.ParamsUtil;
import com.pritedor.xzc.util.PreferenceUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import account.dialog.AccountLoginDialog;
import account.dialog.BindEmailDialog;
import account.dialog.EmailRegisterDialog;
import account.dialog.ForgetPasswordDialog;
import account.dialog.LoginDialog;
import account.dialog.TouristRegisterDialog;
import app.sdk.login.floatwindow.FloatWindowManager;
import sdkserver.SdkServer;

/** Sign-in and the agreement page: Unity's Login()/LoginOut() and the login dialogs' buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The local SdkServer, whose lastCode returns the verification code it issued for an email and
     * code type.
     */
    private SdkServer server;
    /**
     * Replaced after each TestApp.newProcess, including inside providerLogin, so the helpers act
     * on the current activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Most tests then call login() first, because the first Login() signs in silently and has
        // to finish before the dialogs are reached.
        TestApp.newDevice();
        server = TestApp.server();
        activity = TestApp.launch();
    }

    @Test
    public void firstRunLogsInANewGuestAccountSilently() throws Exception {
        // The ball exists from start-up but is attached to a window only after a login.
        assertNull(FloatWindowManager.INSTANCE.floatView.getParent());
        login();
        String code = user().getCode();
        // The login code is 32 word characters, and ON_LOGIN carries it to Unity as JSON.
        assertTrue(code.matches("\\w{32}"));
        assertTrue(TestApp.unityGot("ON_LOGIN {\"code\":\"" + code + "\"}"));
        JSONArray saved = saved();
        assertEquals(1, saved.length());
        // The silent first login issued a guest account named g followed by 8 word characters and
        // saved it with its password.
        assertTrue(saved.getJSONObject(0).getString("username").matches("g\\w{8}"));
        assertEquals(saved.getJSONObject(0).getString("username"), user().getAccount());
        assertEquals("guest", PreferenceUtil.getString(activity, "loginMethod"));
        assertNotNull(FloatWindowManager.INSTANCE.floatView.getParent());
    }

    @Test
    public void laterRunLogsTheSavedAccountInAgainAndAsksToBindAnEmail() throws Exception {
        login();
        String uid = user().getUid();
        // On the same device in a new process, Login() reuses the saved account instead of
        // creating one, so the uid and the saved count stay the same.
        TestApp.newProcess();
        activity = TestApp.launch();
        login();
        assertEquals(uid, user().getUid());
        assertEquals(1, saved().length());
        // A guest account without an email gets the bind reminder toast.
        assertEquals(activity.getString(R.string.notify_to_bind), ShadowToast.getTextOfLatestToast());

        // the saved password was changed elsewhere: the server refuses it once and the login dialog shows
        ParamsUtil.saveUserInfo(activity, user().getAccount(), "wrong1");
        TestApp.newProcess();
        activity = TestApp.launch();
        // shown waits for the dialog, and isLogin stays false because no login succeeded.
        activity.Login();
        shown(LoginDialog.class);
        assertFalse(MJSdkImpl.getInstance().isLogin());
    }

    @Test
    public void loginIsRefusedBeforeInitIsAnsweredAndWhenAlreadyLoggedIn() throws Exception {
        // A new process, so that MJSdkImpl has not answered init when Login() is called.
        TestApp.newProcess();
        List<String> results = new ArrayList<>();
        // Records every login result as "result msg" so the order of results can be checked.
        MJSdkImpl.getInstance().registerResultCallback(new MJSdkImpl.MJResultCallback() {
            public void onInitResult(boolean result, String msg) {
            }

            public void onLoginResult(boolean result, String msg, MJLoginResult loginResult) {
                results.add(result + " " + msg);
            }

            public void onLogoutResult(boolean result, String msg) {
            }

            public void onPayResult(boolean result, String msg, String orderID) {
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).create().get();   // init asked, not yet answered
        activity.Login();
        // A Login before init is answered at once with a failure instead of waiting.
        assertEquals(List.of("false SDK init fail"), results);
        TestApp.waitFor(() -> MJSdkImpl.getInstance().isInit());
        login();
        activity.Login();
        // The successful login reports an empty message, hence "true ", and a second Login while
        // logged in is refused.
        assertEquals(List.of("false SDK init fail", "true ", "false already logged"), results);
    }

    @Test
    public void logoutTellsUnityHidesTheBallAndTheNextLoginShowsTheLoginDialog() throws Exception {
        login();
        // loginDialog logs out first, so the checks below see the logged-out state.
        LoginDialog dialog = loginDialog();
        assertFalse(MJSdkImpl.getInstance().isLogin());
        assertNull(FloatWindowManager.INSTANCE.floatView.getParent());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_google).getVisibility());   // init listed both
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_fb).getVisibility());
        // Limits the server to google, so the init in the new process hides the facebook row.
        server.loginTypes("google");
        try {
            TestApp.newProcess();
            activity = TestApp.launch();
            login();
            dialog = loginDialog();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_google).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.ll_fb).getVisibility());     // init left it out
        } finally {
            // Both types are restored in finally, even when an assertion fails.
            server.loginTypes("google", "facebook");
        }
    }

    @Test
    public void emailSignUpLogsInWithTheServersCode() throws Exception {
        login();
        // The email account becomes the second saved entry, after the first run's guest account.
        String email = signUpByEmail("secret1");
        assertTrue(user().isBindEmail());
        assertEquals("email", PreferenceUtil.getString(activity, "loginMethod"));
        JSONObject last = saved().getJSONObject(1);
        assertEquals(email, last.getString("username"));
        assertEquals("secret1", last.getString("password"));
    }

    @Test
    public void agreementLinkOpensTheGamesAgreementPageAndBackClosesIt() throws Exception {
        login();
        // The agreement link in the email sign-up dialog starts WebViewActivity, and the test
        // builds that page from the started intent because Robolectric does not start it.
        open(loginDialog(), R.id.ll_email, EmailRegisterDialog.class).findViewById(R.id.tv_user_agree).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(UrlConstants.AGREEMENT_URL + "1001", shadowOf(webView).getLastLoadedUrl());
        // The page's back button finishes it.
        page.findViewById(R.id.iv_sw_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void guestEntersWithTheIssuedAccountOrEntersAndBindsAnEmail() throws Exception {
        login();
        TouristRegisterDialog guest = open(loginDialog(), R.id.ll_tourist, TouristRegisterDialog.class);
        // The guest dialog shows an issued account and password in its formatted strings before
        // anything is sent.
        assertTrue(guest.account.matches("g\\w{8}"));
        assertEquals(activity.getString(R.string.tourist_register_account, guest.account), text(guest, R.id.tv_account));
        assertEquals(activity.getString(R.string.tourist_register_password, guest.password), text(guest, R.id.tv_password));
        // Enter logs in with that account and saves it as the second entry.
        submit(guest, R.id.tv_enter);
        assertEquals(guest.account, saved().getJSONObject(1).getString("username"));
        assertEquals("guest", PreferenceUtil.getString(activity, "loginMethod"));

        // With a second guest dialog, the bind-email button first logs in as the guest and then
        // opens BindEmailDialog.
        guest = open(loginDialog(), R.id.ll_tourist, TouristRegisterDialog.class);
        submit(guest, R.id.tv_bind_email);
        assertEquals(guest.account, user().getAccount());
        assertNotNull(shown(BindEmailDialog.class));
    }

    @Test
    public void accountLoginIsFilledWithTheLastAccountAndTakesOnlyTheRightPassword() throws Exception {
        login();
        JSONObject last = saved().getJSONObject(0);
        AccountLoginDialog dialog = open(loginDialog(), R.id.ll_account, AccountLoginDialog.class);
        // The dialog is prefilled with the last saved account and its password.
        assertEquals(last.getString("username"), text(dialog, R.id.et_email));
        assertEquals(last.getString("password"), text(dialog, R.id.et_password));
        EditText password = dialog.findViewById(R.id.et_password);
        // Each click on the eye toggles the password between shown and hidden.
        dialog.findViewById(R.id.iv_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        dialog.findViewById(R.id.iv_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A 7-character wrong password passes the dialog's checks, but the server refuses it with
        // the toast "wrong password" and isLogin stays false.
        password.setText("wrong12");
        dialog.findViewById(R.id.tv_login).performClick();
        TestApp.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MJSdkImpl.getInstance().isLogin());
        password.setText(last.getString("password"));
        submit(dialog, R.id.tv_login);
        assertEquals(last.getString("username"), user().getAccount());
    }

    @Test
    public void forgottenPasswordIsResetByEmailCodeAndTheNewOneLogsIn() throws Exception {
        login();
        // signUpByEmail leaves this email saved with the password secret1.
        String email = signUpByEmail("secret1");
        AccountLoginDialog account = open(loginDialog(), R.id.ll_account, AccountLoginDialog.class);
        ForgetPasswordDialog forget = open(account, R.id.tv_forget_psw, ForgetPasswordDialog.class);
        type(forget, R.id.et_email, email);
        // The find type asks the server for a password-reset code, which the test reads back with
        // lastCode.
        forget.findViewById(R.id.tv_get_verify).performClick();
        TestApp.waitFor(() -> server.lastCode(email, "find") != null);
        type(forget, R.id.et_verify_code, server.lastCode(email, "find"));
        type(forget, R.id.et_password, "newpass1");
        // After the reset the login dialog returns, and opening the account dialog shows the
        // success toast with the email prefilled.
        forget.findViewById(R.id.tv_enter).performClick();
        account = open(shown(LoginDialog.class), R.id.ll_account, AccountLoginDialog.class);
        assertEquals(activity.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(email, text(account, R.id.et_email));
        type(account, R.id.et_password, "newpass1");
        submit(account, R.id.tv_login);
        assertEquals(email, user().getAccount());
    }

    @Test
    public void googleButtonLogsInAfterAFailureAndALaterRunSignsInThroughGoogleAgain() throws Exception {
        login();
        LoginDialog dialog = loginDialog();
        dialog.findViewById(R.id.ll_google).performClick();
        // A cancelled Google result with status 7 only toasts the failure, and the same dialog is
        // used again for the next try.
        shadowOf(activity).receiveResult(startedForResult(1236), Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 7));
        assertEquals(activity.getString(R.string.google_login_fail, 7), ShadowToast.getTextOfLatestToast());
        // nanoTime makes the id token differ between runs.
        Intent ok = new Intent().putExtra("idToken", "id-token-" + System.nanoTime()).putExtra("id", "1");
        providerLogin(dialog, R.id.ll_google, 1236, ok, "google");
    }

    @Test
    public void facebookButtonLogsInAndALaterRunSignsInThroughFacebookAgain() throws Exception {
        login();
        // nanoTime makes the Facebook user id differ between runs, and startedForResult checks
        // that the sign-in screen was started with request code 64206.
        Intent ok = new Intent().putExtra("user_id", "fb" + System.nanoTime()).putExtra("token", "fb-token");
        providerLogin(loginDialog(), R.id.ll_fb, 64206, ok, "facebook");
    }

    @Test
    public void savedAccountsDropDownPicksAndDeletesAfterConfirming() throws Exception {
        login();
        // Adds a second guest account so that the drop-down has two rows.
        submit(open(loginDialog(), R.id.ll_tourist, TouristRegisterDialog.class), R.id.tv_enter);
        JSONObject first = saved().getJSONObject(0), second = saved().getJSONObject(1);
        AccountLoginDialog dialog = open(loginDialog(), R.id.ll_account, AccountLoginDialog.class);
        // The newest saved account fills the field.
        assertEquals(second.getString("username"), text(dialog, R.id.et_email));
        dialog.findViewById(R.id.iv_down).performClick();
        // Picking a row fills both the username and the password.
        popupRow(first.getString("username")).performClick();
        assertEquals(first.getString("username"), text(dialog, R.id.et_email));
        assertEquals(first.getString("password"), text(dialog, R.id.et_password));

        dialog.findViewById(R.id.iv_down).performClick();
        // The row's close button only asks; the entry is deleted after the positive button, and
        // the field then switches to the remaining account.
        popupRow(first.getString("username")).findViewById(R.id.iv_close).performClick();
        assertEquals(2, saved().length());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the deletion finish before the count is read.
        TestApp.idle();
        assertEquals(1, saved().length());
        assertEquals(second.getString("username"), saved().getJSONObject(0).getString("username"));
        assertEquals(second.getString("username"), text(dialog, R.id.et_email));
    }

    @Test
    public void dialogsRefuseBadInputWithTheirToasts() throws Exception {
        login();
        EmailRegisterDialog reg = open(loginDialog(), R.id.ll_email, EmailRegisterDialog.class);
        // Without the agreement box ticked, Enter is refused before any other check.
        assertToast(R.string.please_check_agree, reg, R.id.tv_enter);
        reg.findViewById(R.id.iv_check).performClick();
        type(reg, R.id.et_email, "not-an-email");
        assertToast(R.string.please_check_email, reg, R.id.tv_enter);
        assertToast(R.string.please_check_email, reg, R.id.tv_get_verify);
        type(reg, R.id.et_email, "a@b.cd");
        // Five characters fail the password rule, while six pass, since the next toast is about
        // the code.
        type(reg, R.id.et_password, "12345");
        assertToast(R.string.please_check_psw, reg, R.id.tv_enter);
        type(reg, R.id.et_password, "123456");
        // A three-digit code is refused.
        type(reg, R.id.et_verify_code, "123");
        assertToast(R.string.please_check_verify_code, reg, R.id.tv_enter);

        reg.findViewById(R.id.iv_close).performClick();
        AccountLoginDialog account = open(shown(LoginDialog.class), R.id.ll_account, AccountLoginDialog.class);
        type(account, R.id.et_email, "");
        assertToast(R.string.please_check_username, account, R.id.tv_login);
        type(account, R.id.et_email, "someone");
        // A 13-character password is refused in the login dialog.
        type(account, R.id.et_password, "1234567890123");
        assertToast(R.string.please_check_psw, account, R.id.tv_login);

        ForgetPasswordDialog forget = open(account, R.id.tv_forget_psw, ForgetPasswordDialog.class);
        // An empty email stops both buttons with the username toast.
        assertToast(R.string.please_check_username, forget, R.id.tv_get_verify);
        assertToast(R.string.please_check_username, forget, R.id.tv_enter);
        type(forget, R.id.et_email, "a@b.cd");
        // Five digits are refused and four pass, which moves the check on to the password.
        type(forget, R.id.et_verify_code, "12345");
        assertToast(R.string.please_check_verify_code, forget, R.id.tv_enter);
        type(forget, R.id.et_verify_code, "1234");
        type(forget, R.id.et_password, "123");
        assertToast(R.string.please_check_psw, forget, R.id.tv_enter);
    }

    /** Unity's Login(), until Unity receives ON_LOGIN. */
    private void login() throws Exception {
        // Returns once TestApp.unityGot reports an ON_LOGIN message.
        activity.Login();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
    }

    /** Unity's LoginOut(), then Login(): the login dialog. Unity's messages are cleared. */
    private LoginDialog loginDialog() throws Exception {
        // Logging out first makes the next Login() show the dialog instead of signing in silently.
        activity.LoginOut();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGOUT"));
        // Cleared so that a later wait for ON_LOGIN only sees logins made after this point.
        UnityPlayer.messages.clear();
        activity.Login();
        return shown(LoginDialog.class);
    }

    private String signUpByEmail(String password) throws Exception {
        // nanoTime makes a new email on each call, so the server has no account for it yet.
        String email = "u" + System.nanoTime() + "@mail.test";
        EmailRegisterDialog reg = open(loginDialog(), R.id.ll_email, EmailRegisterDialog.class);
        reg.findViewById(R.id.iv_check).performClick();
        type(reg, R.id.et_email, email);
        reg.findViewById(R.id.tv_get_verify).performClick();
        // Waits for the server to record the reg code before typing it.
        TestApp.waitFor(() -> server.lastCode(email, "reg") != null);
        type(reg, R.id.et_verify_code, server.lastCode(email, "reg"));
        type(reg, R.id.et_password, password);
        submit(reg, R.id.tv_enter);
        return email;
    }

    /** Signs in with the provider's button and result; a later run then signs in through it to the same account. */
    private void providerLogin(LoginDialog dialog, int button, int requestCode, Intent ok, String method) throws Exception {
        // First run: the button click, the provider's activity result, then a login saved under
        // the given method.
        dialog.findViewById(button).performClick();
        shadowOf(activity).receiveResult(startedForResult(requestCode), Activity.RESULT_OK, ok);
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
        assertEquals(method, PreferenceUtil.getString(activity, "loginMethod"));
        String uid = user().getUid();
        TestApp.newProcess();
        activity = TestApp.launch();
        // On the later run Login() alone starts the same provider screen, which the test answers
        // with the same result; the uid must match the first run's.
        activity.Login();
        shadowOf(activity).receiveResult(startedForResult(requestCode), Activity.RESULT_OK, ok);
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
        assertEquals(uid, user().getUid());
    }

    private Intent startedForResult(int requestCode) {
        // Takes the next activity started for result and checks its request code before its intent
        // is used.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Clicks a button that logs in, until Unity receives ON_LOGIN. */
    private void submit(Dialog dialog, int button) throws Exception {
        // Cleared first so that an ON_LOGIN from an earlier login cannot end the wait at once.
        UnityPlayer.messages.clear();
        dialog.findViewById(button).performClick();
        TestApp.waitFor(() -> TestApp.unityGot("ON_LOGIN"));
    }

    private <T extends Dialog> T open(Dialog from, int button, Class<T> type) throws Exception {
        from.findViewById(button).performClick();
        return shown(type);
    }

    private static <T extends Dialog> T shown(Class<T> type) throws Exception {
        // Waits until the latest dialog is both of the type and showing, since dialogs open after
        // answers from other threads.
        TestApp.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private void assertToast(int message, Dialog dialog, int button) {
        // Reset so that a toast from an earlier step cannot pass the assertion.
        ShadowToast.reset();
        dialog.findViewById(button).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The row of the accounts drop-down (the last window added) that shows this username. */
    private View popupRow(String username) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        ArrayList<View> found = new ArrayList<>();
        // The drop-down is the last window added, and the parent of the matching text view is the
        // whole row, which holds iv_close.
        views.get(views.size() - 1).findViewsWithText(found, username, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static MJUserInfo user() {
        // The SDK's current user, read after each login completes.
        return MJSdkImpl.getInstance().getUserInfo();
    }

    private JSONArray saved() throws Exception {
        // The saved account list is Base64 of a JSON array, the same encoding EncryptUtil uses,
        // and each entry has a username and a password.
        String base64 = PreferenceUtil.getString(activity, "accountInfo");
        return new JSONArray(new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
