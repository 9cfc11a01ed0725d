/*
 * Handles the server reply to a Google login. An error hides loading and shows the message as a
 * toast. Success hides loading, closes LoginDialog and passes the reply to MJSdkImpl.onLoginResult
 * with false and "google". The reply must be a JSONObject, or the cast throws.
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;

import app.login.callback.ResultCallback;

import org.json.JSONObject;

public class GoogleServerCallback implements ResultCallback {

    public final LoginDialog loginDialog;

    public GoogleServerCallback(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onError(String errMsg) {
        loginDialog.hideLoading();
        Toast.makeText(loginDialog.getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject json = (JSONObject) data;
        loginDialog.hideLoading();
        loginDialog.dismiss();
        MJSdkImpl.getInstance().onLoginResult(json, false, "google");
    }
}
