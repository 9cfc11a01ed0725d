/*
 * Builds the form fields for each account request and posts them through HttpUtil. The caller's
 * ResultCallback is wrapped in an HttpCallback, so the caller gets only the answer's data on
 * success or a message on failure. Each method is static and returns at once, and the result comes
 * later on the main thread as HttpUtil delivers it.
 */
package app.account.net.api;

import app.login.callback.HttpCallback;
import app.login.callback.ResultCallback;

import com.pritedor.xzc.bean.MJRoleParam;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;

import java.util.HashMap;

/**
 * 账号相关接口
 */
public class AccountApi {

    public static void login(String username, String password, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // HttpUtil puts its common fields into the body first and these after them, so a key here
        // with the same name replaces the common value.
        HttpUtil.getInstance().post(UrlConstants.USER_LOGIN, params, new HttpCallback(callback));
    }

    public static void touristRegister(String username, String password, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Sends the same two fields as login, but to the register URL.
        HttpUtil.getInstance().post(UrlConstants.USER_REGISTER, params, new HttpCallback(callback));
    }

    /**
     * type: reg 注册, find 找回密码, bind 绑定邮箱
     */
    public static void sendVerifyCode(String email, String type, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", type);
        HttpUtil.getInstance().post(UrlConstants.EMAIL_VERIFY_CODE, params, new HttpCallback(callback));
    }

    public static void facebookLogin(String fbId, String fbAccessToken, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The server's Facebook login expects the fields user_id and access_token.
        params.put("user_id", fbId);
        params.put("access_token", fbAccessToken);
        HttpUtil.getInstance().post(UrlConstants.FB_LOGIN, params, new HttpCallback(callback));
    }

    public static void reportRole(String uid, String channelName, MJRoleParam roleParam, String time, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // package_name is also one of HttpUtil's common fields, and because this map is applied
        // last, channelName is the value that is sent.
        params.put("package_name", channelName);
        // roleParam is read at once on the calling thread, so a null roleParam throws here before
        // anything is posted.
        params.put("server_id", roleParam.getServerId());
        params.put("server_name", roleParam.getServerName());
        params.put("role_id", roleParam.getRoleId());
        params.put("role_name", roleParam.getRoleName());
        // The level is sent as its String.valueOf text, for example 35 becomes "35".
        params.put("role_level", String.valueOf(roleParam.getRoleLevel()));
        params.put("time", time);
        HttpUtil.getInstance().post(UrlConstants.ROLE_INFO, params, new HttpCallback(callback));
    }
}
