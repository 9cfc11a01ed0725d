/*
 * Finishes a guest login. On success it writes the username and password it was built with into
 * the server's JSON and hands that JSON to MJSdkImpl as a guest login. Errors go straight to the
 * wrapped callback.
 */
package app.login;

import app.login.callback.ResultCallback;

import com.pritedor.xzc.MJSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次静默登录的结果：新游客账号登录成功即算游客注册，账号密码随结果保存
 */
public class AccountLoginCallback implements ResultCallback {
    /**
     * Receives only errors, because a successful result goes to MJSdkImpl instead.
     */
    public final ResultCallback callback;
    public final String username;
    public final String password;

    public AccountLoginCallback(ResultCallback callback, String username, String password) {
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(Object data) {
        // The cast requires data to be a JSONObject, and the two puts change that object in place.
        JSONObject json = (JSONObject) data;
        try {
            json.put("account", username);
            json.put("password", password);
        } catch (JSONException e) {
            // The keys are fixed literals, so a JSONException here is rethrown unchecked and not
            // reported as a login error.
            throw new RuntimeException(e);
        }
        MJSdkImpl.getInstance().onLoginResult(json, true, "guest");
    }
}
