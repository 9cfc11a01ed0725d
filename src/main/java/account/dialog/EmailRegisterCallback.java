/*
 * Handles the reply to an email registration. On error it hides loading and toasts the message. On
 * success it closes the dialog and adds the email as account and the password to the returned JSON
 * object. It then passes that object to the SDK's login result handler, tagged "email".
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.callback.ResultCallback;

public class EmailRegisterCallback implements ResultCallback {
    public final EmailRegisterDialog dialog;
    public final String email;
    public final String password;

    public EmailRegisterCallback(EmailRegisterDialog dialog, String email, String password){

        this.dialog = dialog;
        this. email = email;
        this.password = password;
    }

    @Override
    public void onError(String msg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object) {
        // Requires the success payload to be a JSONObject; any other type fails this cast.
        JSONObject data = (JSONObject)object;
        dialog.hideLoading();
        dialog.dismiss();
        try {
            data.put("account", email);
            data.put("password", password);
            MJSdkImpl.getInstance().onLoginResult(data, true,"email");
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked rather than reported through the
            // dialog.
            throw new RuntimeException(e);
        }
    }
}
