/*
 * Finishes a Google sign-in. The Google access token is posted to the server's Google login
 * endpoint, and the server's JSON goes to MJSdkImpl as a google login. A Google failure or a
 * server error reports a failed login with a message and no result.
 */
package app.login.callback;

import com.google.android.gms.common.api.ApiException;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

import social.login.GoogleLogin;

/**
 * 上次用 Google 登录时的静默登录：Google 成功后再到服务端登录
 */
public class GoogleSignInCallback implements GoogleLogin.GoogleLoginListener {

    @Override
    public void onSuccess(String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        HttpUtil.getInstance().post(UrlConstants.GOOGLE_LOGIN, params, new HttpCallback(new ResultCallback() {
            @Override
            public void onError(String error) {
                MJSdkImpl.getInstance().callLoginListener(false, error, null);
            }

            @Override
            public void onSuccess(Object data) {
                MJSdkImpl.getInstance().onLoginResult((JSONObject) data, false, "google");
            }
        }));
    }

    @Override
    public void onError(ApiException e) {
        // Only the ApiException status code is passed on, for example status 7 gives "google login
        // fail: 7".
        MJSdkImpl.getInstance().callLoginListener(false, "google login fail: " + e.getStatusCode(), null);
    }
}
