/*
 * Bridges a Unity game to the MJSdkImpl platform SDK. Requests from the game, such as login,
 * logout, payment, role creation, level-ups, player-info updates and event reports, are re-posted
 * onto the UI thread of UnityPlayer.currentActivity and turned into SDK calls. SDK results come
 * back through one callback registered in onCreate and are relayed to Unity with
 * U3DInterface.SendMessage. Role, zone and order values are read from fields inherited from
 * CommonBaseActivity, so those fields must already hold current values when each request runs.
 * Activity lifecycle and system events are also forwarded to the SDK.
 */
package com.lanbevex.maiji;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.support.Main;
import com.unity3d.player.UnityPlayer;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.bean.MJLoginResult;
import com.pritedor.xzc.bean.MJPayParam;
import com.pritedor.xzc.bean.MJRoleParam;
import com.lanbevex.mu.CommonBaseActivity;
import com.lanbevex.mu.MessageType;
import com.lanbevex.mu.U3DInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonBaseActivity {
    /**
     * Cache for getActivity. onCreate sets it to this, so the reflection lookup only runs if
     * getActivity is called before onCreate.
     */
    private Activity _activity;

    /**
     * Builds one MJRoleParam from the inherited role and zone fields, then picks the SDK call by
     * method name. Any other method string builds the parameters but sends nothing.
     */
    private void submitUserInfo(String method) {
        MJRoleParam params = new MJRoleParam();
        params.setRoleId(roleId);
        params.setRoleName(roleName);
        // roleLevel must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException inside the posted UI-thread task.
        params.setRoleLevel(Integer.parseInt(roleLevel));
        params.setServerId(zoneId);
        params.setServerName(zoneName);
        params.setRoleCreateTime(roleCTime);
        // Whole seconds since the epoch, found by integer division of milliseconds. For example,
        // 5,500 ms becomes "5".
        params.setRoleLevelTime(String.valueOf(System.currentTimeMillis() / 1000L));

        // The three names match the strings passed by CreateRole, UpdateLevel and UpdatePlayerInfo
        // below. They map to createRole, roleUpLevel and enterGame respectively.
        if ("CreateRole".equals(method)) {
            MJSdkImpl.getInstance().createRole(params);
        } else if ("UpdateLevel".equals(method)){
            MJSdkImpl.getInstance().roleUpLevel(params);
        } else if("UpdatePlayerInfo".equals(method)) {
            MJSdkImpl.getInstance().enterGame(params);
        }
    }

    @Override
    public void AddMethob(String methobtype, String data) {
        super.AddMethob(methobtype, data);

        // Only logs the received type and data, on the UI thread, after the superclass has handled
        // them.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonBaseActivity.Print("AddMethob   methobtype=" + methobtype + "      data=" + data);
            }
        });
    }

    public void BeatPointReport(String eventName) {
        // Reports the named event to the SDK with null as the extra data.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            MJSdkImpl.getInstance().submitAfEvent(eventName, null);
        });
    }

    @Override
    public void CreateRole(String data) {
        super.CreateRole(data);
        // Each game request is handled by the superclass first. The SDK work is then queued on the
        // UI thread, so it runs after this method returns rather than inside it.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            submitUserInfo("CreateRole");
        });
    }

    @Override
    public void Exit() {
        super.Exit();
        UnityPlayer.currentActivity.runOnUiThread(() -> {
        });
    }

    public void Initback() {

    }

    @Override
    public void Login() {
        super.Login();
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // The outcome arrives later through onLoginResult in the callback registered in
            // onCreate.
            MJSdkImpl.getInstance().login();
        });
    }

    @Override
    public void LoginOut() {
        super.LoginOut();
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            MJSdkImpl.getInstance().logout();
        });
    }

    @Override
    public void PointOut(String data) {
        super.PointOut(data);
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // Joins the order id and order server with a pipe. For example, order "A1" on server
            // "7" gives "A1|7".
            String extension = orderId + "|" + orderServer;
            MJPayParam params = new MJPayParam();
            params.setOrderID(orderId);
            params.setProductId(orderProductid);
            params.setProductName(orderGoodsname);
            // The description is the goods name prefixed with the word for "buy".
            params.setProductDesc("购买" + orderGoodsname);
            params.setServerId(zoneId);
            params.setServerName(zoneName);
            params.setRoleId(roleId);
            params.setRoleName(roleName);
            params.setPrice(orderMoney);
            params.setExtension(extension);
            // The result arrives later through onPayResult.
            MJSdkImpl.getInstance().pay(params);
        });
    }

    @Override
    public void UpdateLevel(String data) {
        super.UpdateLevel(data);
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            submitUserInfo("UpdateLevel");
        });
    }

    @Override
    public void UpdatePlayerInfo(String data) {
        super.UpdatePlayerInfo(data);
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            submitUserInfo("UpdatePlayerInfo");
        });
    }

    public Activity getActivity() {
        if (_activity == null) {
            Class<?> classtype;
            try {
                classtype = Class.forName("com.unity3d.player.UnityPlayer");
                // currentActivity is read as a static field, so the object passed to get is
                // ignored. On any of the caught exceptions the trace is printed and _activity
                // stays null, so null is returned.
                _activity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return _activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MJSdkImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The SDK gets the first chance at the back key. Default back handling only runs when it
        // returns false.
        if (!MJSdkImpl.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MJSdkImpl.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Main.Start is called before super.onCreate, and the SDK's onCreate only runs after the
        // superclass has set up the activity.
        Main.Start(this);
        super.onCreate(savedInstanceState);
        _activity = this;

        MJSdkImpl.getInstance().onCreate(savedInstanceState, this);

        // The result callback is registered before init() is called, so any result init reports
        // through it has a receiver.
        MJSdkImpl.getInstance().registerResultCallback(new MJSdkImpl.MJResultCallback() {
            @Override
            public void onInitResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    Print("初始化成功");
                } else {
                    Print("初始化失败");
                }
            }

            @Override
            public void onLoginResult(boolean isSuccess, String msg, MJLoginResult loginResult) {
                if (isSuccess) {
                    Print("登录成功，userInfo==>" + loginResult + " msg==>" + msg);
                    // On success Unity gets a JSON object holding only the login code, for example
                    // {"code":"abc"}. A failed login is only logged and nothing is sent to Unity.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", loginResult.getCode());
                        U3DInterface.SendMessage(MessageType.ON_LOGIN, object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Print("登录失败，userInfo==>" + loginResult);
                }
            }

            @Override
            public void onLogoutResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    Print("切换账号成功");
                    // Unity is told of a logout only when it succeeds, with no payload.
                    U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
                } else {
                    Print("切换账号失败");
                }
            }

            @Override
            public void onPayResult(boolean isSuccess, String msg, String orderID) {
                // A successful payment is only logged. Unity is sent ON_POINTOUT_BACK only on
                // failure.
                if (isSuccess) {
                    Print("支付成功");
                } else {
                    U3DInterface.SendMessage(MessageType.ON_POINTOUT_BACK, null);
                    Print("支付失败");
                }
            }
        });

        MJSdkImpl.getInstance().init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MJSdkImpl.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MJSdkImpl.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MJSdkImpl.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MJSdkImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MJSdkImpl.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJSdkImpl.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MJSdkImpl.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MJSdkImpl.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MJSdkImpl.getInstance().onStop();
    }

    @Override
    public void reStartApp() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Print("commonBaseActivity.reStartApp");
            // Restarts the app by scheduling the package's own launch intent with an RTC alarm at
            // the current time, then finishing this activity. The alarm then relaunches the app as
            // a fresh instance.
            Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity, 0);
            AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
            finish();
        });
    }
}
