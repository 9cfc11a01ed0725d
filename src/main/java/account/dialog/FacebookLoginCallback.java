/*
 * Handles the server reply to a Facebook login for LoginDialog. Errors hide loading and toast the
 * message; success closes the dialog and passes the returned JSON object to the SDK's login result
 * handler, tagged "facebook".
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;

import org.json.JSONObject;

import app.login.callback.ResultCallback;

public class FacebookLoginCallback implements ResultCallback {
    public final LoginDialog dialog;
    public FacebookLoginCallback(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String msg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(),msg,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onSuccess(Object object) {
        JSONObject data = (JSONObject) object;
        dialog.hideLoading();
        dialog.dismiss();
        // The second argument is false here, whereas the email registration path passes true.
        MJSdkImpl.getInstance().onLoginResult(data, false,"facebook");
    }
}
