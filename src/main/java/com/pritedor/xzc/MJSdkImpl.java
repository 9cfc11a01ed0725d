/*
 * Serves as the single entry point a game calls to initialise the SDK, log players in and out,
 * report role events, start in-app purchases and forward Android lifecycle callbacks. The one
 * shared instance holds all session state: init status and server config, the game activity, the
 * logged-in user and the latest role. Results go out through a list of MJResultCallback listeners.
 * The first listener is registered internally and drives the floating ball and the payment
 * progress dialog before any game listener sees the event. The calls run in this order:
 * attachBaseContext and applicationOnCreate from the Application, then onCreate from the game
 * activity, then init before login, and finally login plus one of createRole, enterGame or
 * roleUpLevel before pay.
 */
package com.pritedor.xzc;

import app.account.net.api.AccountApi;
import app.login.AccountLoginCallback;
import app.sdk.core.analytics.AnalyticsTracker;
import app.billing.google.BillingManager;
import app.billing.google.OrderNotifier;
import app.login.callback.ActivationCallback;
import app.login.callback.HttpCallback;
import app.sdk.login.callback.FacebookLoginListener;
import app.login.callback.GoogleSignInCallback;
import app.login.callback.ResultCallback;
import account.dialog.LoadingDialog;
import account.dialog.LoginDialog;
import app.sdk.login.floatwindow.FloatClickListener;
import app.sdk.login.floatwindow.FloatWindowManager;
import app.sdk.login.floatwindow.FloatWindowView;
import social.login.FacebookLogin;
import social.login.GoogleLogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.pritedor.xzc.bean.MJLoginResult;
import com.pritedor.xzc.bean.MJPayParam;
import com.pritedor.xzc.bean.MJRoleParam;
import com.pritedor.xzc.bean.MJUserInfo;
import com.pritedor.xzc.constants.SPConstants;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.AFUtil;
import com.pritedor.xzc.util.DisplayUtil;
import com.pritedor.xzc.util.EncryptUtil;
import com.pritedor.xzc.util.HttpUtil;
import com.pritedor.xzc.util.LogUtil;
import com.pritedor.xzc.util.ParamsUtil;
import com.pritedor.xzc.util.PreferenceUtil;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MJSdkImpl {
    /**
     * Eager singleton built at class load, so the constructor registers the internal listener
     * before any caller can add one.
     */
    private static final MJSdkImpl INSTANCE = new MJSdkImpl();
    //初始化结果状态 -1:未初始化或初始化失败 1:初始化成功
    private int mInitState = -1;
    /**
     * Application passed to attachBaseContext; it is only handed back by getApplication.
     */
    private Application mApp;
    /**
     * Activity from onCreate, used as the context for dialogs, toasts, preferences, the floating
     * window and UI-thread posts, so most calls need onCreate to have run first.
     */
    private Activity mGameActivity;
    /**
     * Value of the init response field kf_qq, an empty string when the field is absent (optString)
     * and null before init succeeds.
     */
    private String mService;
    /**
     * Wallet package and activity names from the init response, returned together by
     * getWalletInfo.
     */
    private String mWalletPackageName;
    private String mWalletActivity;
    /**
     * Non-null exactly while logged in: set by onLoginResult and cleared by the internal listener
     * on a successful logout; isLogin tests only this field.
     */
    private MJUserInfo mUserInfo;
    /**
     * Last role passed to createRole, enterGame or roleUpLevel, stored even when logged out; pay
     * refuses to run while it is null.
     */
    private MJRoleParam mRoleParam;
    /**
     * Listeners are notified in insertion order, and index 0 is always the internal listener added
     * by the constructor.
     */
    private final List<MJResultCallback> callbackList = new ArrayList<>();
    /**
     * Created on the first showPayProgress and reused for every later payment.
     */
    private LoadingDialog mPayProgressDialog;
    private static final String IS_FIRST_OPEN = "is_first_open";
    private static final String IS_FIRST_ACTIVE = "is_first_active";
    /**
     * Only stored and read back through setChannelLogin and isChannelLogin here.
     */
    private boolean channelLogin = false;
    /**
     * Becomes true after a successful logout so that login shows the login dialog instead of
     * trying the saved account; no method here sets it back to false.
     */
    private boolean isLogout = false;
    private int retry_time = 1;
    /**
     * Login types enabled by the init response and passed to every LoginDialog; nothing here sets
     * them back to false once on.
     */
    private boolean isGoogle;
    private boolean isFb;

    /**
     * Re-runs init for a message whose arg1 is below 5 and drops any other; init itself returns at
     * once once initialised.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 < 5) {
                init();
            }
        }
    };

    /**
     * Sends the init outcome to every listener in list order.
     */
    private void callInitListener(boolean result, String msg) {
        for (MJResultCallback listener : callbackList) {
            listener.onInitResult(result, msg);
        }
    }

    /**
     * Login and silentLogin call it with a null result for each failure, and onLoginResult calls
     * it with uid and code on success.
     */
    public final void callLoginListener(boolean result, String msg, MJLoginResult loginResult) {
        for (MJResultCallback listener : callbackList) {
            listener.onLoginResult(result, msg, loginResult);
        }
    }

    /**
     * Sets isLogout before each listener hears of a successful logout; since the internal listener
     * is always in the list, every successful logout sets the flag.
     */
    private void callLogoutListener(boolean result, String msg) {
        for (MJResultCallback listener : callbackList) {
            if (result) {
                isLogout = true;
            }
            listener.onLogoutResult(result, msg);
        }
    }

    /**
     * Pay results come from pay's own checks and server errors, and from the billing callbacks
     * wired up in applicationOnCreate.
     */
    private void callPayListener(boolean result, String msg, String orderID) {
        for (MJResultCallback listener : callbackList) {
            listener.onPayResult(result, msg, orderID);
        }
    }

    public static MJSdkImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Registered first, so on login the floating ball is added, and on logout the user is cleared,
     * before any game listener runs.
     */
    private MJSdkImpl() {
        callbackList.add(new MJResultCallback() {
            @Override
            public void onInitResult(boolean result, String msg) {
                // On init success the floating window state is built on the game activity's
                // context, so onCreate must have run before the init response arrives.
                if (result) {
                    FloatWindowManager floatWindow = FloatWindowManager.INSTANCE;
                    floatWindow.context = mGameActivity;
                    DisplayMetrics screenSize = DisplayUtil.getScreenSize(floatWindow.context);
                    // The ball is a square of 50 dp converted to pixels; screen size and touch
                    // slop are kept for dragging and snapping.
                    floatWindow.viewSize = DisplayUtil.dp2px(floatWindow.context, 50.0F);
                    floatWindow.screenWidth = screenSize.widthPixels;
                    floatWindow.screenHeight = screenSize.heightPixels;
                    floatWindow.touchSlop = ViewConfiguration.get(floatWindow.context).getScaledTouchSlop();
                    floatWindow.windowManager = (WindowManager) floatWindow.context.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    floatWindow.layoutParams = params;
                    // Not focusable and not touch modal, so touches outside the ball still reach
                    // the game; the window type attaches it to the activity's window.
                    params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.format = PixelFormat.TRANSLUCENT;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    params.gravity = Gravity.START | Gravity.TOP;
                    // 悬浮球初始位于屏幕左侧中部
                    params.x = 0;
                    // On a 1080 by 1920 screen this puts the ball's top edge at y = 960.
                    params.y = screenSize.heightPixels / 2;
                    params.width = params.height = floatWindow.viewSize;
                    floatWindow.floatView = new ImageView(floatWindow.context);
                    floatWindow.floatView.setOnTouchListener(floatWindow);
                    floatWindow.floatView.setOnClickListener(new FloatClickListener(floatWindow));
                    floatWindow.windowView = new FloatWindowView(floatWindow.context);
                }
            }

            @Override
            public void onLoginResult(boolean result, String msg, MJLoginResult loginResult) {
                if (result) {
                    FloatWindowManager floatWindow = FloatWindowManager.INSTANCE;
                    // The parent check keeps a second successful login from adding the same view
                    // twice, which WindowManager rejects with an exception.
                    if (floatWindow.floatView.getParent() == null) {
                        // Half-hidden state and translation are reset so the ball is fully visible
                        // when it is added at the stored x.
                        floatWindow.setHalfHidden(false);
                        floatWindow.floatView.setTranslationX(0.0F);
                        floatWindow.windowManager.addView(floatWindow.floatView, floatWindow.layoutParams);
                        floatWindow.snapToSide(floatWindow.layoutParams.x);
                    }
                }
            }

            @Override
            public void onLogoutResult(boolean result, String msg) {
                if (result) {
                    // Clearing the user here is what makes isLogin false after logout; the
                    // floating window is then hidden.
                    mUserInfo = null;
                    FloatWindowManager.INSTANCE.hide();
                }
            }

            @Override
            public void onPayResult(boolean result, String msg, String orderID) {
                // Every pay result, success or failure, closes the progress dialog shown by pay.
                hidePayProgress();
            }
        });
    }

    /**
     * Posts to the init endpoint with no parameters and announces the outcome to all listeners.
     * Once init succeeds, later calls return at once, but each call made while a request is still
     * pending sends another request.
     */
    public void init() {
        if (isInit()) {
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(String error) {
                mInitState = -1;
                // A failed request leaves the SDK uninitialised, so login, pay and logout all
                // report "SDK init fail" until init succeeds.
                callInitListener(false, error);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                mService = json.optString("kf_qq");
                mWalletPackageName = json.optString("wallet_name");
                mWalletActivity = json.optString("wallet_activity");
                // Entries are compared exactly: "google" turns on isGoogle, "facebook" turns on
                // isFb, and other values are ignored; for example, ["google","guest"] sets only
                // isGoogle.
                JSONArray jsonArray = json.optJSONArray("login_type");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String type = jsonArray.optString(i);
                        if ("google".equals(type)) {
                            isGoogle = true;
                        } else if (("facebook".equals(type))) {
                            isFb = true;
                        }
                    }
                }
                // The state becomes 1 before listeners run, so a listener that calls login from
                // onInitResult passes the isInit check.
                mInitState = 1;
                callInitListener(true, "init success");
            }
        };
        HttpUtil.getInstance().post(UrlConstants.INIT, null, new HttpCallback(callback));
    }

    /**
     * Requires a successful init and no current user. After an earlier logout it always shows the
     * login dialog; otherwise it tries a silent login from saved data.
     */
    public void login() {
        if (!isInit()) {
            callLoginListener(false, "SDK init fail", null);
            return;
        }
        if (isLogin()) {
            callLoginListener(false, "already logged", null);
            return;
        }

        if (isLogout) {
            new LoginDialog(mGameActivity, isGoogle, isFb).show();
        } else {
            silentLogin();
        }
    }

    /**
     * With no saved account data it asks the server for a random account and logs in with it. With
     * saved data it decodes the Base64 JSON array, takes its last entry and picks the route from
     * the stored login method.
     */
    private void silentLogin() {
        String encryptData = PreferenceUtil.getString(getActivity(), SPConstants.ACCOUNT_INFO_KEY, "");
        if (encryptData.isEmpty()) {
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onError(String error) {
                    // A failed random-account request reports a login failure to listeners and
                    // then still opens the login dialog.
                    callLoginListener(false, error, null);
                    new LoginDialog(mGameActivity, isGoogle, isFb).show();
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject) o;
                    String newName = result.optString("username");
                    String newPwd = result.optString("password");
                    // AccountLoginCallback receives this callback together with the generated name
                    // and password.
                    AccountApi.login(newName, newPwd, new AccountLoginCallback(this, newName, newPwd));
                }
            };
            HttpUtil.getInstance().post(UrlConstants.GET_RANDOM_ACCOUNT, null, new HttpCallback(callback));
        } else {
            String data = EncryptUtil.base64Decode(encryptData);
            try {
                JSONArray jsonArray = new JSONArray(data);
                // An empty array makes optJSONObject(-1) return null, so the default branch throws
                // on optString and the catch below falls back to the login dialog.
                JSONObject result = jsonArray.optJSONObject(jsonArray.length() - 1);
                String login_method = PreferenceUtil.getString(mGameActivity, SPConstants.LOGIN_METHOD, "");
                // Any stored method other than facebook, google or channel, the empty default
                // included, takes the default branch and reuses the saved username and password;
                // channel does nothing here.
                switch (login_method) {
                    default:
                        String username = result.optString("username");
                        String password = result.optString("password");
                        AccountApi.login(username, password, new ResultCallback() {
                            @Override
                            public void onError(String error) {
                                // A failed saved-account login opens the dialog without notifying
                                // listeners.
                                new LoginDialog(mGameActivity, isGoogle, isFb).show();
                            }

                            @Override
                            public void onSuccess(Object o) {
                                JSONObject result = (JSONObject) o;
                                try {
                                    // onLoginResult reads the credentials from the account and
                                    // password keys, so they are copied in under those keys. It
                                    // then saves them through ParamsUtil and records guest as the
                                    // login method.
                                    result.put("account", username);
                                    result.put("password", password);
                                    getInstance().onLoginResult(result, false, "guest");
                                    // Reads the email flag that onLoginResult has just stored, and
                                    // an unbound account gets a reminder toast.
                                    if (!getInstance().isBindEmail()) {
                                        Toast.makeText(mGameActivity, R.string.notify_to_bind, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        break;
                    case "facebook":
                        FacebookLogin.instance.login(getActivity(), new FacebookLoginListener());
                        break;
                    case "google":
                        GoogleLogin.instance.login(getActivity(), new GoogleSignInCallback());
                        break;
                    case "channel":
                        break;
                }
            } catch (Exception e) {
                // Any decode, parse or null failure raised synchronously on this path ends in the
                // login dialog, and listeners are not told.
                e.printStackTrace();
                new LoginDialog(mGameActivity, isGoogle, isFb).show();
            }
        }
    }

    /**
     * Shows the shared dialog only if it is not already showing, so overlapping pay calls share
     * one dialog.
     */
    private void showPayProgress() {
        if (mPayProgressDialog == null) {
            mPayProgressDialog = new LoadingDialog(mGameActivity);
        }
        if (!mPayProgressDialog.isShowing()) {
            mPayProgressDialog.show();
        }
    }

    /**
     * Does nothing until the first payment has created the dialog.
     */
    public void hidePayProgress() {
        if (mPayProgressDialog != null) {
            mPayProgressDialog.dismiss();
        }
    }

    /**
     * Turns a server login response into the session. It saves the credentials when an account
     * name is present, stores the login method, records registration analytics, creates the
     * MJUserInfo and reports success. When isReg is false, a response field first equal to 1 is
     * still submitted as a registration.
     */
    public void onLoginResult(JSONObject result, boolean isReg, String method) {
        String uid = result.optString("uid");
        String oauth = result.optString("code");
        String sdkToken = result.optString("sdk_token");
        String newName = result.optString("account");
        String newPwd = result.optString("password");
        if (!TextUtils.isEmpty(newName)) {
            ParamsUtil.saveUserInfo(mGameActivity, newName, newPwd);
        }
        // A null method keeps the previously saved method, which silentLogin reads on the next
        // launch.
        if (method != null) {
            PreferenceUtil.putString(mGameActivity, SPConstants.LOGIN_METHOD, method);
        }
        if (isReg) {
            AFUtil.submitRegister(method);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("fb_register_method", method);
            tracker.logger.logEvent("fb_mobile_complete_registration", bundle);
        } else {
            int first = result.optInt("first");
            if (first == 1) {
                AFUtil.submitRegister(method);
            }
        }
        // A missing email field reads as false, so isBindEmail stays false and silentLogin shows
        // the bind reminder.
        boolean email = result.optBoolean("email");
        mUserInfo = new MJUserInfo(uid, oauth, newName, sdkToken, email);
        // The user is set before listeners run, so isLogin is already true inside their
        // onLoginResult, and the internal listener adds the floating ball.
        callLoginListener(true, "", new MJLoginResult(uid, oauth));
    }

    /**
     * Checks init, login and role in that order, and each failure is reported with the game's own
     * order id. It then creates a server order and, for pay type 4, starts the purchase with the
     * platform order number.
     */
    public void pay(final MJPayParam param) {
        if (!isInit()) {
            callPayListener(false, "SDK init fail", param.getOrderID());
            return;
        }
        if (!isLogin()) {
            callPayListener(false, "no login", param.getOrderID());
            return;
        }
        if (this.mRoleParam == null) {
            callPayListener(false, "roleInfo is null", param.getOrderID());
            return;
        }
        // Converted to minor units with BigDecimal. For a decimal such as 6.99 the product keeps
        // the two-digit scale, so total_fee is 699.00; a whole price such as 6 gives 600.
        BigDecimal price = new BigDecimal(param.getPrice());
        String totalFee = price.multiply(BigDecimal.valueOf(100)).toString();
        LogUtil.logD("BigDecimal ====》" + totalFee);
        showPayProgress();
        final String uid = mUserInfo.getUid();
        String gameId = ParamsUtil.getGameId(mGameActivity);
        String channelId = ParamsUtil.getChannelId(mGameActivity);
        String channelName = ParamsUtil.getChannelName(mGameActivity);
        String version = String.valueOf(ParamsUtil.getMGPackageVersion(mGameActivity));
        String sdkVersion = ParamsUtil.getSdkVersion(mGameActivity);
        // The role is captured at call time, so the request uses the role in effect when pay was
        // called.
        final MJRoleParam roleInfo = this.mRoleParam;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(String error) {
                // The error path hides the dialog directly as well as through the internal
                // listener, and shows the error as a toast.
                hidePayProgress();
                Toast.makeText(mGameActivity, error, Toast.LENGTH_SHORT).show();
                callPayListener(false, error, param.getOrderID());
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject) o;
                // The platform order number goes to the billing manager along with the game's pay
                // parameters.
                String ptOrder = result.optString("pt_order_num");
                int payType = result.optInt("pay_type");
                // 4: 走应用内购买
                if (payType == 4)
                    BillingManager.INSTANCE.startPay(param, ptOrder);
                else
                    callPayListener(false, "pay_type " + payType + " not supported", param.getOrderID());
            }
        };
        // The checkout analytics event fires before the order request, so it is counted whether or
        // not an order is created.
        submitInpurchaseCheckout();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> par = new HashMap<>();
        par.put("uid", uid);
        par.put("game_id", gameId);
        par.put("package_name", channelName);
        par.put("package_version", version);
        par.put("server_id", roleInfo.getServerId());
        par.put("role_id", roleInfo.getRoleId());
        par.put("role_name", roleInfo.getRoleName());
        par.put("role_level", String.valueOf(roleInfo.getRoleLevel()));
        par.put("cp_order_num", param.getOrderID());
        par.put("total_fee", totalFee);
        par.put("ext", param.getExtension());
        par.put("appstore_id", param.getProductId());
        par.put("sdk_version", sdkVersion);
        par.put("channel_id", channelId);

        // Sorted keys give a fixed order: appstore_id, channel_id, cp_order_num, ext, game_id,
        // package_name, package_version, role_id, role_level, role_name, sdk_version, server_id,
        // total_fee, uid. Values are not URL-encoded, and a null value is appended as the text
        // null.
        ArrayList<String> keys = new ArrayList<>(par.keySet());
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = par.get(key);
            sb.append(key);
            sb.append("=");
            sb.append(value);
            if (i < keys.size() - 1) {
                sb.append("&");
            }
        }
        // The whole string is Base64-encoded without line breaks and sent as the single data
        // field; getBytes uses the platform default charset.
        params.put("data", Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP));
        HttpUtil.getInstance().post(UrlConstants.ORDER_URL, params, new HttpCallback(callback));
    }

    /**
     * Stores the role even when logged out so a later pay can use it. Analytics and the server
     * report run only when logged in, and the report is stamped with the role's creation time.
     */
    public void createRole(MJRoleParam roleParam) {
        this.mRoleParam = roleParam;
        if (!isLogin()) {
            return;
        }
        AFUtil.submitCreateRole();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_create_role");

        String uid = mUserInfo.getUid();
        String channelName = ParamsUtil.getChannelName(mGameActivity);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(String error) {
                LogUtil.logD("上报角色失败=>" + error);
            }

            @Override
            public void onSuccess(Object o) {
                LogUtil.logD("上报角色成功");
            }
        };

        AccountApi.reportRole(uid, channelName, roleParam, roleParam.getRoleCreateTime(), callback);
    }

    /**
     * Stores the role and, when logged in, records enter-game analytics; nothing is sent to the
     * account server.
     */
    public void enterGame(MJRoleParam roleParam) {
        this.mRoleParam = roleParam;
        if (!isLogin()) {
            return;
        }
        AFUtil.submitEnterGame();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_login");
    }

    /**
     * Sends the same server report as createRole but stamped with the role's level-up time, and
     * records no analytics.
     */
    public void roleUpLevel(MJRoleParam roleParam) {
        this.mRoleParam = roleParam;
        if (!isLogin()) {
            return;
        }
        String uid = mUserInfo.getUid();
        String channelName = ParamsUtil.getChannelName(mGameActivity);

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(String error) {
                LogUtil.logD("上报角色失败=>" + error);
            }

            @Override
            public void onSuccess(Object o) {
                LogUtil.logD("上报角色成功");
            }
        };

        AccountApi.reportRole(uid, channelName, roleParam, roleParam.getRoleLevelTime(), callback);
    }

    /**
     * Needs init and a logged-in user. It posts uid and token to the logout endpoint, and only a
     * server success clears the session through the internal listener.
     */
    public void logout() {
        if (!isInit()) {
            callLogoutListener(false, "SDK init fail");
            return;
        }
        if (!isLogin()) {
            callLogoutListener(false, "no login");
            return;
        }
        // Each logout gets its own loading dialog, which both callback paths dismiss.
        LoadingDialog progressDialog = new LoadingDialog(mGameActivity);
        progressDialog.show();

        String uid = mUserInfo.getUid();
        String token = mUserInfo.getSdkToken();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                callLogoutListener(false, error);
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                callLogoutListener(true, "logout success");
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);

        HttpUtil.getInstance().post(UrlConstants.LOGOUT, params, new HttpCallback(callback));
    }

    /**
     * Logs SDK loading on every start. The first-open event is sent only once, because the stored
     * flag is written as false the first time.
     */
    public void onStart() {
        AFUtil.submitSdkLoading();
        AnalyticsTracker.getInstance().logger.logEvent("sdk_loading");
        Activity gameActivity = getActivity();
        boolean firstOpen = PreferenceUtil.getBoolean(gameActivity, IS_FIRST_OPEN, true);
        if (firstOpen) {
            PreferenceUtil.putBoolean(gameActivity, IS_FIRST_OPEN, false);
            AFUtil.submitFirstOpen();
        }
    }

    public void onStop() {

    }

    public void onResume() {
        // Queries purchases on every resume of the game activity.
        BillingManager.INSTANCE.queryPurchases();
    }

    public void onPause() {

    }

    public void onDestroy() {
        FloatWindowManager.INSTANCE.hide();
    }

    /**
     * Supplies the activity that init, login and pay depend on. An activation request is posted
     * whenever the stored activate flag is still false.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.mGameActivity = activity;
        boolean active = PreferenceUtil.getBoolean(mGameActivity, SPConstants.ACTIVATE_KEY, false);
        LogUtil.logD("active===" + active);
        if (!active) {
            HttpUtil.getInstance().post(UrlConstants.ACTIVE, null, new ActivationCallback(mGameActivity));
        }

        //获取KeyHash
        try {
            // Logs a Base64 SHA-1 hash of each signing certificate; any failure is only printed.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.logD("KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Google sign-in request code is handled here and returns, so it never reaches Facebook.
     * The account's ID token goes to the Google listener's onSuccess, or the ApiException to its
     * onError, and every other request code goes to the Facebook callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        GoogleLogin googleLogin = GoogleLogin.instance;
        // 1236: Google 登录的请求码
        if (requestCode == 1236) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                googleLogin.listener.onSuccess(idToken);
            } catch (ApiException e) {
                e.printStackTrace();
                googleLogin.listener.onError(e);
            }
            return;
        }
        FacebookLogin.instance.callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    public void onNewIntent(Intent intent) {

    }

    public void onRestart() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Always reports the back press as not consumed.
     */
    public boolean onBackPressed() {
        return false;

    }

    /**
     * Sets up Play Billing for the process. It builds the client with the manager's purchase
     * listener and pending purchases enabled, marks the manager initialised, routes payment errors
     * to listeners and registers for ready orders.
     */
    public void applicationOnCreate(Application app) {
        BillingManager billingManager = BillingManager.INSTANCE;
        billingManager.billingClient = BillingClient.newBuilder(app).setListener(billingManager.purchasesUpdatedListener).enablePendingPurchases().build();
        OrderNotifier orderNotifier = OrderNotifier.INSTANCE;
        billingManager.initialized = true;
        billingManager.setPayListener(new BillingManager.PayListener() {
            @Override
            public void onPayError(int resultCode, String orderId, String receiptId, String errorMsg, MJPayParam payParam) {
                LogUtil.logE("onPayError==>" + errorMsg);
                AFUtil.submitPayError(orderId, receiptId, resultCode);
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("receiptId", receiptId);
                bundle.putString("code", "" + resultCode);
                tracker.logger.logEvent("fb_mobile_tutorial_completion", bundle);
                // Errors that arrive before onCreate are logged and tracked but not reported to
                // listeners; otherwise the listeners and the toast run on the UI thread.
                if (mGameActivity != null) {
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callPayListener(false, errorMsg, payParam.getOrderID());
                            Toast.makeText(mGameActivity, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        OrderNotifier.OrderCallback orderCallback = new OrderNotifier.OrderCallback() {
            @Override
            public void onOrderReady(final OrderNotifier.OrderInfo orderInfo) {
                // Only an order with a non-empty id is reported as a pay success, posted to the UI
                // thread with that id.
                if (!TextUtils.isEmpty(orderInfo.orderId)) {
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callPayListener(true, "pay success", orderInfo.orderId);
                        }
                    });
                } else {
                    LogUtil.logE("empty orderId");
                }
            }
        };
        // Each call to applicationOnCreate adds one more callback to the notifier's list.
        orderNotifier.callbacks.add(orderCallback);
    }

    public void attachBaseContext(Application app) {
        this.mApp = app;
    }

    public void submiLevelAchieved() {
        AFUtil.submiLevelAchieved();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_level_up");
    }

    public void submitFacebook(String event, Bundle bundle) {
        AnalyticsTracker.getInstance().logger.logEvent(event, bundle);
    }


    /**
     * Appends after the internal listener, and a listener added twice receives every event twice.
     */
    public void registerResultCallback(MJResultCallback callback) {
        callbackList.add(callback);
    }

    public void retryConsumeOrder() {

    }

    /**
     * True only after an init response succeeded; a failed response resets the state to -1.
     */
    public boolean isInit() {
        return mInitState == 1;
    }

    public boolean isLogin() {
        return mUserInfo != null;
    }

    /**
     * False whenever no user is logged in.
     */
    public boolean isBindEmail() {
        if (isLogin()) {
            return mUserInfo.isBindEmail();
        }
        return false;
    }

    /**
     * Marks the current user's email as bound and is ignored when logged out.
     */
    public void setBindEmail() {
        if (isLogin()) {
            mUserInfo.setBindEmail(true);
        }
    }

    public void setChannelLogin(boolean channelLogin) {
        this.channelLogin = channelLogin;
    }

    public boolean isChannelLogin() {
        return channelLogin;
    }

    public String getServiceInfo() {
        return mService;
    }

    /**
     * Two elements, package name then activity, both null before init succeeds.
     */
    public String[] getWalletInfo() {
        return new String[]{mWalletPackageName, mWalletActivity};
    }

    public MJUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void submitInpurchaseCheckout() {
        AFUtil.submitInpurchaseCheckout();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_inpurchase_checkout");
    }

    public void submitTutorialCompletion() {
        AFUtil.submitTutorialCompletion();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_tutorial_completion");
    }

    public void submitStartLoading() {
        AFUtil.submitStartLoading();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_start_loading");
    }

    public void submitLoadCompleted() {
        AFUtil.submitLoadCompleted();
        AnalyticsTracker.getInstance().logger.logEvent("fb_mobile_load_completed");
    }

    public void submitAfEvent(String event, Map<String, Object> param) {
        AFUtil.submitAf(event, param);
    }

    public Activity getActivity() {
        return this.mGameActivity;
    }

    public Application getApplication() {
        return this.mApp;
    }

    public MJRoleParam getRoleParam() {
        return mRoleParam;
    }

    public interface MJResultCallback {
        void onInitResult(boolean result, String msg);

        void onLoginResult(boolean result, String msg, MJLoginResult loginResult);

        void onLogoutResult(boolean result, String msg);

        void onPayResult(boolean result, String msg, String orderID);
    }

    private void miracleGameLogin() {
    }

}
