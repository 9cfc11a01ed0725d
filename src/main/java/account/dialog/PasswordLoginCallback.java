/*
 * Receives the server answer to a username/password login started by AccountLoginDialog, and
 * either outcome hides loading. On success the dialog closes. The typed username and password are
 * then added to the reply as "account" and "password" before it goes to MJSdkImpl.onLoginResult
 * with false and "guest".
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;

import app.login.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginCallback implements ResultCallback {
    public final AccountLoginDialog dialog;
    public final String username;
    public final String password;

    public PasswordLoginCallback(AccountLoginDialog dialog, String username, String password) {
        this.dialog = dialog;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onError(String err) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(), err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject json = (JSONObject) data;
        dialog.hideLoading();
        dialog.dismiss();
        try {
            json.put("account", username);
            json.put("password", password);
            MJSdkImpl.getInstance().onLoginResult(json, false, "guest");
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked. It leaves onSuccess as an exception
            // rather than being reported through onError.
            throw new RuntimeException(e);
        }
    }
}
