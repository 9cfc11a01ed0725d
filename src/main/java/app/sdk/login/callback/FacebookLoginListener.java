/*
 * Finishes a Facebook sign-in. The Facebook user id and access token go to
 * AccountApi.facebookLogin, and the server's JSON is handed to MJSdkImpl as a facebook login. A
 * Facebook error, a cancel and a server error each report a failed login with a message and no
 * result.
 */
package app.sdk.login.callback;

import app.account.net.api.AccountApi;
import app.login.callback.ResultCallback;

import com.facebook.FacebookException;
import com.pritedor.xzc.MJSdkImpl;

import org.json.JSONObject;

import social.login.FacebookLogin;

/**
 * 上次用 Facebook 登录时的静默登录：Facebook 成功后再到服务端登录
 */
public class FacebookLoginListener implements FacebookLogin.FacebookLoginListener {

    @Override
    public void onLoginSuccess(String fbId, String fbAccessToken) {
        AccountApi.facebookLogin(fbId, fbAccessToken, new ResultCallback() {
            @Override
            public void onError(String error) {
                MJSdkImpl.getInstance().callLoginListener(false, error, null);
            }

            @Override
            public void onSuccess(Object data) {
                MJSdkImpl.getInstance().onLoginResult((JSONObject) data, false, "facebook");
            }
        });
    }

    @Override
    public void onError(FacebookException e) {
        // The exception's message is appended, for example message X gives "facebook login fail:
        // X".
        MJSdkImpl.getInstance().callLoginListener(false, "facebook login fail: " + e.getMessage(), null);
    }

    @Override
    public void onCancel() {
        MJSdkImpl.getInstance().callLoginListener(false, "facebook login cancel", null);
    }
}
